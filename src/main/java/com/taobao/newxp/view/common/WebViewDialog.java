/*
 * An in-app browser dialog. initViews inflates the layout and wires the action bar buttons,
 * setupWebView attaches the progress, navigation and download clients, and loadUrl loads the
 * stored url with a Referer header. showUrl either stores the URL and shows the dialog or defers
 * showing until a click link is resolved. The helper classes beside it read its package-private
 * fields directly, so those fields are shared state.
 */
package com.taobao.newxp.view.common;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.taobao.newxp.callback.UrlResolver;
import com.taobao.newxp.common.Logger;
import com.taobao.newxp.common.util.ListUtils;
import com.taobao.newxp.common.util.ResourceHelper;
import com.taobao.newxp.resource.LayoutRes;

import java.util.HashMap;
import java.util.Map;

public class WebViewDialog extends BaseWebViewDialog
{
    /**
     * Log tag shared with DownloadStartListener and NavWebViewClient.
     */
    static final String TAG = WebViewDialog.class.getName();
    /**
     * When true, the hardware back key steps back in page history before closing the dialog; off
     * by default.
     */
    boolean backInWebView = false;
    /**
     * Read in initViews to make the action bar visible or gone.
     */
    boolean showActionBar = true;
    /**
     * Page to load; set by showUrl directly or by UrlLoadCallback after resolution.
     */
    String url;
    ProgressBar progressBar;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that builds the
     * dialog; UrlLoadCallback posts the show through it.
     */
    Handler handler;
    /**
     * Null when the layout has no action bar; NavWebViewClient checks for that.
     */
    View backButton, forwardButton, actionBar;
    /**
     * Extra request headers passed to loadUrl; starts with a fixed Referer entry.
     */
    Map headers = new HashMap();    
    
    public WebViewDialog(Context context)
    {
        super(context);
        headers.put("Referer", "native null refer");
        handler = new Handler();
    }

    public final WebViewDialog setBackInWebView(boolean enable)
    {
        backInWebView = enable;
        return this;
    }
    
    @Override
    public final void loadUrl()
    {
        ListUtils.prepare(context);
        // Shown on each load; ProgressChromeClient hides it again past 90.
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        // With no url set nothing loads, but the progress bar is still shown.
        if(!TextUtils.isEmpty(url))
        {
            // loadUrl with a header map exists from API 8 (Froyo); older devices load without the
            // Referer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && headers != null) {
                webView.loadUrl(url, headers);
            } else {
                webView.loadUrl(url);
            }
            Logger.log(TAG, "load url: " + url);
        }
    }
    
    @Override
    public final void setupWebView(WebView webView)
    {
        super.setupWebView(webView);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new NavWebViewClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
    }
    
    public final void showUrl(String url)
    {
        // Ad click links are resolved to their target first, then shown
        if (url.contains("clicks.adnetwork.example")) {
            // The callback stores the resolved URL and shows the dialog later, so show is not
            // called here.
            new UrlResolver().resolve(url, "null", new UrlLoadCallback(this));
        } else {
            // Any other URL is stored and the dialog is shown at once.
            this.url = url;
            show();
        }
    }
    
    @Override
    public final void initViews()
    {
        int resId = LayoutRes.getWebviewLayout(context);
        ViewGroup container = (ViewGroup)LayoutInflater.from(context).inflate(resId, null);
        // Forces the content to fill the window, because inflating with a null parent drops the
        // root's own layout params.
        getWindow().setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = (WebView)findViewById(ResourceHelper.getInstance(context).getId("taobao_xp_webview"));
        actionBar = findViewById(ResourceHelper.getInstance(context).getId("actionbar"));
        if(actionBar != null)
        {
            if(showActionBar)
                actionBar.setVisibility(View.VISIBLE);
            else
                actionBar.setVisibility(View.GONE);
            // The four buttons are looked up only inside this branch, so a layout without an
            // action bar leaves backButton and forwardButton null.
            backButton = findViewById(ResourceHelper.getInstance(context).getId("action_back"));
            forwardButton = findViewById(ResourceHelper.getInstance(context).getId("action_forward"));
            View reloadButton = findViewById(ResourceHelper.getInstance(context).getId("action_reflush"));
            View closeButton = findViewById(ResourceHelper.getInstance(context).getId("action_close"));
            backButton.setOnClickListener(new BackClickListener(this));
            forwardButton.setOnClickListener(new ForwardClickListener(this));
            reloadButton.setOnClickListener(new ReloadClickListener(this));
            closeButton.setOnClickListener(new CloseClickListener(this));
        }        
        progressBar = (ProgressBar)findViewById(ResourceHelper.getInstance(context).getId("taobao_xp_progressbar"));        
    }
    
    @Override
    public void onBackPressed()
    {
        // Back navigates the page only when setBackInWebView enabled it and history exists;
        // otherwise the dialog's default back handling applies.
        if(backInWebView && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

}
