/*
 * Handles taps on one waterfall tile: it counts a click pingback for the promoter's id through the
 * shared StatisticsManager, then wraps the promoter and its position in a ClickEvent for
 * ClickHandler, using the context WaterfallItemHolder stored when it created the tile.
 */
package com.taobao.newxp.view.handler.umwall.item;

import android.view.View;

import com.taobao.newxp.cache.ClickEvent;
import com.taobao.newxp.cache.ClickHandler;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.tracking.StatisticsManager;
import com.taobao.newxp.common.tracking.model.PingbackEvent;
import com.taobao.newxp.view.handler.UMEWallPromoter;

final class WaterfallClickListener implements View.OnClickListener {

	final WaterfallItemHolder holder;
	final UMEWallPromoter promoter;
	final int position;
	final PromoterLoader loader;

	WaterfallClickListener(WaterfallItemHolder holder, UMEWallPromoter promoter, int position, PromoterLoader loader) {
		this.holder = holder;
		this.promoter = promoter;
		this.position = position;
		this.loader = loader;
	}

	@Override
	public final void onClick(View view) {
		StatisticsManager.getInstance().countClick(new PingbackEvent(promoter.promoterId));
		ClickEvent event = new ClickEvent(promoter, position);
		// Passes false, like the wall listener and unlike the group-buy one.
		ClickHandler.handleClick(event, holder.context, loader, false, position);
	}
}
