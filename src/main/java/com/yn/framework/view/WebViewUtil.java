/*
 * Sets up a given WebView once in the constructor; after that, setUrl only loads addresses into
 * it.
 */
package com.yn.framework.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/** Shows pages inside a WebView with JavaScript on; titleView, if given, takes each page's title. */
public class WebViewUtil {

    private final WebView mWebView;

    public WebViewUtil(WebView webView, final TextView titleView) {
        mWebView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage is off by default in a WebView, and pages that use localStorage need it.
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        });
    }

    public void setUrl(String url) {
        mWebView.loadUrl(url);
    }
}
