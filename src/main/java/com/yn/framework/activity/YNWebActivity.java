package com.yn.framework.activity;

import com.app.antmechanic.R;
import com.yn.framework.view.WebViewUtil;

/** A page showing the web page of the extra KEY_URL in its WebView (id webView); the bar takes the page's title. */
public class YNWebActivity extends YNCommonActivity {

    @Override
    protected void initView() {
        super.initView();
        // The layout must hold a WebView with the id webView. A missing KEY_URL extra is passed as
        // "".
        new WebViewUtil(findView(R.id.webView), mBarView.getTitle()).setUrl(getIntentString("KEY_URL"));
    }
}
