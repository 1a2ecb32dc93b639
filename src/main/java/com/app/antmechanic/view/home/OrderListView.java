/*
 * Turns raw order rows from the server into display-ready JSON and binds each row to its list
 * item, either for the grab-order hall or for the worker's own order lists. Each page's payload
 * goes through onHttpInfo, which runs dealJSON on every row to add derived keys (yjnLabel,
 * yjnProducts, amount, spacing, yjn_ji and more) and to strip hang-up sub-objects that do not
 * apply. It then lets OrderMainController tag the row. setViewData later reads those derived keys
 * to pick button text, tags and booking time. mType decides which of the two layouts and rule sets
 * apply, so it should be set before data is loaded. Clicks are wrapped so OrderTextView buttons go
 * to the controller and status taps open ShippingActivity.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.ShippingActivity;
import com.app.antmechanic.controller.OrderMainController;
import com.app.antmechanic.fragment.home.GrabSingleFragment;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.time.DateUtil;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.TagView;
import com.app.antmechanic.view.order.OrderTextView;
import com.app.antmechanic.view.order.ShippingStatusTextView;
import com.app.antmechanic.view.order.StatusCalendarView;
import com.google.gson.reflect.TypeToken;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.controller.BackTask;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.interfaceview.OnHttpRefreshListener;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderListView extends PageListView {
    /**
     * List-type codes. mType holds one of these, and ORDER_SINGLE_ORDER switches both row
     * processing and binding to grab-hall rules.
     */
    public static final int ORDER_DEFAULT = -1,
            ORDER_MAKE_APPOINTMENT = 0,// 预约
            ORDER_IN_DOOR = 1,// 上门
            ORDER_IN_PRODUCT =2,// 产品
            ORDER_OK = 3,// 完工
            ORDER_ALL = 4,// 所有
            ORDER_CUI = 5,// 催单
            ORDER_JI = 6,// 急单
            ORDER_YU = 7,// 预约
            ORDER_SINGLE_ORDER = 100;// 抢单
    public static final int STATUS_ARRIVAL_INSPECTION = 10,//验货
            STATUS_ARRIVAL_INSPECTION_AND_INSTALL = 11,//验货安装
            STATUS_INSTALL = 2;
    /**
     * Prefixes used by getCountdownTime1: the first when the target time is still ahead, the
     * second once it has passed.
     */
    public static final String STATUS_TIME_YU = "剩余",
            STATUS_TIME_CAO = "已超时";

    /**
     * Defaults to ORDER_CUI until setType is called. onHttpInfo and setViewData read it on every
     * row, so changing it after rows are built leaves those rows shaped for the old type.
     */
    protected int mType = ORDER_CUI;
    /**
     * Computed once from display density when the class loads.
     */
    private static final int BUTTON_WIDTH = SystemUtil.dipTOpx(80), BUTTON_HEIGHT = SystemUtil.dipTOpx(30);
    /**
     * Created lazily by getCountdownTime1 on first use.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Text colour applied by setButtonRedStyle; set to white in the attribute constructor.
     */
    private int mColorStateList;
    private int mNormalOrangeClick;
    private OrderMainController mOrderMainController;

    public OrderListView(Context context) {
        super(context);
    }

    public OrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColorStateList = Color.WHITE;
        mNormalOrangeClick = 0xFFF95732;
        // The hosting context must be a YNCommonActivity, or this cast throws ClassCastException
        // during layout inflation.
        mOrderMainController = new OrderMainController((YNCommonActivity) context);
        // Goes through the override below, so even this default listener gets wrapped with the
        // order-specific click routing.
        setOnBackListener(new OnYNBackListener());
        // A refresh request from the controller reloads the list through refresh().
        setOnHttpRefreshListener(new OnHttpRefreshListener() {
            @Override
            public void onHttpRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void setOnBackListener(final OnBackListener l) {
        // Wraps the caller's listener. Item clicks and HTTP results are handled here first, then
        // passed on to l where needed.
        super.setOnBackListener(new OnYNBackListener() {

            @Override
            public boolean onItemClick(View view, int position, Object object) {
                // OrderTextView buttons hand the parsed row, its raw string and the button itself
                // to the controller. The code then continues to the id check below, so the
                // delegate is still called.
                if (view instanceof OrderTextView) {
                    mOrderMainController.jump(json(object.toString()), object.toString(), (OrderTextView) view);
                }
                // A tap on the shipping status view opens the shipping page for this row and does
                // not reach l.
                if (view.getId() == R.id.a_status) {
                    ShippingActivity.open(getContext(), object.toString());
                    // Returns the negation of the default listener's result for this click.
                    return !(super.onItemClick(view, position, object));
                } else
                    return l.onItemClick(view, position, object);
            }

            @Override
            public void onHttpSuccess(android.view.View view, int position, Object object) {
                super.onHttpSuccess(view, position, object);
                // For the alter button, the toast shows the reason.remark field of the response
                // instead of notifying l; every other view reaches l only when it is non-null.
                if (view.getId() == R.id.alter) {
                    ToastUtil.showNormalMessage(new JSON(object.toString()).getString("reason.remark"), 1);
                } else {
                    if (l != null)
                        l.onHttpSuccess(view, position, object);
                }
            }
        });
    }

    @Override
    protected void initViewModel(YNListView.Model model) {
        super.initViewModel(model);
        // Looks up the row's views by id from the model map once per row model, before any data is
        // bound.
        View button = model.map.get(R.id.button),
                startPoint = model.map.get(R.id.nameTel),
                call = model.map.get(R.id.call);
        // Grab-hall rows hide the contact block and call button. Other lists resize the main
        // button to wrap its text, capped at 100dp wide, with 10dp horizontal and 6dp vertical
        // padding.
        if (mType == ORDER_SINGLE_ORDER) {
            startPoint.setVisibility(View.GONE);
            call.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
            layoutParams.width = WRAP_CONTENT;
            layoutParams.height = WRAP_CONTENT;
            int padding = SystemUtil.dipTOpx(10),
                    paddingHeight = SystemUtil.dipTOpx(6);
            ((YNTextView) button).setMaxWidth(SystemUtil.dipTOpx(100));
            button.setPadding(padding, paddingHeight, padding, paddingHeight);
            button.setLayoutParams(layoutParams);
        }
    }

    private GrabSingleFragment mGrabSingleFragment;

    /**
     * Fragment that receives the raw response in visitAllNetworkSuccess; it may stay null.
     */
    public void setGrabSingleFragment(GrabSingleFragment grabSingleFragment) {
        mGrabSingleFragment = grabSingleFragment;
    }

    /**
     * Binds one processed row (output of dealJSON) into its item view. Grab-hall rows return early
     * after the grab button is set up. Other rows pick the button text from order_status, then let
     * hang-up state override it.
     */
    @Override
    public void setViewData(View view, int position, String json) {
        super.setViewData(view, position, json);
        Model model = (Model) view.getTag();
        TagView tagView = (TagView) model.getView(view, R.id.tag);
        View status = model.getView(view, R.id.colorStatus);
        View imageView = model.getView(view, R.id.clock);
        View startPointLine = model.getView(view, R.id.startPoint);
        View startLine = model.getView(view, R.id.startLine);
        View call = model.getView(view, R.id.call);
        View startAddress = model.getView(view, R.id.startAddress);
        TextView textView = (TextView) model.getView(view, R.id.clockTime);
        OrderButtonTextView button = (OrderButtonTextView) model.getView(view, R.id.button);
        StatusCalendarView timeStatus = (StatusCalendarView) model.getView(view, R.id.statusCalendar);

        JSON info = json(json);
        // The returned value is not used here; only the view visibility and colour side effects
        // matter.
        setAddressLocation(info, startPointLine, startLine, startAddress, status, imageView, textView);
        /*标签*/
        tagView.setArray(info.getString("yjnLabel"));
        button.setGravity(Gravity.CENTER);
        if (mType == ORDER_SINGLE_ORDER) {
            // Grabbing is enabled only while the worker is working and is either a zhi-money user
            // or an agent.
            button.setEnabled(UserInfo.isWork() && (UserInfo.isZhiMoney() || UserInfo.isAgents()));
            button.setSelected(false);
            button.setTextSize(18);
            button.setBackgroundResource(R.drawable.ant_button_orange_circle);
            // type 0 means the order can be grabbed now, 1 means a countdown is still running, and
            // 2 means the worker's grade is too low for this order.
            int type = 0;
            int restrictTrueTime = info.getInt("worker_score");
            UserModel model1 = UserInfo.getUserMode();
            long restrictTimes = 0;
            // Applies when worker_score does not exceed the worker's grade total (parsed with 0 as
            // the fallback); otherwise type 2 is chosen.
            if (restrictTrueTime <= StringUtil.parseInt(model1.getWorkInfo().getGradeTotal(), 0)) {
                int time = info.getInt("publish_time");
                long hallLimitTime = model1.getHallLimitTime();
                // Remaining wait in milliseconds. Example: hallLimitTime 600 s and a publish_time
                // 200 s ago give (600 - 200) * 1000 = 400000 ms, so type becomes 1.
                long hallTimerLongTime = (hallLimitTime - (System.currentTimeMillis() / 1000 - time)) * 1000;
                if (hallTimerLongTime > 0) {
                    type = 1;
                    restrictTimes = hallTimerLongTime;
                }
            } else {
                type = 2;
            }
            String timeString = "";
            if (type == 0) {
                button.setText("抢单");
            } else {
                if (type == 2) {
                    // Example: worker_score 80 shows 限80分+.
                    button.setText(String.format("限%s分+", String.valueOf(restrictTrueTime)));
                } else if (type == 1) {
                    // DateUtil.getMAndS formats the remaining milliseconds, and the same string is
                    // stored as button_delay_time.
                    timeString = DateUtil.getMAndS(restrictTimes);
                    button.setText("剩" + timeString);
                }
                // Restricted states use smaller text and the selected state; the grab state keeps
                // size 18 and stays unselected.
                button.setTextSize(14);
                button.setSelected(true);
                info.put("button_delay_time", timeString);

            }
            info.put("button_type", type);
            getList().set(position, info.toString()); // the button's click reads button_type from the row
            call.setVisibility(View.GONE);
            // In the grab hall, only rows with creater_type 3 show the booking time.
            if (info.getInt("creater_type") == 3) {
                setBookTime(info);
            }
            return;
        } else {
            // Regular lists start with the shipping status view hidden; the 400 branch may show it
            // again.
            ShippingStatusTextView status_click = (ShippingStatusTextView) model.getView(view, R.id.a_status);
            status_click.setVisibility(View.GONE);
            call.setVisibility(View.VISIBLE);
        }

        // Each order_status code sets its own button text. isRed stays true for every code except
        // 900, which gets a transparent right-aligned look instead.
        String orderStatus = info.getString("order_status");
        button.setVisibility(View.VISIBLE);
        boolean isRed = true;
        if ("400".equals(orderStatus)) {
            button.setEnabled(true);
            button.setText("开始预约");
            button.setSelected(false);
            View location = model.getView(view, R.id.location);
            ShippingStatusTextView shippingStatus = (ShippingStatusTextView) model.getView(view, R.id.a_status);
            // With no shipping status text, the location view shows; otherwise the status view
            // replaces it.
            if (StringUtil.isEmpty(shippingStatus.mStatus)) {
                location.setVisibility(View.VISIBLE);
            } else {
                shippingStatus.setEnabled(true);//back selector
                shippingStatus.setVisibility(View.VISIBLE);
                location.setVisibility(View.GONE);
            }
        } else if ("500".equals(orderStatus)) {
            button.setText(R.string.ant_door_sign_in);
        } else if ("600".equals(orderStatus)) {
            button.setText("服务前拍照");
        } else if ("700".equals(orderStatus)) {
            button.setText("完工拍照");
        } else if ("800".equals(orderStatus)) {
            call.setVisibility(View.GONE);
            button.setText("扫码确认");
        } else if ("900".equals(orderStatus)) {
            isRed = false;
            String text = null;
            // is_finance_check "1" picks the first label; any other value, including a missing
            // one, picks the second.
            if ("1".equals(info.getString("is_finance_check"))) {
                text = "已核销";
            } else {
                text = "待核销";
            }
            button.setText(text);
            call.setVisibility(View.GONE);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(0xFF999DA4);
            button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else if ("1000".equals(orderStatus)) {
            button.setText("关闭");
            call.setVisibility(View.GONE);
        }

        // Hung-up orders override the status text. The checks run in order, so a later match
        // replaces an earlier one: an arbitrate_status of "1" in either sub-object always ends as
        // 撤销仲裁. The sub-objects tested here only survive dealJSON for certain question_fid values.
        if ("1".equals(info.getString("is_hang_up"))) {
            View locationTitle = model.getView(view, R.id.location);
            String increase_status = info.getStrings("order_increase.increase_status");
            String futileStatus = info.getStrings("futile_status");
            // Hides the location title and applies the standard button style; its first argument
            // is not used.
            setShippingStatus(startLine, locationTitle, button);
            if ("0".equals(increase_status)) {
                button.setText("撤销加价");
            } else if ("0".equals(futileStatus)) {
                button.setText("撤销空跑费");
            } else if (!StringUtil.isEmpty(info.getStrings("refund_info"))) {
                String text = info.getString("yjnButton");
                button.setText(text);
            } else {
                // When nothing else matched, question_fid 16 shows 收款 and every other value shows
                // 恢复服务.
                if (info.getInt("question_fid") == 16) {
                    button.setText("  收款  ");
                } else
                    button.setText("恢复服务");
            }
            if ("1".equals(info.getStrings("order_increase.arbitrate_status"))
                    || "1".equals(info.getStrings("shipping_futile.arbitrate_status"))) {
                button.setText("撤销仲裁");
            } else if ("2".equals(futileStatus) || "2".equals(info.getStrings("order_increase.increase_status"))) {
                // A status of "2" on the futile fee or the price increase turns the button back to
                // 恢复服务 unless arbitration already matched.
                button.setText("恢复服务");
            }
            call.setVisibility(View.GONE);
        } else if (isRed) {
            setButtonRedStyle(button);
        }
        // The main button is hidden after all the text and style work above. The row's visible
        // actions come from the three OrderTextView buttons filled by dealButton.
        button.setVisibility(View.GONE);
        dealButton(info);
        setKSTag(info);

        setBookTime(info);
    }

    /**
     * Registers the listener on the controller; the list reloads when the controller calls it.
     */
    public void setOnHttpRefreshListener(OnHttpRefreshListener listener) {
        mOrderMainController.setOnHttpRefreshListener(listener);
    }

    /**
     * Shows booking_time_str with a suffix. yjn_ji 0, set by StatusCalendarView.getStatusJi in
     * dealJSON, adds （急）; otherwise is_update "1" adds (延期). Both get the highlight colour. The
     * layout hides when the time string is empty, but the suffix is still set as the text.
     */
    private void setBookTime(JSON info) {
        TextView bookTimeText = (TextView) findListViewById(R.id.bookTimeText);
        View bookTimeLayout = findListViewById(R.id.bookTimeLayout);
        String jiText = "";
        if (info.getInt("yjn_ji") == 0) {
            bookTimeText.setTextColor(0xFFF95732);
            jiText = "（急）";
        } else if ("1".equals(info.getString("is_update"))) {
            bookTimeText.setTextColor(0xFFF95732);
            jiText = "(延期)";
        } else {
            bookTimeText.setTextColor(0xFF333333);
        }
        String timeString = getBookingTime(info);
        if (!StringUtil.isEmpty(timeString))
            bookTimeLayout.setVisibility(View.VISIBLE);
        else
            bookTimeLayout.setVisibility(View.GONE);
        bookTimeText.setText(timeString + jiText);
    }

    private String getBookingTime(JSON info) {
        return info.getString("booking_time_str");
    }

    /**
     * Fills the three optional tag views y1 to y3 from the numbered row keys.
     */
    private void setKSTag(JSON info) {
        YNTextView textView;

        textView = (YNTextView) findListViewById(R.id.y1);
        setKSStyle(textView, info, 1);
        textView = (YNTextView) findListViewById(R.id.y2);
        setKSStyle(textView, info, 2);
        textView = (YNTextView) findListViewById(R.id.y3);
        setKSStyle(textView, info, 3);
    }

    /**
     * Uses keys yc, yb and yt followed by num. An empty yc hides the tag. yb is used directly as a
     * background resource id. yt 1 then replaces that background with a fixed drawable and white
     * text.
     */
    private void setKSStyle(YNTextView textView, JSON info, int num) {
        String text = info.getString("yc" + num);
        if (StringUtil.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        textView.setBackgroundResource(info.getInt("yb" + num));
        if (info.getInt("yt" + num) == 1) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.ant_bg_border_red_ban_circle);
        } else
            textView.setTextColor(0xFFF95732);
    }

    /**
     * Each OrderTextView gets the full row plus its slot number 1 to 3 and works out its own
     * content from it.
     */
    private void dealButton(JSON info) {
        OrderTextView button1 = (OrderTextView) findListViewById(R.id.button1),
                button2 = (OrderTextView) findListViewById(R.id.button2),
                button3 = (OrderTextView) findListViewById(R.id.button3);
        button1.setInfo(info, 1);
        button2.setInfo(info, 2);
        button3.setInfo(info, 3);
    }

    private void setShippingStatus(View view, View locationTitle, TextView button) {
        locationTitle.setVisibility(View.GONE);
        setButtonRedStyle(button);
    }

    /**
     * Applies the blue button background with mColorStateList as text colour and re-enables the
     * button.
     */
    private void setButtonRedStyle(TextView button) {
        button.setBackgroundResource(R.drawable.ant_button_color_blue);
        button.setTextColor(mColorStateList);
        button.setEnabled(true);
    }

    /**
     * Static so other screens can reuse it. booking_at is converted from yyyy-MM-dd HH:mm:ss to
     * MM/dd HH:mm when present and not the literal "null"; the clock icon follows that test. The
     * colour strip follows order_type, with 1 and 4 sharing a colour and unknown types using the
     * default. The start-point views are shown at entry but hidden again before returning, and the
     * return value is 2 on every path.
     */
    public static int setAddressLocation(JSON info, View startPointLine, View startLine, View startAddress, View status, View imageView, TextView textView) {

        startPointLine.setVisibility(View.VISIBLE);
        startLine.setVisibility(View.VISIBLE);
        if (startAddress != null)
            startAddress.setVisibility(View.VISIBLE);

        String bookingTime = info.getString("booking_at");
        // Both a missing value and the literal text "null" count as no booking time.
        if (textView != null && !"null".equals(bookingTime)
                && !StringUtil.isEmpty(bookingTime)) {
            textView.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", bookingTime, "MM/dd HH:mm"));
            if (imageView != null)
                imageView.setVisibility(View.VISIBLE);
        } else {
            if (imageView != null)
                imageView.setVisibility(View.GONE);
        }
        if (status != null)
            switch (info.getInt("order_type")) {
                case 1:
                case 4:
                    status.setBackgroundColor(0xFF2C89CE);
                    break;
                case 2:
                    status.setBackgroundColor(0xFF00B675);
                    break;
                case 6:
                    status.setBackgroundColor(0xFF4487E8);
                    break;
                default:
                    status.setBackgroundColor(0xFFF95732);
                    break;
            }
        startPointLine.setVisibility(View.GONE);
        startLine.setVisibility(View.GONE);
        if (startAddress != null)
            startAddress.setVisibility(View.GONE);
        return 2;
    }

    /**
     * After the default handling, passes the whole raw response as a string to the grab fragment,
     * if one is set.
     */
    @Override
    protected void visitAllNetworkSuccess(Object data, BackTask mBackTask) {
        super.visitAllNetworkSuccess(data, mBackTask);
        if (mGrabSingleFragment != null)
            mGrabSingleFragment.setViewParams(data.toString());
    }

    /**
     * Returns true unconditionally; this class reshapes every page in the onHttpInfo override
     * below.
     */
    @Override
    protected boolean isOnInterceptHttpInfo() {
        return true;
    }

    /**
     * Parses the payload as a JSON array of row strings and returns a new list of processed rows
     * in the same order.
     */
    @Override
    protected List<String> onHttpInfo(String infoString) {
        List<String> infos = new MyGson().fromJson(infoString, new TypeToken<List<String>>() {
        }.getType());
        List<String> newInfos = new ArrayList<>(infos.size());
        for (String info : infos) {
            JSON infoJSON = dealJSON(mOrderMainController, info, mType);
            // The controller tags the row after dealJSON has added its derived keys.
            mOrderMainController.dealStatusTag(infoJSON, mType);
            newInfos.add(infoJSON.toString());
        }
        return newInfos;
    }

    /**
     * Variant without a controller, so the getButtonInfo step is skipped.
     */
    public static JSON dealJSON(String infoJSON, int type) {
        return dealJSON(null, infoJSON, type);
    }

    /**
     * Flattens one raw order into the keys the row layout reads. It joins product names and
     * counts, sums extra items by type, decides the skill flag, trims hang-up sub-objects that do
     * not apply, and computes amount, spacing and the yjn* display keys.
     */
    public static JSON dealJSON(OrderMainController mOrderMainController, String infoJSON, int type) {
        JSON info = new JSON(infoJSON);
        // Starts true for setup_type "2"; otherwise it becomes true once any product's category
        // passes UserInfo.isUserSkill.
        boolean isSkill = "2".equals(info.getString("setup_type"));
        StringBuilder productString = new StringBuilder();
        String extraTypeName, key;
        List<String> labels = new ArrayList<String>();
        Map<String, Integer> productInfo = new HashMap<String, Integer>();
        JSON products = new JSON(info.getString("products"));
        JSON item;
        Integer value;
        // Iterates the products array with the JSON cursor; item is rebuilt from the current
        // element on each pass.
        while (products.next()) {
            item = new JSON(products.toString());
            // Builds text like "A x2,B x1," before the final comma is trimmed further down.
            productString.append(item.getString("product_name")).append("x").append(item.getString("product_num")).append(",");
            if (!isSkill)
                isSkill = UserInfo.isUserSkill(item.getString("product_cate_id"));
            // Reads product_extra through the products cursor and sums extra_num per
            // extra_type_name across all products. Example: extras of 2 and 3 under the same name
            // give a single total of 5.
            item = new JSON(products.getString("product_extra"));
            while (item.next()) {
                key = item.getString("extra_type_name");
                value = productInfo.get(key);
                if (value != null) {
                    productInfo.put(key, value + item.getInt("extra_num"));
                } else {
                    productInfo.put(key, item.getInt("extra_num"));
                }
            }
        }
        // For hung-up orders, question_fid decides which sub-objects stay. refund_info is kept
        // only for 30 and 36, order_increase only for 16 and 32, and the futile keys only for 23
        // and 34. setViewData tests these keys, so removing them keeps unrelated buttons from
        // showing.
        if (info.getInt("is_hang_up") == 1) {
            int qfid = info.getInt("question_fid");
            if (qfid == 30 || qfid == 36) {
                if ("1".equals(info.getStrings("refund_info.is_service")))
                    info.put("question_sname", "退单仲裁");
                else
                    info.put("question_sname", "退单申请");
            } else {
                info.remove("refund_info");
            }
            if (qfid != 16 && qfid != 32)
                info.remove("order_increase");
            if (qfid != 23 && qfid != 34) {
                info.remove("futile_status");
                info.remove("shipping_futile");
            }
        } else {
            // Orders that are not hung up keep question_sname only at status 400.
            if (!info.getString("order_status").equals("400"))
                info.put("question_sname", "");
        }

        Set<Map.Entry<String, Integer>> entries = productInfo.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            labels.add(TagView.getValue(entry.getKey(), String.valueOf(entry.getValue())));
        }
        // A crew of more than one worker puts a 技工xN label first, ahead of the extra-item labels.
        int worker_number = info.getInt("worker_number");
        if (worker_number > 1)
            labels.add(0, "技工x" + worker_number);
        String productStrings = productString.toString();
        // Drops the trailing comma; an order with no products keeps an empty string.
        if (!StringUtil.isEmpty(productStrings))
            productStrings = productStrings.substring(0, productStrings.length() - 1);
        info.put("amount", getAmount(info, info.getString("setup_type")));
        String orderStatus = info.getString("order_status");
        // Distance text is only computed for statuses 400 and 500 and for grab-hall rows; all
        // others get an empty spacing.
        if ("400".equals(orderStatus) || "500".equals(orderStatus) || type == OrderListView.ORDER_SINGLE_ORDER) {
            String location = info.getStrings("location");
            if (StringUtil.isEmpty(location))
                info.put("spacing", "无法定位");
            else
                info.put("spacing", OrderLocationTextView.location(location));
        } else {
            info.put("spacing", "");
        }
        // Outside the grab hall, price_remark is cleared before the controller, when present, adds
        // button data to the row.
        if (type != ORDER_SINGLE_ORDER) {
            info.put("price_remark", "");
            if (mOrderMainController != null)
                mOrderMainController.getButtonInfo(info);
        }
        // StatusCalendarView helpers read the row after amount and spacing are already set.
        info.put("yjnLabel", labels);
        info.put("yjnStatusTag", StatusCalendarView.getStatus(info, type));
        info.put("is_yn_hang", StatusCalendarView.getGuaStatus(info, type));
        info.put("yjn_ji", StatusCalendarView.getStatusJi(info));
        info.put("yjn_jia", StatusCalendarView.getJiaStatus(info, type));
        info.put("yjnButton", getRefundButton(info));
        info.put("yjnOrderType", getTextTitle(info));
        info.put("yjnSkill", isSkill ? "1" : "0");
        info.put("yjnProducts", productStrings);
        info.put("yjnException", OrderDetailActivity.getException(info));
        // Only a positive const_apply_amount adds the yjnAddMoney badge, for example 30 becomes
        // "+30".
        int jiaMoney = info.getInt("const_apply_amount");
        if (jiaMoney > 0)
            info.put("yjnAddMoney", "+" + jiaMoney);
        if (type == ORDER_SINGLE_ORDER) {
            info.put("long_range_amount", "0");//  特殊处理 不需要最后一公里
        }
        return info;
    }

    /**
     * Maps refund.status codes 0 to 4 to labels; any other value gets the same label as "0".
     */
    public static String getRefundButton(JSON info) {
        String type;
        switch (info.getStrings("refund.status")) {
            case "0":
                type = "退单审核";
                break;
            case "1":
                type = "同意退单 ";
                break;
            case "2":
                type = "已拒绝退单";
                break;
            case "3":
                type = "已经退单";
                break;
            case "4":
                type = "退单关闭";
                break;
            default:
                type = "退单审核";
                break;
        }
        return type;
    }

    /**
     * True when question_fid is one of the eight listed ids.
     */
    private static boolean isBookingTime(JSON info) {
        int fid = info.getInt("question_fid");
        return Arrays.asList(1, 3, 10, 12, 78, 5, 14, 8)
                .indexOf(fid) != -1;
    }

    /**
     * Returns an empty string while the current time is before date. Otherwise it parses target
     * and prefixes the absolute gap with 剩余 if target is ahead or 已超时 if it has passed. A parse
     * failure is printed and yields an empty string.
     */
    private String getCountdownTime1(Date date, String target) {
        if (mSimpleDateFormat == null)
            mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (System.currentTimeMillis() < date.getTime())
            return "";
        try {
            long restrictTimes = mSimpleDateFormat.parse(target).getTime() - System.currentTimeMillis();
            return (restrictTimes > 0 ? STATUS_TIME_YU : STATUS_TIME_CAO) + TimeUtil.getTimeTwoCH(Math.abs(restrictTimes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * setup_type "2" returns shipping_amount unchanged. Otherwise the base is packing_price, or
     * order.worker_amount when packing_price is not positive. setup_type "3" adds shipping_amount
     * and upfloor_amout. Example: packing 0, worker_amount 50, shipping 20, upfloor 5 gives 75
     * formatted by DataUtil.getMoneyString.
     */
    private static String getAmount(JSON info, String setup_type) {
        String shipping_amount = info.getString("shipping_amount");
        if ("2".equals(setup_type))
            return shipping_amount;
        double priceBase = StringUtil.parseDouble(shipping_amount);
        JSON order = new JSON(info.getString("order"));
        double packageAmount = StringUtil.parseDouble(info.getString("packing_price"));
        // Written as a negation so that a NaN value also falls back to worker_amount.
        if (!(packageAmount > 0))
            packageAmount = order.getItemDouble("worker_amount");
        if ("3".equals(setup_type))
            return DataUtil.getMoneyString(packageAmount + priceBase + StringUtil.parseDouble(info.getString("upfloor_amout")));
        return DataUtil.getMoneyString(packageAmount);
    }

    /**
     * Maps order_type to a short title; types 1, 4 and any unknown code all give 安装.
     */
    public static String getTextTitle(JSON info) {
        String text;
        switch (info.getString("order_type")) {
            case "1":
            case "4":
                text = "安装";
                break;
            case "2":
                text = "送+装";
                break;
            case "3":
                text = "售后";
                break;
            case "5":
                text = "销售";
                break;
            case "6":
                text = "维修";
                break;
            default:
                text = "安装";
                break;
        }
        return text;
    }

    /**
     * Affects only rows processed and bound after the call; call refresh to rebuild rows already
     * loaded.
     */
    public void setType(int type) {
        mType = type;
    }
}
