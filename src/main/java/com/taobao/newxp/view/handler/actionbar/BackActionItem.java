/*
 * Always-visible action item whose view is inflated from taobao_xp_hl_action_back. Its action lets
 * a UMWall activity run onBack first, then finishes the activity.
 */
package com.taobao.newxp.view.handler.actionbar;

import android.app.Activity;
import android.view.View;

import com.taobao.newxp.common.resource.ResourceHelper;
import com.taobao.newxp.view.handler.umwall.UMWall;

public final class BackActionItem extends AbstractActionItem
{
  private Activity activity;

  public BackActionItem(Activity activity) {
    super(View.inflate(activity, ResourceHelper.getInstance(activity).layout("taobao_xp_hl_action_back"), null));

    this.activity = activity;
  }

  @Override
  public final boolean isVisible()
  {
    return true;
  }

    @Override
    public final void performAction()
    {
        if (activity instanceof UMWall) {
            ((UMWall) activity).onBack();
        }
        // Runs for every activity, so a UMWall is finished after its onBack returns.
        activity.finish();
    }

}
