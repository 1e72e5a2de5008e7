package com.taobao.newxp.view.handler.actionbar;

import android.view.View;

/**
 * Reads the bar's homeClickListener on each click, so it can be changed after construction.
 */
final class ActionBarClickForwarder implements View.OnClickListener
{
  final ActionBar bar;

  ActionBarClickForwarder(ActionBar paramActionBar)
  {
    this.bar = paramActionBar;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (bar.homeClickListener != null)
      bar.homeClickListener.onClick(paramView);
  }
}
