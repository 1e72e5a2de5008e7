/*
 * Builds and fills one product row of the wall list. createView inflates the row layout into a new
 * FrameLayout, keeps the context and child views, and tags the returned view with this holder.
 * render then writes prices, monthly sales, a badge and the title into those views, binds a
 * WallItemClickListener and starts the image load, so createView must run first.
 */
package com.taobao.newxp.view.handler.umwall.item;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.ViewConfig;
import com.taobao.newxp.common.res.ResourceHelper;
import com.taobao.newxp.image.loader.DisplayConfig;
import com.taobao.newxp.view.handler.ItemHandler;
import com.taobao.newxp.view.handler.UMEWallPromoter;

public class WallItemHolder extends ItemHandler {
  ImageView impressionView, indicatorView;
  TextView describeView, promoterPriceView, priceView, sellsView;
  Context context;

  protected WallItemHolder() {
    super();
  }

  /**
   * 渲染每项showcase item，在此设置事件监听
   * 
   * @param promoter
   * @param args image loader, position, callback and view config
   */
  @Override
  public final void render(Promoter promoter, Object... args) {
    // Any other promoter type is ignored without logging, leaving the row unchanged.
    if (promoter instanceof UMEWallPromoter) {
      UMEWallPromoter p = (UMEWallPromoter) promoter;

      // Needs at least four args in this order; fewer, wrong types or a null position throw.
      DisplayConfig displayConfig = (DisplayConfig) args[0];
      int position = (Integer) args[1];
      PromoterLoader loader = (PromoterLoader) args[2];
      ViewConfig viewConfig = (ViewConfig) args[3];

      impressionView.setTag(p.imageUrl);

      priceView.setText("￥" + formatCount(p.price));
      priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      // With a promotional price, the struck-through list price stays visible beside it; otherwise
      // the list price moves into the promotional slot and the struck copy is hidden but keeps its
      // space.
      if (p.promoterPrice > 0) {
        priceView.setVisibility(View.VISIBLE);
        promoterPriceView.setText(formatCount(p.promoterPrice));
      } else {
        priceView.setVisibility(View.INVISIBLE);
        promoterPriceView.setText(formatCount(p.price));
      }

      // Counts above 10000 are shown in units of 10000: 25000 becomes 2.5万; lower counts print
      // unchanged.
      if (p.sells > 10000) {
        String sellCount = (float) (p.sells / 1000) / 10 + "万";
        sellsView.setText("月销" + sellCount + "笔");
      } else {
        sellsView.setText("月销" + p.sells + "笔");
      }

      View.OnClickListener clickListener = new WallItemClickListener(this, p, position, loader);
      this.rootView.setOnClickListener(clickListener);

      // The Tmall badge wins when both flags are 1; with neither, no badge shows.
      if (1 == p.tmall) {

        indicatorView.setImageResource(ResourceHelper.from(context).getDrawable("taobao_xp_hl_tmall_icon"));
        indicatorView.setVisibility(View.VISIBLE);
      } else if (1 == p.postFree) {
        indicatorView.setImageResource(ResourceHelper.from(context).getDrawable("taobao_xp_hl_post_free"));
        indicatorView.setVisibility(View.VISIBLE);
      } else {
        indicatorView.setVisibility(View.INVISIBLE);
      }

      describeView.setText(p.title);

      // Clears the previous item's picture from a reused row before the new image loads.
      impressionView.setImageBitmap(null);
      impressionView.setTag(p.imageUrl);

      displayConfig.displayImage(p.imageUrl, impressionView, viewConfig.imageOptions);

    }
  }

  @Override
  protected final View createView(Context context) {
    this.context = context;
    android.widget.FrameLayout container = new android.widget.FrameLayout(this.context);
    rootView = View.inflate(context, ResourceHelper.from(context).getLayout("taobao_xp_hl_template_tb_list"), container);

    impressionView = (ImageView) rootView.findViewById(ResourceHelper.from(context).getId("impressionIv"));
    describeView = (TextView) rootView.findViewById(ResourceHelper.from(context).getId("describle"));
    priceView = (TextView) rootView.findViewById(ResourceHelper.from(context).getId("price"));
    promoterPriceView = (TextView) rootView.findViewById(ResourceHelper.from(context).getId("promoter_price"));
    sellsView = (TextView) rootView.findViewById(ResourceHelper.from(context).getId("sells"));
    indicatorView = (ImageView) rootView.findViewById(ResourceHelper.from(context).getId("indicator"));

    rootView.setTag(this);
    return container;
  }

  private static String formatCount(double sells) {

    String sellCount;
    // Above 100000 the value is cut to whole thousands, then divided by 10: 123456 gives 123, then
    // 12.3万; otherwise it prints as a double, with non-positive values shown as 0.0.
    if (sells > 100000) {
      sellCount = (float) ((int) (sells / 1000)) / 10 + "万";
    } else {
      sellCount = "" + (sells > 0 ? sells : 0D);
    }
    return sellCount;
  }

}
