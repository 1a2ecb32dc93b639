/*
 * Shows a payment QR code and the order amount, and is opened through open() for a result with
 * request code 257. initIntentSave keeps the amount from the intent, and initView binds the QR
 * image, amount text and header views. setViewData uses both to fill the screen. Leaving through
 * the back key or the top-left image sets result 257 with the launching intent, so the caller gets
 * its own extras back.
 */
package com.app.antmechanic.activity.order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.YNImageView;
import com.yn.framework.system.SystemUtil;

@Layout(layoutId = R.layout.activity_code_pay_type)
public class CodePayTypeActivity extends YNCommonActivity {

    private YNImageView mImageView;
    private String mAmount;
    private TextView mMoneyTextView;
    private View mHeaderView;

    @Override
    protected void initView() {
        super.initView();
        mImageView = (YNImageView) findView(R.id.codeImage);
        mMoneyTextView = (TextView) findView(R.id.money);
        mHeaderView = findView(R.id.head);
    }

    @Override
    protected void initIntentSave(Bundle saveInstanceState) {
        super.initIntentSave(saveInstanceState);
        mAmount = getIntentString("amount");
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setViewClickListener(R.id.leftImageView);
        // In status-bar mode the header view is shown and sized to the status bar height, so the
        // content starts below the translucent status bar.
        if (MainActivity.instance.isStatusBar()) {
            SystemUtil.setTranslucentStatus(CodePayTypeActivity.this, true);
            mHeaderView.setVisibility(View.VISIBLE);
            // The cast assumes the header's parent is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
            params.height = (int) SystemUtil.getStatusHeight();
            mHeaderView.setLayoutParams(params);
        }
        mMoneyTextView.setText(String.format("￥%s", DataUtil.getMoneyString(mAmount)));
        // 180 dp is converted to pixels once and used for both width and height, so the QR image
        // is requested as a square.
        int dim = SystemUtil.dipTOpx(180);
        mImageView.setImageParams(NetworkPhotoTask.build(getIntentString("qrImg"), dim, dim));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set but the key is not consumed, so the event still goes on to super.
            setResult(257, getIntent());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.leftImageView) {
            setResult(257, getIntent());
            finish();
        }
    }

    /**
     * The extras go under the keys "amount", "order_id", "order_dividend_id" and "qrImg". This
     * screen reads "amount" and "qrImg" back.
     */
    public static void open(YNCommonActivity cxt, String amount, String orderId, String dividendId, String qrImg) {
        cxt.openNewActivityForResult(CodePayTypeActivity.class,
                257, "amount", amount, "order_id", orderId, "order_dividend_id", dividendId, "qrImg", qrImg);
    }
}
