/*
 * Turns an order's JSON into up to three action buttons and status tags, and routes a tapped
 * button to the matching screen or confirmation dialog. Call getButtonInfo first: it stores the
 * order in mJSON and walks a fixed order of checks (sealed, not yet received, hung up with its
 * sub-states, then plain status code). Each check picks a set* helper, and setJson writes numbered
 * button, buttonType, select and redNum keys into that same object. When a button is tapped, jump
 * reads its code from the OrderTextView and opens an activity or a dialog. A cancel dialog may
 * send a request through mHttpController, and onSuccess then tells the registered listener to
 * refresh.
 */
package com.app.antmechanic.controller;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.leavemessage.LeaveMessageActivity;
import com.app.antmechanic.activity.order.AddMoneyDetailNewActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.SeeQuestionActivity;
import com.app.antmechanic.activity.order.ServiceOkOrderActivity;
import com.app.antmechanic.activity.order.SingleBackActivity;
import com.app.antmechanic.view.order.OrderTextView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.interfaceview.OnHttpRefreshListener;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单跳转
 */
public class OrderMainController {
    /**
     * Action codes that setJson stores as buttonType values and that jump reads back through
     * OrderTextView.getOrderType; codes 6, 9 and 16 have no case in jump and fall to its default
     * branch.
     */
    public static final int A_APPLY_BANK_MONEY = 0;// 结算申请
    public static final int A_ONLINE_CHAT = 1;// 在线沟通
    public static final int A_START_BOOK_TIME = 2;// 开始预约
    public static final int A_MEET_QUESTION = 3;// 遇到问题
    public static final int A_DOOR_SIGN = 4;// 上门签到
    public static final int A_ADD_SERVICE_OK = 5;// 添加服务单
    public static final int A_JOIN_ORDER_DETAIL = 6;// 进入待结算订单详情
    public static final int A_SEE_SERVICE_OK = 7;// 查看服务单
    public static final int A_UPLOAD_IMAGE = 8;// 上传完工图
    public static final int A_SAO_CODE = 9;// 扫码开工
    public static final int A_CANCEL_EMPTY_RUN = 10;// 取消空跑费
    public static final int A_BACK_SINGLE = 11;// 退单
    public static final int A_GET_MONEY = 12;// 收款
    public static final int A_CHECK_IMG = 13;// 配件查验
    public static final int A_OPEN_SERVICE = 14;// 恢复服务[暂停订单状态下]
    public static final int A_CANCEL_EMPTY_RUN_ZHONG = 15;// 取消空跑费[仲裁中]
    public static final int A_APPLY_BANK_MONEY_ZHONG = 16;// 结算申请[仲裁中]
    public static final int A_USER_BANK_APPLY = 17;// 用户退单申请中[暂停订单状态下]
    public static final int A_SEAL_PAY_MONEY = 18;// 收款[封存]
    public static final int A_GRAB_SHEET = 19;// 抢单

    /**
     * Set by setOnHttpRefreshListener and may stay null, so onSuccess checks it before use.
     */
    private OnHttpRefreshListener mOnHttpRefreshListener;
    private YNCommonActivity mActivity;
    private RemindAlertDialog mRemindAlertDialog;
    private YNController mHttpController;
    /**
     * The order object last passed to getButtonInfo; every private set* helper and isServiceOk
     * read or write it, so they need getButtonInfo to run first.
     */
    private JSON mJSON;

    public OrderMainController(YNCommonActivity activity) {
        mRemindAlertDialog = new RemindAlertDialog(activity);
        mHttpController = new YNController(this, activity);
        mActivity = activity;
    }

    /**
     * Returns false when the action code was handled and true when it matched no case, so the
     * caller can tell whether jump acted on it.
     */
    public boolean jump(final JSON json, String title, OrderTextView textView) {
        // Most actions are keyed by order_id, but the two cancel dialogs and the collect-money
        // action read other ids from nested fields.
        String id = json.getString("order_id");
        switch (textView.getOrderType()) {
            case A_APPLY_BANK_MONEY:// 结算申请
                mActivity.openNewActivity(SingleBackActivity.class, "KEY_ID", id);
                break;
            case A_USER_BANK_APPLY:// 用户退单申请中[暂停订单状态下]
            case A_START_BOOK_TIME:// 开始预约
            case A_DOOR_SIGN:// 上门签到
            case A_UPLOAD_IMAGE:// 上传完工图
            case A_CHECK_IMG:// 配件查验
            case A_OPEN_SERVICE:// 恢复服务[暂停订单状态下]
            case A_GRAB_SHEET:// 抢单
            case A_SEAL_PAY_MONEY:// 收款[封存]
                // These eight codes share one detail screen and pass the actual action code
                // through, so that screen gets the same code the button carried.
                OrderDetailActivity.open(mActivity, id, true, textView.getOrderType(), 1);
                break;
            case A_MEET_QUESTION:// 上门遇到问题
                SeeQuestionActivity.open(mActivity, id, title);
                break;
            case A_ONLINE_CHAT:// 在线沟通
                LeaveMessageActivity.open(mActivity, id);
                break;
            case A_ADD_SERVICE_OK:// 添加服务单
                ServiceOkOrderActivity.open(mActivity, id, 0);
                break;
            case A_SEE_SERVICE_OK:// 查看服务单
                ServiceOkOrderActivity.open(mActivity, id, 1);
                break;
            case A_CANCEL_EMPTY_RUN:// 取消空跑费
                // Nothing is sent when the dialog opens; the request goes out only from the click
                // callback below.
                mRemindAlertDialog.show(new String[]{"取消", "确定"}, "撤销空跑费申请", "确定撤销空跑费申请？", 1, new RemindAlertDialog.OnClickListener() {
                    @Override
                    public boolean onRemindItemClick(int index, int which) {
                        // Only a click reported with index 2 sends the cancel request; any other
                        // index just closes the dialog without a request.
                        if (index == 2) {
                            // The request argument is the nested shipping_futile.id, not the order
                            // id read above.
                            mHttpController.sendMessage(R.array.ant_http_cancel_apply_empty_run_1, new String[]{json.getStrings("shipping_futile.id")});
                        }
                        return false;
                    }
                });
                break;
            case A_CANCEL_EMPTY_RUN_ZHONG:// 取消空跑费[仲裁中]
                mRemindAlertDialog.show(new String[]{"取消", "确定"}, "温馨提示", "撤销仲裁后，订单恢复正常状态，客服将停止进行协商处理", 1, new RemindAlertDialog.OnClickListener() {
                    @Override
                    public boolean onRemindItemClick(int index, int which) {
                        if (index == 2) {
                            // Same id as the plain cancel case, plus a fixed second argument "2"
                            // sent with the arbitration-cancel request.
                            mHttpController.sendMessage(R.array.ant_http_worker_arbitrate_cancel_1, new String[]{json.getStrings("shipping_futile.id"), "2"});
                        }
                        return false;
                    }
                });
                break;
            case A_GET_MONEY://收款
                // Opens the money detail with the nested increase_arr.order_dividend_id under the
                // key "id".
                mActivity.openNewActivity(AddMoneyDetailNewActivity.class, "id", json.getStrings("increase_arr.order_dividend_id"));
                break;
            default:
                // Unhandled codes return true here; every handled case breaks out and returns
                // false below.
                return true;
        }
        return false;
    }

    /**
     * The mark argument is ignored; any success just triggers a refresh of the registered
     * listener, if one is set.
     */
    public void onSuccess(String mark) {
        if (mOnHttpRefreshListener != null)
            mOnHttpRefreshListener.onHttpRefresh();
    }

    public void setOnHttpRefreshListener(OnHttpRefreshListener onHttpRefreshListener) {
        mOnHttpRefreshListener = onHttpRefreshListener;
    }

    /**
     * Decides which buttons the order shows and writes them into the same JSON object it is given,
     * so the caller's object is changed.
     */
    public void getButtonInfo(JSON json) {
        mJSON = json;
        String status = mJSON.getString("order_status");
        // Checks run in priority order: status "100" wins even when is_work_receipt is 0, and the
        // hang-up checks run only for orders already received.
        if ("100".equals(mJSON.getString("order_status"))) {
            // 封存
            setSeal();
        } else if (mJSON.getInt("is_work_receipt") == 0) {
            //  抢单
            setGrabSheet();
        } else {
            // question_fid is read once here and used only by the hang-up branch below, for values
            // 30 and 36.
            int fid = mJSON.getInt("question_fid");
            // Within a hung-up order the first true condition wins; for example, arbitration
            // status "1" shows cancel-arbitration even if futile_status is also "0".
            if ("1".equals(mJSON.getString("is_hang_up"))) { // 暂停
                if ("1".equals(mJSON.getStrings("shipping_futile.arbitrate_status"))) {
                    // 仲裁中
                    setHangGuaEmptyRunZhong();
                } else if ("0".equals(mJSON.getStrings("futile_status"))) {
                    // 申请取消空跑费
                    setHangGuaEmptyRun();
                } else if ("1".equals(mJSON.getString("is_refund"))) {
                    // 申请退单
                    setHangApplyBack();
                } else if ("1".equals(mJSON.getStrings("increase_arr.dividend_status"))) {
                    // For a pending extra charge, only user_type "1" together with operator_type
                    // "4" gives chat alone; any other pair shows the collect-money button.
                    if (mJSON.getStrings("increase_arr.user_type").equals("1") && "4".equals(mJSON.getStrings("increase_arr.operator_type"))) {
                        setOnLineChat();
                    } else {
                        // 收款(增补费用)
                        setGetMoney();
                    }
                } else if ("1".equals(mJSON.getStrings("order_increase.arbitrate_status"))) { // 加价仲裁中
                    setOnLineChat();
                } else if (fid == 30 || fid == 36) {
                    if ("1".equals(mJSON.getStrings("refund_info.is_service"))) {
                        setOnLineChat();
                    } else {
                        setHangApplyBack();
                    }
                } else {
                    setHangGua();// 暂停服务
                }
            } else {
                // Status codes other than 400, 500, 600 and 700 match no case, so setJson is not
                // called and no button keys are written.
                switch (status) {
                    case "400":
                        setBookTime();
                        break;
                    case "500":
                        setDoorIn();
                        break;
                    case "600":
                        setServiceing();
                        break;
                    case "700":
                        setUploadOver();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 是否服务完成(根据数据-完工单数量>0)
     */
    private boolean isServiceOk() {
        return mJSON.getInt("shipping_confirm_count") > 0;
    }

    private void setBookTime() {
        // The first label is chosen by OrderDetailNewController.isBookTimeFail, but its action
        // code stays A_START_BOOK_TIME either way.
        String button1 = OrderDetailNewController.isBookTimeFail(mJSON) ? "重新预约" : "开始预约";
        // For owned orders the third label is empty, but buttonType3 is still written, so the slot
        // keeps its action code with no text.
        setJson(new String[]{button1, "在线沟通", isBusOwnOrder(mJSON) ? "" : "申请退单"},
                new int[]{A_START_BOOK_TIME, A_ONLINE_CHAT, A_APPLY_BANK_MONEY},
                new boolean[]{true, false, false});
    }

    private void setDoorIn() {
        setJson(new String[]{"上门签到", "在线沟通", isBusOwnOrder(mJSON) ? "" : "遇到问题"}
                , new int[]{A_DOOR_SIGN, A_ONLINE_CHAT, A_MEET_QUESTION}, new boolean[]{true, false, false});
    }

    private void setServiceing() {
        // Once at least one service sheet exists, the second button becomes view-sheet instead of
        // add-sheet.
        if (isServiceOk()) {
            setJson(new String[]{"配件查验", "查看服务单",  isBusOwnOrder(mJSON) ? "" : "遇到问题"},
                    new int[]{A_CHECK_IMG, A_SEE_SERVICE_OK, A_MEET_QUESTION},
                    new boolean[]{true, false, false});
        } else {
            setJson(new String[]{"配件查验", "添加服务单", isBusOwnOrder(mJSON) ? "" : "遇到问题"},
                    new int[]{A_CHECK_IMG, A_ADD_SERVICE_OK, A_MEET_QUESTION},
                    new boolean[]{true, true, false});
        }
    }

    private void setUploadOver() {
        if (isServiceOk()) {
            setJson(new String[]{"上传完工图", "查看服务单",  isBusOwnOrder(mJSON) ? "" : "遇到问题"},
                    new int[]{A_UPLOAD_IMAGE, A_SEE_SERVICE_OK, A_MEET_QUESTION},
                    new boolean[]{true, false, false});
        } else {
            setJson(new String[]{"上传完工图",  "添加服务单", isBusOwnOrder(mJSON) ? "" : "遇到问题"},
                    new int[]{A_UPLOAD_IMAGE, A_ADD_SERVICE_OK, A_MEET_QUESTION},
                    new boolean[]{true, false, false});
        }
    }

    private void setSeal() {
        setJson(new String[]{"收款"}, new int[]{A_SEAL_PAY_MONEY}, new boolean[]{true});
    }

    private void setHangGua() {
        setJson(new String[]{"恢复服务", "在线沟通"}, new int[]{A_OPEN_SERVICE, A_ONLINE_CHAT}, new boolean[]{true, false});
    }

    private void setHangGuaEmptyRun() {
        setJson(new String[]{"撤销空跑费", "在线沟通"}, new int[]{A_CANCEL_EMPTY_RUN, A_ONLINE_CHAT}, new boolean[]{true, false});
    }

    private void setHangGuaEmptyRunZhong() {
        setJson(new String[]{"撤销仲裁", "在线沟通"}, new int[]{A_CANCEL_EMPTY_RUN_ZHONG, A_ONLINE_CHAT}, new boolean[]{true, false});
    }

    private void setHangApplyBack() {
        setJson(new String[]{"退单审核", "在线沟通"}, new int[]{A_USER_BANK_APPLY, A_ONLINE_CHAT}, new boolean[]{true, false});
    }

    private void setOnLineChat() {
        setJson(new String[]{"在线沟通"}, new int[]{A_ONLINE_CHAT}, new boolean[]{false});
    }

    private void setGetMoney() {
        setJson(new String[]{"收款", "在线沟通"}, new int[]{A_GET_MONEY, A_ONLINE_CHAT}, new boolean[]{true, false});
    }

    private void setGrabSheet() {
        setJson(new String[]{"确定接单"}, new int[]{A_GRAB_SHEET}, new boolean[]{true});
    }

    /**
     * Writes keys numbered from 1 for each index: label, action code and selected flag. All three
     * arrays must be at least as long as strings, and keys past that length are left as they were.
     */
    private void setJson(String[] strings, int[] imgs, boolean[] select) {
        for (int i = 0; i < strings.length; i++) {
            mJSON.put("select" + (i + 1), select[i]);
            mJSON.put("button" + (i + 1), strings[i]);
            mJSON.put("buttonType" + (i + 1), imgs[i]);
            // Only chat buttons get a badge. For example, read_message_count "3" stores redNum
            // "3", while "0" or a negative value stores "".
            if (imgs[i] == A_ONLINE_CHAT) {
                String redNum = mJSON.getString("read_message_count");
                if (StringUtil.parseInt(redNum) <= 0) {
                    redNum = "";
                }
                mJSON.put("redNum" + (i + 1), redNum);
            }
        }
    }

    /**
     * Adds numbered yc (text), yb (background drawable) and yt (flag) keys for each tag that
     * applies; sealed status 100 gets no tags.
     */
    public void dealStatusTag(JSON json, int orderStatus) {
        if(orderStatus==100){
            return;
        }
        List<String> strings = new ArrayList<>();
        if (json.getInt("is_hang_up") == 1) {
            strings.add("挂起");
        }
        if (json.getInt("assess_score_count") > 0) {
            strings.add("奖惩");
        }
        String client=json.getString("complain");
        // A complain value that is empty or the literal text "null" counts as no complaint.
        if (!StringUtil.isEmpty(client)&&!"null".equals(client)) {

            strings.add("客诉");
        }
        if (json.getInt("is_remind") == 1) {
            strings.add("催单");
        }
        // Numbering is consecutive over the tags found. For example, a hung-up order with a
        // reminder gets yc1 for the hang-up tag and yc2 plus yt2=1 for the reminder.
        for (int i = 0; i < strings.size(); i++) {
            json.put("yc" + (i + 1), strings.get(i));
            json.put("yb" + (i + 1), R.drawable.ant_bg_solid_border_red_ban_circle);
            if ("催单".equals(strings.get(i))) {
                json.put("yt" + (i + 1), 1);
            }
        }
    }

    /**
     * True only when is_owned equals 1; the button layouts then blank their third label.
     */
    public static boolean isBusOwnOrder(JSON json) {
        return json.getInt("is_owned") == 1;
    }
}
