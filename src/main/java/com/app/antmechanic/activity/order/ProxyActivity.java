/*
 * Passes a result straight through: on first creation it launches SignatureActivity with the
 * "params" extra. Whatever that screen returns becomes this activity's own result, and the
 * activity then finishes.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.os.Bundle;

import com.yn.framework.activity.YNCommonActivity;

/**
 * 转到签名页，把签名页的结果原样交回
 */
public class ProxyActivity extends YNCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation so the signature screen is not launched a second time.
        if (savedInstanceState == null) {
            SignatureActivity.open(this, getIntentString("params"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    public static void open(YNCommonActivity activity, String params) {
        activity.openNewActivityForResult(ProxyActivity.class, 0x111, "params", params);
    }
}
