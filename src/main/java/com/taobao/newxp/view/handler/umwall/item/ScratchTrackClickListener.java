/*
 * Row listener for ScratchItemHolder: on click it counts a pingback for the wall promoter's id,
 * then hands a ClickEvent for the promoter and position, with the owner's context and loader, to
 * ClickHandler.handleClick with the flag false.
 */
package com.taobao.newxp.view.handler.umwall.item;

import android.view.View;

import com.taobao.newxp.cache.ClickEvent;
import com.taobao.newxp.cache.ClickHandler;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.tracking.StatisticsManager;
import com.taobao.newxp.common.tracking.model.PingbackEvent;
import com.taobao.newxp.view.handler.UMEWallPromoter;

final class ScratchTrackClickListener implements View.OnClickListener {
	/**
	 * Only the owner's context is read, and only at click time.
	 */
	final ScratchItemHolder owner;
	final UMEWallPromoter promoter;
	final int position;
	final PromoterLoader loader;
	ScratchTrackClickListener(ScratchItemHolder owner, UMEWallPromoter promoter,
			int position, PromoterLoader loader) {
		this.owner = owner;
		this.promoter = promoter;
		this.position = position;
		this.loader = loader;
	}

	@Override
	public void onClick(View v) {
		StatisticsManager.getInstance().countClick(
				new PingbackEvent(promoter.promoterId));
		ClickHandler.handleClick(new ClickEvent(promoter, position),
				owner.context, loader, false, position);
	}
}
