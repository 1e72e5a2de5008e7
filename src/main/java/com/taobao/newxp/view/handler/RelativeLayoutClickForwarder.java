/*
 * Click listener that a UMHandleRelativeLayout installs on itself: each click runs the layout's
 * onClickRunnable, then passes the click to its stored clickListener, skipping whichever is null.
 */
package com.taobao.newxp.view.handler;

import android.view.View;

final class RelativeLayoutClickForwarder implements View.OnClickListener
{
  final UMHandleRelativeLayout layout;

  RelativeLayoutClickForwarder(UMHandleRelativeLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public final void onClick(View view)
  {
    if (layout.onClickRunnable != null)
      layout.onClickRunnable.run();
    if (layout.clickListener != null)
      layout.clickListener.onClick(layout);
  }
}
