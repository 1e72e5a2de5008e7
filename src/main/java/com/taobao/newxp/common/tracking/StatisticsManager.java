/*
 * Singleton that holds four tracking handlers in fixed slots (0 TouchTracker, 1 TouchStatistics, 2
 * PageEventStore, 3 GestureTracker) plus one static ViewState. Each touch event goes to slots 0, 1
 * and 3, pingback events go to slot 2, and click and move counts go to slot 1. Other classes, such
 * as PingbackBuilder, read slot 1 and the ViewState through getHandler and getState.
 */
package com.taobao.newxp.common.tracking;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import com.taobao.newxp.common.tracking.model.GestureTracker;
import com.taobao.newxp.common.tracking.model.PageEventStore;
import com.taobao.newxp.common.tracking.model.PingbackEvent;
import com.taobao.newxp.common.tracking.model.Resettable;
import com.taobao.newxp.common.tracking.model.TouchStatistics;
import com.taobao.newxp.common.tracking.model.TouchTracker;
import com.taobao.newxp.common.tracking.model.UrlGroup;
import com.taobao.newxp.common.tracking.model.ViewState;

import java.util.Vector;

public final class StatisticsManager
{
  /**
   * Slot indexes come from the constructor's add order, and every cast below depends on it, so
   * reordering the adds causes ClassCastException.
   */
  private Vector handlers;
  /**
   * Eager creation runs the constructor during class initialisation, so viewState is set before
   * any static method can read it.
   */
  private static StatisticsManager instance = new StatisticsManager();
  // assigned by the constructor when the singleton is created
  private static ViewState viewState;

  private StatisticsManager()
  {
    viewState = new ViewState();
    this.handlers = new Vector(4); this.handlers.add(new TouchTracker()); this.handlers.add(new TouchStatistics()); this.handlers.add(new PageEventStore()); this.handlers.add(new GestureTracker());
  }

  public static StatisticsManager getInstance() {
    return instance;
  }

  /**
   * Overwrites only the keys present in the bundle; a missing key keeps the current value.
   * Example: a bundle holding only psid changes psid and leaves the ids, sizes and location as
   * they were.
   */
  public static void restoreState(Bundle bundle) {
    if (bundle != null) {
      ViewState state = viewState;
      if (bundle != null)
      {
        state.psid = (bundle.getString("psid") == null ? state.psid : bundle.getString("psid"));
        state.tabSid = (bundle.getString("tab_sid") == null ? state.tabSid : bundle.getString("tab_sid"));
        state.utdid = (bundle.getString("utdid") == null ? state.utdid : bundle.getString("utdid"));
        state.nick = (bundle.getString("nick") == null ? state.nick : bundle.getString("nick"));
        state.viewOpacity = bundle.getInt("view_opacity", state.viewOpacity);
        state.viewWidth = bundle.getInt("view_width", state.viewWidth);
        state.viewHeight = bundle.getInt("view_height", state.viewHeight);
        state.viewPosZ = bundle.getFloat("view_pos_z", state.viewPosZ);
        state.longitude = bundle.getDouble("longitude", state.longitude);
        state.latitude = bundle.getDouble("latitude", state.latitude);
      }
    }
  }

  public static ViewState getState() {
    return viewState;
  }

  /**
   * Valid indexes are 0 to 3 in slot order; any other index throws from Vector.get.
   */
  public final void resetHandler(int index) {
    ((Resettable)this.handlers.get(index)).reset();
  }

  public final void dispatchTouch(Context context, MotionEvent event)
  {
    if (event != null)
    {
      ((TouchTracker)this.handlers.get(0)).onTouch(context, event);
      ((TouchStatistics)this.handlers.get(1)).onTouch(context, event);
      ((GestureTracker)this.handlers.get(3)).onTouch(context, event);
    }
  }

  public final void storeEvent(PingbackEvent event)
  {
    if (event != null)
      ((PageEventStore)this.handlers.get(2)).addEvent(event);
  }

  /**
   * The event itself is not read; it only gates the increment when it is non-null.
   */
  public final void countClick(PingbackEvent event)
  {
    if (event != null)
      ((TouchStatistics)this.handlers.get(1)).countClick();
  }

  /**
   * The group is not read; a non-null group only allows the move count to rise.
   */
  public final void countMove(UrlGroup group)
  {
    if (group != null)
      ((TouchStatistics)this.handlers.get(1)).countMove();
  }

  /**
   * Callers must cast the result to the concrete type of that slot, as PingbackBuilder does for
   * slot 1.
   */
  public final Resettable getHandler(int index)
  {
    return (Resettable)this.handlers.get(index);
  }
}
