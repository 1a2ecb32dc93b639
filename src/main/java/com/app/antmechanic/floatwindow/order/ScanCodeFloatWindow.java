/*
 * Shows a pop-up with a QR code image, a countdown of the time left before automatic confirmation,
 * and optional company prompt texts. Either show overload stores the finish time and company name,
 * shows the window, loads the code image at 200 dp square and stores a click callback. setViewData
 * turns the stored fields into text. Both buttons close the window and then call the stored
 * callback with a null view.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNImageView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

public class ScanCodeFloatWindow extends FloatWindow {
    /**
     * Order finish time in epoch milliseconds, compared against System.currentTimeMillis() in
     * setViewData.
     */
    private long mFinishTime;
    private TextView mQrTitleTextView;
    private TextView mQrDescTextView;
    private TextView mCompanyTextView;
    private String mCompanyName;
    /**
     * Callback run after either button closes the window; when it is null the buttons only close
     * the window.
     */
    private View.OnClickListener mOnClickListener;

    public ScanCodeFloatWindow(Context context) {
        super(R.layout.float_window_scan_verification_code_view, context);
    }

    private YNTextView mTimeTextView;

    private YNImageView mCodeImageView;

    @Override
    protected void initView(View view) {
        super.initView(view);
        ((YNTextView) view.findViewById(R.id.scan_button)).setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object send) {
                close();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(null);
                }
                return !super.onItemClick(view, position, send);
            }
        });


        ((YNTextView) view.findViewById(R.id.no_scan_button)).setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object send) {
                close();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(null);
                }

                return !super.onItemClick(view, position, send);
            }
        });

        mTimeTextView = (YNTextView) view.findViewById(R.id.lastTime);
        mCodeImageView = (YNImageView) view.findViewById(R.id.code);

        mCompanyTextView = (TextView) view.findViewById(R.id.companyName);
        mQrTitleTextView = (TextView) view.findViewById(R.id.qrTitle);
        mQrDescTextView = (TextView) view.findViewById(R.id.qrDesc);
    }

    @Override
    protected void setViewData() {
        super.setViewData();


        // 时间 (remaining of the 7-day automatic confirmation period)
        long time = 604800000L - System.currentTimeMillis() + mFinishTime;
        if (time > 0) {


            String timeTwoCH = TimeUtil.getTimeTwoCH(time);
            int indexOf = timeTwoCH.indexOf("时");
            if (indexOf != -1) {
                String o = timeTwoCH.substring(0, indexOf).replace("时", "小时");
            }


            // The formatted remaining duration sits between the fixed prefix and suffix.
            mTimeTextView.setText("剩" + timeTwoCH + "自动确认");
            mTimeTextView.setVisibility(View.VISIBLE);


        } else {
            mTimeTextView.setVisibility(View.GONE);
        }

        // The company name decides all three texts: with a name they prompt the owner to scan or
        // follow the named account, and without one all three are blanked. The order-id overload
        // always takes the blank path.
        if (!StringUtil.isEmpty(mCompanyName)) {
            mCompanyTextView.setText(String.format("业主也可关注“%s”直接完成确认！", mCompanyName));
            mQrTitleTextView.setText("请业主扫码完成订单确认");
            mQrDescTextView.setText("如业主不具备自主确认调价，在完工7日内无任何投诉系统自动确认");
        } else {
            mCompanyTextView.setText("");
            mQrTitleTextView.setText("");
            mQrDescTextView.setText("");
        }


    }

    public void show(String url, String name, long finishTime, View.OnClickListener onClickListener) {
        // Both fields are set before super.show(), and setViewData reads them.
        mFinishTime = finishTime;
        mCompanyName = name;

        super.show();

        // The image is requested at 200 dp, converted to pixels, on both sides.
        int size = SystemUtil.dipTOpx(200);
        NetworkPhotoTask task = NetworkPhotoTask.build(url, size, size);
        mCodeImageView.setImageParams(task);


        // The callback is replaced on every show, so a later show with null leaves the buttons
        // only closing the window.
        mOnClickListener = onClickListener;
    }

    /**
     * Builds the code URL from host 2 and the order id, and clears the company name so the prompt
     * texts stay blank.
     */
    public void show(String orderId, long finishTime, View.OnClickListener onClickListener) {
        mFinishTime = finishTime;
        mCompanyName = "";

        super.show();

        String url = BuildConfig.getHost(2) + "app/customer/code?order_id=" + orderId;

        int size = SystemUtil.dipTOpx(200);
        NetworkPhotoTask task = NetworkPhotoTask.build(url, size, size);
        mCodeImageView.setImageParams(task);


        mOnClickListener = onClickListener;
    }

}
