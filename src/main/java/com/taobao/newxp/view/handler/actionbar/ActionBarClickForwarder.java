/*
 * Listener on the action bar's title area that hands each click to the bar's homeClickListener, if
 * one is set.
 */
package com.taobao.newxp.view.handler.actionbar;

import android.view.View;

final class ActionBarClickForwarder implements View.OnClickListener
{
  final ActionBar bar;

  ActionBarClickForwarder(ActionBar bar)
  {
    this.bar = bar;
  }

  @Override
  public final void onClick(View view)
  {
    if (bar.homeClickListener != null)
      bar.homeClickListener.onClick(view);
  }
}
