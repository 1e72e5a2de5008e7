/*
 * Adapter that backs a wall list or grid with Promoter items and draws each item through an
 * ItemHandler. The handler class comes from UmwallViewFactory.resolveAdapterClass, based on the
 * ViewConfig's style and item type. getView reads both the config and the loader, so setConfig and
 * setCallback must be called before the first row is drawn. setItems either replaces the held
 * items or appends to them.
 */
package com.taobao.newxp.view.handler.umwall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.ViewConfig;
import com.taobao.newxp.common.util.ListUtils;
import com.taobao.newxp.data.model.DisplayConfig;
import com.taobao.newxp.view.handler.ItemHandler;
import com.taobao.newxp.view.handler.umwall.item.WaterfallItemHolder;

import java.util.ArrayList;
import java.util.List;

public final class UmwallAdapter extends BaseAdapter {
    private final Context context;
    private List items;
    private PromoterLoader loader;
    private ViewConfig viewConfig;
    private final DisplayConfig displayConfig;
    private LinearLayout.LayoutParams layoutParams;
    private int itemHeight = 0;

    /**
     * The list is held by reference, so the clears and additions made by setItems also change the
     * list the caller passed in.
     */
    public UmwallAdapter(Context context, List list, DisplayConfig displayConfig) {
        this.context = context;
        this.items = list;
        this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.displayConfig = displayConfig;
    }

    public final void setCallback(PromoterLoader promoterLoader) {
        this.loader = promoterLoader;
    }

    public final void setConfig(ViewConfig viewConfig) {
        this.viewConfig = viewConfig;
    }

    /**
     * With replace set, the current items are cleared first. A null holder is replaced by a new
     * ArrayList so that appending always has a target. A null incoming list leaves the items as
     * they are after that step.
     */
    public final void setItems(List list, boolean replace) {
        if (replace && this.items != null) {
            this.items.clear();
        }
        if (this.items == null) {
            this.items = new ArrayList();
        }
        if (list != null) {
            this.items.addAll(ListUtils.excludeExisting(this.items, list));
        }
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items == null ? null : (Promoter) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ItemHandler handler;
        // A new row creates its handler and view. A recycled row takes its handler back from the
        // view's tag.
        if (view == null) {
            int type = this.loader.getConfig().type;
            handler = ItemHandler.create(UmwallViewFactory.resolveAdapterClass(this.viewConfig.style, this.viewConfig.itemType), this.context);
            view = handler.createView();
            // Waterfall items get match-parent layout params on their image so that the image
            // fills its cell.
            if (handler instanceof WaterfallItemHolder) {
                ((WaterfallItemHolder) handler).imageView.setLayoutParams(this.layoutParams);
            }
        } else {
            handler = (ItemHandler) view.getTag();
        }
        if (this.itemHeight > 0 && ((WaterfallItemHolder) handler).imageView.getLayoutParams().height != this.itemHeight) {
            ((WaterfallItemHolder) handler).imageView.setLayoutParams(this.layoutParams);
        }
        // bind receives the item, the display config, the position boxed as an Integer, the loader
        // and the view config.
        handler.bind((Promoter) this.items.get(position), this.displayConfig, Integer.valueOf(position), this.loader, this.viewConfig);
        return view;
    }
}
