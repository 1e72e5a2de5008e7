/*
 * Timer task whose every run asks the statistics service to flush stored events first and then
 * pings.
 */
package com.taobao.newxp.common.tracking;

import java.util.TimerTask;

final class FlushTask extends TimerTask
{
  final StatisticsService service;

  FlushTask(StatisticsService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    this.service.flushEvents();
    this.service.flushPings();
  }
}
