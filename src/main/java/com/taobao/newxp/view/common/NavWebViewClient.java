/*
 * Keeps the dialog's navigation buttons in step with WebView history and hands failed non-web URLs
 * to other apps. After every finished page it dims and disables back or forward when that
 * direction has no history, and restores them otherwise. When a load fails for a URL whose scheme
 * is not http or https, it starts an intent carrying that URI with the browsable category. If the
 * WebView then has no earlier page to return to, the dialog is dismissed.
 */
package com.taobao.newxp.view.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NavWebViewClient extends WebViewClient {
    final WebViewDialog dialog;

    NavWebViewClient(WebViewDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Both buttons exist only when the layout has an action bar (see initViews), so without
        // them there is nothing to update.
        if (dialog.backButton == null || dialog.forwardButton == null) {
        } else {
            if (view.canGoBack()) {
                // setAlpha exists from API 11 (Honeycomb); older devices get only the clickable
                // change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    dialog.backButton.setAlpha(1.0F);
                dialog.backButton.setClickable(true);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    dialog.backButton.setAlpha(0.3F);
                dialog.backButton.setClickable(false);
            }
            if (view.canGoForward()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    dialog.forwardButton.setAlpha(1.0F);
                dialog.forwardButton.setClickable(true);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    dialog.forwardButton.setAlpha(0.3F);
                dialog.forwardButton.setClickable(false);
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            Uri uri = Uri.parse(failingUrl);
            String scheme = uri.getScheme();
            // Ordinary web errors are left to the WebView's own handling; only other schemes go on
            // to be opened by another app.
            if (scheme.equals("http") || scheme.equals("https")) {
                return;
            } else
            {
                // Non-web schemes are handed to other apps
                Log.i(WebViewDialog.TAG, (new StringBuilder("start url with intent ")).append(failingUrl).toString());
                android.content.Intent intent = new Intent();
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                dialog.getContext().startActivity(intent);
                // With no history, the failing URL was the dialog's only page and it would be left
                // empty, so the dialog is dismissed; otherwise the user stays on the previous
                // page.
                if (!dialog.webView.canGoBack())
                {
                    dialog.dismiss();
                    return;
                }
            }
        } catch (Exception e)
        {
            // Any exception, for example when no app can handle the intent, is printed and
            // otherwise ignored.
            e.printStackTrace();
            return;
        }
    }
}
