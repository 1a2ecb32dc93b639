/*
 * Shows one order's detail and walks the technician through its steps: accepting it, booking a
 * time, a pick-up check, signing in at the door, photos before service, completion photos, and
 * then evaluation. onHttpDetailSuccess parses the response into mJSON and mData, adds derived
 * display fields, and calls setViewInfo. setViewInfo reads mStatus and builds the operation rows,
 * then dealOtherStep and setUserUploadImage lead to runStep, which opens the panel that matches
 * mStatus. Photo panels share mSelectOkCheckImageView, mAddImageView and mChoosePhotoController,
 * so only one panel can collect photos at a time. Child activities report back through
 * onActivityResult, which adjusts amounts or status and usually fetches the order again.
 */
package com.app.antmechanic.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.leavemessage.LeaveMessageActivity;
import com.app.antmechanic.activity.order.repair.BackInfoActivity;
import com.app.antmechanic.activity.order.repair.OwnMoneyDetailActivity;
import com.app.antmechanic.activity.order.repair.ServiceMaintenanceListActivity;
import com.app.antmechanic.activity.own.ServiceAndQuestionWebActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.controller.ChoosePhotoController;
import com.app.antmechanic.controller.OrderDetailController;
import com.app.antmechanic.controller.OrderDetailNewController;
import com.app.antmechanic.controller.OrderMainController;
import com.app.antmechanic.floatwindow.order.ChooseTimeFloatWindow;
import com.app.antmechanic.floatwindow.order.OrderMoneyDetailFloatWindow;
import com.app.antmechanic.floatwindow.order.ScanCodeFloatWindow;
import com.app.antmechanic.model.SkillModel;
import com.app.antmechanic.util.ActivityIntentRequest;
import com.app.antmechanic.util.data.NumberUtil;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.UploadImageView;
import com.app.antmechanic.view.home.OrderListView;
import com.app.antmechanic.view.order.AntMapView;
import com.app.antmechanic.view.order.OrderManagerLayout;
import com.app.antmechanic.view.order.ProductListView;
import com.app.antmechanic.view.order.RemoteTextView;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.controller.BaseHttpListController;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.YNTimeTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.MapUtil;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.thread.YNAsyncTask;
import com.yn.framework.view.DownAndUpView;
import com.yn.framework.view.ListMenuFloatWindow;
import com.yn.framework.view.TopBarHeadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status codes are read from order_status as strings. Most comparisons use equals, but some code
 * parses them as integers, for example to test whether a status is at or past evaluation (800).
 */
public class OrderDetailActivity extends BaseOrderActivity {
    public final static String TYPE_APPOINTMENT_TIME = "400";
    public final static String TYPE_DOOR_IN_SIGN = "500";
    public final static String TYPE_ARRIVAL_INSPECTION_CHECK = "201";
    public final static String TYPE_UP_CHECK_PHOTO = "205";
    public final static String TYPE_CHECK_FITTING = "600";
    public final static String TYPE_OK_CHECK = "700";
    public final static String TYPE_NEED_PAY = "100";
    public final static String TYPE_NEED_GRAB_SINGLE = "300";
    public final static String TYPE_PICK_UP_GOODS_CHECK = "-200";
    public final static String TYPE_HAVE_VERIFICATION = "A1003";
    public final static String TYPE_EVALUATE = "800";
    public final static String TYPE_EXCEPTION = "A1002";
    public final static String TYPE_APPLY_EMPTY_RUN = "A1004";
    public final static String TYPE_APPLY_EMPTY_RUN_REFUSE = "A1005";
    public final static String TYPE_ADD_MONEY_REFUSE = "A1010";
    public final static String TYPE_ADD_MONEY = "A1011";
    public final static String TYPE_NEED_OK = "A1006";
    public final static String TYPE_ORDER_HANG = "A1007";
    public final static String TYPE_ORDER_APPLY_REFUND = "A1009";
    public final static String TYPE_ORDER_APPLY_REFUND_REFUND = "A1001";
    public final static String TYPE_ORDER_HANG_ADD_MONEY = "A10011";
    public final static String TYPE_VERIFICATION = "A1008";
    public final static String TYPE_BOOK_TIME_FAIL = "A1015";
    public final static String TYPE_EXCEPTION_EMPTY_RUN_MONEY_REFUSE_ARBITRATION = "A1012";
    public final static String TYPE_EXCEPTION_ADD_MONEY_REFUSE_ARBITRATION = "A1013";
    public final static String TYPE_ONLINE_CHAT = "A1014";
    public final static String TYPE_OK_GRAB_SHEEK = "A1016";
    public final static String TYPE_CLOSE = "1000";
    public final static String TYPE_FINISH = "900";

    /**
     * Operation indexes shared by mOperationImageLayout, mItemPhotoCol, mOperationImageViews,
     * mAddOperationImageButton and mButtonTexts: 0 is the pick-up check, 1 the arrival check, 2
     * the before-service photos and 3 the completion photos.
     */
    public final static int OPERATION_INSTALL_BEFORE = 2;
    public final static int OPERATION_INSTALL_AFTER = 3;
    private final static int OPERATION_PICK_UP_GOODS = 0;
    private final static int OPERATION_ARRIVAL_INSPECTION = 1;
    private View mAddArrivalInspectionImageButton;
    private View mAlterButton;
    private YNTextView mArrivalInspectionButton;
    private TextView mAlterButtonText;
    private View[] mOperationImageLayout;
    private View mFunctionButton;
    private TextView mFunctionButtonText;
    private View mAddPickUpGoodsImageButton;
    private YNTextView mPickUpGoodsButton;
    private TextView mAddressView;
    private TextView mPickUpGoodsTextView;
    private TextView mArrivalInspectionTextView;
    private UploadImageView mPickUpGoodsProductImageView;
    private UploadImageView mArrivalInspectionProductImageView;
    private View mDoorLayout;
    private View mContentTel;
    private View mOtherFootView;
    private View mNavView;
    private TextView mSingTitleTextView;
    View mOrderDetailInSignDoorLayout;
    View mOrderDetailCheckFittingLayout;
    View mFootOrderDetailOkCheckLayout;
    private View mGetOrderInfoView;
    private TopBarHeadView mTopBarHeadView;
    View mDoorSignInLayout;
    private TextView mBookAtTimeView;
    private EditText mInputTMCodeEditText;
    private YNTextView mAutoTextView;
    private YNTextView mButtonTextView;
    private View mButtonLayout;
    private OrderMoneyDetailFloatWindow mOrderMoneyDetailFloatWindow;
    private OrderManagerLayout mOrderManagerLayout;
    private ChooseTimeFloatWindow mChooseTimeFloatWindow;
    private MapView mMapView;
    private AntMapView mAntMapView;
    private OrderDetailController mOrderDetailController;
    private DownAndUpView mDownAndUpView;
    private YNTextView mNoTextView;
    private ProductListView mYNListView;
    private YNTextView mCancelTextView;
    private YNTextView mICANTextView;
    private TextView mLastMessageTextView;
    private TextView mLastMessageNumTextView;
    /**
     * Indexed as [operation type][product row]. Each entry is the add-photo button for that row,
     * so types 0 and 1 have one button and types 2 and 3 have one per product.
     */
    private View[][] mAddOperationImageButton;
    private View[] mCheckFittingButton;
    private View[] mOkCheckButton;
    private TextView mFunctionDetailTextView;
    private ScanCodeFloatWindow mScanCodeFloatWindow;
    private ImageView mAlterButtonImage;
    private ImageView mFunctionButtonImage;
    private TextView mAlterDetailTextView;
    private ImageView mServiceImgView;
    private View mServiceOkView;
    private YNLinearLayout mMoneyLayout;
    private View mOtherFunctionLayout;
    private View mAddMoneyLayout;
    private View mDaiMoneyLayout;
    private View mOwnDaiMoneyLayout;
    private View mOwnDaiButtonText;
    private View mOwnSeeDetailButtonText;
    private View mDaiButtonText;
    private View mGrabListLayoutView;
    private OrderDetailNewController mOrderDetailNewController;
    private YNController mHttpController;
    private View mKSBackLayout;
    private TextView mKSStatusView;
    private View mJCLayout;
    private TextView mJCNumView;
    private TextView mWorkNumberTagTextView;
    private TextView mChatNumView;
    private View mShippingLayout;
    private View mQuLayout;
    private View mQuContentLayout;
    private View mXieLayout;
    private String mData;
    /**
     * Indexed as [operation type][product row][image slot]. Slot 0 of each row is the product
     * image that carries the ids; slots from 1 on hold the technician's photos.
     */
    private UploadImageView[][][] mOperationImageViews;
    private YNTextView mXieButtonLayout;
    private DownAndUpView mProductDownAndUpView;
    private View mOrderproductDownUpLayout;
    private View mCodeLayout;

    /**
     * Request listener for uploading the photos of one operation. checkParams builds a JSON
     * payload from the open panel, getHttpValue sends it with the order id, and a successful
     * response hands control to the listener given by the caller.
     */
    public class UpProductBackListener extends OnYNBackListener {
        final static String UP_PRODUCT_PHOTO_SERVICE_FRONT = "1";  // 服务前
        final static String UP_PRODUCT_PHOTO_OVER_PHOTO = "2";  // 完工照片
        final static String UP_PRODUCT_PHOTO_PICK_GOODS = "3";//上传提货查询照片
        final static String UP_PRODUCT_PHOTO_MOVE_ARRIVAL = "4";//上传搬运到货照片
       String type;
       String images;
       OrderDetailController.OnUploadListener onUploadListener;

        /**
         * Maps an operation index to its upload type code: 0 to "3" (pick-up), 1 to "4" (arrival),
         * 2 to "1" (before service) and 3 to "2" (completion). An index outside 0..3 throws
         * ArrayIndexOutOfBoundsException.
         */
        UpProductBackListener(int i,OrderDetailController.OnUploadListener onUploadListener) {
            this(new String[]{UP_PRODUCT_PHOTO_PICK_GOODS, UP_PRODUCT_PHOTO_MOVE_ARRIVAL, UP_PRODUCT_PHOTO_SERVICE_FRONT, UP_PRODUCT_PHOTO_OVER_PHOTO}[i], onUploadListener);
        }
        UpProductBackListener( String type,OrderDetailController.OnUploadListener onUploadListener) {
            this.onUploadListener=onUploadListener;
            this.type = type;
        }

        @Override
        public boolean checkParams() {
            // The payload is kept in a field so getHttpValue can send it. Every failure path in
            // getUrl returns an empty string, so a true result here marks a case where a toast was
            // shown or the photo picker was opened instead of a payload being built.
            images = getUrl();
            return StringUtil.isEmpty(images);
        }

        @Override
        public String[] getHttpValue() {
            // Value order is fixed: the image JSON first, then the order id.
            return new String[]{images, mId};
        }

        @Override
        public void onHttpSuccess(View v, int result, Object data) {
            super.onHttpSuccess(v, result, data);
            if (onUploadListener!=null){
                onUploadListener.onUpload(0);
            }
        }

        private String getUrl() {

            // No panel is open, for example because a previous upload succeeded and cleared the
            // lists. Clicking the first add button opens the picker, and the empty result stops
            // the request.
            if (mSelectOkCheckImageView == null) {
                mAddImageView[0].performClick();
                reScrollOperationPosition(R.id.footOrderDetailOkCheckLayout);
                return "";
            }
            // Builds one JSON object per product row in the form {"product_id", "parent_order_id",
            // "img": [urls]}. For example, two rows with one uploaded photo each give a
            // two-element array.
            JSONArray imgArr = new JSONArray();
            for (int i = 0; i < mSelectOkCheckImageView.length; i++) {
                List<UploadImageView> okList = mSelectOkCheckImageView[i];
                List<String> urls = new ArrayList<>();
                String parentId = "";
                String productId = "";
                // Starts at 1 because slot 0 is the product image that holds the ids set by
                // initOperationItemLineCol. initPhotoChoose also takes that slot out of the photo
                // picker.
                for (int j = 1; j < okList.size(); j++) {
                    // 0: uploading, 2: upload failed
                    if (okList.get(j).getStatus() == 0) {
                        // A single photo that is still uploading cancels the whole payload. The
                        // user has to wait and press the button again.
                        ToastUtil.showSuccess("图片正在上传中...");
                        return "";
                    } else if (okList.get(j).getStatus() == 2) {
                        ToastUtil.showNormalMessage("图片上传失败..请点击重新上传");
                        return "";
                    }
                    String url = okList.get(j).getUrl();
                    if (!StringUtil.isEmpty(url)) {
                        urls.add(url);
                    }
                    // The ids are read from slot 0 once per row, and only when the row has at
                    // least one photo slot after slot 0.
                    if (StringUtil.isEmpty(productId)) {
                        productId = okList.get(0).getPId()[0];
                        parentId = okList.get(0).getPId()[1];
                    }
                }
                // Each row needs at least one uploaded URL. An empty row opens the picker for that
                // row and stops the request.
                if (StringUtil.isEmpty(urls)) {
                    mAddImageView[i].performClick();
                    return "";
                }

                Map<String, Object> map = new HashMap<>();
                map.put("product_id", productId);
                map.put("parent_order_id", parentId);
                map.put("img", urls);
                imgArr.put(new JSONObject(map));
            }
            return imgArr.toString();
        }
    }

    /**
     * Per-row lists of image views for the panel that is open now. showOperationView builds them,
     * and they are set to null after a successful upload, which getUrl then treats as "no panel
     * open".
     */
    private List<UploadImageView>[] mSelectOkCheckImageView;
    private ListMenuFloatWindow mListMenuFloatWindow;
    private UpProductBackListener mProductBackListener;
    private ChoosePhotoController mChoosePhotoController;
    private View[] mAddImageView;
    private Bundle mSavedInstanceState;
    /**
     * Pick-up and arrival panels have four fixed slots each. The check-fitting and completion
     * arrays are replaced in initOperationItemLineCol with one row per product.
     */
    private UploadImageView[] mPickUpGoodsImageViews = new UploadImageView[4];
    private UploadImageView[] mArrivalInspectionImageViews = new UploadImageView[4];
    private UploadImageView[][] mCheckFittingImageView = new UploadImageView[4][];
    private UploadImageView[][] mOkCheckImageView = new UploadImageView[3][];
    /**
     * Main button labels, indexed by operation type.
     */
    private String[] mButtonTexts = new String[]{"确定提货查验", "确定到货查验", "确定上传服务前照片", "确定上传完工照片"};
    private RemoteTextView mRemoteTextView;
    private RemoteTextView mRemoteTextView1;
    private String mId;
    private boolean mIsScroll = false;
    /**
     * mLayoutId lists the step sections, and mIndexShow picks which of them to show for each setup
     * type. With mSetUpType 2 the picks are {0,2,4,5}: door sign-in marker, sign-in layout,
     * check-fitting section and completion section.
     */
    private int[] mLayoutId = new int[]{R.id.orderDetailInSignDoor, R.id.pickUpGoodsLayout, R.id.doorSignInLayout, R.id.arrivalInspectionLayout, R.id.orderDetailCheckFittingLayout, R.id.footOrderDetailOkCheckLayout};
    private int[][] mIndexShow = new int[][]{{0, 1, 2, 3}, {0, 1, 2, 4, 5}, {0, 2, 4, 5}};
    private int mSetUpType = 2;
    private UploadImageView[][] mOperationProductImageView;
    private String mStatus = "";
    private JSON mJSON;
    private HashSet<String> mSkillId = new HashSet<>();
    private String mLocation = "";

    /**
     * An empty id array skips the detail request. onCreate clears mIsHttp when the device id
     * cannot be read.
     */
    @Override
    protected int[] getHttpId() {
        if (!mIsHttp){
            return new int[0];
        }
        return new int[]{R.id.layout};
    }

    @Override
    protected String[][] getHttpValue() {
        // The detail request takes a single parameter, the order id.
        return new String[][]{{mId}};
    }

    @Override
    public Object onHttpDetailSuccess(Object object, View v) {
        super.onHttpDetailSuccess(object, v);
        // mData is written again near the end of this method, after the derived yjn* fields and
        // others have been added to mJSON.
        mData = object.toString();
        final JSON json = new JSON(mData);
        mJSON = json;
        mYNListView.setParam(mJSON);
        String aStatus = json.getString("a_status");
        // When a_status is empty, negative or "100", the shipping row is hidden. Otherwise
        // a_status indexes the label list, and any value of 7 or more uses the last label. For
        // example, "3" gives data[3] and "12" gives data[7].
        if (StringUtil.isEmpty(aStatus) || StringUtil.parseInt(aStatus) < 0||"100".equals(aStatus)) {
            mShippingLayout.setVisibility(View.GONE);
        } else {
            mShippingLayout.setVisibility(View.VISIBLE);
            String[] data = new String[]{"在途", "揽件", "疑难", "签收", "退签", "派件", "退回", "未知"};
            int index = StringUtil.parseInt(aStatus);
            json.put("yjnShaping", data[index >= data.length - 1 ? data.length - 1 : index]);
        }
        final YNLinearLayout headView = (YNLinearLayout) mYNListView.getHeadView();
        // order_type chooses the title and header styling: 2, then 1 or 4, then 5 (list seal type
        // 1) and 6 (seal type 2). Any other value shows the after-sale views.
        int orderType = json.getInt("order_type");
        if (orderType == 2) {
            mJSON.put("yjnTitle", "送+装");
            mNoTextView.setBackgroundColor(0xff51b379);
            findViewById(R.id.locationLayoutTitle).setBackgroundColor(0xff51b379);
        } else if (orderType == 1 || orderType == 4) {
            findViewById(R.id.locationLayoutTitle).setBackgroundColor(0xff2c89ce);
            mNoTextView.setBackgroundColor(0xff2c89ce);
            mJSON.put("yjnTitle", "单安装");
        } else if (orderType == 5) {
            ((TextView) findViewById(R.id.productNumTitle)).setText("商品信息");
            mJSON.put("yjnTitle", "销售");
            mYNListView.setSealType(1);
        } else if (orderType == 6) {
            mJSON.put("yjnTitle", "维修单");
            mYNListView.setSealType(2);
        } else {
            showAfterSale();
            mJSON.put("yjnTitle", "售后");
        }

        // booking_time_str is used first, then business_booking_time, each followed by the hour
        // suffix. The placeholder is shown only when both are empty.
        String timeString = json.getString("booking_time_str");
        if (!StringUtil.isEmpty(timeString)) {
            mBookAtTimeView.setText(timeString + "点");
        } else {
            String bookTime = json.getString("business_booking_time");
            if (!StringUtil.isEmpty(bookTime)) {
                mBookAtTimeView.setText(bookTime + "点");
            } else {
                mBookAtTimeView.setText("--/--");
            }
        }
        // Walks the products, collecting category ids into mSkillId (sent as skills when the order
        // is accepted) and adding up product_num into productNum for display.
        JSON data = new JSON(json.getString("products"));
        int num = 0;
        while (data.next()) {
            mSkillId.add(data.getString("product_cate_id"));
            num += data.getInt("product_num");
        }
        mJSON.put("productNum", num);
        mYNListView.setIsKeep(mJSON.getInt("is_keep"));

        String title = OrderListView.getTextTitle(json) + "(" + json.getString("order_id") + ")";
        mLocation = json.getStrings("location");
        String sendRange = json.getString("send_range");
        if (mSetUpType == 10) {
            mButtonTextView.setText("确定到达");
            mSingTitleTextView.setText("到达雇主家");
        }
        // setViewInfo sets mStatus, so the status checks below must run after it.
        setViewInfo(json);
        if ("1".equals(json.getString("source"))) {
            mCodeLayout.setVisibility(View.VISIBLE);
        } else {
            mCodeLayout.setVisibility(View.GONE);
        }
        // A confirmed service shows the confirmed state. Otherwise, a numeric status of 800 or
        // more hides the confirm entry.
        if (isSubmitServiceOrderOK()) {
            setServiceOk();
        } else if (StringUtil.parseInt(mStatus) >= StringUtil.parseInt(TYPE_EVALUATE)) {
            mServiceOkView.setVisibility(View.GONE);
        }
        // The worker-count tag appears only when more than one worker is assigned. It is never
        // hidden again here.
        int number = json.getInt("worker_number");
        if (number > 1) {
            mWorkNumberTagTextView.setText("技工x" + number);
            mWorkNumberTagTextView.setVisibility(View.VISIBLE);
        }
        showJi();
        // When the text of increase_arr.dividend_total is shorter than four characters, the
        // add-money block is hidden and the rest of this branch is skipped.
        if (json.getStrings("increase_arr.dividend_total").length() < 4) {
            mAddMoneyLayout.setVisibility(View.GONE);
        } else {
            mAddMoneyLayout.setVisibility(View.VISIBLE);
            JSON dividendJSON = new JSON(json.getString("increase_arr"));
            // Opens the add-money detail (request code 1006) on its own only when all of these
            // hold: dividend_status is 1, the screen was opened with extra from="1", operator_type
            // is not 4 and user_type is 1.
            if (dividendJSON.getInt("dividend_status") == 1 && "1".equals(getIntentString("from"))) {
                if (dividendJSON.getInt("operator_type") != 4 && dividendJSON.getInt("user_type") == 1) {
                    openNewActivityForResult(AddMoneyDetailNewActivity.class, 1006, "id", dividendJSON.getString("order_dividend_id"));
                }
            }
            json.put("yn_pay_status", dividendJSON.getString("pay_user_type"));
        }

        // The long-range fee is passed to the remote text view only when the order is not hung up.
        if (!isHangUp()) {
            String result = mJSON.getString("long_range_amount");
            mRemoteTextView.getTextValue(result);
        }
        // mJSON is serialized again so the money layout, and later the shipping screen through
        // mData, see the fields added above.
        mData = mJSON.toString();
        mMoneyLayout.setData(mData);
        if (OrderMainController.isBusOwnOrder(mJSON)) {
            findViewById(R.id.priceDetail).setVisibility(View.INVISIBLE);
        }
        initDownAndUpViewList();
        return mData;
    }

    private List<View> mDownAndUpViewList = new ArrayList<>();

    /**
     * Runs only once: after the first call, the list is non-empty and later refreshes keep the
     * first snapshot. Only foot rows that are visible at that moment are collected, each with its
     * divider line. All of them are then hidden until mDownAndUpView is expanded.
     */
    private void initDownAndUpViewList() {
        if (mDownAndUpViewList.size() != 0) {
            return;
        }
        int[][] id = new int[][]{{R.id.shippingLayoutLine, R.id.shippingLayout}, {R.id.installTime1Line, R.id.installTime1}, {R.id.installTimeFinishLine, R.id.installTimeFinish}};
        View footView = mYNListView.getFootView();
        for (int[] i : id) {
            View view=footView.findViewById(i[1]);
            if (view.getVisibility()==View.VISIBLE){
                mDownAndUpViewList.add(view);
                mDownAndUpViewList.add(footView.findViewById(i[0]));
            }
        }
        setVisibleView(View.GONE,mDownAndUpViewList);
    }

    public String getData() {
        return mData;
    }

    public JSON getJSON() {
        return mJSON;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the latest message each time the screen comes back to the front.
        getNewMessage();
    }

    /**
     * Asks for the latest message 300 ms later on the main handler. Nothing is sent when the
     * permission check in onCreate turned off requests.
     */
    public void getNewMessage() {
        if (!mIsHttp) {
            return;
        }
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHttpController.sendMessage(R.array.ant_http_message_latest, new String[]{getId()});
            }
        }, 300);

    }

    /**
     * Hides the message line first, so an empty data field leaves it hidden.
     */
    public void onMessageSuccess(String result) {
        JSON json = new JSON(result);
        String value = json.getString("data");
        mLastMessageTextView.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(value)) {
            mLastMessageTextView.setText(value);
            mLastMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isOwnDaiMoneyGive() {
        // True only for a business's own order that has applied for collection (is_apply_receipt
        // 1) and has no receipt_time yet (0).
        return OrderMainController.isBusOwnOrder(mJSON) && mJSON.getInt("is_apply_receipt") == 1 && mJSON.getInt("receipt_time") == 0;
    }

    /**
     * The payment condition counts as met when increase_arr is empty or "null", or when its
     * dividend_status is "1". Because && binds tighter than ||, the result is true for order_type
     * 4, or for order_type 6 with is_keep 1, in either case only when that condition holds.
     */
    public boolean isDaiMoneyGive() {
        int orderType = mJSON.getInt("order_type");
        boolean is = false;
        if (isEmptys(mJSON.getString("increase_arr")) || "1".equals(mJSON.getStrings("increase_arr.dividend_status"))) {
            is = true;
        }
        return orderType == 4 && is || orderType == 6 && mJSON.getInt("is_keep") == 1 && is;
    }

    private boolean isEmptys(String str) {
        // The literal text "null" counts as empty as well.
        return StringUtil.isEmpty(str) || "null".equals(str);
    }

    public void showDaiMoneyLayout() {

        // The collect-payment block needs an install-only (isBao) or repair (isWei) order that is
        // not hung up and whose status is not evaluation (800), closed (1000) or finished (900).
        if ((isBao() || isWei()) && !isHangUp() && !mStatus.equals(TYPE_EVALUATE) && !mStatus.equals(TYPE_CLOSE) && !mStatus.equals(TYPE_FINISH)) {
            mDaiMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            mDaiMoneyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The own-collection block appears only for a business's own order with is_apply_receipt 1.
     * Its buttons then depend on status and receipt: up to door sign-in (500) both are hidden;
     * with a receipt_time above 0 only "see detail" shows; otherwise the pay button shows. For
     * example, status "600" with receipt_time 0 shows the pay button.
     */
    public void showOwnDaiMoneyLayout() {
        if (OrderMainController.isBusOwnOrder(mJSON) && mJSON.getInt("is_apply_receipt") == 1) {
            mOwnDaiMoneyLayout.setVisibility(View.VISIBLE);
            if (StringUtil.parseInt(mStatus) <= StringUtil.parseInt(TYPE_DOOR_IN_SIGN)) {
                mOwnDaiButtonText.setVisibility(View.GONE);
                mOwnSeeDetailButtonText.setVisibility(View.GONE);
            } else if (mJSON.getInt("receipt_time") > 0) {
                mOwnDaiButtonText.setVisibility(View.GONE);
                mOwnSeeDetailButtonText.setVisibility(View.VISIBLE);
            } else {
                mOwnDaiButtonText.setVisibility(View.VISIBLE);
                mOwnSeeDetailButtonText.setVisibility(View.GONE);
            }
        } else {
            mOwnDaiMoneyLayout.setVisibility(View.GONE);
        }
    }

    private boolean isWei() {
        return mJSON.getInt("order_type")==6&&mJSON.getInt("is_keep")==1&&mJSON.getInt("is_apply_receipt")==0;
    }

    public String getJSONStrin(String param){
        return mJSON.getString(param);
    }

    private boolean isBao() {
        return mJSON.getInt("order_type") == 4 && mJSON.getInt("is_apply_receipt") == 0;
    }

    /**
     * For delivery-plus-install orders (type 2), the call row is set to 8 (View.GONE) while the
     * order is still waiting to be grabbed. The floor count row is shown only when is_elevator is
     * "0" and house_height_lavel is above 0. All other types hide the pickup info and both floor
     * rows.
     */
    private void showGetOrderInfoView() {
        if (mJSON.getInt("order_type") == 2) {
            showGetOrder(isGrabSing()?8:0);
            mGetOrderInfoView.setVisibility(View.VISIBLE);
            if ("0".equals(mJSON.getString("is_elevator")) && mJSON.getInt("house_height_lavel") > 0) {
                setViewVisible(R.id.floorElevatorNumLayout, R.id.floorElevatorNumLine);
            } else {
                setViewGone(R.id.floorElevatorNumLayout, R.id.floorElevatorNumLine);
            }
            setViewVisible(R.id.floorElevatorLayout, R.id.floorElevatorLine);
        } else {
            mGetOrderInfoView.setVisibility(View.GONE);
            setViewGone(R.id.floorElevatorLayout, R.id.floorElevatorLine, R.id.floorElevatorNumLayout, R.id.floorElevatorNumLine);
        }
    }

    private void showGetOrder(int visibility) {
        findViewById(R.id.callLayoutLine).setVisibility(visibility);
        findViewById(R.id.callLayout).setVisibility(visibility);
    }

    public boolean isSubmitServiceOrderOK() {
        // Service counts as confirmed either when setServiceOk has tagged the image or when the
        // response carries shipping_confirm.order_id.
        return mServiceImgView.getTag() != null || !StringUtil.isEmpty(mJSON.getStrings("shipping_confirm.order_id"));
    }

    public String getStatus() {
        return mStatus;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        // When the device id cannot be read, the base activity is created without the detail
        // layout and requests are turned off. A dialog with result code -1000 is shown: its left
        // button or the back key closes the screen, and its right button opens the app settings
        // and closes the screen.
        if (isEmptys(SystemUtil.getDeviceId(this))) {
            super.onCreate(savedInstanceState);
            mIsHttp = false;
            showRemindBox(new String[]{"取消", "设置"}, "您必须要开启电话权限才能查看订单详情", "提示", -1000);
        } else {
            super.onCreate(savedInstanceState, R.layout.activity_order_detail);
        }

    }

    @SuppressLint("CutPasteId")
    @Override
    protected void initView() {
        super.initView();
        mAutoTextView = (YNTextView) findView(R.id.autoButton);
        mRemoteTextView = (RemoteTextView) findView(R.id.remote);
        mRemoteTextView1 = (RemoteTextView) findView(R.id.remote1);
        mTopBarHeadView = (TopBarHeadView) findView(R.id.topBarHeadView);
        mOrderDetailInSignDoorLayout = findView(R.id.orderDetailInSignDoor);
        mDoorSignInLayout = findView(R.id.doorSignInLayout);
        mOrderDetailCheckFittingLayout = findView(R.id.orderDetailCheckFittingLayout);
        mFootOrderDetailOkCheckLayout = findView(R.id.footOrderDetailOkCheckLayout);
        mOrderDetailNewController = new OrderDetailNewController(this);
        mOrderManagerLayout = (OrderManagerLayout) findView(R.id.orderManagerLayout);
        mShippingLayout = findViewById(R.id.shippingLayout);
        mContentTel = findViewById(R.id.contentTel);
        mBookAtTimeView = (TextView) findView(R.id.bookAtTimeView);
        mYNListView = (ProductListView) findViewById(R.id.listView);
        mButtonTextView = (YNTextView) findView(R.id.button);
        mButtonLayout = findView(R.id.layoutButton);
        mGrabListLayoutView = findViewById(R.id.orderLayout);
        mICANTextView = (YNTextView) findViewById(R.id.iCan);
        mCancelTextView = (YNTextView) findViewById(R.id.cancel);
        // Most operation views sit in the list's foot view, and the money and collection blocks in
        // its head view. Each lookup has to go through the matching root rather than the activity.
        View footView = mYNListView.getFootView();
        mLastMessageTextView = (TextView) findViewById(R.id.message);
        mLastMessageNumTextView = (TextView) findViewById(R.id.chatNum);
        mYNListView.getHeadView().findViewById(R.id.fromTypeOrderClick).setOnClickListener(this);
        mOtherFootView = footView.findViewById(R.id.otherFoot);
        mInputTMCodeEditText = (EditText) footView.findViewById(R.id.tmCode);
        mDoorLayout = footView.findViewById(R.id.doorLayout);
        mMapView = (MapView) footView.findViewById(R.id.map);
        mNavView = footView.findViewById(R.id.locationLayout);
        mAddressView = (TextView) footView.findViewById(R.id.address);
        View checkFittingLayout = footView.findViewById(R.id.checkFittingLayout);
        View checkProductLayout = footView.findViewById(R.id.checkProductLayout);
        mMoneyLayout = (YNLinearLayout) footView.findViewById(R.id.moneyLayout);
        mPickUpGoodsProductImageView = (UploadImageView) footView.findViewById(R.id.pickUpImage1);
        // Slot 0 of the pick-up and arrival arrays is the product image that showOperationView
        // fills with its default URL.
        mPickUpGoodsImageViews[0] = mPickUpGoodsProductImageView;
        mPickUpGoodsImageViews[1] = (UploadImageView) footView.findViewById(R.id.pickUpImage2);
        mPickUpGoodsImageViews[2] = (UploadImageView) footView.findViewById(R.id.pickUpImage3);
        mPickUpGoodsImageViews[3] = (UploadImageView) footView.findViewById(R.id.pickUpImage4);
        View pickUpGoodsImageLayout = footView.findViewById(R.id.pickUpGoodsImageLayout);
        mPickUpGoodsButton = (YNTextView) footView.findViewById(R.id.pickUpGoodsButton);
        mAddPickUpGoodsImageButton = footView.findViewById(R.id.addPickUpImage);
        mPickUpGoodsTextView = (TextView) footView.findViewById(R.id.pickUpGoodsTextView);
        mCodeLayout = footView.findViewById(R.id.codeLayout);

        mAddArrivalInspectionImageButton = footView.findViewById(R.id.addInspectionImage);
        mArrivalInspectionProductImageView = (UploadImageView) footView.findViewById(R.id.arrivalImage1);
        mArrivalInspectionImageViews[0] = mArrivalInspectionProductImageView;
        mArrivalInspectionImageViews[1] = (UploadImageView) footView.findViewById(R.id.arrivalImage2);
        mArrivalInspectionImageViews[2] = (UploadImageView) footView.findViewById(R.id.arrivalImage3);
        mArrivalInspectionImageViews[3] = (UploadImageView) footView.findViewById(R.id.arrivalImage4);
        View arrivalInspectionImageLayout = footView.findViewById(R.id.arrivalInspectionImageLayout);
        mArrivalInspectionButton = (YNTextView) footView.findViewById(R.id.arrivalInspectionButton);
        mArrivalInspectionTextView = (TextView) footView.findViewById(R.id.arrivalInspectionTextView);
        // Array order matches the operation indexes 0 to 3.
        mOperationImageLayout = new View[]{pickUpGoodsImageLayout, arrivalInspectionImageLayout, checkFittingLayout, checkProductLayout};

        // Rows for types 2 and 3 stay empty until initOperationItemLineCol sizes them to the
        // product count.
        mOperationProductImageView = new UploadImageView[][]{
                new UploadImageView[]{mPickUpGoodsProductImageView},
                new UploadImageView[]{mArrivalInspectionProductImageView},
                new UploadImageView[0],
                new UploadImageView[0]
        };

        mOtherFunctionLayout = footView.findViewById(R.id.otherFunction);
        mFunctionButton = footView.findViewById(R.id.functionButton);
        mFunctionButtonText = (TextView) footView.findViewById(R.id.functionText);
        mFunctionButtonImage = (ImageView) footView.findViewById(R.id.functionImg);
        mFunctionDetailTextView = (TextView) footView.findViewById(R.id.functionDetail);
        mAlterButton = footView.findViewById(R.id.alterButton);
        mAlterButtonImage = (ImageView) footView.findViewById(R.id.alterImg);
        mAlterButtonText = (TextView) footView.findViewById(R.id.alterText);
        mAlterDetailTextView = (TextView) footView.findViewById(R.id.alterDetail);

        mSingTitleTextView = (TextView) footView.findViewById(R.id.singTitle);
        mServiceImgView = (ImageView) footView.findViewById(R.id.serviceImg);
        mWorkNumberTagTextView = (TextView) footView.findViewById(R.id.tag1);
        mServiceOkView = findView(R.id.serviceOk);
        mNoTextView = (YNTextView) findView(R.id.no);
        View headView = mYNListView.getHeadView();
        mAddMoneyLayout = mYNListView.getHeadView().findViewById(R.id.addMoneyLayout);
        mDaiMoneyLayout = mYNListView.getHeadView().findViewById(R.id.daiMoneyLayout);
        mOwnDaiMoneyLayout = mYNListView.getHeadView().findViewById(R.id.needDaiMoneyLayout);
        mOwnSeeDetailButtonText = headView.findViewById(R.id.goNeedDetail);
        mOwnDaiButtonText = headView.findViewById(R.id.needGoDaiMoney);
        mDaiButtonText = mYNListView.getHeadView().findViewById(R.id.goDaiMoney);
        mGetOrderInfoView = mYNListView.getHeadView().findViewById(R.id.getOrderInfo);
        mKSBackLayout = headView.findViewById(R.id.ksLayout);
        mKSStatusView = (TextView) headView.findViewById(R.id.ksStatus);
        mJCNumView = (TextView) headView.findViewById(R.id.jcNum);
        mJCLayout = headView.findViewById(R.id.myJC);
        mChatNumView = (TextView) findViewById(R.id.chatNum);
        ((YNLinearLayout) findViewById(R.id.chatLayout)).setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int result, Object data) {
                mChatNumView.setVisibility(View.GONE);
                return super.onItemClick(v, result, data);
            }
        });
        mQuLayout = footView.findViewById(R.id.quLayout);
        mQuContentLayout = footView.findViewById(R.id.quContentLayout);
        mXieLayout = headView.findViewById(R.id.xieLayout);
        mXieButtonLayout = (YNTextView) headView.findViewById(R.id.xieButton);
        setFootListener(footView, R.id.backInfo, R.id.quaddress);
        mDownAndUpView = (DownAndUpView) footView.findViewById(R.id.orderInfoDownUp);
        mOrderproductDownUpLayout = footView.findViewById(R.id.orderproductDownUpLayout);
        mProductDownAndUpView = (DownAndUpView) footView.findViewById(R.id.orderproductDownUp);
    }

    /**
     * Makes the activity the click listener of each listed foot view; onClick handles them by id.
     */
    private void setFootListener(View footView, int... id) {
        for (int i = 0; i < id.length; i++) {
            footView.findViewById(id[i]).setOnClickListener(this);
        }
    }

    /**
     * Returns text only when is_exception is "1". It tries reason.exception, then reason.close,
     * then exception_reason.question_type, and finally returns
     * order_increase.increase_status_name, which may itself be empty.
     */
    public static String getException(JSON json) {
        if ("1".equals(json.getString("is_exception"))) {
            String exception = json.getStrings("reason.exception");
            if (!StringUtil.isEmpty(exception)) {
                return exception;
            }
            exception = json.getStrings("reason.close");
            if (!StringUtil.isEmpty(exception)) {
                return exception;
            }
            exception = json.getStrings("exception_reason.question_type");
            if (!StringUtil.isEmpty(exception)) {
                return exception;
            }
            exception = json.getStrings("order_increase.increase_status_name");
            return exception;
        }
        return "";
    }

    /**
     * Only turns the urgent markers on; a non-urgent order leaves their layout state as it is.
     */
    public void showJi() {
        View ji = findViewById(R.id.ji);
        View ji1 = findViewById(R.id.ji1);
        if ("1".equals(mJSON.getString("is_urgent"))) {
            ji.setVisibility(View.VISIBLE);
            ji1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the reason object when it is missing, records the exception time and remark through
     * the controller, then writes the status into the object's exception field.
     */
    public void setException(String status, String remark) {
        JSONObject jsonObject = (JSONObject) mJSON.getStringObject("reason");
        if (jsonObject == null) {
            jsonObject = new JSONObject();
            mJSON.put("reason", jsonObject);
        }
        mOrderDetailNewController.setExceptionTime();
        mOrderDetailNewController.setExceptionRemark(remark);
        try {
            jsonObject.put("exception", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public boolean isExceptionOrder() {
        return "1".equals(mJSON.getString("is_exception"));
    }

    public boolean isHangUp() {
        return "1".equals(mJSON.getString("is_hang_up"));
    }

    @Override
    protected void initData() {
        super.initData();
        mOrderDetailController = new OrderDetailController(this);
        mHttpController = new YNController(this);

        // The order id comes from the orderId extra that open() sets. Every request in this screen
        // uses it.
        mId = getIntentString("orderId");

    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mTopBarHeadView.init();
        mBarController.setViewData(getString(R.string.ant_order_detail));
        setClickListeners(new View[]{
                mShippingLayout, mAddressView, mOwnDaiButtonText, mOwnSeeDetailButtonText
        });
        setClickListeners(new int[]{
                        R.id.serviceOk, R.id.rightImageViewButton2, R.id.getProductAddress, R.id.contactMainPeople
                }
        );
        mPickUpGoodsProductImageView.setVisibility(View.GONE);
        mArrivalInspectionProductImageView.setVisibility(View.GONE);
        MobclickAgent.onEvent(this, "order_detail");
        setClickListeners(new View[]{mNavView, mAlterButton, mFunctionButton});
        setClickListeners(new int[]{R.id.priceDetail});
        ((TextView) findViewById(R.id.priceDetail)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Routes a product click. A non-zero course_id marks the product as studied and opens its
        // course page. A sale order opens the parts page. A repair list (seal type 2) opens the
        // maintenance list. Anything else marks the product as studied and opens the product page
        // with the user's token.
        mYNListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int result, Object data) {

                JSON json = new JSON(data.toString());
                int id = json.getInt("course_id");
                if (id != 0) {
                    mYNListView.addStudy(json.getStrings("product_id"));
                    String weburl = BuildConfig.getHost(4) + "worker/parts.html?course_id=" + id;
                    WebActivity.open(OrderDetailActivity.this, weburl);
                } else if (mOrderDetailNewController.isSealOrder()) {
                    WebActivity.open(OrderDetailActivity.this, BuildConfig.getHost(4) + "h5/parts.html?id=" + json.getString("product_id"));
                } else if (mYNListView.getSealType() == 2) {//维修单
                    ServiceMaintenanceListActivity.open(OrderDetailActivity.this, mId, json.getString("product_id"), mJSON.getInt("is_keep"));
                } else {
                    mYNListView.addStudy(json.getStrings("product_id"));
                    String weburl = BuildConfig.getHost(0) + "/app/product_details.html?id=" + json.getStrings("product_id") + "&token=" + UserSharePreferences.getToken();
                    WebActivity.open(OrderDetailActivity.this, weburl);
                }
                return true;
            }
        });

        mOrderDetailNewController.setButtonView(mButtonTextView, mAutoTextView);
        mOrderDetailNewController.setOrderManagerLayout(mOrderManagerLayout);
        MainActivity.getOfficialHttp();

        // Shows or hides the extra foot rows collected in initDownAndUpViewList.
        mDownAndUpView.setOnSwitchListener(new DownAndUpView.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isUP) {
                setVisibleView(isUP ? View.VISIBLE : View.GONE, mDownAndUpViewList);
            }
        });
        mProductDownAndUpView.setOnSwitchListener(new DownAndUpView.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isUP) {
                if (isUP) {
                    mYNListView.openList();
                } else {
                    mYNListView.closeList();
                }
            }
        });
    }

    /**
     * Only makes sections visible; it never hides ones left over from another setup type.
     */
    private void showItemView(int type) {
        for (int i = 0; i < mIndexShow[type].length; i++) {
            findViewById(mLayoutId[mIndexShow[type][i]]).setVisibility(View.VISIBLE);
        }
    }

    public String getId() {
        return mId;
    }

    public void setViewInfo(JSON json) {
        String orderStr = json.getString("order");
        JSON orderJSON = new JSON(orderStr);
        // mStatus has to be set before getImageUrl and initOperationView, which both read it.
        mStatus = json.getStrings("order_status");
        getImageUrl(json);
        initOperationView(json);
        int orderType = json.getInt("order_type");
        boolean dealAutoFlag=true;
        // Automatic guides run only when the main button is enabled and is_work_receipt is not 0.
        // At status 400 with the goBookTime extra (default true), the booking guide is shown once:
        // a second pass returns early and skips dealAuto. At status 500 the A7 guide is shown and
        // dealAuto is skipped.
        if (mButtonTextView.isEnabled() && !isNeedOK()) {
            if (getBookTime() && mStatus.equals(TYPE_APPOINTMENT_TIME)) {
                //预约时间
                if (mIsGoAutoBookingTime) {
                    return;
                }
                mIsGoAutoBookingTime = true;
                mOrderDetailNewController.showGuideBookTime(orderType);
            } else if (mStatus.equals(TYPE_DOOR_IN_SIGN)) {
                dealAutoFlag=false;
                mOrderDetailNewController.showGuide("A7");
            }
        }
        if (dealAutoFlag){
            mOrderDetailNewController.dealAuto();
        }
    }

    private void initOperationView(JSON json) {
        showGetOrderInfoView();
        showOwnDaiMoneyLayout();
        JSON productJson = new JSON(mJSON.getString("products"));
        // Orders with at most one product hide the expand toggle for the product list.
        if (productJson.size() <= 1) {
            mOrderproductDownUpLayout.setVisibility(View.GONE);
        }
        // While the order is waiting to be grabbed, the step controls are hidden and only the
        // accept and decline buttons, the long-range fee and the price details are shown.
        if (isGrabSing()) {
            mDaiButtonText.setVisibility(View.GONE);
            mYNListView.getFootView().findViewById(R.id.installTimeFinish).setVisibility(View.GONE);
            mYNListView.getFootView().findViewById(R.id.extraMoneyLayout).setVisibility(View.VISIBLE);
            mOrderDetailNewController.showGuide("A8");
            setViewGone(R.id.operationAlterLayout);
            setViewVisible(R.id.locationLayoutTitle);
            setViewVisible(R.id.remote1);
            mContentTel.setVisibility(View.GONE);
            closeOperationOrder();
            mButtonLayout.setVisibility(View.GONE);
            mCancelTextView.setSelected(false);
            mICANTextView.setOnBackListener(new OnICanBackListener(json));
            mCancelTextView.setOnBackListener(new OnCancelBackListener());
            mOrderManagerLayout.close();
            mNoTextView.setVisibility(View.VISIBLE);
            String result = mJSON.getString("long_range_amount");
            mRemoteTextView1.getTextValue(result);
            showDaiMoneyLayout();
            mGrabListLayoutView.setVisibility(View.VISIBLE);
        } else {
            // Once accepted, the per-product rows are built (only the first time). The controller
            // then gets the JSON, init and the status, in that order.
            initOperationItemLineCol(productJson);
            ((TextView) findViewById(R.id.daiName)).setText("需代收款:");
            findViewById(R.id.daiName1).setVisibility(View.GONE);
            mDaiButtonText.setVisibility(View.VISIBLE);
            mYNListView.getFootView().findViewById(R.id.installTimeFinish).setVisibility(View.VISIBLE);
            mYNListView.getFootView().findViewById(R.id.extraMoneyLayout).setVisibility(View.GONE);
            mNoTextView.setVisibility(View.GONE);
            findViewById(R.id.layoutButton).setVisibility(View.VISIBLE);
            if (mBarView != null) {
                mBarView.setTitle(R.string.ant_order_detail);
            }
            mContentTel.setVisibility(View.VISIBLE);
            setViewGone(R.id.locationLayoutTitle);
            setViewGone(R.id.remote1);
            mOrderDetailNewController.setJson(json);
            mOrderDetailNewController.init();
            mOrderDetailNewController.setStatus(mStatus);
            showItemView(mSetUpType);
            mGrabListLayoutView.setVisibility(View.GONE);
            // When is_work_receipt is 0, the step section, messages, contact, subsidy and
            // assistance setup are all skipped.
            if (isNeedOK()) {
                mDaiButtonText.setVisibility(View.GONE);
            } else {
                mOtherFootView.setVisibility(View.VISIBLE);
                dealOtherStep();
                setJCLayout();
                int is_unread = mJSON.getInt("read_message_count");
                // The unread counter is shown only for a positive read_message_count.
                if (is_unread <= 0) {
                    mLastMessageNumTextView.setVisibility(View.GONE);
                } else {
                    mLastMessageNumTextView.setText("" + is_unread);
                    mLastMessageNumTextView.setVisibility(View.VISIBLE);
                }
                initContactLayout();
                initSubsidyLayout();
                initXie();
            }
            // For repair orders, an empty take_courier hides the courier details. If back_name is
            // empty as well, the whole courier section is hidden.
            if (json.getInt("order_type") == 6) {
                mQuLayout.setVisibility(View.VISIBLE);
                if (StringUtil.isEmpty(json.getStrings("courier.take_courier"))) {
                    mQuContentLayout.setVisibility(View.GONE);
                    if (StringUtil.isEmpty(json.getStrings("courier.back_name"))) {
                        mQuLayout.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * Skips the work when rows already exist, so a refresh keeps the inflated rows and their
     * photos. Each product gets one row in the check-fitting list and one in the completion list,
     * and mItemPhotoCol records the row counts. With 3 products it becomes {1, 1, 3, 3}.
     */
    private void initOperationItemLineCol(JSON productJson) {

        ViewGroup checkOperationLayout = (ViewGroup) findView(R.id.checkOperationLayout);
        if (checkOperationLayout.getChildCount() != 0) {
            return;
        }
        ViewGroup okOperationLayout = (ViewGroup) findView(R.id.okOperationLayout);
        LayoutInflater inflater = LayoutInflater.from(this);
        mOperationProductImageView[2] = new UploadImageView[productJson.size()];
        mOperationProductImageView[3] = new UploadImageView[productJson.size()];
        mCheckFittingImageView = new UploadImageView[productJson.size()][4];
        mOkCheckImageView = new UploadImageView[productJson.size()][4];
        mCheckFittingButton = new View[productJson.size()];
        mOkCheckButton = new View[productJson.size()];
        while (productJson.next()) {
            String[] pId = new String[]{
                    productJson.getString("product_id"),
                    productJson.getString("parent_order_id"),
            };
            String name = productJson.getString("product_name");
            // getI is the index of the current product in the iteration, so each product's views,
            // ids and add buttons line up in every array.
            mOperationProductImageView[2][productJson.getI()] = initOperationItem(inflater, checkOperationLayout, name, R.layout.order_operation_ok_item, mCheckFittingImageView[productJson.getI()], mCheckFittingButton, productJson.getI());
            // Stores the product and parent order ids on slot 0, where getUrl reads them.
            mCheckFittingImageView[productJson.getI()][0].setPId(pId);
            mOperationProductImageView[3][productJson.getI()] = initOperationItem(inflater, okOperationLayout, name, R.layout.order_operation_ok_item, mOkCheckImageView[productJson.getI()], mOkCheckButton, productJson.getI());
            mOkCheckImageView[productJson.getI()][0].setPId(pId);
        }
        mItemPhotoCol = new int[]{1, 1, productJson.size(), productJson.size()};
        // Types 0 and 1 have a single fixed add button each; types 2 and 3 use the per-product
        // arrays filled above.
        mAddOperationImageButton = new View[][]{
                new View[]{
                        mAddPickUpGoodsImageButton,
                },
                new View[]{
                        mAddArrivalInspectionImageButton
                }
                , mCheckFittingButton, mOkCheckButton
        };
        mOperationImageViews = new UploadImageView[][][]{{mPickUpGoodsImageViews}, {mArrivalInspectionImageViews}, mCheckFittingImageView, mOkCheckImageView};
    }

    /**
     * Inflates a row into the parent and sets its product name. Every child of the image layout
     * except the last fills myImageViews, the add button goes into addButtons[index], and slot 0
     * is returned as the row's product image.
     */
    private UploadImageView initOperationItem(LayoutInflater inflater, ViewGroup parent, String name, int layout, UploadImageView[] myImageViews, View[] addButtons, int index) {
        View view = inflater.inflate(layout, null);
        parent.addView(view);
        ((TextView) view.findViewById(R.id.operationName)).setText(name);
        LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.okImageLayout);
        for (int i = 0; i < imageLayout.getChildCount() - 1; i++) {
            myImageViews[i] = (UploadImageView) imageLayout.getChildAt(i);
        }
        addButtons[index] = imageLayout.findViewById(R.id.addCheckImage);
        return myImageViews[0];
    }

    private void initXie() {
        // Live assistance is offered only when business.is_open_assistance parses to a non-zero
        // value.
        if (StringUtil.parseInt(mJSON.getStrings("business.is_open_assistance")) == 0) {
            return;
        }
        mXieLayout.setVisibility(View.VISIBLE);
        mXieButtonLayout.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {

                return super.checkParams();
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"实时协助", "为了保证服务质量，平台可能会采集部分远程协助信息（包括文字，语音视频），是否继续？"};
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{mId};
            }

            // After the request succeeds, a waiting dialog with code 2001 is shown. Its left
            // button, the back key or onPause sends the cancel request through cancleXie.
            @Override
            public void onHttpSuccess(View views, int result, Object data) {
                super.onHttpSuccess(views, result, data);
                mIsXieRemind = true;
                showRemindBox(new String[]{"关闭"}, "等待商家接通中....", "实时协助", 2001);
                mOrderDetailNewController.sendXieHttp();
            }
        });
    }

    /**
     * The assessment entry needs assess_score_count above 0. Its amount is shown only when
     * assess_amount.amount is positive.
     */
    private void setJCLayout() {
        if (StringUtil.parseInt(mJSON.getStrings("assess_score_count")) > 0) {
            mJCLayout.setVisibility(View.VISIBLE);
            if (mJSON.getItemDouble("assess_amount.amount") > 0) {
                mJCNumView.setVisibility(View.VISIBLE);
                mJCNumView.setText(mJSON.getStrings("assess_amount.amount"));
            } else {
                mJCNumView.setVisibility(View.GONE);
            }
        } else {
            mJCLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks whether to start booking after 500 ms. The right button of dialog 9001 opens the time
     * picker through showTimeChoose.
     */
    public void showBookTime() {
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showRemindBox(new String[]{"取消", "是的"}, "是否开始预约", "", 9001);
            }
        }, 500);
    }

    /**
     * A hung-up order always shows its resume-time banner. Status 100 stops here. Status 400 shows
     * the booking step with its reminder time. Every other status clears the banner (when not hung
     * up), shrinks the booking marker and loads the uploaded photos.
     */
    private void dealOtherStep() {
        if (isHangUp()) {
            setYanLayout(mJSON.getString("clear_hang_time"));
        }
        if (TYPE_NEED_PAY.equals(mStatus)) {
            return;
        } else if (TYPE_APPOINTMENT_TIME.equals(mStatus)) {
            setYanLayout(mJSON.getString("booking_remind_time"));
            showAppointmentBooking();
            return;
        }
        if (!isHangUp()) {
            setYanLayout("");
        }
        closeAppointmentBooking(mJSON);
        setUserUploadImage(mJSON);
    }

    private void initContactLayout() {
        View contactJLayout = findView(R.id.contactMainPeople);
        setViewVisible(R.id.contactLayout, R.id.contactLineView);
        // Closed orders, and orders for which the controller reports verification, hide the
        // message-the-main-contact entry.
        if (TYPE_CLOSE.equals(mStatus) || mOrderDetailNewController.isHaveVerification()) {
            contactJLayout.setVisibility(View.GONE);
            findViewById(R.id.contactMainPeopleLine).setVisibility(View.GONE);
        }
    }

    private void initSubsidyLayout() {
        // The subsidy row appears only for a positive const_apply_amount, shown with a plus sign.
        // For example, 20 becomes "+20".
        int bt = mJSON.getInt("const_apply_amount");
        if (bt <= 0) {
            return;
        }
        mJSON.put("yjnAddMoney", "+" + bt);
        findView(R.id.btMoneyLayout).setVisibility(View.VISIBLE);

    }

    /**
     * A futile_status of "2" always gives 2. Any other non-empty value is returned parsed unless
     * is_hang_up is "0". Otherwise the caller's default is kept. For example, with default 3,
     * futile_status "0" and is_hang_up "1" give 0, while is_hang_up "0" gives 3.
     */
    public int checkEmptyRunStatus(int status) {
        String value = mJSON.getStrings("futile_status");
        if ("2".equals(value)) {
            status = 2;
        } else {
            if (!StringUtil.isEmpty(value)) {
                if (!"0".equals(mJSON.getString("is_hang_up"))) {
                    return StringUtil.parseInt(value);
                }
            }
        }
        return status;
    }

    public int checkAddMoneyStatus(int status) {
        // A non-empty increase_status replaces the caller's default with its parsed value.
        String value = mJSON.getStrings("order_increase.increase_status");
        if (!StringUtil.isEmpty(value)) {
            status = StringUtil.parseInt(value);
        }
        return status;
    }

    private void setUserUploadImage(JSON json) {
        // showChoosePhoto sets mIsChangeImage, so the first refresh after a photo is picked skips
        // reloading images and keeps the local picks. The flag is then cleared.
        if (mIsChangeImage) {
            mIsChangeImage = false;
            return;
        }
        // The async task collects image lists from the JSON. onPostExecute fills all four panels
        // before runStep chooses which panel to open.
        OrderDetailController.DealOperationImageAsync async = new OrderDetailController.DealOperationImageAsync(this) {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setImage(0, new UploadImageView[][]{mPickUpGoodsImageViews}, pickUpImages, true);
                setImage(1, new UploadImageView[][]{mArrivalInspectionImageViews}, arrivalInspectionImages, !TYPE_CHECK_FITTING.equals(mStatus));
                setImage(2, mCheckFittingImageView, checkImages, true);
                setImage(3, mOkCheckImageView, productImages, !TYPE_CHECK_FITTING.equals(mStatus));
                runStep();
                if (isExceptionOrder()) {
                    mButtonLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void runStep() {
                // At the pick-up check, the pick-up panel opens. With one image or fewer, the
                // screen stops and waits for upload; with more, the order is treated as at door
                // sign-in.
                if (TYPE_PICK_UP_GOODS_CHECK.equals(mStatus)) {
                    showOperationView(OPERATION_PICK_UP_GOODS, new OrderDetailController.OnUploadListener() {
                        @Override
                        public void onUpload(int type) {
                            showDoorInSign();
                        }
                    });
                    if (pickUpImages.size() <= 1) {
                        return;
                    }
                    mStatus = TYPE_DOOR_IN_SIGN;
                }
                closeOperationView(0);

                // Example: status "700" closes panel 0, hides the sign-in, closes panel 2 and
                // opens the completion panel. Status "800" closes both photo panels and hides the
                // main button but keeps the other foot content.
                if (TYPE_DOOR_IN_SIGN.equals(mStatus)) {
                    showDoorInSign();
                } else {
                    closeDoorInSign();

                    if (mSetUpType == 10) {
                        showOperationView(OPERATION_ARRIVAL_INSPECTION, mOnOperationSuccess);
                        if (TYPE_OK_CHECK.equals(mStatus)) {
                            closeOperationView(1);
                            mButtonLayout.setVisibility(View.GONE);
                        }
                        return;
                    }
                    if (TYPE_CHECK_FITTING.equals(mStatus)) {
                        showOperationView(OPERATION_INSTALL_BEFORE, mInstallBeforeListener);
                    } else {
                        closeOperationView(2);
                        if (TYPE_OK_CHECK.equals(mStatus)) {
                            showOperationView(OPERATION_INSTALL_AFTER, mOnOperationSuccess);
                        } else {
                            if (!TYPE_EVALUATE.equals(mStatus)) {
                                closeOperationOrder();
                            }
                            closeOperationView(3);
                            mButtonLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        async.execute(json);
    }

    /**
     * Completion upload done: switches to the finished screen.
     */
    private OrderDetailController.OnUploadListener mOnOperationSuccess = new OrderDetailController.OnUploadListener() {
        @Override
        public void onUpload(int type) {
            operationSuccess();
        }
    };
    /**
     * Arrival-check upload done: opens the arrival panel for setup type 10, otherwise the door
     * sign-in.
     */
    private OrderDetailController.OnUploadListener mArrivalInspectionUploadListener = new OrderDetailController.OnUploadListener() {
        @Override
        public void onUpload(int type) {
            if (mSetUpType == 10) {
                showOperationView(OPERATION_ARRIVAL_INSPECTION, mOnOperationSuccess);
            } else {
                showDoorInSign();
            }
        }
    };
    private OrderDetailController.OnUploadListener mPickUpGoodsUploadListener = new OrderDetailController.OnUploadListener() {
        @Override
        public void onUpload(int type) {
            showDoorInSign();
        }
    };
    /**
     * Before-service upload done: chains straight into the completion panel.
     */
    private OrderDetailController.OnUploadListener mInstallBeforeListener = new OrderDetailController.OnUploadListener() {
        @Override
        public void onUpload(int type) {
            showOperationView(OPERATION_INSTALL_AFTER, mOnOperationSuccess);
        }
    };

    @Override
    public void onRightButtonClick(View view) {
        super.onRightButtonClick(view);
        // Opens the customer-service chat screen with the logged-in user's name and number.
        com.m7.imkfsdk.MainActivity.open(this, UserInfo.getUserMode().getUname(), UserInfo.getUserMode().getNo());
    }

    @Override
    protected void notRunStartResume() {
        super.notRunStartResume();
        if (mYNListView != null) {
            // Refreshes the product list when the screen comes back without a full restart.
            mYNListView.notifyDataSetChanged();
        }
    }

    /**
     * Adds the amount to assess_amount.order_amount and total_amount, and writes the new
     * order_amount back as pay_amount. If reading those fields throws JSONException, the old
     * pay_amount plus the amount is used. For example, order_amount 100 with amount "-30" gives
     * 70.
     */
    private double changeMoney(String amount) {
        double money = StringUtil.parseDouble(amount);
        JSONObject jsonObject = mJSON.getJsonObject("assess_amount");
        double totalMonry = NumberUtil.add(mJSON.getItemDouble("pay_amount"), money);
        try {
            totalMonry = NumberUtil.add(jsonObject.getDouble("order_amount"), money);
            jsonObject.put("order_amount", NumberUtil.add(jsonObject.getDouble("order_amount"), money));
            jsonObject.put("total_amount", NumberUtil.add(jsonObject.getDouble("total_amount"), money));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mJSON.put("pay_amount", String.valueOf(totalMonry));
        changeMoneyText(DataUtil.getMoneyString(totalMonry));
        return totalMonry;
    }

    private void changeMoneyText(String moneyText) {
        ((YNTextView) findView(R.id.money)).setText(moneyText);

    }

    /**
     * Shows progress and asks for the order detail again.
     */
    public void reGetHttp() {
        showProgressDialog();
        sendHttp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens when no data Intent comes back. Branches are checked in order, some on
        // requestCode and some on resultCode, and only the first match runs. Every branch that
        // does not return reaches the final reGetHttp.
        if (data != null) {
            if (requestCode == ServiceOkOrderActivity.REQUEST_CODE) {
                setServiceOk();
                mOrderDetailNewController.setStatus(mStatus);
            } else if (resultCode == EmptyRunApplyMoneyActivity.RESULT_CODE) {
                String httpInfo = data.getStringExtra("httpInfo");
                JSON httpJson = new JSON(httpInfo);
                // When the merchant agreed to the empty-run fee automatically, the amount is
                // added, and the screen reopens itself without the booking prompt and closes this
                // instance.
                if ("1".equals(httpJson.getString("status"))) {
                    changeMoney(httpJson.getString("amount"));

                    ToastUtil.showNormalMessage("商家自动同意空跑费申请");
                    open(this, getId(),false);
                    finish();
                    return;
                } else {
                    reGetHttp();
                }
            } else if (resultCode == 1020) {
                cancelRunMoneySuccess();
                mOrderDetailNewController.makeOrderOk();
            } else if (requestCode == 1010) {
                mJSON.put("is_refund", "0");
                mOrderDetailNewController.makeOrderOk();
                String status = data.getStringExtra("status");
                if ("1".equals(status)) {
                    setViewVisible(R.id.operationAlterLayout);
                    // The new total after the refund is turned into cents with an int cast. Zero
                    // cents closes the order and clears arbitration; anything else moves it to
                    // verification. For example, a pay amount of 50 with a refund of 50 gives 0,
                    // which closes the order.
                    double money = (int) (changeMoney("-" + data.getStringExtra("amount")) * 100);
                    if (money == 0) {
                        mOrderDetailNewController.cancelAllArbitrateJson();
                        mOrderDetailNewController.setStatus(TYPE_CLOSE);
                    } else {
                        mOrderDetailNewController.setStatus(TYPE_VERIFICATION);
                    }
                    reGetHttp();
                } else {
                    setStopOperationOrder(3);
                    mOrderDetailNewController.setStatus(getStatus());
                }

            } else if (requestCode == 8) {
                String httpInfo = data.getStringExtra("order_increase");
                JSON httpJson = new JSON(httpInfo);
                // An add-money request the merchant agreed to automatically only adjusts the
                // amount and returns without fetching again.
                if ("1".equals(httpJson.getString("increase_status"))) {
                    changeMoney(httpJson.getString("amount"));
                    ToastUtil.showNormalMessage("商家自动同意加价");
                    return;
                } else {
                    mOrderDetailNewController.showGuideAddMoneyIng();
                    reGetHttp();
                }
            } else if (resultCode == 1013) {
                mOrderDetailNewController.cancelAddMoney();
                dealOtherStep();
            } else if (resultCode == 1014) {
                reGetHttp();
            } else if (resultCode == 1015) {
                mOrderDetailNewController.cancelArbitrateSuccess();
            } else if (resultCode == ActivityIntentRequest.A_BOOK_TIME) {
                onChangeAppointmentSuccess(data);
            }
            reGetHttp();
        }
    }

    /**
     * After the empty-run fee is withdrawn, the controller returns to the check-fitting view, the
     * fee status is set to 3, the controls are enabled again and the steps are recomputed.
     */
    public void cancelRunMoneySuccess() {
        mOrderDetailNewController.makeOrderOk();
        mOrderDetailNewController.setViewItem(mOrderDetailNewController.get("600"));
        mOrderDetailController.changeEmptyRunMoneyStatus(mJSON, 3);
        setStopOperationOrder(3);
        dealOtherStep();
    }

    public void setYanLayout(String clearHangTime) {
        View yanLayout = findView(R.id.yanLayout);
        // The banner is hidden for an empty time or one already past. At booking status (400) it
        // reads as a postponement until that time; otherwise it reads as an automatic resume at
        // that time.
        if (StringUtil.isEmpty(clearHangTime) || TimeUtil.parseDate(clearHangTime).getTime() <= new Date().getTime()) {
            yanLayout.setVisibility(View.GONE);
        } else {
            YNTimeTextView timeTextView = (YNTimeTextView) findView(R.id.yanValue);
            yanLayout.setVisibility(View.VISIBLE);
            if (getStatus().equals(TYPE_APPOINTMENT_TIME)) {
                timeTextView.setText("订单延期至", clearHangTime, "再次预约");
            } else {
                timeTextView.setText("订单至", clearHangTime, "自动恢复正常服务");
            }
        }
    }

    private void showAfterSale() {
        findViewById(R.id.afterClick).setVisibility(View.VISIBLE);
        findViewById(R.id.fromTypeOrder).setVisibility(View.VISIBLE);
    }

    private void closeAfterSale() {
        findViewById(R.id.afterClick).setVisibility(View.GONE);
    }

    private void setServiceOk() {
        mServiceOkView.setVisibility(View.VISIBLE);
        mServiceImgView.setImageResource(R.drawable.ant_service_ok_ok);
        // The tag marks service as confirmed for isSubmitServiceOrderOK and addServiceOK.
        mServiceImgView.setTag("1");
    }

    /**
     * Highlights a step marker by growing its dot to 27dp and writing the step's label inside it.
     */
    private void showSelectPosition(View root, String value) {
        TextView view = (TextView) root.findViewById(R.id.point);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = SystemUtil.dipTOpx(27);
        layoutParams.width = SystemUtil.dipTOpx(27);
        view.setSelected(true);
        view.setTextColor(0xffffffff);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(layoutParams);
        view.setText(value);
    }

    /**
     * Shrinks a step marker back to an 8dp dot with no label.
     */
    private void closeSelectPosition(View root) {
        TextView view = (TextView) root.findViewById(R.id.point);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = (SystemUtil.dipTOpx(8));
        layoutParams.width = (SystemUtil.dipTOpx(8));
        view.setLayoutParams(layoutParams);
        view.setSelected(true);
        view.setText("");
    }

    private boolean isGrabSing() {
        return TYPE_NEED_GRAB_SINGLE.equals(mStatus);
    }

    public boolean isNeedOK() {
        // isNeedOK is true when is_work_receipt is 0, and then the step section is skipped.
        return mJSON.getInt("is_work_receipt") == 0;
    }


    /**
     * Sets the main button and controller to booking (400) and labels the marker.
     */
    private void showAppointmentBooking() {
        mButtonTextView.setText("预约时间");
        mButtonLayout.setVisibility(View.VISIBLE);
        mOrderDetailNewController.setStatus(TYPE_APPOINTMENT_TIME);
        showSelectPosition(mOrderDetailInSignDoorLayout, "预");
        setWebTextClick(0);
    }

    /**
     * i indexes both WEB_TEXT and WEB_LIST. Clicking opens the first list entry that contains
     * "value", with the "value:" prefix removed, so an entry "value:X" opens X.
     */
    private void setWebTextClick(final int i) {
        TextView aClick = (TextView) findView(R.id.aClick);
        aClick.setText(OrderDetailController.WEB_TEXT[i]);
        aClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String url : ContextManager.getArrayString(OrderDetailController.WEB_LIST[i])) {
                    if (url.contains("value")) {
                        String webUrl = url.substring("value:".length());
                        WebActivity.open(OrderDetailActivity.this, webUrl);
                        break;
                    }
                }
            }
        });
    }


    public void showTimeChoose() {
        // For repair orders, booking waits until the fault info has been confirmed. Dialog 9000
        // opens the guide from its button or the back key.
        if (mJSON.getInt("order_type") == 6) {
            if (mYNListView.isShowGuide()) {
                showRemindBox(new String[]{"去查看"}, "您还没有确认产品故障信息", "", 9000);
                return;
            }

        }
        BookingTimeOperationActivity.open(this, mJSON.getString("customer_name"), mJSON.getString("customer_mobile"), mJSON.getStrings("business.cellphone"), mJSON.getString("address"), mId, mJSON.getString("a_status"));
    }

    public void onChangeAppointmentSuccess(Intent data) {
        mBookAtTimeView.setText(data.getStringExtra("bookTime") + "点");
    }

    /**
     * Resets the booking marker to a plain dot.
     */
    private void closeAppointmentBooking(JSON json) {
        String bookTime = json.getString("booking_time");
        TimeUtil.parseDate(bookTime, "yyyy-MM-dd HH:mm");
        closeSelectPosition(mOrderDetailInSignDoorLayout);
    }

    /**
     * Turns the first product's HTML notices into Spanned text off the main thread, and sets them
     * on the text views in onPostExecute.
     */
    private void getImageUrl(JSON json) {
        new YNAsyncTask<JSON, Void, Void>() {
            Spanned functionString = new SpannableString("");
            Spanned alterString = new SpannableString("");

            @Override
            protected Void doInBackground(JSON... params) {
                JSON json = params[0];
                JSON productJSon = new JSON(json.getString("products"));
                if (productJSon.next()) {
                    functionString = Html.fromHtml(productJSon.getStrings("other_notice"));
                    alterString = Html.fromHtml(productJSon.getStrings("finish_notice"));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mFunctionDetailTextView.setText(functionString);
                mAlterDetailTextView.setText(alterString);
            }
        }.executeOnExecutor(new JSON[]{json});

    }

    private void showDoorInSign() {
        setWebTextClick(2);
        mDoorLayout.setVisibility(View.VISIBLE);
        mButtonLayout.setVisibility(View.VISIBLE);
        mButtonTextView.setText("确定签到");
        mOrderDetailNewController.setStatus(TYPE_DOOR_IN_SIGN);
        // Stops the previous map's location updates before creating a new one, so only one map is
        // locating at a time.
        if (mAntMapView != null) {//上一次的地图不再定位
            mAntMapView.stopLocation();
        }
        mAntMapView = new AntMapView(this, mMapView, mSavedInstanceState);
        mAntMapView.startLocationMap(mLocation);
        showSelectPosition(mDoorSignInLayout, "签");
    }

    private void closeDoorInSign() {
        mDoorLayout.setVisibility(View.GONE);
        closeSelectPosition(mDoorSignInLayout);
    }

    private boolean mIsGoAutoBookingTime;
    /**
     * One row per operation until initOperationItemLineCol knows the product count.
     */
    private int[] mItemPhotoCol = new int[]{1, 1, 1, 1};

    public void showOperationView(final int type, final OrderDetailController.OnUploadListener onUploadListener) {
        // Sets up one list per product row from mOperationImageViews. initOperationItemLineCol
        // must already have run for types 2 and 3.
        mSelectOkCheckImageView = new List[mItemPhotoCol[type]];
        mOperationImageLayout[type].setVisibility(View.VISIBLE);
        for (int i = 0; i < mSelectOkCheckImageView.length; i++) {
            mSelectOkCheckImageView[i] = new ArrayList<>(Arrays.asList(mOperationImageViews[type][i]));
        }
        initPhotoChoose(type);
        // After a successful upload, the panel is closed, delete buttons are hidden, the lists are
        // cleared and mStatus moves on: before-service goes to 700, pick-up to 500, and the others
        // to 800 with the collection block and the QR window. The caller's listener runs last.
        mProductBackListener = new UpProductBackListener(type, new OrderDetailController.OnUploadListener() {
            @Override
            public void onUpload(int type1) {
                closeOperationView(type);
                closeImageDelete(mSelectOkCheckImageView);
                mSelectOkCheckImageView = null;
                if (type==OPERATION_INSTALL_BEFORE){
                    mStatus = TYPE_OK_CHECK;
                    mOrderDetailNewController.setStatus(mStatus);
                }else if (type==OPERATION_PICK_UP_GOODS){
                    mStatus = TYPE_DOOR_IN_SIGN;// 提货后上门签到
                }else{
                    mStatus = TYPE_EVALUATE;
                    showDaiMoneyLayout();
                    mOrderDetailNewController.setStatus(mStatus);
                    showQrWindow(false);
                }
                if (onUploadListener!=null){
                    onUploadListener.onUpload(type1);
                }
            }
        });
        mButtonLayout.setVisibility(View.VISIBLE);
        mButtonTextView.setText(mButtonTexts[type]);
        // Only the pick-up and arrival panels load a default image into their product slot.
        if (type != OPERATION_INSTALL_AFTER&&type != OPERATION_INSTALL_BEFORE) {
            for (int i = 0; i < mItemPhotoCol[type]; i++) {
                mOperationProductImageView[type][i].setUrl(mDefaultImageUrl[type][i], mImageWidth, mImageHeight);
            }
        }
        // Before-service marks the check-fitting section. Every other type hides the type-2 add
        // buttons and marks the completion section.
        if (type == OPERATION_INSTALL_BEFORE) {
            setWebTextClick(3);
            scrollOperationPosition(R.id.orderDetailCheckFittingLayout);
            showSelectPosition(mOrderDetailCheckFittingLayout, "服");
        } else {
            setVisibleView(View.GONE, mAddOperationImageButton[OPERATION_INSTALL_BEFORE]);
            setWebTextClick(4);
            scrollOperationPosition(R.id.footOrderDetailOkCheckLayout);
            showSelectPosition(mFootOrderDetailOkCheckLayout, "完");
        }
    }

    /**
     * Gives each row a ChoosePhotoController over its slots after slot 0. A click stores that
     * row's controller and the type's buttons in shared fields, so selectImagePath and getUrl act
     * on the row that was clicked. The first click of the screen also scrolls to the bottom after
     * 500 ms.
     */
    private void initPhotoChoose(final int type) {
        UploadImageView[][] iv = this.mOperationImageViews[type];
        for (int i = 0; i < iv.length; i++) {
            List<UploadImageView> imageViews = new ArrayList<>(Arrays.asList(iv[i]));
            UploadImageView imageView = imageViews.remove(0);
            final ChoosePhotoController controller = new ChoosePhotoController(this, (LinearLayout) imageView.getParent(), mAddOperationImageButton[type][i], imageViews, mImageWidth, mImageHeight);
            mAddOperationImageButton[type][i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAddImageView = mAddOperationImageButton[type];
                    mChoosePhotoController = controller;
                    showChoosePhoto();
                    if (!mIsScroll) {
                        mIsScroll = true;
                        mYNListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mYNListView.smoothScrollToPosition(mYNListView.getSize() + 1);
                            }
                        }, 500);
                    }
                }
            });
            // Points mAddImageView at this type's buttons even before any click, because getUrl
            // opens the picker through it.
            mAddImageView = mAddOperationImageButton[type];
        }
    }

    /**
     * Hides the add buttons but keeps the panel visible, so photos already uploaded stay on
     * screen.
     */
    public void closeOperationView(int type) {
        setVisibleView(View.GONE, mAddOperationImageButton[type]);
        mOperationImageLayout[type].setVisibility(View.VISIBLE);
        if (type == OPERATION_INSTALL_BEFORE) {
            closeSelectPosition(mOrderDetailCheckFittingLayout);
        } else if (type == OPERATION_INSTALL_AFTER) {
            closeSelectPosition(mFootOrderDetailOkCheckLayout);
        }
    }

    private void closeImageDelete(List<UploadImageView>[] list) {
        int size = list.length;
        for (int j = 0; j < size; j++) {
            for (UploadImageView imageView : list[j]) {
                imageView.closeDelete();
            }
        }
    }

    public void operationSuccess() {
        // Stamps the current local time into finish_time. The main button becomes "完成" ("done")
        // and closes the screen.
        mJSON.put("finish_time", TimeUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        mOrderDetailNewController.showGuide("A12");
        ((TextView) findView(R.id.aClick)).setVisibility(View.INVISIBLE);
        mOrderDetailNewController.setStatus(TYPE_EVALUATE);
        setVisibleView(View.GONE, mOkCheckButton);
        mButtonLayout.setVisibility(View.VISIBLE);
        mButtonTextView.setText("完成");
        mButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });//关闭页面
    }

    public void closeOperationOrder() {
        mOtherFootView.setVisibility(View.GONE);
    }

    /**
     * Fills at most as many views as there are URLs and hides the rest. For example, 2 URLs in 4
     * views set the first two and hide the other two.
     */
    private void setProductImage(UploadImageView[] mImageViews, List<String> checkImages, View addImageButton) {
        int size = checkImages.size();
        int len;
        if (size > mImageViews.length) {
            len = mImageViews.length;
        } else {
            len = checkImages.size();
        }
        for (int i = 0; i < len; i++) {
            mImageViews[i].setUrl(checkImages.get(i), SystemUtil.dipTOpx(98), SystemUtil.dipTOpx(87));
            mImageViews[i].closeDelete();
        }
        for (int i = len; i < mImageViews.length; i++) {
            mImageViews[i].setVisibility(View.GONE);
        }
    }

    public void setStopOperationOrder(int type) {
        // Types 0 to 2 lock the operation controls and the main button. Any other type enables
        // them again and shows the add-photo button once more.
        if (type == 0 || type == 1 || type == 2) {
            setVisibleView(View.GONE, mCheckFittingButton);
            setVisibleView(View.GONE, mOkCheckButton);
            mServiceOkView.setEnabled(false);
            setViewGone(R.id.operationAlterLayout);
            mButtonTextView.setEnabled(false);
        } else {
            mServiceOkView.setEnabled(true);
            if (mChoosePhotoController != null) {
                mChoosePhotoController.showAddImageButton();
            }
            mButtonTextView.setEnabled(true);
            setViewVisible(R.id.operationAlterLayout);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.priceDetail) {
            //查看价格
            if (mOrderMoneyDetailFloatWindow == null) {

                mOrderMoneyDetailFloatWindow = new OrderMoneyDetailFloatWindow(this);
            }
            mOrderMoneyDetailFloatWindow.show(mJSON, isGrabSing());
        } else if (v.getId() == R.id.rightImageViewButton2) {
            //客户和帮助
            ServiceAndQuestionWebActivity.open(this);
        } else if (v == mNavView || v == mAddressView) { //开车去目的地
            MapUtil.startMap(this, mAddressView.getText().toString().trim());
        } else if (v == mAlterButton) {

            // The tag holds the arrow rotation: 180 means expanded and the next click collapses;
            // null or 0 means collapsed and the next click expands.
            if ((v.getTag() != null && (int) v.getTag() != 0)) // 收起
            {
                mAlterDetailTextView.setSingleLine(true);
                mAlterButtonImage.setRotation(0);
                mAlterButtonText.setText("展开");
                v.setTag(0);
            } else {
                mAlterButtonImage.setRotation(180);
                mAlterDetailTextView.setSingleLine(false);
                mAlterButtonText.setText("收起");
                v.setTag(180);
            }
        } else if (v == mFunctionButton) {
            if (v.getTag() != null && (int) v.getTag() != 0) // 收起
            {
                mFunctionDetailTextView.setSingleLine(true);
                mFunctionButtonImage.setRotation(0);
                mFunctionDetailTextView.setLines(1);
                mFunctionButtonText.setText("展开");
                v.setTag(0);
            } else {
                mFunctionButtonImage.setRotation(180);
                mFunctionButtonText.setText("收起");
                mFunctionDetailTextView.setSingleLine(false);
                v.setTag(180);
            }
        } else if (v == mShippingLayout) {
            ShippingActivity.open(this, mData);
        } else if (R.id.serviceOk == v.getId()) {
            addServiceOK();
        } else if (R.id.getProductAddress == v.getId()) {
            MapUtil.startMap(this, mJSON.getStrings("order_demolition.receive_address"));
        } else if (R.id.fromTypeOrderClick == v.getId()) {
            open(this, mJSON.getString("fix_order_id"));
        } else if (R.id.contactMainPeople == v.getId()) {
            //留言
            LeaveMessageActivity.open(this, "3", mId, "");
        } else if (R.id.backInfo == v.getId()) {
            BackInfoActivity.open(this, mId, mJSON.getString("courier"));
        } else if (R.id.quaddress == v.getId()) {
            MapUtil.startMap(this, ((TextView) v).getText().toString().trim());
        } else if (v == mOwnSeeDetailButtonText) {
            OwnMoneyDetailActivity.open(this, getId());
        } else if (v == mOwnDaiButtonText) {
            mOrderDetailNewController.goOwnPayMoney();
        }
    }

    public void addServiceOK() {
        // Passes 1 when service was already confirmed and 0 otherwise.
        if (mServiceImgView.getTag() != null) {
            ServiceOkOrderActivity.open(this, mId, 1);
        } else {
            ServiceOkOrderActivity.open(this, mId, 0);
        }
    }

    public void jumpApplyEmptyRun() {
        jumpApplyEmptyRun(-1);
    }

    public void jumpApplyEmptyRun(int type) {
        // The fee detail opens only for status 0 or 2, with 3 as the default. A missing
        // shipping_futile object shows a toast instead.
        int status = checkEmptyRunStatus(3);
        if (status == 0 || status == 2) {
            JSONObject jsonObject = mJSON.getJsonObject("shipping_futile");
            if (jsonObject == null) {
                ToastUtil.showNormalMessage("无法获取空跑费详情");
                return;
            }
            EmptyRunDetailActivity.open(this, jsonObject.toString(), mJSON.getStrings("business.cellphone"), type);
        }
    }

    public void showQrWindow(boolean isSubmit){
        if (mScanCodeFloatWindow == null) {
            mScanCodeFloatWindow = new ScanCodeFloatWindow(this);
        }
        // The end time comes from finish_time. When is_bus_qr is 1, the window shows the business
        // QR image and name; otherwise it is built from the order id. isSubmit decides whether an
        // empty click listener or null is passed.
        long endTime = TimeUtil.parseDate(mJSON.getStrings("finish_time")).getTime();
        if (mJSON.getInt("is_bus_qr")==1){
            mScanCodeFloatWindow.show( mJSON.getString("code_img"),mJSON.getString("bus_wx_name"), endTime, isSubmit?new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }:null);
        }else{
            mScanCodeFloatWindow.show(getId(), endTime, isSubmit?new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }:null);
        }
    }

    public void onAppointmentSuccess() {
        // After booking, the status moves to door sign-in. Setup types 11 and 10 start with the
        // pick-up panel, using different follow-up listeners; other types go straight to the
        // sign-in.
        mStatus = TYPE_DOOR_IN_SIGN;
        closeSelectPosition(mOrderDetailInSignDoorLayout);
        if (mSetUpType == 11) {
            showOperationView(OPERATION_PICK_UP_GOODS, mArrivalInspectionUploadListener);
        } else if (mSetUpType == 10) {
            showOperationView(OPERATION_PICK_UP_GOODS, mPickUpGoodsUploadListener);
        } else {
            showDoorInSign();
        }
        mOrderDetailNewController.showGuide("A7");
    }

    private void showChoosePhoto() {
        // Flags that an image is about to be picked, so the next refresh keeps the local picks.
        // The menu window is created only once.
        mIsChangeImage = true;
        if (mListMenuFloatWindow == null) {
            mListMenuFloatWindow = new ListMenuFloatWindow(this, new ListMenuFloatWindow.OnItemListener() {
                @Override
                public void onItemClick(ListMenuFloatWindow.Model model) {
                    switch (model.name) {
                        case "相册":
                            startImageFromAlbum();
                            break;
                        case "拍照":
                            startImageFromCamera();
                            break;

                    }
                }
            });
        }
        mListMenuFloatWindow.show("相册", "拍照");
    }

    @Override
    protected void selectImagePath(String imagePath) {
        // Sends the picked file to the controller of the row whose add button was clicked last.
        mChoosePhotoController.selectFile(imagePath);
    }

    public UpProductBackListener getProductBackListener() {
        return mProductBackListener;
    }

    @Override
    protected void onRemindBoxLeftButtonClick(int result) {
        super.onRemindBoxLeftButtonClick(result);
        // Left-button result codes: 1000 opens the GPS settings, -1000 closes the screen, 2001
        // cancels assistance and 9000 opens the product guide.
        if (result == 1000) {
            SystemUtil.startGPS();
        } else if (result == -1000) {
            finish();
        } else if (result == 2001) {
            cancleXie();
        } else if (result == 9000) {
            mYNListView.showGuide();
        }
    }

    public void onStopSuccess(String result) {
        mOrderDetailNewController.onXieStop();
    }

    @Override
    protected void onRemindBoxRightButtonClick(int result) {
        super.onRemindBoxRightButtonClick(result);
        if (result == -1000) {
            SystemUtil.startAppDetailSettingActivity(this);
            finish();
        } else if (result == 9001) {
            showTimeChoose();
        }
    }

    public boolean isAuto() {
        // Reads the extra only once: it is reset to -1, so later calls return false.
        boolean isAuto = getIntent().getIntExtra("auto", -1) == 1;
        getIntent().putExtra("auto", -1);
        return isAuto;

    }

    public int getAutoType() {
        return getIntent().getIntExtra("autoType", -1);
    }

    public boolean mIsXieRemind;

    /**
     * Clears the waiting flag before sending the cancel request, so onPause does not cancel a
     * second time.
     */
    private void cancleXie() {
        mIsXieRemind = false;
        new YNController(this).sendMessage(R.array.ant_http_xie_cancel, new String[]{mId});
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, int result, KeyEvent event) {
        // The back key in a dialog acts like its left button for codes -1000, 2001 and 9000.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (result == -1000) {
                finish();
            } else if (result == 2001) {
                cancleXie();
            } else if (result == 9000) {
                mYNListView.showGuide();
            }
        }
        return super.onKey(dialog, keyCode, result, event);
    }

    public void inDoorSignSuccess() {
        // After signing in, setup type 10 goes to the arrival panel. Other types open the
        // before-service panel and move the status to 600.
        closeDoorInSign();
        if (mSetUpType == 10) {
            showOperationView(OPERATION_ARRIVAL_INSPECTION, mOnOperationSuccess);
        } else {
            showOperationView(OPERATION_INSTALL_BEFORE, mInstallBeforeListener);
            mStatus = TYPE_CHECK_FITTING;
            mOrderDetailNewController.setStatus(mStatus);
        }
        mOrderDetailNewController.showGuideServiceOk();
        showOwnDaiMoneyLayout();
    }

    /**
     * Default image URLs indexed [operation type][row], used only for the pick-up and arrival
     * panels.
     */
    private String[][] mDefaultImageUrl = new String[4][4];
    public final int mImageWidth = SystemUtil.dipTOpx(95);
    public final int mImageHeight = SystemUtil.dipTOpx(87);

    /**
     * Cleared in onCreate when the permission check fails; getHttpId and getNewMessage then send
     * nothing.
     */
    boolean mIsHttp=true;
    /**
     * Accepts a waiting order. The check blocks the request (returns true) while products still
     * need study, except for setup type 10.
     */
    private class OnICanBackListener extends OnYNBackListener {
        private BaseHttpListController mBaseHttpListController;
        private JSON js;

        OnICanBackListener(JSON js) {
            this.js = js;
        }

        @Override
        public boolean checkParams() {
            if (mSetUpType != 10 && !mYNListView.isStudyOk()) {
                ToastUtil.showNormalMessage("当前技能不匹配，请学习一下，点击上面学习");
                return true;
            }
            return super.checkParams();
        }

        @Override
        public String[] getHttpValue() {
            return new String[]{mId};
        }

        @Override
        public Object[] getTitleAndMsgValue() {

            return new String[]{"是否确定接单吗？", MainActivity.getOfficialModel().getOrderTakeOrders()};
        }

        @Override
        public String[] getButtonString() {
            return new String[]{"点错了", "确定"};
        }

        /**
         * After acceptance, the step views are shown and the status is set to 400 before the
         * operation view is rebuilt. The product category ids are sent comma-joined, for example
         * {"12","7"} as "12,7" (HashSet order is not fixed). The user's local skills get those ids
         * in the background unless the list already reports a skill match, and then the detail is
         * fetched again.
         */
        @Override
        public void onHttpSuccess(View v, int result, Object data) {
            super.onHttpSuccess(v, result, data);
            showItemView(mSetUpType);
            mICANTextView.setEnabled(false);
            mCancelTextView.setEnabled(false);
            mOtherFootView.setVisibility(View.VISIBLE);
            mGrabListLayoutView.setVisibility(View.GONE);
            mButtonLayout.setVisibility(View.VISIBLE);
            mStatus = TYPE_APPOINTMENT_TIME;
            mOrderManagerLayout.show();
            initOperationView(js);
            setYanLayout("");
            StringBuilder builder = new StringBuilder();
            for (String skillId : mSkillId) {
                builder.append(skillId).append(",");
            }
            if (!StringUtil.isEmpty(builder.toString())) {
                builder = new StringBuilder(builder.substring(0, builder.length() - 1));
            }
            new YNController(OrderDetailActivity.this).sendMessage(R.array.ant_add_skill, new String[]{builder.toString()});
            YNAsyncTask<Void, Void, Void> asyncTask = new YNAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    List<SkillModel> list = UserInfo.getUserMode().getWorker_skill();
                    if (mSkillId == null || mSkillId.size() == 0) {
                        return null;
                    }
                    if (mYNListView.isSkill()) {
                        return null;
                    }
                    for (String id : mSkillId) {
                        SkillModel model = new SkillModel();
                        model.setId(id);
                        list.add(model);
                        UserInfo.getUserMode().getSkillModelHashMap().put(model.getId(), model);
                    }
                    return null;
                }
            };
            asyncTask.executeOnExecutor();
            sendHttp();
        }
    }

    /**
     * Declining closes the screen at once, and the negated base result decides whether the request
     * goes on.
     */
    private class OnCancelBackListener extends OnYNBackListener {
        @Override
        public boolean checkParams() {
            finish();
            return !super.checkParams();
        }
    }

    private void reScrollOperationPosition(final int res) {

    }

    private void scrollOperationPosition(final int res) {
    }

    @Override
    protected boolean isHttpResume() {
        // The base activity does not fetch again on resume; onResume here only asks for the latest
        // message.
        return false;
    }

    public boolean mIsChangeImage;

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while waiting for assistance cancels the request and closes its
        // dialog.
        if (mIsXieRemind) {
            cancleXie();
            closeRemind();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the assistance session and any map location updates.
        if (mOrderDetailNewController != null) {
            mOrderDetailNewController.onXieStop();
        }
        if (mAntMapView != null) {
            mAntMapView.stopLocation();
        }
    }

    /**
     * Defaults: goBookTime true, autoType -1 and auto 0, so isAuto returns false.
     */
    public static void open(Context context, String id) {
        open(context, id, true);
    }

    public static void open(Context context, String orderId, boolean goBookTime) {
       open(context,orderId,goBookTime,-1,0);
    }

    public static void open(Context context, String orderId, boolean goBookTime,int autoType,int auto) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("goBookTime", goBookTime);
        intent.putExtra("auto", auto);
        intent.putExtra("autoType", autoType);
        context.startActivity(intent);
    }

    private boolean getBookTime() {
        // Defaults to true when the extra is missing, which lets the booking guide appear.
        return getIntent().getBooleanExtra("goBookTime", true);
    }
}
