/*
 * Shows the service terms in a web view with agree and disagree buttons. Agree puts "agree"=true
 * on the launching intent and finishes with RESULT_OK, which LoginActivity reads. Disagree opens a
 * two-button reminder box whose left-button handler finishes without setting a result.
 */
package com.app.antmechanic.activity.login;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.WebViewUtil;

@Layout(layoutId = R.layout.activity_protocol_detail)
public class ProtocolDetailActivity extends YNCommonActivity
{
    private WebViewUtil mWebViewUtil;
    private View        mHeaderView;

    @Override
    protected void initView()
    {
        super.initView();
        mWebViewUtil = new WebViewUtil((WebView) findView(R.id.webView), null);
        mHeaderView= findView(R.id.head);
    }

    @Override
    protected void setViewData()
    {
        super.setViewData();
        setClickListeners(R.id.noAgree, R.id.agree);
        mWebViewUtil.setUrl("http://www.mechanic-app.example/h5/worker/termsofservice.html");
        // In status-bar mode the header becomes visible and is sized to the status bar height, so
        // the page content starts below it.
        if (isStatusBar())
        {
            mHeaderView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
            layoutParams.height = (int) SystemUtil.getStatusHeight();
            mHeaderView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onRemindBoxLeftButtonClick(int id)
    {
        super.onRemindBoxLeftButtonClick(id);
        // Closes the screen with no result set, so LoginActivity records no agreement.
        finish();
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.agree:
                Intent intent = getIntent();
                // Reuses the launching intent as the result carrier.
                intent.putExtra("agree", true);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.noAgree:
                showRemindBox(new String[]{"不同意", "重新阅读"}, "如果不同意《蚂蚁技工服务协议》,将无法继续使用.", "");
                break;
        }
    }
}
