/*
 * Builds and fills one row of an app-promotion list. createView inflates the banner-app layout and
 * caches its child views, and bindData, which needs createView to have run first, fills them from
 * a Promoter. bindData picks the action button's label from whether the app's package is installed
 * and from the promoter's actionType and URL, then shows or hides a New tip. Button clicks go to
 * BannerInstallClickListener and row clicks to BannerTrackClickListener, and both read this
 * holder's context.
 */
package com.taobao.newxp.view.handler.umwall.item;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.UrlScheme;
import com.taobao.newxp.cache.ActionState;
import com.taobao.newxp.cache.ItemActionListener;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.AppManager;
import com.taobao.newxp.common.Constants;
import com.taobao.newxp.common.UMLog;
import com.taobao.newxp.common.ViewConfig;
import com.taobao.newxp.common.res.ResourceHelper;
import com.taobao.newxp.image.display.DisplayConfig;
import com.taobao.newxp.resource.PlaceholderRes;
import com.taobao.newxp.view.handler.ItemHandler;

public class BannerAppHolder extends ItemHandler {

    /**
     * Set by createView and read by the click listeners through their owner, so it is null until
     * createView runs.
     */
    Context context;
    private ImageView iconView;// app图标
    private ImageView newTipView;// New标签

    private TextView nameView;
    private TextView descView;
    private Button actionButton;

    ItemActionListener actionListener;

    protected BannerAppHolder() {
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        FrameLayout container = new FrameLayout(this.context);
        // With a non-null root, View.inflate attaches the layout to container and returns
        // container, so itemView is the same FrameLayout that is returned and each findViewById
        // searches inside it.
        itemView = View.inflate(context, ResourceHelper.getInstance(context)
                .layoutId("taobao_xp_hl_template_item_banner_app"), container);
        iconView = (ImageView) itemView.findViewById(ResourceHelper.getInstance(context)
                .viewId("taobao_xp_icon"));
        nameView = (TextView) itemView.findViewById(ResourceHelper.getInstance(context)
                .viewId("taobao_xp_name"));
        descView = (TextView) itemView.findViewById(ResourceHelper.getInstance(context)
                .viewId("taobao_xp_des"));
        actionButton = (Button) itemView.findViewById(ResourceHelper.getInstance(context)
                .viewId("taobao_xp_ad_action_btn"));
        // Any exception from this lookup leaves newTipView null, and bindData then neither shows
        // nor hides the tip; the log below records which case happened.
        try {
            newTipView = (ImageView) itemView.findViewById(ResourceHelper.getInstance(context)
                    .viewId("taobao_xp_new_tip"));
        } catch (Exception e) {
            newTipView = null;
        }
        if (UMLog.enabled) {
            UMLog.log(Constants.LOG_TAG, "New tip Imageview is " + (newTipView == null ? "null"
                    : "not null"));
        }

        itemView.setTag(this);
        return container;
    }

    @Override
    public void bindData(final Promoter promoter, Object... args) {
        // args must hold, in order, a DisplayConfig, an Integer position, a PromoterLoader and a
        // ViewConfig; a shorter array or another type fails with ArrayIndexOutOfBoundsException or
        // ClassCastException.
        DisplayConfig displayConfig = (DisplayConfig) args[0];
        final int position = (Integer) args[1];
        final PromoterLoader loader = (PromoterLoader) args[2];
        ViewConfig config = (ViewConfig) args[3];

        // The placeholder drawable is set first so the icon shows it until displayImage replaces
        // it with the promoter's icon.
        iconView.setImageDrawable(context.getResources().getDrawable(
                PlaceholderRes.getPlaceholderDrawable(context)));

        if (iconView != null) {
            displayConfig.displayImage(promoter.iconUrl, iconView, config.imageOptions);
        }
        if (nameView != null) {
            nameView.setText(promoter.title);
        }

        if (descView != null) {
            descView.setText(promoter.description);
        }

        if (actionButton != null) {
            descView.setText(promoter.description);
        }

        final View.OnClickListener clickCallback = new BannerInstallClickListener(this, promoter, position, loader);

        if (actionButton != null) {
            // An installed package wins over actionType: the button reads as open whatever the
            // action type or URL.
            if (AppManager.getInstance().getPackageChecker().isInstalled(promoter.appPackage)) {
                actionButton.setText(ResourceHelper.getInstance(context).stringId(
                        "taobao_xp_action_open"));

                if (actionListener != null) {
                    ItemActionListener listener = actionListener;
                    View view = itemView;
                    ActionState state = ActionState.OPEN;
                }

            } else {
                // Types 2, 3 and 4 get a browse or call label; every other type, including unknown
                // ones, gets the download label.
                switch (promoter.actionType) {
                    case 2:
                    case 3:
                    case 4:
                        int browseRes = ResourceHelper.getInstance(context).stringId("taobao_xp_action_browse");
                        // The scheme is compared case-insensitively with the TEL scheme's string,
                        // and a URL without a scheme falls through to browse; with actionType 3, a
                        // tel URL shows the call label while an http URL shows browse.
                        if (Uri.parse(promoter.url).getScheme() != null
                                && Uri.parse(promoter.url).getScheme()
                                .equalsIgnoreCase(UrlScheme.TEL.toString())) {
                            actionButton
                                    .setText(ResourceHelper.getInstance(context).stringId(
                                            "taobao_xp_action_call"));

                            browseRes = ResourceHelper.getInstance(context).stringId("taobao_xp_action_callphone");
                            if (actionListener != null) {
                                ItemActionListener listener = actionListener;
                                View view = itemView;
                                ActionState state = ActionState.PHONE;
                            }

                        } else {
                            actionButton.setText(browseRes);

                            if (actionListener != null) {
                                ItemActionListener listener = actionListener;
                                View view = itemView;
                                ActionState state = ActionState.BROWSE;
                            }

                        }

                        break;

                    default:
                        actionButton.setText(ResourceHelper.getInstance(context).stringId(
                                "taobao_xp_action_download"));
                        if (actionListener != null) {
                            ItemActionListener listener = actionListener;
                            View view = itemView;
                            ActionState state = ActionState.DOWNLOAD;
                        }

                        break;

                }

            }

            // Only newFlag equal to 1 shows the tip; any other value hides it, so a row bound
            // again shows the state of its current promoter.
            if (promoter.newFlag == 1) {
                // 此时进行"new"的判断
                if (actionListener != null) {
                    ItemActionListener listener = actionListener;
                    View view = itemView;
                    ActionState state = ActionState.NEW;
                }
                if (newTipView != null) {
                    newTipView.setVisibility(View.VISIBLE);
                }
            } else {
                if (newTipView != null) {
                    newTipView.setVisibility(View.GONE);
                }
            }
            // Button clicks skip the click count that row clicks record.
            actionButton.setOnClickListener(clickCallback);
        }

        // Row clicks count a pingback for the promoter and then handle the click, so the button
        // and the row act differently for the same promoter.
        itemView.setOnClickListener(new BannerTrackClickListener(this, promoter, position, loader));
    }
}
