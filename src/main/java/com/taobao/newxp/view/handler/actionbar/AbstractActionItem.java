/*
 * Base ActionItem that holds the view given at construction and returns it, along with its resId
 * and visible fields; subclasses supply performAction.
 */
package com.taobao.newxp.view.handler.actionbar;

import android.view.View;

public abstract class AbstractActionItem implements ActionItem
{
  /**
   * Stays 0 unless set elsewhere; ActionBar.setHomeItem treats 0 as no icon.
   */
  private int resId;
  private View view;
  private boolean visible;

  public AbstractActionItem(View view)
  {
    this.view = view;
  }

  @Override
  public final int getResId()
  {
    return this.resId;
  }

  @Override
  public final View getView()
  {
    return this.view;
  }

  @Override
  public boolean isVisible()
  {
    return this.visible;
  }
}
