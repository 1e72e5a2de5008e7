/*
 * Chooses the container view and the per-item handler class for each WallStyle. For WATERFALL and
 * GRID, createView builds a PullToRefreshGridView in code, feeding it XML attributes that
 * findAttributes reads out of a layout resource. For every other style it inflates a list template
 * instead. resolveAdapterClass maps the style, and for LIST also the item type, to the handler
 * class that UmwallAdapter instantiates.
 */
package com.taobao.newxp.view.handler.umwall;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import com.taobao.newxp.WallItemType;
import com.taobao.newxp.WallStyle;
import com.taobao.newxp.common.util.ResourceHelper;
import com.taobao.newxp.view.handler.pulltorefresh.PullToRefreshGridView;
import com.taobao.newxp.view.handler.umwall.item.BannerAppHolder;
import com.taobao.newxp.view.handler.umwall.item.GridItemHolder;
import com.taobao.newxp.view.handler.umwall.item.ScratchItemHolder;
import com.taobao.newxp.view.handler.umwall.item.TuanItemHolder;
import com.taobao.newxp.view.handler.umwall.item.WallItemHolder;
import com.taobao.newxp.view.handler.umwall.item.WaterfallItemHolder;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UmwallViewFactory {
    private static final String TAG = UmwallViewFactory.class.getName();

    /**
     * Walks the compiled layout XML event by event until it reaches the first start tag whose name
     * equals viewName. It returns that element's attributes as an AttributeSet backed by the
     * parser at that position.
     */
    private static AttributeSet findAttributes(Context context, String viewName, int layoutResId) {
        XmlResourceParser xml = context.getResources().getXml(layoutResId);
        try {
            int next;
            do {
                next = xml.next();
                // The scan stops at the end of the document.
                if (next == XmlPullParser.START_TAG && xml.getName().equals(viewName)) {
                    return Xml.asAttributeSet(xml);
                }
            } while (next != XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        Log.e(TAG, "can`t get waterfall style attributes.please make sure the layout resource has added.");
        return null;
    }

    public static View createView(Context context, WallStyle style) {
        View view;
        switch (style) {
            case WATERFALL:
                // WATERFALL and GRID share the same view class and differ only in the layout their
                // attributes are read from.
                view = new PullToRefreshGridView(context, findAttributes(context, "com.taobao.newxp.view.handler.pulltorefresh.PullToRefreshGridView", ResourceHelper.getInstance(context).getLayout("taobao_xp_hl_template_grid_waterflow")));
                break;
            case GRID:
                view = new PullToRefreshGridView(context, findAttributes(context, "com.taobao.newxp.view.handler.pulltorefresh.PullToRefreshGridView", ResourceHelper.getInstance(context).getLayout("taobao_xp_hl_template_grid_app")));
                break;
            // Every other style, including LIST and IMGLIST, inflates the list template without a
            // parent.
            default:
                view = View.inflate(context, ResourceHelper.getInstance(context).getLayout("taobao_xp_hl_template_list"), null);
                break;
        }
        return view;
    }

    /**
     * The WATERFALL mapping pairs with the WaterfallItemHolder casts in UmwallAdapter.getView.
     */
    public static Class resolveAdapterClass(WallStyle style, WallItemType itemType) {
        Class cls;
        switch (style) {
            case WATERFALL:
                cls = WaterfallItemHolder.class;
                break;
            case GRID:
                cls = GridItemHolder.class;
                break;
            case IMGLIST:
                cls = ScratchItemHolder.class;
                break;
            // Only LIST looks at the item type: TUAN and TB_ITEM get their own holders, and any
            // other type gets BannerAppHolder, as does any style not named here.
            case LIST:
                switch (itemType) {
                    case TUAN:
                        cls = TuanItemHolder.class;
                        break;
                    case TB_ITEM:
                        cls = WallItemHolder.class;
                        break;
                    default:
                        cls = BannerAppHolder.class;
                        break;
                }
                break;
            default:
                cls = BannerAppHolder.class;
                break;
        }
        return cls;
    }
}
