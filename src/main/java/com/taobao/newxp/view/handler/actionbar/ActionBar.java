/*
 * Title bar that inflates the taobao_xp_hl_actionbar layout into itself and finds its parts by
 * resource name through ResourceHelper. setHomeItem puts an ActionItem into the left slot and
 * stores it as the home view's tag; onClick reads that tag back and runs the item's action. Clicks
 * on the title area go to homeClickListener through an ActionBarClickForwarder.
 */
package com.taobao.newxp.view.handler.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.newxp.common.resource.ResourceHelper;

public class ActionBar extends RelativeLayout implements
		View.OnClickListener {

	private LinearLayout actions;
	private View homeIcon;
	private LinearLayout homeLeft;
	View.OnClickListener homeClickListener = null;
	private RelativeLayout root;
	private View titleContainer;
	private ImageView titleIndicator;
	private TextView titleView;
	private LinearLayout titleRight;
	private LayoutInflater inflater;

	public ActionBar(Context context, AttributeSet attr) {
		super(context, attr);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = (RelativeLayout) inflater.inflate(ResourceHelper.getInstance(context)
				.layout("taobao_xp_hl_actionbar"), null);
		addView(root);

		homeLeft = (LinearLayout) root.findViewById(ResourceHelper.getInstance(context)
				.id("actionbar_home_left"));
		homeIcon = (ImageView) root.findViewById(ResourceHelper.getInstance(context)
				.id("actionbar_home_is_back"));
		titleView = (TextView) root.findViewById(ResourceHelper.getInstance(context)
				.id("actionbar_title"));
		titleContainer = root.findViewById(ResourceHelper.getInstance(context).id(
				"actionbar_title_view"));
		titleIndicator = (ImageView) root.findViewById(ResourceHelper.getInstance(
				context).id("actionbar_title_indicator"));
		// The forwarder reads homeClickListener at click time, so that field can be assigned after
		// construction.
		titleContainer.setOnClickListener(new ActionBarClickForwarder(this));

		actions = (LinearLayout) root.findViewById(ResourceHelper.getInstance(context)
				.id("actionbar_actions"));
		titleRight = (LinearLayout)root.findViewById(ResourceHelper.getInstance(context).id("actionbar_title_right"));
	}

	/**
	 * 首页的功能项
	 */
	public final void setHomeItem(ActionItem homeItem) {
		// A null item leaves the bar unchanged.
		if (homeItem == null)
			return;

		if (homeItem.isVisible()) {
			View view = homeItem.getView();
			if (view != null) {
				// The old home view is removed so only the item's view stays; homeIcon then points
				// at that view, so the listener and tag below land on it.
				homeLeft.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				homeLeft.addView(view, params);
				this.homeIcon = view;
			}
		} else if (homeItem.getResId() != 0)
			((ImageView) this.homeIcon)
					.setImageResource(homeItem.getResId());
		// Applied to whatever homeIcon now is; when a visible item has no view, or a hidden item
		// has resId 0, the current icon keeps its look but still triggers this item.
		homeIcon.setOnClickListener(this);
		homeIcon.setTag(homeItem);
		homeLeft.setVisibility(View.VISIBLE);
	}

	public final void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		// Views whose tag is not an ActionItem are ignored, so the bar can listen to other views
		// safely without extra checks.
		if ((tag instanceof ActionItem))
			((ActionItem) tag).performAction();
		return;
	}
}
