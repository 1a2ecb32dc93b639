/*
 * Watches incoming SMS, and when a message contains either of two fixed keywords, starts a chosen
 * activity with a six-digit code taken from that message. instance creates the receiver, sets the
 * target activity class and registers it for the SMS-received broadcast at priority 997. The class
 * passed to instance is used as the launch target.
 */
package com.yn.framework.system;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {
    /**
     * 收到验证码后启动的Activity类
     */
    private Class<?> mClass = null;

    public void setClass(Class<?> _class){
        mClass = _class;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onReceive(Context context, Intent intent) {
        Object[] pdus;
        SmsMessage message;
        Bundle data = intent.getExtras();
        pdus = (Object[])data.get("pdus");
        if(pdus == null) return;
        int length = pdus.length;
        for(int i = 0; i < length; i++){
            // Only the first matching message launches the activity, because the loop breaks after
            // it.
            message = SmsMessage.createFromPdu((byte[])pdus[i]);
            String msg = message.getDisplayMessageBody();
            if(msg.contains("慧理财") || msg.contains("融宝")){
                Intent localIntent = new Intent(context.getApplicationContext(), mClass);
                localIntent.putExtra("code", getCode(msg));
                // NEW_TASK is needed because the start goes through the application context rather
                // than an activity.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(localIntent);
                break;
            }
        }
    }
    /**
     * 获取验证码
     * @param s
     * @return
     */
    public static String getCode(String s) {
        String str = "";
        int i = 0;
        // Collects runs of digits. For example, "code 123456, valid" returns "123456". A run of
        // five or seven digits is dropped and scanning continues, and a message with no six-digit
        // run returns an empty string.
        for(; i < s.length(); ++i){
            char c = s.charAt(i);
            if(c >= '0' && c <= '9')
                str += c;
            else if(str.length() == 6)
                return str;
            else
                str = "";
        }
        // 验证码位于短信末尾
        if(str.length() == 6)
            return str;
        return "";
    }

    /**
     * 监听验证码
     * @param context
     * @param c
     * @return
     */
    public static SmsReceiver instance(Context context, Class c){
        SmsReceiver receiver = new SmsReceiver();
        receiver.setClass(c);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(997);
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // 注册广播接收器
        context.registerReceiver(receiver, intentFilter);
        return receiver;
    }
}
