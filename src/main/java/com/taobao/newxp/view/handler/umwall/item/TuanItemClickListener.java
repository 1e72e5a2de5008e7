/*
 * Click handler for one group-buy row: each tap reports a click pingback with the promoter's id to
 * the shared StatisticsManager, then wraps the promoter and its list position in a ClickEvent for
 * ClickHandler, using the context the row's holder stored in createView.
 */
package com.taobao.newxp.view.handler.umwall.item;

import android.view.View;

import com.taobao.newxp.cache.ClickEvent;
import com.taobao.newxp.cache.ClickHandler;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.tracking.StatisticsManager;
import com.taobao.newxp.common.tracking.model.PingbackEvent;
import com.taobao.newxp.view.handler.UMTuanPromoter;

final class TuanItemClickListener implements View.OnClickListener {

	final TuanItemHolder holder;
	final UMTuanPromoter promoter;
	final int position;
	final PromoterLoader loader;

	TuanItemClickListener(TuanItemHolder holder, UMTuanPromoter promoter, int position, PromoterLoader loader) {
		this.holder = holder;
		this.promoter = promoter;
		this.position = position;
		this.loader = loader;
	}

	@Override
	public final void onClick(View view) {
		StatisticsManager.getInstance().countClick(new PingbackEvent(promoter.promoterId));
		ClickEvent event = new ClickEvent(promoter, position);
		// Passes true here, while the wall and waterfall listeners pass false.
		ClickHandler.handleClick(event, holder.context, loader, true, position);
	}
}
