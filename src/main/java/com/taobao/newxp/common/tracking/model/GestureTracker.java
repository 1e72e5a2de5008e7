/*
 * Resettable handler that forwards non-null touches to its own TouchCounter. reset also puts the
 * start position to -1 and both timestamps to 0.
 */
package com.taobao.newxp.common.tracking.model;

import android.content.Context;
import android.view.MotionEvent;

public final class GestureTracker
  implements Resettable
{
  private long startTime = 0L;
  private long lastTime = 0L;
  private int startX;
  private int startY;
  private TouchCounter touchCounter = new TouchCounter();

  @Override
  public final void reset()
  {
    this.startX = -1;
    this.startY = -1;
    this.touchCounter.reset();
    this.startTime = 0L;
    this.lastTime = 0L;
  }

  public final void onTouch(Context context, MotionEvent event)
  {
    if (event != null)
      this.touchCounter.onTouch(context, event);
  }
}
