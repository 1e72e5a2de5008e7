/*
 * Numbered slot with an untyped payload and a state flag set to 1 on construction.
 */
package com.taobao.newxp.common.tracking.model;

public final class Slot
{
  public int state = 0;
  public Object payload;
  public int index = 0;

  public Slot(int index)
  {
    this.state = 1;
    this.index = index;
  }
}
