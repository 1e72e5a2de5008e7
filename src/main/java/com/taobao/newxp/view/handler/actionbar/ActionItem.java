/*
 * Contract for an action bar entry: optional view, icon resource id, visibility, and the action
 * run on click.
 */
package com.taobao.newxp.view.handler.actionbar;

import android.view.View;

public abstract interface ActionItem
{
  public abstract int getResId();

  public abstract View getView();

  public abstract boolean isVisible();

  public abstract void performAction();
}
