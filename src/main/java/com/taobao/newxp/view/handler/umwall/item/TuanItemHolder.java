/*
 * Builds and fills one group-buy row of the list. createView inflates the row layout into a new
 * FrameLayout, keeps the context and child views, and tags the returned view with this holder.
 * render writes promoter data into those views, binds a TuanItemClickListener and starts the
 * thumbnail load, so it must run only after createView.
 */
package com.taobao.newxp.view.handler.umwall.item;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.Constants;
import com.taobao.newxp.common.ViewConfig;
import com.taobao.newxp.common.res.ResourceHelper;
import com.taobao.newxp.image.loader.DisplayConfig;
import com.taobao.newxp.view.handler.ItemHandler;
import com.taobao.newxp.view.handler.UMTuanPromoter;

public class TuanItemHolder extends ItemHandler {
	TextView nameView, priceView, promoterPriceView, addressView, ordersView,
			publisherView;
	ImageView imageView;
	View orderView;
	Context context;

	protected TuanItemHolder() {
		super();
	}

	/**
	 * 渲染每项showcase item，在此设置事件监听
	 * 
	 * @param promoter
	 * @param args image loader, position, loader and view config
	 */
	@Override
	public final void render(Promoter promoter, Object... args) {
		// Any other promoter type only logs an error and leaves the views untouched.
		if (promoter instanceof UMTuanPromoter) {
			UMTuanPromoter p = (UMTuanPromoter) promoter;

			// args must hold at least four entries in this order; a shorter array throws
			// ArrayIndexOutOfBoundsException, a wrong type a ClassCastException, and a null
			// position a NullPointerException on unboxing.
			DisplayConfig displayConfig = (DisplayConfig) args[0];
			int position = (Integer) args[1];
			PromoterLoader loader = (PromoterLoader) args[2];
			ViewConfig viewConfig = (ViewConfig) args[3];

			// INVISIBLE rather than GONE keeps the order marker's space, so reserved and
			// unreserved rows share one layout.
			if (p.reservation) {
				orderView.setVisibility(View.INVISIBLE);
			} else {
				orderView.setVisibility(View.VISIBLE);
			}

			priceView.setText("" + p.price);

			promoterPriceView.setText("" + p.promoPrice);

			addressView.setText(p.adLocation);

			ordersView.setText(p.sellCount + "人");

			nameView.setText(p.name);

			// TextUtils.isEmpty treats null like an empty name, and GONE drops the publisher line
			// from the layout entirely.
			if (!TextUtils.isEmpty(p.resourceName)) {
				publisherView.setVisibility(View.VISIBLE);
				publisherView.setText(p.resourceName);
			} else {
				publisherView.setVisibility(View.GONE);
			}

			// A new listener is made on each render so a reused row clicks through to its current
			// promoter and position, not the previous one.
			TuanItemClickListener clickListener = new TuanItemClickListener(this, p,
					position, loader);
			this.rootView.setOnClickListener(clickListener);

			String credit;
			if (p.credits > 10000) {
				credit = (float) (p.credits / 1000) / 10 + "w";
			} else {
				credit = "" + (p.credits > 0 ? p.credits : 0);
			}

			// Clearing the bitmap keeps a reused row from showing the previous item's picture
			// while the new one loads; the tag records which URL this view now expects.
			imageView.setImageBitmap(null);
			imageView.setTag(p.imageUrl);

			displayConfig.setLoadingDrawable(ResourceHelper.from(context)
					.getDrawable("taobao_xp_cm_thumb_loading"));
			displayConfig.displayImage(p.imageUrl, imageView, viewConfig.imageOptions);

		} else {
			Log.e(Constants.LOG_TAG, "the promoter is not Tuangou`s promoter.");
		}

	}

	@Override
	protected final View createView(Context context) {
		this.context = context;
		android.widget.FrameLayout container = new android.widget.FrameLayout(
				this.context);
		// With a non-null root, View.inflate attaches the layout to container and returns
		// container, so rootView and the returned view are the same FrameLayout.
		rootView = View.inflate(context, ResourceHelper.from(this.context).getLayout(
				"taobao_xp_hl_template_item_tuan_app"), container);

		nameView = (TextView) rootView.findViewById(ResourceHelper
				.from(this.context).getId("umeng_xp_name"));
		priceView = (TextView) rootView.findViewById(ResourceHelper
				.from(this.context).getId("umeng_xp_price"));
		// The original price is always drawn struck through; render only changes its text.
		priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		priceView.getPaint().setAntiAlias(true);
		promoterPriceView = (TextView) rootView.findViewById(ResourceHelper
				.from(this.context).getId("umeng_xp_promoterPrice"));
		addressView = (TextView) rootView.findViewById(ResourceHelper
				.from(this.context).getId("umeng_xp_addr"));
		ordersView = (TextView) rootView.findViewById(ResourceHelper
				.from(this.context).getId("umeng_xp_orders"));
		publisherView = (TextView) rootView.findViewById(ResourceHelper
				.from(this.context).getId("umeng_xp_publisher"));

		imageView = (ImageView) rootView.findViewById(ResourceHelper
				.from(this.context).getId("umeng_xp_image"));
		orderView = rootView.findViewById(ResourceHelper.from(this.context).getId(
				"umeng_xp_order"));

		rootView.setTag(this);
		return container;
	}

}
