/*
 * A WebView that configures itself in every constructor: JavaScript on, UTF-8 default encoding, no
 * cache, and no saved passwords or form data. It also adds a thin horizontal progress bar as a
 * child view. A WebChromeClient drives the bar from page-load progress, and a WebViewClient keeps
 * each followed link inside this view. Subclasses such as BindPhoneWebView depend on this setup
 * having run before their own constructor bodies.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.iqiyi.passportsdk.support.ConfigProvider;

/**
 * a simple implementation of WebView with progress bar
 */
public class EzWebView extends WebView {

    /**
     * Created in initProgressBar; stays null if creating it threw.
     */
    ProgressBar progressBar;

    public EzWebView(Context context) {
        super(context);
        initViews();
    }

    public EzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EzWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The settings and the bar are set up before the clients are installed, so progress callbacks
     * find the bar already added.
     */
    void initViews() {
        initSettings();
        initProgressBar();
        setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value, for example 40 on the next load,
                // makes it visible again and sets its level, so the bar reappears for each new
                // page.
                if(newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    if(progressBar.getVisibility() == GONE) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Loads the link in this same view and returns true, so navigation never
                    // leaves for an external browser; a load failure is only logged.
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    void initSettings() {
        try {
            // A failure here is only logged, and the remaining settings are still applied.
            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSavePassword(false);
        getSettings().setSaveFormData(false);
        // LOAD_NO_CACHE sends every load to the network rather than the HTTP cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    void initProgressBar() {
        try {
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // Full width and 4 dp tall, converted to pixels with ConfigProvider.dipToPx.
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ConfigProvider.dipToPx(getContext(), 4.0F)));
            addView(progressBar);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
