/*
 * Click listener tied to a promoter, its list position and a loader: on click it records a click
 * pingback for the promoter's id, then passes a ClickEvent with the owner's context to
 * ClickHandler.handleClick with the flag false.
 */
package com.taobao.newxp.view.handler.umwall.item;

import android.view.View;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.cache.ClickEvent;
import com.taobao.newxp.cache.ClickHandler;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.tracking.StatisticsManager;
import com.taobao.newxp.common.tracking.model.PingbackEvent;

final class BannerDetailClickListener implements View.OnClickListener {
	final BannerDetailHolder owner;
	final Promoter promoter;
	final int position;
	final PromoterLoader loader;

	BannerDetailClickListener(BannerDetailHolder owner, Promoter promoter,
			int position, PromoterLoader loader) {
		this.owner = owner;
		this.promoter = promoter;
		this.position = position;
		this.loader = loader;
	}

	@Override
	public void onClick(View v) {
		// The count is recorded before handling, so it is already sent if handling then throws.
		StatisticsManager.getInstance().countClick(
				new PingbackEvent(promoter.promoterId));
		ClickHandler.handleClick(new ClickEvent(promoter, position),
				owner.context, loader, false, position);
	}
}
