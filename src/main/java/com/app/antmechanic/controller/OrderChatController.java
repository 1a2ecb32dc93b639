/*
 * Polls a live assistance session for an order. MyHandlerTimer's listener sends the ant_http_xie
 * request with the order id taken from the activity intent's "id" extra. If the reply's status is
 * anything but 2, a dialog says the merchant has stopped live assistance and the activity is
 * closed. On status 2 or a failed request, setOne is called on the timer. onXieRemuse and
 * onXieStop start and stop the timer, so the host activity drives polling from its own lifecycle.
 */
package com.app.antmechanic.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.thread.MyHandlerTimer;

/**
 * YNController : 控制器
 * 界面操作帮助类
 */
public class OrderChatController extends YNController {

    private Activity mActivity;

    private MyHandlerTimer mMyHandlerTimer;

    public OrderChatController(Activity activity) {
        // No YNCommonActivity is passed to the base class; the plain Activity is kept in mActivity
        // for dialogs, the intent and finishing.
        super(null);
        mActivity = activity;
        mMethodObj = this;
        mMyHandlerTimer = new MyHandlerTimer();
        mMyHandlerTimer.setOnTimeListener(new MyHandlerTimer.OnTimeListener() {
            @Override
            public void onTime() {
                sendMessage(R.array.ant_http_xie, new String[]{mActivity.getIntent().getStringExtra("id")});
            }
        });
    }

    public void onXieSuccess(String result) {
        JSON jsonData = new JSON(result);
        // Any status other than 2 ends the session, including values other than those the server
        // is expected to send.
        if (jsonData.getInt("status") != 2) {
            RemindAlertDialog remindAlertDialog = new RemindAlertDialog(mActivity, new String[]{"确定"}, "实时协助", "商家已停止实时协助", new RemindAlertDialog.OnClickListener() {
                @Override
                public boolean onRemindItemClick(int position, int id) {
                    finishActivity();
                    return false;
                }
            });
            // A key press such as back also finishes the activity, so leaving the dialog always
            // closes the screen.
            remindAlertDialog.setOnKeyListener(new RemindAlertDialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int which, int code, KeyEvent keyEvent) {
                    finishActivity();
                    return false;
                }
            });
            remindAlertDialog.show();
        } else {
            mMyHandlerTimer.setOne();
        }
    }

    private void finishActivity(){
        Intent intent = mActivity.getIntent();
        // The extra "close" = 1 and result code 17 tell the caller that the session ended.
        intent.putExtra("close", 1);
        mActivity.setResult(17, intent);
        mActivity.finish();
    }

    public void onXieFail(String result) {
        mMyHandlerTimer.setOne();
    }

    public void onXieRemuse(){
        mMyHandlerTimer.start();
    }
    public void onXieStop(){
        mMyHandlerTimer.stop();
    }

}
