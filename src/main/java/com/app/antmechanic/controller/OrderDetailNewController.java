/*
 * Drives the action area of an order detail screen from a single order JSON. init fills a table
 * that maps status keys to Item bundles: more-menu entries, bottom buttons, operation result
 * cards, a status caption and an optional large button. setStatus turns the raw status plus flags
 * in the JSON into one of those keys, adjusts the chosen Item and hands it to OrderManagerLayout.
 * Every button's OnYNBackListener reads mJson and the activity when it is clicked, and success
 * callbacks edit the same JSON and call setStatus again to redraw. setJson and the view and layout
 * setters must run before setStatus, and menus built in init reflect mJson as it was when init
 * ran. A MyHandlerTimer repeatedly requests remote assistance and opens the chat screen once the
 * reply reports status 2.
 */
package com.app.antmechanic.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.AddMoneyDetailActivity;
import com.app.antmechanic.activity.order.DaiGetMoneyActivity;
import com.app.antmechanic.activity.order.MoneyPayTypeActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.SeeQuestionActivity;
import com.app.antmechanic.activity.order.ServiceOkOrderActivity;
import com.app.antmechanic.activity.order.SingleBackActivity;
import com.app.antmechanic.activity.order.chat.OrderChatActivity;
import com.app.antmechanic.activity.work.WorkSelectTypeActivity;
import com.app.antmechanic.floatwindow.order.AddMoneyDetailTitleFloatWindow;
import com.app.antmechanic.floatwindow.order.ChoosePayTypeFloatWindow;
import com.app.antmechanic.floatwindow.order.ExceptionFloatWindow;
import com.app.antmechanic.floatwindow.order.FirstGetOrderFloatWindow;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.order.OrderManagerLayout;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.thread.MyHandlerTimer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新订单详情
 */
public class OrderDetailNewController implements MyHandlerTimer.OnTimeListener {

    //千万不要无故修改这两个常量，这是用来启动协商处理的
    public static final String ARBITRATE_RUN_MONEY = "2";
    /**
     * The cancel-arbitration request sends this or ARBITRATE_RUN_MONEY as its second value;
     * createOperationArbitrate compares against this one to open the add-money detail screen
     * instead of the empty-run screen.
     */
    public static final String ARBITRATE_ADD_MONEY = "3";
    public static final int REQUEST_BOOKING_TIME = 35;
    /**
     * Request code for the hang-reason picker that the hang dialog opens through
     * WorkSelectTypeActivity.
     */
    public static final int REQUEST_CODE = 34;
    /**
     * Receives the Item's large button in setStatus; dealAuto also clicks it when no auto-action
     * button is registered.
     */
    private YNTextView mButtonView;
    /**
     * Holds the button for an auto action found in mButtonViewMap, so that button can be bound and
     * clicked without replacing the large button.
     */
    private YNTextView mAutoView;
    /**
     * Extra content of the hang dialog, inflated on the first dialog open; it stays null until
     * then, and sendHangReason and the confirm handler both look up views in it.
     */
    private LinearLayout mHangLayout;
    private String mInputRemark;
    /**
     * Starts empty, and the hang confirm handler refuses to send while it is empty; sendHangReason
     * is the only code here that fills it.
     */
    private String mHangExceptionReason = "";
    /**
     * Set to true by getItem after the key is resolved, so getKey shows the empty-run guide window
     * only on the first resolution.
     */
    private boolean mIsShow = false;
    /**
     * Status key to Item, filled by init. getItem hands out these same instances and writes into
     * them, so its changes persist for later calls unless it works on a copy.
     */
    private final Map<String, Item> BUTTON_MAP = new HashMap<>();
    /**
     * Maps an auto-action type from the activity to the button dealAuto should bind and click.
     */
    private final Map<Integer, OrderManagerLayout.ButtonInfo> mButtonViewMap = new HashMap<>();
    /**
     * A single empty list shared by every Item whose state has no bottom buttons.
     */
    private List<OrderManagerLayout.ButtonInfo> EMPTY = new ArrayList<>();
    private boolean mIsInit = false;
    private OrderDetailActivity mActivity;
    private JSON mJson;
    /**
     * Reused by onTime for every remote-assistance poll, with this controller as its owner.
     */
    private YNController mHttpController;
    private RemindAlertDialog mHangRemindDialog;
    private ChoosePayTypeFloatWindow mChoosePayTypeFloatWindow;
    private AddMoneyDetailTitleFloatWindow mAddMoneyDetailTitleFloatWindow;//悬浮窗
    private ExceptionFloatWindow mExceptionFloatWindow;
    private OrderManagerLayout mOrderManagerLayout;
    //句柄管理器
    private MyHandlerTimer mMyHandlerTimer;

    /**
     * Leaves the activity, dialogs, float windows and timer null; only the field initializers run.
     */
    public OrderDetailNewController(){

    }

    /**
     * Builds the float windows, the hang dialog, the polling timer and its listener, and the HTTP
     * controller, all bound to the given activity.
     */
    public OrderDetailNewController(OrderDetailActivity activity){
        mAddMoneyDetailTitleFloatWindow = new AddMoneyDetailTitleFloatWindow(activity);
        mActivity = activity;
        mExceptionFloatWindow = new ExceptionFloatWindow(activity);
        // Hang dialog with cancel and confirm labels; its extra input layout is added later by
        // createHang when the dialog is first shown.
        mHangRemindDialog = new RemindAlertDialog(activity,
                new String[]{"取消", "确定"}, "订单挂起", "", new RemindAlertDialog.OnClickListener() {
            @Override
            public boolean onRemindItemClick(int what, int position) {
                // Only what == 2 reads the form and may send; any other value falls through and
                // returns false.
                if (what == 2) {
                    // mHangLayout is non-null here, because createHang inflates it right after the
                    // dialog is shown.
                    mInputRemark = ((EditText) mHangLayout.findViewById(R.id.input))
                            .getText().toString();
                    // Checks the reason before the remark; each failure shows a toast and returns
                    // true without sending.
                    if (StringUtil.isEmpty(mHangExceptionReason)) {
                        ToastUtil.showNormalMessage("请选择挂起类型");
                        return true;
                    }
                    if (StringUtil.isEmpty(mInputRemark)) {
                        ToastUtil.showNormalMessage("请输入具体描述");
                        return true;
                    }
                    // A fresh controller sends the order id, the chosen reason and the typed
                    // remark as the hang request.
                    new YNController(OrderDetailNewController.this, mActivity).sendMessage(R.array.ant_http_hang,
                            new String[]{mActivity.getId(), mHangExceptionReason, mInputRemark});
                }
                return false;
            }
        });
        mChoosePayTypeFloatWindow = new ChoosePayTypeFloatWindow(mActivity);
        //初始化句柄对象
        mMyHandlerTimer = new MyHandlerTimer();
        //设置句柄处理监听器
        mMyHandlerTimer.setOnTimeListener(this);
        mHttpController = new YNController(this, mActivity);
    }

    /**
     * Builds every BUTTON_MAP entry. The more-menu and see-question choices depend on mJson and
     * the user mode at this call, so an entry built before setJson does not change when the JSON
     * arrives.
     */
    public void init() {
        if (mIsInit) {
            mIsInit = true;
            return;
        }
        // The same grab button is both the only bottom button and the large button of the
        // assigned-order state.
        OrderManagerLayout.ButtonInfo button = createGrabSheek();
        BUTTON_MAP.put("A1016", new Item(null, Collections.singletonList(button), null,
                                         createOrderStatus("待接单", "本订单为平台指派，请在2小时内确认接单"), button));

        // Two separate pay buttons: one in the bottom row and one labelled as the large button,
        // both opening the same pay-type window.
        BUTTON_MAP.put("100", new Item(null, Arrays.asList(createOnlineChat(), createPay("发起付款")), null,
                                       createOrderStatus("待收款", "请及时向业主收款并按照预约时间上门服务"),
                                       createPay("立即收款")));




        // The new-booking button serves as both the bottom entry and the large button for status
        // 400.
        button = createBookingTime();
        BUTTON_MAP.put("400", new Item(getMoreButtonInfo(), Arrays.asList(createOnlineChat(), button), null,
                                       createOrderStatus("待预约", "接单2小时内需联系业主预约安装。"),
                                       button));

        // A1015 is the booking-failed variant of 400; getKey chooses it when isBookTimeFail is
        // true, and its button is relabelled for rebooking.
        button = createBookingTime("重新预约");
        BUTTON_MAP.put("A1015", new Item(getMoreButtonInfo(), Arrays.asList(createOnlineChat(), button),
                                         null, createOrderStatus("待预约", ""), button));

        // Sign-in state: getMoreButtonInfo decides the menu, and createSeeQuestion may add a null
        // first entry for business-own orders.
        button = createInSign();
        BUTTON_MAP.put("500", new Item(getMoreButtonInfo(), Arrays.asList(createSeeQuestion(), createOnlineChat(), button), null,
                                       createOrderStatus("待上门", "请在约定时间内上门签到并提供安装服务。"), button));

        // Built with the three-argument constructor, so this refund-under-service entry has no
        // operation card, status caption or large button.
        BUTTON_MAP.put("A1001", new Item(
                Arrays.asList(createOnlineChat(), createContactMerchant()), null, null));
        // Registered under A_USER_BANK_APPLY so dealAuto can bind and click the refund-review
        // button when the screen opens in that auto mode.
        button = createApplyRefund();
        mButtonViewMap.put(OrderMainController.A_USER_BANK_APPLY, button);
        BUTTON_MAP.put("A1009", new Item(
                Arrays.asList(createOnlineChat(), createContactMerchant(), button), null, null));


        // This caption and the service-form button are single instances shared by the 600 and 700
        // entries, so relabelling the form button in getItem changes both.
        OrderManagerLayout.ButtonInfo status = createOrderStatus("服务中",
                                                                 "请在签到后6小时内上传完工图确认安装完成。");
        OrderManagerLayout.ButtonInfo ok = createServerOK();
        // For 600 the bottom row gets a parts-inspection button and the large button gets its own
        // instance. Both use whatInfo 2, but only the large one is relabelled, to confirm
        // uploading pre-service photos.
        button = createUploadImage(2);
        OrderManagerLayout.ButtonInfo buttonOk = createUploadImage(2);
        buttonOk.button = "确定上传服务前照片";
        BUTTON_MAP.put("600", new Item(getMoreButtonInfo(1), Arrays.asList(createSeeQuestion(), ok, button),
                                       null, status, buttonOk));

        // For 700 one completion-image upload instance is both the last bottom button and the
        // large button.
        button = createUploadImage(3);
        BUTTON_MAP.put("700", new Item(getMoreButtonInfo(1),
                                       Arrays.asList(createSeeQuestion(), ok, button),
                                       null, status, button));

        // Exception state: only contact-merchant, plus an exception card whose value getItem fills
        // in from the exception text.
        BUTTON_MAP.put("A1002", new Item(Collections.singletonList(createContactMerchant()),
                                         createOperationException(),
                                         createOrderStatus("订单异常", "")));
        // Hung states with an empty-run or add-money arbitration in progress get a
        // cancel-arbitration button that carries the matching arbitration constant.
        BUTTON_MAP.put("A1012", new Item(Arrays.asList(createOnlineChat(), createCancelArbitrate(ARBITRATE_RUN_MONEY), createContactMerchant()),

                                         createOperationEmptyRunArbitrate(),
                                         createOrderStatus("订单异常", "")));

        BUTTON_MAP.put("A1013", new Item(Arrays.asList(createOnlineChat(), createCancelArbitrate(ARBITRATE_ADD_MONEY), createContactMerchant()),

                                         createOperationAddMoneyArbitrate(),
                                         createOrderStatus("订单异常", "")));


        // Verified and awaiting-verification states use EMPTY, so they show only a status caption.
        BUTTON_MAP.put("A1003", new Item(EMPTY, null,
                                         createOrderStatus("已核销", "订单完成，感谢您的服务！")));
        // Empty-run fee pending: the operation card opens the empty-run screen, and getItem fills
        // in the error text and the status label.
        BUTTON_MAP.put("A1004", new Item(
                Arrays.asList(createOnlineChat(), createContactMerchant(), createCancelEmptyRun()),
                createOperationEmptyApply(), createOrderStatus("订单挂起", "")));

        BUTTON_MAP.put("A1005", new Item(
                Collections.singletonList(createContactMerchant()),
                createOperationEmptyApply(),
                createOrderStatus("订单异常", "空跑申请已被拒绝，运营将介入处理，如有疑问请联系客服。")));

        // Registered under A_OPEN_SERVICE so dealAuto can click resume-service directly.
        button = createCancelHang();
        mButtonViewMap.put(OrderMainController.A_OPEN_SERVICE, button);
        // Generic hung state: more menu mode 2 plus chat, contact-merchant and resume-service.
        BUTTON_MAP.put("A1007", new Item(getMoreButtonInfo(2), Arrays.asList(createOnlineChat(), createContactMerchant(), button)));
        // Dividend states chosen by getKey from increase_arr: A10011 also offers contact-owner and
        // collection, while A1014 offers only chat.
        BUTTON_MAP.put("A10011", new Item(null,
                                          Arrays.asList(createOnlineChat(), createContactUser(), createGoGetMoney())));

        BUTTON_MAP.put("A1014",
                new Item(null, Collections.singletonList(createOnlineChat())));

        BUTTON_MAP.put("A1008",
                       new Item(EMPTY, null, createOrderStatus("待核销",
                                                               "钱款将会在2个工作日左右打款至钱包内，请耐心等待。")));

        // Awaiting owner confirmation: a scan-confirm button, no operation card and no large
        // button, so setStatus disables the layout.
        BUTTON_MAP.put("A1006",
                       new Item(getMoreButtonInfoShop(),
                                Arrays.asList(createSeeQuestion(), createScanMaOk()), null,
                                createOrderStatus("待确认", "引导业主扫码完成订单确认。如无法扫码确认，7天后若无投诉情况将会自动确认核销。"),
                                null));

        BUTTON_MAP.put("1000", new Item(EMPTY, null, createOrderStatus("已关闭", "订单已关闭，无需再提供上门服务，请及时确认")));

        BUTTON_MAP.put("A1011", new Item(Arrays.asList(createOnlineChat(), createContactUser()), null, null));

        BUTTON_MAP.put("A1010", new Item(Collections.singletonList(createContactMerchant()),
                                         createOperationAddMoney(),
                                         createOrderStatus("订单异常", "")));

    }

    /**
     * Returns null for business-own orders, otherwise a single need-parts entry.
     */
    private List<OrderManagerLayout.ButtonInfo> getMoreButtonInfoShop() {
        if (OrderMainController.isBusOwnOrder(mJson)) {
            return null;
        }
        return Collections.singletonList(createMoreGoShopping());
    }

    /**
     * Seal orders (order_type 5) get no menu in mode 0; all others follow the mode-0 rules.
     */
    private List<OrderManagerLayout.ButtonInfo> getMoreButtonInfo() {
        if (isSealOrder()) {
            return null;
        }
        return getMoreButtonInfo(0);
    }

    /**
     * Business-own orders always get null. For Shanghai users, seal orders get the parts menu in
     * mode 1 and null in mode 2, and other orders get transfer, cancel and parts in mode 1. Every
     * other case gets transfer and cancel; for example, mode 1 for a non-Shanghai user gives two
     * entries.
     */
    private List<OrderManagerLayout.ButtonInfo> getMoreButtonInfo(int what) {
        if (OrderMainController.isBusOwnOrder(mJson)) {
            return null;
        }
        if ("1".equals(UserInfo.getUserMode().getIsShangHaiUser())) {
            if (isSealOrder()) {
                if (what == 1) {
                    return getMoreButtonInfoShop();
                }
                if (what == 2) {
                    return null;
                }
            } else if (what == 1) {
                return Arrays.asList(
                        createMoreTurnOrder(), createMoreCancelOrder(), createMoreGoShopping());
            }
        }
        return Arrays.asList(createMoreTurnOrder(), createMoreCancelOrder());
    }

    public boolean isSealOrder() {
        // order_type is compared as the string "5"; a null mJson counts as not sealed.
        return mJson != null && "5".equals(mJson.getString("order_type"));
    }

    //申请转单
    private OrderManagerLayout.ButtonInfo createMoreTurnOrder() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "申请转单";
        buttonInfo.httpId = R.array.ant_activity_turn_order;
        // Sends only the order id as the HTTP value of the button's httpId.
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                return new String[]{mActivity.getId()};
            }

        };
        return buttonInfo;
    }

    private OrderManagerLayout.ButtonInfo createMoreGoShopping() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "需要配件";
        buttonInfo.httpId = R.array.ant_activity_go_shopping;
        // Sends only the order id as the HTTP value of the need-parts request.
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                return new String[]{mActivity.getId()};
            }

        };
        return buttonInfo;
    }

    //申请退单
    private OrderManagerLayout.ButtonInfo createMoreCancelOrder() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo();
        buttonInfo.button = "申请退单";
        // No httpId is set; the click opens the single refund screen keyed by KEY_ID with the
        // order id.
        buttonInfo.backListener = new OnYNBackListener() {

            @Override
            public boolean onItemClick(View view, int what, Object object) {
                mActivity.openNewActivity(SingleBackActivity.class, "KEY_ID", mActivity.getId());
                // Returns the inverse of the base onItemClick result, the same pattern every click
                // handler in this controller uses.
                return !super.onItemClick(view, what, object);
            }
        };
        return buttonInfo;
    }

    /**
     * Writes is_active_hang only; getKey reads is_hang_up, so this flag does not change which key
     * is chosen.
     */
    public void setOrderHang(){
        mJson.put("is_active_hang","1");
    }

    /**
     * Clearing is_hang_up stops getKey from routing to any hung key on the next setStatus.
     */
    public void makeOrderOk(){
        mJson.put("is_hang_up", "0");
    }

    /**
     * Records the hang time, reason, flag and remark locally, then redraws. Because is_hang_up is
     * now "1", getKey ignores the passed status and picks a hung key, which ends at A1007 when no
     * arbitration, empty-run, refund or dividend flag applies.
     */
    public void onHangSuccess(Intent data) {
        mJson.put("hang_time", TimeUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        mJson.put("question_sname", data.getStringExtra("reason"));
        mJson.put("is_hang_up", "1");
        mJson.put("hang_remark", data.getStringExtra("remark"));
        setStatus("A1007");
    }

    public void setExceptionTime(){
        // Works on the object returned by getExceptionReason, so the stamp is written into mJson
        // itself.
        JSONObject reason = getExceptionReason();
        try {
            reason.put("create_time", TimeUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setExceptionRemark(String remark){
        JSONObject reason = getExceptionReason();
        try {
            reason.put("remark",remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or string-valued exception_reason is replaced by a new object stored back into
     * mJson, so edits made through the returned object are kept.
     */
    private JSONObject getExceptionReason() {
        Object object = mJson.getObject("exception_reason");
        JSONObject jsonObject;
        if (object == null || object instanceof String) {
            jsonObject = new JSONObject();
            mJson.put("exception_reason",jsonObject);
        } else {
            jsonObject = (JSONObject) object;
        }
        return jsonObject;
    }

    public void setButtonView(YNTextView buttonView,YNTextView autoView) {
        mButtonView = buttonView;
        mAutoView = autoView;
    }

    public void setOrderManagerLayout(OrderManagerLayout orderManagerLayout) {
        mOrderManagerLayout = orderManagerLayout;
    }

    public void setJson(JSON json) {
        mJson = json;
    }

    /**
     * Resolves and decorates the Item, binds it to the layout, and sets up the large button or
     * disables the layout when there is none; it finishes by asking the activity to show its
     * collection section.
     */
    public void setStatus(String status) {
        Item item = getItem(status);
        setViewItem(item);
        if (item.largerButtonInfo != null) {
            OrderManagerLayout.setYNTextView(mButtonView,item.largerButtonInfo);
        } else {
            mOrderManagerLayout.setEnabled(false);
        }
        mActivity.showDaiMoneyLayout();

    }

    public void setViewItem(Item item) {
        mOrderManagerLayout.setViewData(item);
    }

    /**
     * Resets the stop-operation level to 3, resolves the key, then adjusts the shared or copied
     * Item for that key. It then applies hang messages, booking-failure text and the complaint
     * card, and returns the Item.
     */
    private Item getItem(String status) {
        mActivity.setStopOperationOrder(3);
        String key = getKey(status);
        // Set after getKey, so the empty-run guide inside getKey is shown only on the first
        // resolution.
        mIsShow = true;
        if (StringUtil.isEmpty(key)) {
            // An empty key gives a fresh Item with no buttons and no cards, instead of a map
            // entry.
            return new Item(EMPTY, null, null);
        }
        // The map entry itself, so changes to its fields below stay in BUTTON_MAP for later calls.
        Item item = BUTTON_MAP.get(key);
        switch (key) {
            case "A1004":
            case "A1005": {
                // The error message takes the time and reason of the empty-run request, and the
                // card status is the ant_empty_money_status entry at index checkEmptyRunStatus(3).
                String time = mJson.getStrings("shipping_futile.updated_at");
                String reason = mJson.getStrings("shipping_futile.reason");
                item.errorMsg = new OrderManagerLayout.ErrorMsg(time, reason);
                item.operationResult.operationStatus = ContextManager.getArrayString(R.array
                        .ant_empty_money_status)[mActivity.checkEmptyRunStatus(3)];
                mActivity.setStopOperationOrder(1);
                break;
            }
            case "A1002":
                // Shows the activity's exception text for this JSON, or "无" when that text is
                // empty.
                item.operationResult.operationValue = StringUtil.getDefaultString(
                        OrderDetailActivity.getException(mJson), "无");
                mActivity.setStopOperationOrder(1);
                break;
            case "A1012":
            case "A1013":
                mActivity.setStopOperationOrder(1);
                break;
            case "A1001":
            case "A1009":
                mActivity.setStopOperationOrder(1);
                break;
            case "A1011":
            case "A1010":
                // The add-money card status is the ant_add_money_status entry at index
                // checkAddMoneyStatus(3).
                item.operationResult.operationStatus = ContextManager.getArrayString(R.array
                        .ant_add_money_status)[mActivity.checkAddMoneyStatus(3)];
                mActivity.setStopOperationOrder(1);
                break;
            case "600":
            case "700":
                //已经申请过验收单
                if (mActivity.isSubmitServiceOrderOK()) {
                    // size - 2 is the service-form button: with [seeQuestion, ok, upload] the size
                    // is 3, so index 1 is relabelled to view-service-form, and the change also
                    // shows up in the other service state because the instance is shared.
                    item.buttonInfo.get(item.buttonInfo.size() - 2).button = "查看服务单";
                }
                mActivity.setStopOperationOrder(3);
                break;
            case "A1016":
                // status here is the raw status passed in, not the key: a raw 500 labels the
                // caption as awaiting the visit, and anything else labels it as awaiting booking.
                item.orderStatus.button = status.equals("500") ? "待上门" : "待预约";
                break;
            default: {
                //获取一下arbitrateStatus
                int arbitrateStatus1 = StringUtil.parseInt(mJson.getStrings(
                        "shipping_futile.status"));
                //加价状态
                int arbitrateStatus2 = StringUtil.parseInt(mJson.getStrings(
                        "order_increase.increase_status"));
                // When both are 2, only the newer request is kept. For example, an empty-run
                // update at 10:00 and an add-money update at 09:00 remove order_increase from
                // mJson and zero the add-money status.
                if (arbitrateStatus1 == 2 && arbitrateStatus2 == 2) {
                    Date date1 = TimeUtil.parseDate(mJson.getStrings("shipping_futile" +
                                                                             ".updated_at"));
                    Date date2 = TimeUtil.parseDate(mJson.getStrings("order_increase" +
                                                                             ".update_time"));
                    //当空跑费的时间大于加价时间，那么肯定以空跑费为主
                    if (date1.getTime() > date2.getTime()) {
                        mJson.remove("order_increase");
                        arbitrateStatus2 = 0;
                    } else {
                        mJson.remove("shipping_futile");
                        arbitrateStatus1 = 0;
                    }
                }
                if (2 == arbitrateStatus1) {
                    // Copies before swapping the operation card, so the map entry keeps its own
                    // card for later resolutions.
                    item = item.copy();
                    item.operationResult = createOperationArbitrate(ARBITRATE_RUN_MONEY, "空跑费申请");
                    break;
                }
                if (arbitrateStatus2 == 2) {
                    item = item.copy();
                    item.operationResult = createOperationArbitrate(ARBITRATE_ADD_MONEY, "加价申请");
                }
                break;
            }
        }
        // A hung order always gets an error message and stop level 1, whichever key was chosen
        // above.
        if (mJson.getInt("is_hang_up") == 1) {
            switch (key) {
                case "A1009":
                    item.errorMsg = new OrderManagerLayout.ErrorMsg(
                            "下单方发起退单申请，请及时审核退单申请，如7天未确认，将会自动确认退单。" +
                                    "", "");
                    item.errorMsg.errorStatus = 2;
                    break;
                case "A1001": {
                    int type = mJson.getInt("question_sid");
                    // Question ids 31 and 37 show the fixed refund-arbitration label with no
                    // remark; other ids show the reason name, remark and image.
                    if (type == 31 || type == 37) {
                        item.errorMsg = new OrderManagerLayout.ErrorMsg("退单仲裁", "");
                        break;
                    } else {
                        item.errorMsg = new OrderManagerLayout.ErrorMsg(mJson.getString
                                ("question_sname"), mJson.getString("hang_remark"),
                                mJson.getString("hang_up_img"));
                        break;
                    }
                }
                default:
                    item.errorMsg = new OrderManagerLayout.ErrorMsg(mJson.getString
                            ("question_sname"), mJson.getString("hang_remark"),
                                                                    mJson.getString("hang_up_img"));
                    break;
            }
            mActivity.setStopOperationOrder(1);
        }
        // Runs after the hang messages, so on a raw 400 with a booking-failure reason its message
        // replaces theirs.
        dealBookTimeFail(item);
        String complain = mJson.getStrings("complain.status_name");
        // Any non-empty complaint status adds a second operation card that opens the complaint
        // detail request.
        if (!StringUtil.isEmpty(complain)) {
            item.operationResult1 = createOperationKS(complain);
        }

        return item;
    }


    private void dealBookTimeFail(Item item) {
        // Applies only when the activity's raw status is "400" and question_sname is non-empty; it
        // builds a type 3 message from the reason and book_fail_remark.
        if (mActivity.getStatus().equals("400")) {
            String reason = mJson.getString("question_sname");
            if (!StringUtil.isEmpty(reason)) {
                String remind = mJson.getString("book_fail_remark");
                item.errorMsg = new OrderManagerLayout.ErrorMsg(3,
                                                                "预约失败" + "(" + reason + ")", remind);
            }
        }
    }

    public void dealAuto() {
        // Nothing happens when the screen was not opened in auto mode, or when the auto type is
        // starting a booking.
        if (!mActivity.isAuto() || mActivity.getAutoType() == OrderMainController.A_START_BOOK_TIME) {
            return ;
        }
        // A button registered for this auto type is bound to mAutoView and clicked; otherwise the
        // large button in mButtonView is clicked.
        OrderManagerLayout.ButtonInfo buttonInfo = mButtonViewMap.get(mActivity.getAutoType());
        YNTextView autoView = mButtonView;
        if (buttonInfo == null) {
        } else {
            autoView = mAutoView;
            OrderManagerLayout.setYNTextView(autoView, buttonInfo);
        }
        final YNTextView clickButton = autoView;
        // The click runs 500 ms later on the activity's main handler rather than during this call;
        // a null view is skipped.
        mActivity.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clickButton != null) {
                    clickButton.performClick();
                }
            }
        }, 500);
    }

    /**
     * Priority order: a hung add-money arbitration, then a hung empty-run arbitration, then a
     * required confirmation, then a pending empty run (checkEmptyRunStatus(3) == 0). After those
     * come the remaining hung cases, and last the raw status mapping.
     */
    private String getKey(String status) {
        boolean isHang = "1".equals(mJson.getString("is_hang_up"));
        if (isHang) {
            // Add-money arbitration is checked before empty-run arbitration, so a hung order with
            // both flags at "1" resolves to A1013.
            if ("1".equals(mJson.getStrings("order_increase.arbitrate_status"))) {
                return "A1013";
            }
            if ("1".equals(mJson.getStrings("shipping_futile.arbitrate_status"))) {
                return "A1012";
            }
        }

        if (mActivity.isNeedOK()) {
            return "A1016";
        }
        //特殊情况要处理
        if (mActivity.checkEmptyRunStatus(3) == 0) {
            // The empty-run guide is shown only before getItem has set mIsShow.
            if (!mIsShow) {
                showGuideRunMoneyIng();
            }
            return "A1004";
        }

        if (isHang) {
            //如果是申请了退单
            if ("1".equals(mJson.getStrings("refund_info.is_service"))) {
                return "A1001";
            }
            if ("1".equals(mJson.getString("is_refund"))) {
                return "A1009";
            }
            // Both dividend branches need dividend_status 1: user_type 1 with operator_type 4
            // gives A1014, and any other pair gives A10011.
            if (StringUtil.parseInt(mJson.getStrings("increase_arr.dividend_status")) == 1) {
                if (StringUtil.parseInt(mJson.getStrings("increase_arr.user_type")) == 1
                    && StringUtil.parseInt(mJson.getStrings("increase_arr.operator_type")) == 4) {
                    return "A1014";
                } else {
                    return "A10011";
                }
            }

            return "A1007";
        }
        switch (status) {
            case "400": {
                // A raw 400 with any booking-failure reason becomes A1015.
                return isBookTimeFail(mJson) ? "A1015" : "400";
            }
            case "500": {
                return "500";
            }
            case "600": {
                return "600";
            }
            case "700": {
                return "700";
            }
            case "800": {
                // Awaiting-confirmation states hide the call1 view, and 800 also shows the
                // after-service guide.
                mActivity.findViewById(R.id.call1).setVisibility(View.GONE);
                showServiceAfter();
                return "A1006";
            }
            case "900": {
                mActivity.findViewById(R.id.call1).setVisibility(View.GONE);
                return getOkStatus();
            }
        }
        // Any other raw status, such as 100 or 1000, is used as the key as it is; a status with no
        // map entry makes getItem look up null.
        return status;
    }


    /**
     * With both arbitration objects gone, getKey and the default branch of getItem no longer see
     * any arbitration state.
     */
    public void cancelAllArbitrateJson() {
        //取消所有协商申请
        mJson.remove("order_increase");
        mJson.remove("shipping_futile");
    }


    /**
     * The default guide click runs dealAuto, so confirming the guide starts the auto action.
     */
    public void showGuide(String status) {
        showGuide(status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAuto();
            }
        });
    }

    public void showGuide(String status, View.OnClickListener listener) {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(listener);
        mAddMoneyDetailTitleFloatWindow.show(status);
    }

    /**
     * Installs a listener that does nothing, replacing whatever listener the shared guide window
     * held before showing A14.
     */
    public void showServiceAfter() {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mAddMoneyDetailTitleFloatWindow.show("A14");
    }


    public void showGuideServiceOk() {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the right button opens the service-form screen with mode 0.
                if (v.getId() == R.id.rightButton) {
                    ServiceOkOrderActivity.open(mActivity, mActivity.getId(),
                                                0);
                }
            }
        });
        mAddMoneyDetailTitleFloatWindow.show("A9");
    }


    /**
     * Values 1, 2, 4 and 6 or more show guide A5; any other value, such as 0, 3 or 5, shows A13.
     * The right button opens the time picker in both cases.
     */
    public void showGuideBookTime(int isSubmitBook) {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rightButton) {
                    mActivity.showTimeChoose();
                }
            }
        });
        if (isSubmitBook == 1 || isSubmitBook == 2 || isSubmitBook == 4
            || isSubmitBook >= 6) {
            mAddMoneyDetailTitleFloatWindow.show("A5");
        } else {
            mAddMoneyDetailTitleFloatWindow.show("A13");
        }
    }


    /**
     * Clears the shared window's listener so a click from an earlier guide does not run here.
     */
    public void showGuideRunMoneyIng() {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(null);
        mAddMoneyDetailTitleFloatWindow.show("A4");
    }

    public void showGuideAddMoneyIng() {
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(null);
        mAddMoneyDetailTitleFloatWindow.show("A2");
    }

    /**
     * 是否强制核销
     */
    public boolean isHaveVerification() {
        // True only when the activity's raw status is 900 and is_finance_check is "1".
        return "900".equals(mActivity.getStatus()) && "A1003".equals(getOkStatus());
    }

    public String getOkStatus() {
        // Only the exact string "1" means verified; any other value, including a missing one,
        // gives awaiting verification.
        if ("1".equals(mJson.getString("is_finance_check"))) {
            return "A1003";
        }
        return "A1008";
    }

    private OrderManagerLayout.ButtonInfo createOrderStatus(String button, String content) {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        // Two spaces are appended to every status caption label.
        info.button = button + "  ";
        info.content = content;
        return info;
    }


    private OrderManagerLayout.ButtonInfo createOperationException() {
        OrderManagerLayout.ButtonInfo buttonInfo = new OrderManagerLayout.ButtonInfo
                ("异常原因", "", "");
        buttonInfo.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                // For exception types 2, 3 and 5, or a reason whose user_type is 3, the remark
                // line stays empty. Otherwise the remark falls back to question_context and then
                // to "无".
                String remark = mJson.getStrings("exception_reason.remark");
                String reasonType = mJson.getString("exception_type");
                String reason = "";
                if ("2".equals(reasonType) || "3".equals(reasonType) || "5".equals(reasonType)
                        || "3".equals(mJson.getStrings("exception_reason.user_type"))) {
                } else {
                    if (StringUtil.isEmpty(remark)) {
                        remark = mJson.getStrings("exception_reason.question_context");
                    }
                    reason = "备注说明：" + StringUtil.getDefaultString(remark, "无");
                }
                // The time falls back from create_time to create_time_format and then to
                // manage_exception.
                String time = mJson.getStrings("exception_reason.create_time");
                if (StringUtil.isEmpty(time)) {
                    time = mJson.getStrings("exception_reason.create_time_format");
                    if (StringUtil.isEmpty(time)) {
                        time = mJson.getStrings("manage_exception");
                    }
                }
                mExceptionFloatWindow.show("订单异常", "提交时间：" + time,
                        "异常原因：" + OrderDetailActivity.getException(mJson), reason);
                return !super.onItemClick(view, what, data);
            }
        };
        return buttonInfo;
    }

    private OrderManagerLayout.ButtonInfo createContactUser() {
        OrderManagerLayout.ButtonInfo button = new OrderManagerLayout.ButtonInfo();
        button.button = "联系业主";
        button.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                // Dials the owner's mobile when it is present, otherwise shows a toast.
                String mobile = mJson.getString("customer_mobile");
                if (!StringUtil.isEmpty(mobile)) {
                    SystemUtil.callPhone(mActivity, mobile);
                } else {
                    ToastUtil.showNormalMessage("没有电话，请联系客服");
                }
                return !super.onItemClick(view, what, data);
            }
        };
        return button;
    }

    private OrderManagerLayout.ButtonInfo createGoGetMoney() {
        OrderManagerLayout.ButtonInfo button = new OrderManagerLayout.ButtonInfo();
        button.button = "收款";
        button.httpId = R.array.ant_activity_add_money_detail;
        button.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                // The collection request takes the dividend id from increase_arr.
                return new String[]{mJson.getStrings("increase_arr.order_dividend_id")};
            }
        };
        return button;
    }

    /**
     * Static so other screens can dial the merchant from any order JSON; an empty
     * business.cellphone shows a toast instead.
     */
    public static void callContactBus(JSON json, YNCommonActivity activity) {
        String mobile = json.getStrings("business.cellphone");
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.showNormalMessage("没有商家电话，请联系客户");
        } else {
            SystemUtil.callPhone(activity, mobile);
        }
    }

    private OrderManagerLayout.ButtonInfo createContactMerchant() {
        OrderManagerLayout.ButtonInfo button = new OrderManagerLayout.ButtonInfo();
        button.button = "联系商家";
        button.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object object) {
                callContactBus(mJson, mActivity);
                return !super.onItemClick(view, position, object);
            }
        };
        return button;
    }


        /**
         * Asks for confirmation with the title, message and button labels below, then sends the
         * order_increase or shipping_futile id together with the arbitration constant.
         */
        private OrderManagerLayout.ButtonInfo createCancelArbitrate(final String sign) {
        OrderManagerLayout.ButtonInfo button = new OrderManagerLayout.ButtonInfo();
        button.button = "撤销仲裁";
        button.style = 1;
        button.click = 1;
        button.httpId = R.array.ant_http_worker_arbitrate_cancel;
        button.backListener = new OnYNBackListener() {
            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"温馨提示", "撤销仲裁后，订单恢复正常状态，客服将停止进行协商处理"};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public String[] getHttpValue() {
                return getArbitrateHttpValue(sign);
            }

            @Override
            public void onHttpSuccess(View view, int what, Object data) {
                super.onHttpSuccess(view, what, data);
                // After the base success handling, all arbitration state is cleared locally and
                // the screen redraws.
                cancelArbitrateSuccess();
            }
        };
        return button;
    }

    /**
     * Empties the exception and futile flags, drops both arbitration objects and continues in
     * normal flow.
     */
    public void cancelArbitrateSuccess() {
        mJson.put("exception_type", "");
        mJson.put("futile_status", "");
        //直接取消所有的协商界面
        cancelAllArbitrateJson();
        continueOperation();
    }

    private OrderManagerLayout.ButtonInfo createCancelAddMoney() {
        OrderManagerLayout.ButtonInfo button = new OrderManagerLayout.ButtonInfo();
        button.button = "撤销加价";
        button.style = 1;
        button.httpId = R.array.ant_http_cancel_add_money;
        button.click = 1;
        button.backListener = new OnYNBackListener() {
            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }


            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"撤销加价申请", "确定撤销加价申请？"};
            }

            @Override
            public String[] getHttpValue() {
                // Sends the order id and the add-money request id.
                return new String[]{mActivity.getId(), mJson.getStrings(
                        "order_increase.order_increase_id")};
            }

            @Override
            public void onHttpSuccess(View view, int what, Object data) {
                super.onHttpSuccess(view, what, data);
                cancelAddMoney();
            }
        };
        return button;
    }

    public void cancelAddMoney() {
        // Resets hang_up_type, drops the add-money request and redraws through continueOperation.
        mJson.put("hang_up_type", "0");
        mJson.remove("order_increase");
        continueOperation();
    }

    private OrderManagerLayout.ButtonInfo createCancelHang() {
        OrderManagerLayout.ButtonInfo button = new OrderManagerLayout.ButtonInfo();
        button.button = "恢复服务";
        button.style = 1;
        button.httpId = R.array.ant_http_cancel_hang;
        button.click = 1;
        button.backListener = new OnYNBackListener() {
            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }


            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"恢复服务", "您确定将此订单恢复正常服务状态?"};
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{mActivity.getId()};
            }

            @Override
            public void onHttpSuccess(View view, int what, Object data) {
                super.onHttpSuccess(view, what, data);
                // Clears the activity's yan layout before redrawing the order as no longer hung.
                mActivity.setYanLayout("");
                //取消掉了挂单
                continueOperation();

            }
        };
        return button;
    }

    /**
     * Clears is_hang_up first so getKey picks from the raw status, then sets the stop level to 3
     * after setStatus, overriding whatever level getItem chose.
     */
    private void continueOperation() {
        makeOrderOk();
        setStatus(mActivity.getStatus());
        mActivity.setStopOperationOrder(3);

    }

    private OrderManagerLayout.ButtonInfo createOperationAddMoney() {
        OrderManagerLayout.ButtonInfo result = new OrderManagerLayout.ButtonInfo("加价申请", "",
                "待审核");
        result.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                AddMoneyDetailActivity.open(mActivity, mActivity.getId(),
                        mJson.getStrings("business.cellphone"),
                        mJson.getStrings("order_increase.order_increase_id"));
                return !super.onItemClick(view, what, data);
            }
        };
        return result;
    }

    private OrderManagerLayout.ButtonInfo createOperationArbitrate(final String type, String title) {
        OrderManagerLayout.ButtonInfo result = new OrderManagerLayout.ButtonInfo(title, "",
                "申请未通过");
        result.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                // The add-money constant opens the add-money detail screen; any other type opens
                // the empty-run screen.
                if (ARBITRATE_ADD_MONEY.equals(type)) {
                    AddMoneyDetailActivity.open(mActivity, mActivity.getId(),
                            mJson.getStrings("business.cellphone"),
                            mJson.getStrings("order_increase.order_increase_id"));
                } else {
                    mActivity.jumpApplyEmptyRun();
                }
                return !super.onItemClick(view, what, data);
            }
        };
        return result;
    }

    private OrderManagerLayout.ButtonInfo createOperationKS(String status) {
        OrderManagerLayout.ButtonInfo result = new OrderManagerLayout.ButtonInfo("客诉反馈", "",
                status);
        result.httpId = R.array.ant_activity_work_detail;
        result.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                // The complaint detail request uses complain.id as its only value.
                return new String[]{mJson.getStrings("complain.id")};
            }
        };
        return result;
    }

    /**
     * The first value is the add-money request id when sign is ARBITRATE_ADD_MONEY, and the
     * empty-run id for any other sign.
     */
    private String[] getArbitrateHttpValue(final String sign) {
        String shipping_id = mJson.getStrings("shipping_futile.id");
        return new String[]{ARBITRATE_ADD_MONEY.equals(
                sign) ? mJson.getStrings("order_increase.order_increase_id") : shipping_id, sign};
    }

    private OrderManagerLayout.ButtonInfo createOperationHangWhy() {
        OrderManagerLayout.ButtonInfo result = new OrderManagerLayout.ButtonInfo("挂起原因", "", "");
        result.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                // The submission time falls back to hang_reason_info.active_hang_time when
                // exception_reason has no create_time.
                String time = mJson.getStrings("exception_reason.create_time");

                if (StringUtil.isEmpty(time)) {
                    time = mJson.getStrings("hang_reason_info.active_hang_time");
                }
                mExceptionFloatWindow.show("订单挂起","提交时间：" + time,
                        "挂起原因：" + mJson.getString("active_hang_reason"),
                        "具体描述：" + StringUtil.getDefaultString(mJson.getString("active_hang_remark"),"无"));
                return !super.onItemClick(view, what, data);
            }
        };
        return result;
    }

    private OrderManagerLayout.ButtonInfo createOperationEmptyRunArbitrate() {
        OrderManagerLayout.ButtonInfo result = new OrderManagerLayout.ButtonInfo("空跑费申请", "",
                "仲裁中");
        result.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                // Passes 1 to the empty-run screen, unlike the pending-request card, which calls
                // it without an argument.
                mActivity.jumpApplyEmptyRun(1);
                return !super.onItemClick(view, what, data);
            }
        };
        return result;
    }

    private OrderManagerLayout.ButtonInfo createOperationAddMoneyArbitrate() {
        OrderManagerLayout.ButtonInfo result = new OrderManagerLayout.ButtonInfo("加价申请", "",
                "仲裁中");
        result.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                // The trailing 1 is the only difference from the plain add-money card's call.
                AddMoneyDetailActivity.open(mActivity, mActivity.getId(),
                        mJson.getStrings("business.cellphone"),
                        mJson.getStrings("order_increase.order_increase_id"), 1);
                return !super.onItemClick(view, what, data);
            }
        };
        return result;
    }

    private OrderManagerLayout.ButtonInfo createOperationEmptyApply() {
        OrderManagerLayout.ButtonInfo result = new OrderManagerLayout.ButtonInfo("空跑费申请", "",
                "待审核");
        result.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                mActivity.jumpApplyEmptyRun();
                return !super.onItemClick(view, what, data);
            }
        };
        return result;
    }

    private OrderManagerLayout.ButtonInfo createOperationRefund() {
        OrderManagerLayout.ButtonInfo result = new OrderManagerLayout.ButtonInfo("退单详情", "",
                                                                                 "运营仲裁");
        result.httpId = R.array.ant_apply_return_money;
        result.click = 2;
        result.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                // Sends the refund record id as the only value of the refund request.
                return new String[]{mJson.getStrings("refund_info.id")};
            }
        };
        return result;
    }

    private OrderManagerLayout.ButtonInfo createHang() {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.backListener = new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                mAddMoneyDetailTitleFloatWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHangRemindDialog.show();
                        // The layout is inflated, wired up and added to the dialog only once;
                        // later openings reuse it and do not call openSoftInput again.
                        if (mHangLayout == null) {
                            mHangRemindDialog.openSoftInput();
                            mHangLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                                    R.layout.float_view_hang_extra, null);
                            mHangLayout.findViewById(R.id.buttonChoose).setOnClickListener(new
                                                                                                   View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    WorkSelectTypeActivity.open(mActivity, "挂起原因", R.array.ant_hang_info, REQUEST_CODE, 0);
                                }
                            });
                            mHangRemindDialog.addExtra(mHangLayout);
                            mHangLayout.findViewById(R.id.input).setOnClickListener(new View
                                                                                            .OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clears FLAG_ALT_FOCUSABLE_IM on the activity window before
                                    // asking for the delayed soft keyboard, so the remark field
                                    // can receive input.
                                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams
                                                                             .FLAG_ALT_FOCUSABLE_IM);
                                    SystemUtil.showInputMethodManagerDelay(view);
                                }
                            });
                        }
                    }
                });
                mAddMoneyDetailTitleFloatWindow.show("A10");
                return !super.checkParams();
            }
        };
        info.button = "挂起订单";
        return info;
    }

    private OrderManagerLayout.ButtonInfo createApplyRefund() {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.httpId = R.array.ant_apply_return_money;
        info.click = 2;
        info.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                // Sends the refund record id and the order's pay amount.
                return new String[]{mJson.getStrings("refund_info.id"),
                        mJson.getString("pay_amount")};
            }
        };
        info.button = "退单审核";
        info.style = 1;
        return info;
    }

    private OrderManagerLayout.ButtonInfo createScanMaOk() {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.button = "扫码确认";
        info.style = 1;
        info.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                // Shows the activity's QR window, passing false.
                mActivity.showQrWindow(false);
                return !super.onItemClick(view, what, data);
            }
        };
        return info;
    }

    private OrderManagerLayout.ButtonInfo createCancelEmptyRun() {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.button = "撤销空跑费";
        info.style = 1;
        info.click = 1;
        info.httpId = R.array.ant_http_cancel_apply_empty_run;
        info.backListener = new OnYNBackListener() {
            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"撤销空跑费申请", "确定撤销空跑费申请？"};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public String[] getHttpValue() {
                // Sends the empty-run request id, and on success the activity handles the local
                // state.
                return new String[]{mJson.getStrings("shipping_futile.id")};
            }

            @Override
            public void onHttpSuccess(View view, int what, Object data) {
                super.onHttpSuccess(view, what, data);
                mActivity.cancelRunMoneySuccess();
            }
        };
        return info;
    }

    public OrderManagerLayout.ButtonInfo createPay(String text) {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.button = text;
        info.style = 1;
        info.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                // The extra JSON carries the customer pay path as pay_qr_url and dai set to "2";
                // the window also gets the pay amount and the order id.
                JSON json = new JSON();
                json.put("pay_qr_url", mJson.getString("customer_pay_path"));
                json.put("dai", "2");
                mChoosePayTypeFloatWindow.show(mJson.getString("pay_amount"),
                        mActivity.getId(), json.toString());
                return !super.onItemClick(view, what, data);
            }
        };
        return info;
    }

    private OrderManagerLayout.ButtonInfo createGrabSheek() {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.httpId = R.array.ant_http_ok_grab_sheet;
        info.click = 1;
        info.button = "确定接单";
        info.backListener = new OnYNBackListener() {
            // Each grab button owns its own first-order window, created together with its
            // listener.
            FirstGetOrderFloatWindow firstGetOrderFloatWindow = new
                    FirstGetOrderFloatWindow(mActivity);

            @Override
            public boolean checkParams() {
                // The window's show() result decides whether the confirmation and request
                // continue, and mButton comes from the base listener.
                firstGetOrderFloatWindow.setNextButton(mButton);
                return firstGetOrderFloatWindow.show();
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"", "确定承接本订单？"};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{mActivity.getId()};
            }

            @Override
            public void onHttpSuccess(View view, int what, Object data) {
                super.onHttpSuccess(view, what, data);
                // After a successful grab, the activity reloads the order.
                mActivity.reGetHttp();
            }
        };
        info.style = 1;

        return info;
    }

    private OrderManagerLayout.ButtonInfo createOnlineChat() {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.httpId = R.array.ant_activity_leave_message;
        info.button = "在线沟通";
        info.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                return new String[]{mActivity.getId()};
            }
        };
        return info;
    }

    private OrderManagerLayout.ButtonInfo createSeeQuestion() {
        // Returns null for business-own orders, so lists that include it can hold a null entry
        // while keeping their size.
        if (OrderMainController.isBusOwnOrder(mJson)) {
            return null;
        }
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.button = "遇到问题";
        info.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                // Opens the question screen with the order id and the activity's data.
                SeeQuestionActivity.open(mActivity, mActivity.getId(),
                        mActivity.getData());
                return !super.onItemClick(view, what, data);
            }
        };
        return info;
    }

    private OrderManagerLayout.ButtonInfo createException() {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.httpId = R.array.ant_activity_add_work_order;
        info.button = "异常申报";
        info.backListener = new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                // Sends the order id and an empty second value.
                return new String[]{mActivity.getId(), ""};
            }
        };
        return info;
    }

    private OrderManagerLayout.ButtonInfo createBookingTime() {
        return createBookingTime("开始预约");
    }

    private OrderManagerLayout.ButtonInfo createBookingTime(String text) {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.button = text;
        info.style = 1;
        info.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                // Booking buttons have no request; they open the activity's time picker.
                mActivity.showTimeChoose();
                return !super.onItemClick(view, what, data);
            }
        };
        return info;
    }

    private OrderManagerLayout.ButtonInfo createInSign() {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.httpId = R.array.ant_door_in_sign;
        info.click = 1;
        info.style = 1;
        info.button = "上门签到";
        info.backListener = new OnYNBackListener() {
            //确认上门的位置
            String[] locations = null;

            @Override
            public boolean checkParams() {
                // Without GPS the user is sent to a reminder box; with GPS, anything other than
                // exactly two coordinates shows a toast. Both cases return the inverse of the base
                // check.
                if (!SystemUtil.isStartGPS()) {
                    mActivity.showRemindBox(new String[]{"去打开"}, "APP需要有定位权限，请打开", "提示", 1000);
                    return !super.checkParams();
                } else {
                    //这里要校验下肯定有经纬度信息。
                    locations = UserInfo.getLocations();
                    if (locations == null || locations.length != 2) {
                        ToastUtil.showNormalMessage("还未获取经纬度，请稍后在试");
                        return !super.checkParams();
                    }
                }
                return super.checkParams();
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"确定现在上门签到？", MainActivity.getOfficialModel()
                        .getOrderSign()};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public String[] getHttpValue() {
                // Sends the order id followed by the two location values.
                return new String[]{mActivity.getId(), locations[0], locations[1]};
            }

            @Override
            public void onHttpSuccess(View view, int what, Object data) {
                super.onHttpSuccess(view, what, data);
                mActivity.inDoorSignSuccess();
            }
        };
        return info;
    }

    private OrderManagerLayout.ButtonInfo createUploadImage(final int whatInfo) {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.click = 1;
        info.style = 1;
        // whatInfo 2 is parts inspection with the action-image request, and any other value is
        // completion-image upload with the check-upload request.
        if (whatInfo == 2) {
            info.button = "配件查验";
            info.httpId = R.array.ant_order_action_image;
        } else {
            info.button = "上传完工图";
            info.httpId = R.array.ant_ok_check_upload_image;
        }
        info.backListener = new OnYNBackListener() {

            @Override
            public boolean checkParams() {
                // Checked in order: a service form must exist, then owner collection, then proxy
                // collection; each redirect returns the inverse of the base check. Only when all
                // pass does the product listener decide.
                if (!mActivity.isSubmitServiceOrderOK()) {
                    mActivity.addServiceOK();
                    return !super.checkParams();
                }
                if (mActivity.isOwnDaiMoneyGive()) {
                    goOwnPayMoney();
                    return !super.checkParams();
                }
                if (mActivity.isDaiMoneyGive()) {
                    goPayMoney();
                    return !super.checkParams();
                }

                return mActivity.getProductBackListener().checkParams();
            }

            @Override
            public String[] getHttpValue() {
                // Both the request values and the success handling come from the activity's
                // product listener.
                return mActivity.getProductBackListener().getHttpValue();
            }

            @Override
            public void onHttpSuccess(View view, int what, Object data) {
                // After a parts-inspection upload on an order with proxy collection, the
                // collection reminder dialog is shown before the product listener runs.
                if (whatInfo == 2 && mActivity.isDaiMoneyGive()) {
                    showRemind(this);
                }
                mActivity.getProductBackListener().onHttpSuccess(view, what, data);
            }
        };
        return info;
    }

    public static boolean isBookTimeFail(JSON json) {
        // Any non-empty question_sname counts as a failed booking, regardless of its value.
        return !StringUtil.isEmpty(json.getString("question_sname"));
    }

    private void goPayMoney() {
        // Sets the activity's image-change flag before opening proxy collection with the receipt
        // amount and order_id.
        mActivity.mIsChangeImage = true;
        DaiGetMoneyActivity.open(mActivity,
                mJson.getStrings("price_arr.receipt_amount"),
                mJson.getString("order_id"));
    }

    public void goOwnPayMoney() {
        mActivity.mIsChangeImage = true;
        // Opens the pay-type screen with the top-level receipt_amount, the order id, three empty
        // strings and "3".
        MoneyPayTypeActivity.open(mActivity,mJson.getStrings("receipt_amount"),mActivity.getId(),
                "","","","3");
    }

    private void showRemind(OnYNBackListener result) {

        new RemindAlertDialog(mActivity, new String[]{"暂不收取", "马上收取"}, "",
                "本订单有代收款未收取,请问是否 现在提交申请?", new RemindAlertDialog
                .OnClickListener() {
            @Override
            public boolean onRemindItemClick(int what, int position) {
                // Only what == 2 opens proxy collection; the dialog handler always returns false.
                if (what == 2) {
                    goPayMoney();
                }
                return false;
            }
        }).show();
    }

    @Override
    public void onTime() {
        mHttpController.sendMessage(R.array.ant_http_xie,new String[]{mActivity.getId()});
    }

    public void sendXieHttp(){
        mMyHandlerTimer.start();
    }

    public void onXieSuccess(String response) {
        // Status 2 opens the chat and stops polling, status 1 calls setOne on the timer, and any
        // other status leaves the timer unchanged.
        final JSON json = new JSON(response);
        int status = json.getInt("status");
        if (status == 2) {
            mActivity.closeRemind();
            // The listener opens the chat when its result is true and shows a toast otherwise; a
            // true return from connect also opens the chat directly. Both paths clear
            // mIsXieRemind.
            ChatManagerController.getInstance().setOnSelectItemListener(new OnSelectItemListener<Boolean>() {
                @Override
                public void onSelect(Boolean isConnect) {
                    if (isConnect) {
                        mActivity.mIsXieRemind = false;
                        OrderChatActivity.open(mActivity, mActivity.getId(),
                                json);
                    } else {
                        ToastUtil.showNormalMessage("加载远程协助异常，请重试");
                    }
                }
            });
            if (ChatManagerController.getInstance()
                    .connect(json.getString("worker_token"))) {
                mActivity.mIsXieRemind = false;
                OrderChatActivity.open(mActivity, mActivity.getId(),
                        json);
            }

            // Polling stops after a ready reply, whether or not the connection succeeded.
            onXieStop();
        } else if (status == 1) {
            mMyHandlerTimer.setOne();
        }
    }

    public void onXieStop(){
        mMyHandlerTimer.stop();
    }

    private OrderManagerLayout.ButtonInfo createServerOK() {
        OrderManagerLayout.ButtonInfo info = new OrderManagerLayout.ButtonInfo();
        info.style = 1;
        info.button = "添加服务单";
        info.backListener = new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int what, Object data) {
                // Opens the activity's service-form flow; no request is tied to this button.
                mActivity.addServiceOK();
                return !super.onItemClick(view, what, data);
            }
        };
        return info;
    }

    public Item get(String key) {
        // Returns the raw map entry without any of getItem's adjustments, or null before init or
        // for an unknown key.
        return BUTTON_MAP.get(key);
    }


    /**
     * One screen state: error banner, bottom buttons, more-menu entries, up to two operation
     * cards, a status caption and an optional large button; OrderManagerLayout reads these public
     * fields.
     */
    public static class Item {
        public OrderManagerLayout.ErrorMsg errorMsg;
        public List<OrderManagerLayout.ButtonInfo> buttonInfo;
        /**
         * 更多按钮中的内容
         */
        public List<OrderManagerLayout.ButtonInfo> moreButtonInfo;
        public OrderManagerLayout.ButtonInfo operationResult;
        /**
         * Second operation card, used by getItem for the complaint feedback entry.
         */
        public OrderManagerLayout.ButtonInfo operationResult1;
        public OrderManagerLayout.ButtonInfo orderStatus;

        //如果有大按钮，那么就显示大按钮
        public OrderManagerLayout.ButtonInfo largerButtonInfo;

        /**
         * The full constructor; the shorter ones leave the omitted fields null.
         */
        Item(List<OrderManagerLayout.ButtonInfo> moreButtonInfo, List<OrderManagerLayout
                .ButtonInfo> buttonInfo, OrderManagerLayout.ButtonInfo operationResult,
             OrderManagerLayout.ButtonInfo orderStatus, OrderManagerLayout.ButtonInfo largerButtonInfo) {
            this(buttonInfo, operationResult, orderStatus, largerButtonInfo);
            this.moreButtonInfo = moreButtonInfo;
        }

        Item(List<OrderManagerLayout.ButtonInfo> buttonInfo, OrderManagerLayout.ButtonInfo
                operationResult, OrderManagerLayout.ButtonInfo orderStatus,
             OrderManagerLayout.ButtonInfo largerButtonInfo) {
            this(buttonInfo, operationResult, orderStatus);
            this.largerButtonInfo = largerButtonInfo;
        }

        Item(List<OrderManagerLayout.ButtonInfo> buttonInfo, OrderManagerLayout.ButtonInfo
                operationResult, OrderManagerLayout.ButtonInfo orderStatus) {
            this.buttonInfo = buttonInfo;
            this.operationResult = operationResult;
            this.orderStatus = orderStatus;
        }

        /**
         * Menu-and-buttons form: the operation card, caption and large button stay null.
         */
        Item(
                List<OrderManagerLayout.ButtonInfo> moreButtonInfo, List<OrderManagerLayout
                .ButtonInfo> buttonInfo) {
            this.buttonInfo = buttonInfo;
            this.moreButtonInfo = moreButtonInfo;
        }

        /**
         * Returns a new Item holding the same list and ButtonInfo references, so replacing a field
         * on the copy leaves the map entry alone, while edits inside shared objects still reach
         * it.
         */
        Item copy() {
            List<OrderManagerLayout.ButtonInfo> result = new ArrayList<>();
            Collections.copy(result, result);
            return new Item(moreButtonInfo, buttonInfo, operationResult, orderStatus,
                              largerButtonInfo);
        }
    }

    /**
     * Stores the picked hang reason for the confirm check and shows it in the dialog; the dialog
     * layout must already be inflated.
     */
    public void sendHangReason(String reason){

        mHangExceptionReason = reason;
        getExceptionReasonTextView().setText(mHangExceptionReason);
    }

    private TextView getExceptionReasonTextView() {
        return (TextView)mHangLayout.findViewById(R.id.chooseValue);
    }

    public void applyRefundOrSuccess(String from) {
    }
}
