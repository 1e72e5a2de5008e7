/*
 * Builds and fills one tile of the waterfall grid, showing only a picture, a price and monthly
 * sales. createView makes a FrameLayout root, inflates the tile into it, initialises the
 * CYCImageView and tags the root with this holder; render relies on those fields, so it must come
 * after, then formats the data, binds a WaterfallClickListener and loads the picture.
 */
package com.taobao.newxp.view.handler.umwall.item;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.Constants;
import com.taobao.newxp.common.ViewConfig;
import com.taobao.newxp.common.res.ResourceHelper;
import com.taobao.newxp.image.loader.DisplayConfig;
import com.taobao.newxp.view.handler.ItemHandler;
import com.taobao.newxp.view.handler.UMEWallPromoter;
import com.taobao.newxp.view.handler.umwall.ResourceIds;
import com.taobao.newxp.view.widget.CYCImageView;

public class WaterfallItemHolder extends ItemHandler {
	TextView priceView, sellsView;
	public CYCImageView imageView;
	Context context;

	protected WaterfallItemHolder() {
		super();
	}

	@Override
	protected final View createView(Context context) {
		this.context = context;
		rootView = new FrameLayout(this.context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With rootView passed as parent, inflate attaches to it and returns rootView itself, so
		// the lookups below search the whole tile.
		View waterfallContainer = inflater.inflate(ResourceHelper.from(context).getLayout("taobao_xp_hl_template_item_waterfall"), (FrameLayout) rootView);
		imageView = (CYCImageView) waterfallContainer.findViewById(ResourceIds.getImageId(context));
		imageView.init();
		priceView = (TextView) waterfallContainer.findViewById(ResourceIds.getPriceId(context));
		sellsView = (TextView) waterfallContainer.findViewById(ResourceHelper.from(context).getId("umeng_xp_ew_item_sells"));
		rootView.setTag(this);
		return rootView;
	}

	@Override
	public final void render(Promoter promoter, Object... args) {
		if (promoter instanceof UMEWallPromoter) {
			UMEWallPromoter p = (UMEWallPromoter) promoter;
			DisplayConfig displayConfig = (DisplayConfig) args[0];
			int position = (Integer) args[1];
			PromoterLoader loader = (PromoterLoader) args[2];
			ViewConfig viewConfig = (ViewConfig) args[3];
			imageView.setTag(p.imageUrl);

			// A positive promotional price replaces the list price; if the chosen price is not
			// positive it prints as 0.0.
			double price = p.promoterPrice > 0 ? p.promoterPrice : p.price;

			// Same shortening as the wall row: 250000 becomes 250 thousands, then 25.0万.
			if (price > 100000) {
				String priceString = (float) ((int) (price / 1000)) / 10 + "万";
				priceView.setText(priceString);
			} else {
				priceView.setText("" + (price > 0 ? price : 0D));
			}

			// Counts above 10000 are shown in units of 10000, so 25000 becomes 2.5万.
			if (p.sells > 10000) {
				String sellCount = (float) (p.sells / 1000) / 10 + "万";
				sellsView.setText("月销" + sellCount + "笔");
			} else {
				sellsView.setText("月销" + p.sells + "笔");
			}

			imageView.setImageBitmap(null);

			View.OnClickListener clickListener = new WaterfallClickListener(this, p, position, loader);
			rootView.setOnClickListener(clickListener);
			imageView.setTag(p.imageUrl);
			displayConfig.displayImage(p.imageUrl, imageView, viewConfig.imageOptions);
		} else {
			// Any other promoter type only logs, leaving the tile as it was.
			Log.e(Constants.LOG_TAG, "the promoter is not waterflow`s promoter.");
		}
	}

}
