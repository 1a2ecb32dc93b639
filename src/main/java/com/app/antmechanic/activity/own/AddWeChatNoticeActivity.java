/*
 * Shows a WeChat binding screen with two panels: one that starts the binding and one that confirms
 * it. setViewData picks the panel from whether the stored user mode already has an openId. Tapping
 * the bind button starts WeChat login with this activity as the WXBackCall. backCall then sends
 * the returned code in a bind request through YNController. onBindSuccess switches to the success
 * panel and writes the openId into the user mode, and the success button opens WeChat and copies a
 * search phrase to the clipboard.
 */
package com.app.antmechanic.activity.own;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.wxapi.WXBackCall;
import com.app.antmechanic.wxapi.WXEntryActivity;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

@Layout(layoutId = R.layout.activity_add_we_chat_notice)
@TopBar(titleResourceId = R.string.ant_we_chat_notice)
public class AddWeChatNoticeActivity extends YNCommonActivity implements WXBackCall {

    private YNTextView mButton,mSuccessButton;
    private View mStartBindLayout,mSuccessLayout;
     /**
      * Holds the code last received in backCall.
      */
     private String mOpenId;

    @Override
    protected void initView() {
        super.initView();
        mButton = (YNTextView) findView(R.id.button);
        mSuccessButton=(YNTextView) findView(R.id.nowAddButton);
        mStartBindLayout=findView(R.id.startBind);
        mSuccessLayout=findView(R.id.addSuccess);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mButton.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View controlView, int position, Object object) {
                // Passing this activity as the callback is what routes the login result into
                // backCall.
                WXEntryActivity.wxLogin(getContext(),AddWeChatNoticeActivity.this);
                return !super.onItemClick(controlView, position, object);
            }
        });

        mSuccessButton.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View controlView, int position, Object object) {
                SystemUtil.startWeChatApi(AddWeChatNoticeActivity.this);
                // The copied text and the toast text name the same phrase, so the user can paste
                // it straight into the WeChat search box.
                SystemUtil.copy("蚂蚁技工师傅版");
                ToastUtil.showNormalMessage("“蚂蚁技工师傅版”已复制\n直接粘贴在微信搜索框中");
                return !super.onItemClick(controlView, position, object);
            }
        });

        // An empty openId shows the start panel and hides the success panel; a non-empty one goes
        // through onBindSuccess, which stores the same openId back into the user mode.
        if(StringUtil.isEmpty(UserInfo.getUserMode().getOpenId())){
            mStartBindLayout.setVisibility(View.VISIBLE);
            mSuccessLayout.setVisibility(View.GONE);
        }else{
            onBindSuccess(UserInfo.getUserMode().getOpenId());
        }
    }


    @Override
    public void backCall(String code, String descMsg, JSON jsonData) {
        // The code becomes the only parameter of the ant_http_bind_wx request; descMsg is only
        // logged.
        mOpenId = code;
        SystemUtil.printlnInfo("openId = %s , unionId = %s",code,descMsg);
        new YNController(this).sendMessage(R.array.ant_http_bind_wx, new String[]{code});
    }

    /**
     * Hides the start panel, shows the success panel and stores the given openId in the user mode.
     */
    public void onBindSuccess(String openId){
        mStartBindLayout.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.VISIBLE);
        UserInfo.getUserMode().setOpenId(openId);
    }
}
