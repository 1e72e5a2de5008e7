/*
 * Contract StatisticsManager uses to clear a handler's collected state.
 */
package com.taobao.newxp.common.tracking.model;

public interface Resettable
{
  void reset();
}
