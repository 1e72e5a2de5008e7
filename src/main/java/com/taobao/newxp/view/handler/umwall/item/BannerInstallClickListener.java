/*
 * Action-button listener for BannerAppHolder: on click it hands a ClickEvent for its promoter and
 * position, plus the owner's context and loader, to ClickHandler.handleClick with the flag true,
 * recording no pingback of its own.
 */
package com.taobao.newxp.view.handler.umwall.item;

import android.view.View;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.cache.ClickEvent;
import com.taobao.newxp.cache.ClickHandler;
import com.taobao.newxp.cache.PromoterLoader;

final class BannerInstallClickListener implements View.OnClickListener {
	final BannerAppHolder owner;
	final Promoter promoter;
	final int position;
	final PromoterLoader loader;
	BannerInstallClickListener(BannerAppHolder owner, Promoter promoter,
			int position, PromoterLoader loader) {
		this.owner = owner;
		this.promoter = promoter;
		this.position = position;
		this.loader = loader;
	}

	@Override
	public void onClick(View v) {
		ClickHandler.handleClick(new ClickEvent(promoter, position),
				owner.context, loader, true, position);
	}
}
