/*
 * Builds and fills one product row: createView inflates a layout and caches the icon, title and
 * price views, and bindData fills them from a UMEWallPromoter, sets a row click listener and
 * starts loading the image. Promoters of any other type are ignored, leaving the row as it was.
 */
package com.taobao.newxp.view.handler.umwall.item;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.ViewConfig;
import com.taobao.newxp.common.res.ResourceHelper;
import com.taobao.newxp.image.display.DisplayConfig;
import com.taobao.newxp.view.handler.ItemHandler;
import com.taobao.newxp.view.handler.UMEWallPromoter;
import com.taobao.newxp.view.handler.umwall.ResourceIds;

public class ScratchItemHolder extends ItemHandler {
	ImageView iconView;
	TextView titleView;
	TextView descView;
	Context context;

	protected ScratchItemHolder() {
	}


	@Override
	protected View createView(Context context) {
		this.context = context;
		FrameLayout container = new FrameLayout(this.context);

		itemView = View.inflate(context, ResourceHelper.getInstance(context)
				.layoutId("taobao_xp_hl_template_item_gaigai"), container);

		iconView = (ImageView) itemView.findViewById(ResourceIds
				.getItemImageId(context));

		titleView = (TextView) itemView.findViewById(ResourceHelper.getInstance(context)
				.viewId("umeng_xp_ew_item_describle"));
		descView = (TextView) itemView.findViewById(ResourceIds
				.getItemPriceId(context));
		itemView.setTag(this);
		return container;
	}

	@Override
	public void bindData(Promoter promoter, Object... args) {
		if (promoter instanceof UMEWallPromoter) {
			UMEWallPromoter wallPromoter = (UMEWallPromoter) promoter;
			DisplayConfig displayConfig = (DisplayConfig) args[0];
			final int position = (Integer) args[1];
			final PromoterLoader loader = (PromoterLoader) args[2];
			ViewConfig config = (ViewConfig) args[3];

			iconView.setTag(wallPromoter.imageUrl);

			// A positive promotional price takes precedence; otherwise the regular price is shown.
			double price =wallPromoter.promoPrice >0 ? wallPromoter.promoPrice : wallPromoter.price;
			
			// Above 100000 the price is shown in units of ten thousand, truncated to one decimal:
			// 123456 gives 123456/1000 = 123.456, cast to 123, divided by 10 gives 12.3, shown as
			// 12.3万.
			if (price > 100000) {
				float result = (int) (price / 1000) / (float) 10;
				String priceText = result + "万";
				descView.setText(priceText);
			} else {
				// A zero or negative price is displayed as 0.0.
				descView.setText(price > 0 ? (price + "") : 0.0 + "");
			}
			itemView.setOnClickListener(new ScratchTrackClickListener(this, wallPromoter, position, loader));
			titleView.setText(wallPromoter.title);
			// Clearing the bitmap first means a row bound again shows no old picture until
			// displayImage fills it.
			iconView.setImageBitmap(null);
			iconView.setTag(wallPromoter.imageUrl);
			displayConfig.displayImage(wallPromoter.imageUrl, iconView, config.imageOptions);
		}
	}
}
