/*
 * Handles taps on one wall row: it counts a click pingback for the promoter's id through the
 * shared StatisticsManager, then packs the promoter and its position into a ClickEvent for
 * ClickHandler, using the context WallItemHolder stored when it created the row.
 */
package com.taobao.newxp.view.handler.umwall.item;

import android.view.View;

import com.taobao.newxp.cache.ClickEvent;
import com.taobao.newxp.cache.ClickHandler;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.tracking.StatisticsManager;
import com.taobao.newxp.common.tracking.model.PingbackEvent;
import com.taobao.newxp.view.handler.UMEWallPromoter;

final class WallItemClickListener implements View.OnClickListener {

	final WallItemHolder holder;
	final UMEWallPromoter promoter;
	final int position;
	final PromoterLoader loader;

	WallItemClickListener(WallItemHolder holder, UMEWallPromoter promoter,
			int position, PromoterLoader loader) {
		this.holder = holder;
		this.promoter = promoter;
		this.position = position;
		this.loader = loader;
	}

	@Override
	public final void onClick(View view) {
		StatisticsManager.getInstance().countClick(
				new PingbackEvent(promoter.promoterId));

		ClickEvent event = new ClickEvent(promoter, position);
		// Unlike the group-buy listener, this passes false.
		ClickHandler.handleClick(event, holder.context, loader, false,
				position);
	}
}
