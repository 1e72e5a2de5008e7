/*
 * Slot-0 handler that only forwards non-null touch events to its own TouchCounter, which reset
 * clears.
 */
package com.taobao.newxp.common.tracking.model;

import android.content.Context;
import android.view.MotionEvent;

public final class TouchTracker
  implements Resettable
{
  private TouchCounter touchCounter = new TouchCounter();

  @Override
  public final void reset()
  {
    this.touchCounter.reset();
  }

  public final void onTouch(Context context, MotionEvent event)
  {
    if (event != null)
      this.touchCounter.onTouch(context, event);
  }
}
