/*
 * Binds one order-detail item into a layout of status text, up to six action buttons split over
 * two rows, two operation-result rows, a more button that opens a float window, and an error panel
 * with up to three images. Child views are looked up once, lazily, by initView, which
 * setOrderStatus, setOperationResult and setButtonInfo each call first. setViewData runs
 * setOrderStatus before anything that touches mMoreTextView or mErrorLayout, so a direct
 * showErrorMsg call needs one of those setters to have run before it. The item given to
 * setViewData is kept in mItem because the more-button click reads it later.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.OrderDetailNewController;
import com.app.antmechanic.floatwindow.order.MoreOperationFloatWindow;
import com.yn.framework.review.YNImageView;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderManagerLayout extends LinearLayout {

    private View mMainButtonLayout;
    private View mButtonLayout1;
    private View mButtonLayout2;
    private TextView mMoreTextView;
    private MoreOperationFloatWindow mMoreOperationFloatWindow;
    private OrderDetailNewController.Item mItem;

    private TextView mOperationNameView;
    private TextView mOperationStatusView;
    private TextView mOperationValueView;
    private TextView mOperationNameView1;
    private TextView mOperationStatusView1;
    private TextView mOperationValueView1;
    private YNTextView mOrderStatusAlter;

    /**
     * Three error-image slots, filled in initView from alterImage1 to alterImage3; showErrorMsg
     * relies on this fixed count.
     */
    private YNImageView[] mImagesView = new YNImageView[3];

    private YNLinearLayout mOperationResultView;
    private YNLinearLayout mOperationResultView1;

    /**
     * Six button slots, three per row: the slot index is row * 3 + position, and in the first row
     * positions start at child 1, so child 0 of buttons1 is never a slot.
     */
    private OrderButtonView[] mOrderButtonViews = new OrderButtonView[6];
    private TextView mContentTextView;
    private View mErrorLayout;
    private TextView mErrorReasonTextView;
    private TextView mErrorRemarkTextView;
    private View mErrorIconView;

    public OrderManagerLayout(Context context) {
        super(context);
    }

    public OrderManagerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Guards initView so the findViewById lookups and the click listener are set up only once.
     */
    private boolean mIsInit = false;

    /**
     * Error state is applied last because setOrderStatus hides the error layout whenever it gets a
     * status; applying it earlier would hide an error just shown. moreButtonInfo only decides here
     * whether the more button appears; its contents are read at click time.
     */
    public void setViewData(OrderDetailNewController.Item item) {
        mItem = item;

        setOrderStatus(item.orderStatus);
        setButtonInfo(item.buttonInfo);
        setOperationResult(item.operationResult, mOperationNameView, mOperationValueView, mOperationStatusView, mOperationResultView);
        setOperationResult(item.operationResult1, mOperationNameView1, mOperationValueView1, mOperationStatusView1, mOperationResultView1);
        if (item.moreButtonInfo == null) {
            mMoreTextView.setVisibility(GONE);
        } else {
            mMoreTextView.setVisibility(VISIBLE);
        }
        if (item.errorMsg == null) {
            mErrorLayout.setVisibility(GONE);
        } else {
            showErrorMsg(item.errorMsg);
        }
    }


    public void setOrderStatus(ButtonInfo buttonInfo) {
        initView();
        // With no status only the content text is hidden; the status label and the error layout
        // keep whatever they showed before.
        if (buttonInfo == null) {
            mContentTextView.setVisibility(View.GONE);
            return;
        }

        mErrorLayout.setVisibility(View.GONE);
        // mOrderStatusAlter is null when the inflated layout has no operationAlter view, since
        // findViewById returns null for a missing id.
        if (buttonInfo != null && mOrderStatusAlter != null) {
            mOrderStatusAlter.setText(buttonInfo.button);
            mOrderStatusAlter.setDefaultValue(buttonInfo.button);
        }

        if (!StringUtil.isEmpty(buttonInfo.content)) {
            mContentTextView.setText(buttonInfo.content);
            mContentTextView.setVisibility(View.VISIBLE);
        } else {
            mContentTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Expects initView to have run already, and errorMsg.imgs to hold at most three entries, one
     * per image slot. The three text parts start hidden and each status turns on its own set; a
     * status other than 1, 2 or 3 leaves the panel visible with only the images.
     */
    public void showErrorMsg(ErrorMsg errorMsg) {
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorRemarkTextView.setVisibility(View.GONE);
        mErrorReasonTextView.setVisibility(View.GONE);
        mErrorIconView.setVisibility(View.GONE);

        //默认没有 备注
        if (errorMsg.errorStatus == 1) {
            //普通错误
            mErrorRemarkTextView.setVisibility(View.VISIBLE);
            mErrorReasonTextView.setVisibility(View.VISIBLE);
            mErrorIconView.setVisibility(View.VISIBLE);
            // The fallback 无 is written back into errorMsg, so the object itself changes, not only
            // the view.
            errorMsg.errorRemark = StringUtil.getDefaultString(errorMsg.errorRemark, "无");
        } else if (errorMsg.errorStatus == 2) {
            //确认错误
            mErrorReasonTextView.setVisibility(View.VISIBLE);
        } else if (errorMsg.errorStatus == 3) {
            //预约改约错误
            if (!StringUtil.isEmpty(errorMsg.errorRemark)) {
                mErrorRemarkTextView.setVisibility(View.VISIBLE);
            }
            mErrorReasonTextView.setVisibility(View.VISIBLE);
            mErrorIconView.setVisibility(View.VISIBLE);
        }
        mErrorReasonTextView.setText(errorMsg.errorReason);
        mErrorRemarkTextView.setText(errorMsg.errorRemark);

        // E.g. two images fill and show slots 0 and 1, and the second loop hides slot 2.
        for (int i = 0; i < errorMsg.imgs.size(); i++) {
            mImagesView[i].setImageData(errorMsg.imgs.get(i));
            mImagesView[i].setVisibility(VISIBLE);
        }

        for (int i = errorMsg.imgs.size(); i < mImagesView.length; i++) {
            mImagesView[i].setVisibility(GONE);
        }
    }

    /**
     * 操作结果
     */
    public void setOperationResult(ButtonInfo buttonInfo, TextView operationNameView, TextView operationValueView, TextView operationStatusView, YNLinearLayout ynLinearLayout) {
        initView();
        // A null entry hides the whole row; otherwise the row also takes the entry's request id,
        // click mode and back listener.
        if (buttonInfo != null) {
            operationNameView.setText(StringUtil.getString(buttonInfo.operationName));
            if (!StringUtil.isEmpty(buttonInfo.operationValue)) {
                // The value follows the name after a full-width colon, e.g. value 30 shows as ：30;
                // an empty value clears the text instead.
                operationValueView.setText("：" + StringUtil.getString(buttonInfo.operationValue));
            } else {
                operationValueView.setText("");
            }

            operationStatusView.setText(buttonInfo.operationStatus);
            ynLinearLayout.setVisibility(View.VISIBLE);
            ynLinearLayout.setHttpId(buttonInfo.httpId);
            ynLinearLayout.setOnClick(buttonInfo.click);
            ynLinearLayout.setOnBackListener(buttonInfo.backListener);
        } else {
            ynLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the entry's own back listener.
     */
    public static void setYNTextView(YNTextView buttonView, ButtonInfo buttonInfo) {
        setYNTextView(buttonView, buttonInfo, buttonInfo.backListener);
    }

    public static void setYNTextView(YNTextView buttonView, ButtonInfo buttonInfo, OnBackListener onBackListener) {
        buttonView.setText(buttonInfo.button);
        buttonView.setDefaultValue(buttonInfo.button);

        // -1 is the ButtonInfo default and means no request id, so the view keeps the one it
        // already had.
        if (buttonInfo.httpId != -1) {
            buttonView.setHttpId(buttonInfo.httpId);
        }
        buttonView.setOnClick(buttonInfo.click);

        if (onBackListener != null) {
            buttonView.setOnBackListener(onBackListener);
        } else {
            buttonView.getYJNView().reSetOnBackListener();
        }
    }

    public void close() {
        setChildViewVisible(View.GONE);
    }

    public void show() {
        setChildViewVisible(View.VISIBLE);
    }

    /**
     * Child 0 is left alone, so only the rest of the layout collapses. operationAlterLayout
     * follows the same visibility, while locationLayoutTitle does the opposite and appears only
     * when the layout is closed.
     */
    private void setChildViewVisible(int visible) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible);
        }

        findViewById(R.id.operationAlterLayout).setVisibility(visible);

        if (visible == View.GONE) {
            findViewById(R.id.locationLayoutTitle).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.locationLayoutTitle).setVisibility(View.GONE);
        }
    }


    /**
     * 设置按钮方法
     */
    public void setButtonInfo(List<ButtonInfo> buttonInfoList) {
        initView();

        // Both rows start hidden; a row is shown again only when the loop below places at least
        // one button in it, through that button's parent.
        mButtonLayout1.setVisibility(View.GONE);
        mButtonLayout2.setVisibility(View.GONE);

        //2. 设置按钮信息
        OrderButtonView[] buttonViews = mOrderButtonViews;

        //按钮
        View[] buttonLayouts = new View[]{mButtonLayout1, mButtonLayout2};

        //去掉空按钮
        List<ButtonInfo> buttonAndCancelInfo = new ArrayList();
        // Null entries are dropped first so the remaining buttons pack into consecutive slots,
        // e.g. [A, null, B] puts A in slot 0 and B in slot 1. The list must not be null and must
        // leave at most six entries.
        for (ButtonInfo info : buttonInfoList) {
            if (info == null) {
                continue;
            } else {
                buttonAndCancelInfo.add(info);
            }
        }

        for (int i = 0; i < buttonAndCancelInfo.size(); i++) {

            if (buttonAndCancelInfo.get(i) == null) {
                continue;
            }

            ButtonInfo buttonInfo = buttonAndCancelInfo.get(i);

            // Style, visibility, text, request id, click mode and back listener are all reapplied,
            // so a slot used by an earlier binding is fully overwritten.
            buttonViews[i].setStyle(buttonInfo.style);
            buttonViews[i].setVisibility(View.VISIBLE);
            setYNTextView(buttonViews[i], buttonInfo);

            ((View) buttonViews[i].getParent()).setVisibility(View.VISIBLE);
        }

        // Unused slots become INVISIBLE, not GONE, so they keep their space and the used buttons
        // stay in place; empty array slots are skipped.
        for (int i = buttonAndCancelInfo.size(); i < mOrderButtonViews.length; i++) {

            if (buttonViews[i] == null) {
                continue;
            }

            buttonViews[i].setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The more-button listener created here reads mItem when clicked, so it shows the
     * moreButtonInfo of the latest item passed to setViewData.
     */
    private void initView() {
        if (mIsInit) {
            return;
        }

        mIsInit = true;
        mOperationResultView = (YNLinearLayout) findViewById(R.id.operationResult);
        mOperationResultView1 = (YNLinearLayout) findViewById(R.id.operationResult1);

        mButtonLayout1 = findViewById(R.id.buttons1);
        mButtonLayout2 = findViewById(R.id.buttons2);
        mMainButtonLayout = findViewById(R.id.buttonLayout);
        mMoreTextView = (TextView) findViewById(R.id.moreButton);
        initButton1(0, (ViewGroup) mButtonLayout1);
        initButton1(1, (ViewGroup) mButtonLayout2);

        mOperationNameView = (TextView) findViewById(R.id.operationName);
        mOperationStatusView = (TextView) findViewById(R.id.operationStatus);
        mOperationValueView = (TextView) findViewById(R.id.operationValue);
        mOrderStatusAlter = (YNTextView) findViewById(R.id.operationAlter);

        mOperationNameView1 = (TextView) findViewById(R.id.operationName1);
        mOperationStatusView1 = (TextView) findViewById(R.id.operationStatus1);
        mOperationValueView1 = (TextView) findViewById(R.id.operationValue1);
        mContentTextView = (TextView) findViewById(R.id.contentAlter);


        mMoreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreOperationFloatWindow == null) {
                    // The float window is created on the first click and reused after that; it is
                    // shown against the clicked view with arguments of -10dp and 0.
                    mMoreOperationFloatWindow = new MoreOperationFloatWindow(getContext());
                }

                mMoreOperationFloatWindow.show(mItem.moreButtonInfo, v, -SystemUtil.dipTOpx(10), 0, true);
            }
        });

        mErrorLayout = findViewById(R.id.errorLayout);
        mErrorReasonTextView = (TextView) findViewById(R.id.errorMsg);
        mErrorRemarkTextView = (TextView) findViewById(R.id.errorRemark);
        mErrorIconView = findViewById(R.id.errorMsgIcon);

        mImagesView[0] = (YNImageView) findViewById(R.id.alterImage1);
        mImagesView[1] = (YNImageView) findViewById(R.id.alterImage2);
        mImagesView[2] = (YNImageView) findViewById(R.id.alterImage3);
    }

    /**
     * Fills row r's slots starting at r * 3; row 0 reads child i + 1 and row 1 reads child i, e.g.
     * r = 1 maps children 0, 1, 2 of buttons2 to slots 3, 4, 5. The second row may hold at most
     * three children so the slots stay within six.
     */
    private void initButton1(int r, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            mOrderButtonViews[r * 3 + i] = (OrderButtonView) viewGroup.getChildAt(r == 0 ? i + 1 : i);
        }
    }

    /**
     * 订单状态
     */
    public static class ButtonInfo {
        /**
         * 显示内容
         */
        public String button;
        /**
         * xml style 样式
         */
        public int style = OrderButtonView.GRAY;
        /**
         * 内容
         */
        public String content;
        /**
         * 接口请求
         */
        public int httpId = -1;
        /**
         * 点击状态
         */
        public int click = 2;
        /**
         * 操作结果
         */
        public String operationName;

        /**
         * 操作状态
         */
        public String operationStatus;

        /**
         * 操作值
         */
        public String operationValue;

        /**
         * Arguments come in the order name, value, status, which differs from the field order
         * above.
         */
        public ButtonInfo(String operationName, String operationValue, String operationStatus) {
            this.operationName = operationName;
            this.operationStatus = operationStatus;
            this.operationValue = operationValue;
        }

        public ButtonInfo() {
        }

        /**
         * Set on both button views and operation-result rows; when null, setYNTextView resets the
         * button's listener instead of setting one.
         */
        public OnYNBackListener backListener;
    }

    /**
     * 错误
     */
    public static class ErrorMsg {
        /**
         * 1 正常错误
         * 2 确认错误
         * 3 预约改约错误
         */
        public int errorStatus = 1;
        public String errorReason;
        public String errorRemark;
        /**
         * Starts empty, so an error built without information has no images and showErrorMsg hides
         * every image slot.
         */
        public List<String> imgs = new ArrayList<>();


        public ErrorMsg(String errorReason, String errorRemark) {
            // Empty information means no images are parsed.
            this(errorReason, errorRemark, "");
        }


        public ErrorMsg(int errorStatus, String errorReason, String errorRemark) {
            // The status is set after delegation, replacing the default of 1.
            this(errorReason, errorRemark, "");
            this.errorStatus = errorStatus;
        }

        public ErrorMsg(String errorReason, String errorRemark, String information) {
            this.errorReason = errorReason;
            this.errorRemark = errorRemark;

            // Information is read as a JSON array of strings, one per image; if parsing fails the
            // trace is printed and imgs keeps any entries added before the failure.
            if (!StringUtil.isEmpty(information)) {
                try {
                    JSONArray array = new JSONArray(information);

                    for (int i = 0; i < array.length(); i++) {
                        imgs.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
