/*
 * Slot-1 handler that feeds raw touches to a TouchCounter and separately counts the moves and
 * clicks the manager reports. PingbackBuilder reads all three values when it builds a query, and
 * reset zeroes them together.
 */
package com.taobao.newxp.common.tracking.model;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

public final class TouchStatistics
  implements Resettable
{
  private TouchCounter touchCounter;
  private int moveCount = 0;
  private int clickCount = 0;

  public TouchStatistics()
  {
    this.touchCounter = new TouchCounter();
  }

  @Override
  public final void reset()
  {
    this.touchCounter.reset();
    this.moveCount = 0;
    this.clickCount = 0;
  }

  public final void onTouch(Context context, MotionEvent event)
  {
    if (event != null)
      this.touchCounter.onTouch(context, event);
  }

  public final void countMove()
  {
    this.moveCount = (1 + this.moveCount);
  }

  public final void countClick()
  {
    this.clickCount = (1 + this.clickCount);
  }

  /**
   * Logs the current move count, then returns the live counter, which later touches keep updating.
   */
  public final TouchCounter getTouchCounter()
  {
    Log.i("statistics", "Pingback model touchMove num is -------------->>>>>>>>>>>> " + this.touchCounter.touchMoveCount);
    return this.touchCounter;
  }

  public final int getClickCount()
  {
    return this.clickCount;
  }

  public final int getMoveCount()
  {
    return this.moveCount;
  }
}
