/*
 * Runs the screen where a worker records the result of phoning a customer about an appointment:
 * either a confirmed visit time with a checklist, or a failure reason with an optional next
 * contact time. Two modes share one submit button, switched by mSelectType (1 for confirmed, 2 for
 * failed), and each mode points the button at a different request. The button's listener checks
 * input, builds request values, reroutes some failure reasons to other screens, and on success
 * finishes with a result. Both picker callbacks and the grid selection write into the shared
 * next-time fields that submission later reads.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.activity.work.AddWorkOrderActivity;
import com.app.antmechanic.controller.OrderDetailNewController;
import com.app.antmechanic.floatwindow.order.AddMoneyDetailTitleFloatWindow;
import com.app.antmechanic.floatwindow.order.ChooseTimeFloatWindow;
import com.app.antmechanic.util.ActivityIntentRequest;
import com.app.antmechanic.view.order.BookTimeQuestionGridView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.view.ListMenuFloatWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Besides the submit request, the question grid is filled by the base class from the id and value
 * pairs returned below.
 */
@Layout(layoutId = R.layout.activity_booking_time_operation)
public class BookingTimeOperationActivity extends BaseOrderActivity {

    /**
     * Public result code; this class itself finishes with 35, ActivityIntentRequest.A_HANG_GUA, or
     * a code forwarded from a child screen.
     */
    public static final int RESULT_CODE = 10;
    public static final int STATUS_SUCCESS = 0, STATUS_YAN = 1;
    /**
     * Paired by index with TIME_VALUES; neither array is read anywhere in this class.
     */
    private long[] TIME_LONG = new long[]{
            TimeUtil.getDay(3),
            TimeUtil.getHours(6),
            TimeUtil.getDay(7)
    };
    private String[] TIME_VALUES = new String[]{"3天", "6小时", "7天"};
    private BookTimeQuestionGridView mGridView;
    private OnOKSelectListener mOnSelectListener;
    private OnBaseClickListener mSelectBaseClickListener;
    private View mSelectNextBookingTimeLayout;
    private YNTextView mButton;
    private TextView mUserInfoTextView;
    private TextView mAddressView;
    /**
     * Picked times are stored as "yyyy-MM-dd HH:mm", and ":00" is appended when they are sent or
     * returned.
     */
    private String mSelectBookingTime, mSelectNextBookingTime;
    private ViewGroup mTimeOkLayout;
    private ViewGroup mTimeNoLayout;
    private TextView mSelectBookingTimeTextView;
    private TextView mSelectNextBookingTimeTextView;
    private ChooseTimeFloatWindow mChooseTimeFloatWindow, mChooseTimeNextFloatWindow;
    private TextView mTimeNOAlter;
    /**
     * Minutes from now for the next contact, as a decimal string; when a choice is made it and
     * mSelectNextBookingTime clear each other, so one of them is empty.
     */
    private String mSelectNextBookingMinuteTime;
    private ListMenuFloatWindow mListMenuFloatWindow;
    private TextView mSelectNextTimeValueNameTextView;
    private TextView mAlterTextView;

    @Override
    protected int[] getHttpId() {
        // Pairs with getHttpValue by index, so the grid's request receives the order key id as its
        // only parameter.
        return new int[]{R.id.questionGridView};
    }

    @Override
    protected String[][] getHttpValue() {
        return new String[][]{{getKeyId()}};
    }


    @Override
    protected void initData() {
        super.initData();
        // The same instance serves as the toggle listener for the checklist items and as the
        // validator in checkParams.
        mOnSelectListener = new OnOKSelectListener();
        mSelectBaseClickListener = mOnSelectListener;
    }

    @Override
    protected void initView() {
        super.initView();
        mGridView = findView(R.id.questionGridView);
        mSelectNextBookingTimeLayout = findView(R.id.selectNextTimeLayout);
        mTimeNOAlter = findView(R.id.timeNOAlter);
        mUserInfoTextView = findView(R.id.userInfo);
        mAddressView = findView(R.id.address);
        mTimeOkLayout = findView(R.id.timeOkLayout);
        mTimeNoLayout = findView(R.id.timeNoLayout);
        mSelectBookingTimeTextView = findView(R.id.selectTimeValue);
        mSelectNextBookingTimeTextView = findView(R.id.selectNextTimeValue);
        mButton = findView(R.id.submit);
        mSelectNextTimeValueNameTextView = findView(R.id.selectNextTimeValueText);
        mAlterTextView = findView(R.id.alter);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        // When the main screen draws under the status bar, the header spacer is shown and sized to
        // the status bar height so content is not hidden beneath it.
        if (MainActivity.instance.isStatusBar()) {
            View view = findView(R.id.headerView);
            view.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = (int) SystemUtil.getStatusHeight();
            view.setLayoutParams(layoutParams);
        }
        // Starts in confirmed mode, matching mSelectType's initial value of 1.
        setSelectView(findView(R.id.timeOk));
        mAlterTextView.setText(MainActivity.getOfficialModel().getOrderTimeConfirmed());
        mBarController.setViewData("联系客户预约");
        mBarController.setTopBgColor();
        mUserInfoTextView.setText(getUserInfo(getUserName(), getPhone()));
        mAddressView.setText(getIntentString("address"));
        setClickListeners(R.id.call, R.id.timeOk, R.id.timeNo,
                R.id.selectTimeLayout,
                R.id.selectNextTimeLayout,
                R.id.rightImageViewButton2);
        ViewGroup layout1 = findView(R.id.timeOkLayout1);
        // Children 1 to 4 of this layout are the checklist items; child 0 is left without a
        // listener, and each item's tag is its index.
        for (int k = 1; k < 5; k++) {
            View view = layout1.getChildAt(k);
            view.setOnClickListener(mOnSelectListener);
            view.setTag(k);
        }
        // Grid content depends on whether the order's shipping extra equals "3".
        mGridView.setShipping("3".equals(getIntentString("shipping")));
        mGridView.setOnSelectListener(new BookTimeQuestionGridView.OnSelectListener() {
            @Override
            public void onSelect(JSON json) {
                int isTime = StringUtil.parseInt(json.getStrings("extra.isTime"));
                mSelectNextBookingTimeLayout.setVisibility(View.GONE);
                mSelectNextBookingTime = mSelectNextBookingMinuteTime = "";
                mSelectNextBookingTimeTextView.setText("请选择时间");
                mSelectNextBookingTimeTextView.setTextColor(0xff999999);
                mTimeNOAlter.setVisibility(View.GONE);
                // extra.isTime of 1 or 2 means the reason needs a next contact time; 2 later opens
                // the date picker, and 1 opens the minute list.
                if (isTime == 1 || isTime == 2) {
                    mChooseTime = isTime;
                    mSelectNextBookingTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    if (!StringUtil.isEmpty(json.getStrings("extra.alter"))) {
                        mTimeNOAlter.setText("请在7天后再次联系预约");
                        mTimeNOAlter.setVisibility(View.VISIBLE);
                    }
                }
                // This check runs after the others, so for detailId "79" its hint replaces any
                // hint set above.
                if ("79".equals(json.getStrings("extra.detailId"))) {
                    mTimeNOAlter.setVisibility(View.VISIBLE);
                    mTimeNOAlter.setText("请在明天七点再次预约");
                }
            }
        });
        mButton.setOnBackListener(new OnYNBackListener() {
            // reason, remark and time are filled by getHttpValue and read in onHttpSuccess, so the
            // request values must be built before success is reported.
            String time = "", reason, remark;

            @Override
            public boolean checkParams() {
                // Confirmed mode needs at least one checklist item and a visit time; on either
                // failure the superclass result is negated.
                if (mSelectType == 1) {
                    if (mSelectBaseClickListener.check()) {
                        if (StringUtil.isEmpty(mSelectBookingTime)) {
                            ToastUtil.showNormalMessage("请选择预约时间");
                            return !super.checkParams();
                        }
                    } else {
                        return !super.checkParams();
                    }
                } else {
                    if (mSelectType == 2) {
                        if (mGridView.getSelectJson() != null) {
                            if ("79".equals(mGridView.getSelectJson().getStrings("extra.detailId"))) {
                                Date date = new Date();
                                // Reason "79" is refused from 07:00 through 20:59; at 14:30
                                // getHours() is 14, which lies between 6 and 21, so submission is
                                // blocked, while at 22:10 or 06:40 it goes through.
                                if (date.getHours() < 21 && date.getHours() > 6) {
                                    ToastUtil.showNormalMessage("当前不可提交该项");
                                    return !super.checkParams();
                                }
                            }
                            // Only one of the two next-time fields has to be filled, because the
                            // two pickers clear each other.
                            if (mSelectNextBookingTimeLayout.getVisibility() == View.VISIBLE &&
                                    StringUtil.isEmpty(mSelectNextBookingTime) &&
                                    StringUtil.isEmpty(mSelectNextBookingMinuteTime)) {
                                ToastUtil.showNormalMessage("请选择下次预约的时间");
                                return !super.checkParams();
                            }
                        } else {
                            return !super.checkParams();
                        }
                    }
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                // Confirmed mode sends the key id and the visit time as picked, with no seconds
                // added.
                if (mSelectType == 1) {
                    return new String[]{getKeyId(), mSelectBookingTime};
                } else {
                    EditText editText = findView(R.id.remarkInput);
                    JSON json = mGridView.getSelectJson();
                    reason = json.getString("name");
                    remark = editText.getText().toString();
                    time = "";
                    if (mSelectNextBookingTimeLayout.getVisibility() == View.VISIBLE) {
                        // Picked from the date picker, "2024-05-01 09:30" becomes "2024-05-01
                        // 09:30:00".
                        String nextTime = mSelectNextBookingTime + ":00";
                        Date date = new Date();
                        if (!StringUtil.isEmpty(mSelectNextBookingMinuteTime)) {
                            // Picked from the minute list, the stored "15" becomes 15 * 60 * 1000
                            // = 900000 ms added to now, then formatted with seconds.
                            nextTime = TimeUtil.formatDate(new Date(StringUtil.parseInt(mSelectNextBookingMinuteTime) * 60 * 1000 + date.getTime()), "yyyy-MM-dd HH:mm:ss");
                        }
                        // Kept so onHttpSuccess can return the same next time that was sent.
                        time = nextTime;
                        return new String[]{remark, json.getStrings("extra.detailId"),
                                getKeyId(), nextTime};
                    }
                    return new String[]{remark, json.getStrings("extra.detailId"),
                            getKeyId(), ""};
                }
            }

            @Override
            public boolean onItemClick(View view, int type, Object item) {

                // In failed mode, some reason types open another screen instead of the default
                // path; these branches return the negation of the superclass result.
                if (mSelectType == 2) {
                    JSON json = mGridView.getSelectJson();
                    // Type 2 opens the add-money screen and type 4 opens the add-work-order
                    // screen, passing the reason's detail id and name.
                    int tyleTag = json.getInt("type");
                    if (tyleTag == 2) {
                        // 加钱
                        new AddMoneyDetailTitleFloatWindow(BookingTimeOperationActivity.this);
                        AddMoneyNewActivity.open(BookingTimeOperationActivity.this, getKeyId());
                        return !super.onItemClick(view, type, item);
                    } else if (tyleTag == 4) {
                        AddWorkOrderActivity.open(BookingTimeOperationActivity.this, getKeyId(),
                                StringUtil.parseInt(json.getStrings("extra.detailId")), json.getString("name"));
                        return !super.onItemClick(view, type, item);
                    }
                }
                return super.onItemClick(view, type, item);
            }

            @Override
            public void onHttpSuccess(View view, int type, Object item) {
                super.onHttpSuccess(view, type, item);
                // Confirmed mode returns through setResult(int, String), which finishes with
                // result code 35; failed mode returns the reason, remark and next time under
                // A_HANG_GUA.
                if (mSelectType == 1) {
                    setResult(mSelectType, mSelectBookingTime + ":00");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("reason", reason);
                    intent.putExtra("remark", remark);
                    intent.putExtra("time", time);
                    setResult(ActivityIntentRequest.A_HANG_GUA, intent);
                    finish();
                }
            }
        });

        // Checklist text for the reminder box, which is shown each time the view data is set.
        Spanned spanned = Html.fromHtml("" +
                "<html>\n" +
                "<font color=\"#000\" >\n" +
                "• 已确认安装环境；" +
                " <br/>\n" +
                "• 已确认商品已到货；" +
                " <br/>\n" +
                "• 已确认客户地址正确；" +
                " <br/>\n" +
                "• 已确认商品品名、数量正确。" +
                "<br/>\n" +
                "</font>\n" +
                "<font color=\"#999999\">\n" +
                "\t您的通话可能会被录音,请有效沟通。\n" +
                "</font>\n" +
                "</html>");
        // The right button, at position 1, starts the call; see onRemindBoxRightButtonClick.
        showRemindBox(new String[]{"已联系确认", "马上联系"}, spanned, "请确认已和客户电话预约上门时间并确认以下事项：", -1, 1);
        mRemindAlertDialog.getMsgTextView().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mRemindAlertDialog.getLeftButton().setTextColor(0xfff95732);
        mRemindAlertDialog.getRightButton().getPaint().setFakeBoldText(true);
    }

    /**
     * Reuses the launching intent: it adds "typeSign" and "time" to it, returns it with result
     * code 35, and closes the screen.
     */
    private void setResult(int type, String time) {
        getIntent().putExtra("typeSign", type);
        getIntent().putExtra("time", time);
        setResult(35, getIntent());
        finish();
    }


    @Override
    protected void onRemindBoxRightButtonClick(int position) {
        super.onRemindBoxRightButtonClick(position);
        // Besides dialing, a call-record request carrying the order key id is sent.
        if (position == 1) {
            SystemUtil.callPhone(this, getPhone());
            // 打电话回调
            new YNController(this)
                    .sendMessage(R.array.ant_http_order_call_record, new String[]{getKeyId()});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns no data leaves this screen open; otherwise its result code
        // and data are forwarded unchanged and this screen finishes.
        if (data == null) {
            return;
        }
        setResult(resultCode, data);
        finish();
    }

    /**
     * The menu and its model list are built once. The titled show(...) runs only on first
     * creation, and later calls reopen the same menu.
     */
    private void showNextMinuteChooseTime() {
        if (mListMenuFloatWindow == null) {
            mListMenuFloatWindow = new ListMenuFloatWindow(this, new ListMenuFloatWindow.OnItemListener() {
                @Override
                public void onItemClick(ListMenuFloatWindow.Model item) {
                    // Model content is in seconds, so 60 * 15 = 900 becomes "15" minutes; the
                    // date-picker value is cleared.
                    mSelectNextBookingMinuteTime = String.valueOf(((Integer) item.content).intValue() / 60);
                    mSelectNextBookingTimeTextView.setText(item.name + "  ");
                    mSelectNextBookingTimeTextView.setTextColor(0xfff95732);
                    mSelectNextBookingTime = "";
                }
            });
            if (mModels == null) {
                mModels = new ArrayList<>();
                mModels.add(new ListMenuFloatWindow.Model("15分钟", "", 60 * 15));
                mModels.add(new ListMenuFloatWindow.Model("1小时", "", 60 * 60));
                mModels.add(new ListMenuFloatWindow.Model("6小时", "", 60 * 60 * 6));
            }
            mListMenuFloatWindow.show("<font color='#333333' size='50'>选择再次预约时间</font><br><font color='#F95732' size='12' >本项操作仅限3次,请谨慎操作</font>", mModels);
        }
        mListMenuFloatWindow.show();
    }


    /**
     * Date picker for the next contact; picking a date clears the minute value so only the date is
     * sent.
     */
    private void showNextTimeChoose() {
        if (mChooseTimeNextFloatWindow == null) {
            mChooseTimeNextFloatWindow = new ChooseTimeFloatWindow(this);
        }

        mChooseTimeNextFloatWindow.show(new ChooseTimeFloatWindow.OnSelectTimeListener() {
            @Override
            public void onSelect(long time) {
                mSelectNextBookingTime = TimeUtil.getTime(time, "yyyy-MM-dd HH:mm");
                mSelectNextBookingTimeTextView.setText(mSelectNextBookingTime + "  ");
                mSelectNextBookingTimeTextView.setTextColor(0xfff95732);
                mChooseTimeNextFloatWindow.close();
                mSelectNextBookingMinuteTime = "";
            }

            @Override
            public void onSelectYYYYMM(String time) {
            }
        }, 0, true);
        // Called after each show, so the picker's change-time control stays hidden every time it
        // opens.
        mChooseTimeNextFloatWindow.hideChangeTime();
    }


    /**
     * Picker for the confirmed visit time, created once and reused.
     */
    private void showTimeChoose() {
        if (mChooseTimeFloatWindow == null) {
            mChooseTimeFloatWindow = new ChooseTimeFloatWindow(this);
        }

        mChooseTimeFloatWindow.show(3, new ChooseTimeFloatWindow.OnSelectTimeListener() {
            @Override
            public void onSelect(long time) {
                // Stored without seconds; getHttpValue sends it as is, and onHttpSuccess returns
                // it with ":00" added.
                mSelectBookingTime = TimeUtil.getTime(time, "yyyy-MM-dd HH:mm");
                mSelectBookingTimeTextView.setText(mSelectBookingTime + "  ");
                mChooseTimeFloatWindow.close();
            }

            @Override
            public void onSelectYYYYMM(String time) {
            }
        });
    }




    /**
     * Read from the extras that open() sets.
     */
    public String getUserName() {
        return getIntentString("userName");
    }

    public String getPhone() {
        return getIntentString("phone");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.call:
                SystemUtil.callPhone(this, getPhone());
                break;
            case R.id.selectTimeLayout:
                showTimeChoose();
                break;
            case R.id.selectNextTimeLayout:
                // mChooseTime is the last extra.isTime of 1 or 2 set by the grid listener: 2 opens
                // the date picker, and any other value opens the minute list.
                if (mChooseTime == 2) {
                    showNextTimeChoose();
                } else {
                    showNextMinuteChooseTime();
                }
                break;
            // Switches to confirmed mode: the checklist layout is shown, the validator is reset,
            // and the button is pointed at the appointment request.
            case R.id.timeOk:
                setSelectView(v);
                mTimeOkLayout.setVisibility(View.VISIBLE);
                mTimeNoLayout.setVisibility(View.GONE);
                mTimeNOAlter.setVisibility(View.GONE);
                mSelectType = 1;
                mSelectNextTimeValueNameTextView.setText("选择下次联系时间");
                mSelectBaseClickListener = mOnSelectListener;
                mButton.setHttpId(R.array.ant_appointment_time);
                mButton.setText("提 交");
                findViewById(R.id.aClick).setVisibility(View.VISIBLE);
                mAlterTextView.setText(MainActivity.getOfficialModel().getOrderTimeConfirmed());
                break;
            // Switches to failed mode: the reasons grid is shown, the button is pointed at the
            // failure request, and the grid selection is reset.
            case R.id.timeNo:
                findViewById(R.id.aClick).setVisibility(View.GONE);
                setSelectView(v);
                mButton.setHttpId(R.array.ant_http_book_time_fail);
                mTimeOkLayout.setVisibility(View.GONE);
                mTimeNoLayout.setVisibility(View.VISIBLE);
                mSelectNextTimeValueNameTextView.setText("再次预约");
                mSelectType = 2;
                mGridView.reSelectItem();
                mAlterTextView.setText(MainActivity.getOfficialModel().getOrderTimeUnconfirmed());
                break;
            case R.id.rightImageViewButton2:
                WebActivity.open(this, "http://www.app.example/h5/help.html?type=1");
                break;
        }
    }
    /**
     * Declared after onClick but read throughout; 1 is confirmed mode and 2 is failed mode.
     */
    private int mSelectType = 1;
    private View mSelectButtonView = null;
    /**
     * Defaults to 1, so the minute list is used until a reason sets 2.
     */
    private int mChooseTime = 1;
    private List<ListMenuFloatWindow.Model> mModels = null;

    /**
     * Keeps exactly one of the timeOk and timeNo buttons selected; selecting the current button
     * again does nothing.
     */
    private void setSelectView(View view) {

        if (mSelectButtonView != view) {
            if (mSelectButtonView != null)
                mSelectButtonView.setSelected(false);
            view.setSelected(true);
            mSelectButtonView = view;
        }
    }

    /**
     * Toggles a view's selected state and keeps the selected views in selectSet; check() returns
     * false here, which marks the input as invalid.
     */
    class OnBaseClickListener implements View.OnClickListener {
        public Set<View> selectSet = new HashSet<>();

        @Override
        public void onClick(View v) {
            if (selectSet.contains(v)) {
                selectSet.remove(v);
                v.setSelected(false);
            } else {
                selectSet.add(v);
                v.setSelected(true);
            }
        }

        /**
         * Subclasses override this to decide whether the selection may be submitted.
         */
        public boolean check() {
            return false;
        }
    }

    class OnOKSelectListener extends OnBaseClickListener {

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        public boolean check() {
            // An empty set shows a toast and fails, so at least one checklist item must be ticked.
            if (selectSet.size() == 0) {
                ToastUtil.showNormalMessage("请选择已确定的内容");
                return false;
            }
            return true;
        }
    }

    /**
     * Phone numbers longer than 7 characters keep their first 3 and last 4 characters, so
     * "13812345678" gives "138****5678" and "Li(138****5678)"; shorter numbers are shown whole.
     */
    public static String getUserInfo(String userName, String phone) {
        phone = StringUtil.getString(phone);
        if (phone.length() > 7) {
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
        }
        return String.format("%s(%s)", userName, phone);
    }

    /**
     * Opens the screen for result under OrderDetailNewController.REQUEST_BOOKING_TIME, passing
     * every argument as a string extra; keyId goes under "KEY_ID".
     */
    public static void open(YNCommonActivity context, String userName, String phone, String buPhone, String address, String keyId, String shipping) {
        context.openNewActivityForResult(BookingTimeOperationActivity.class, OrderDetailNewController.REQUEST_BOOKING_TIME,
                "userName", userName,
                "phone", phone,
                "address", address,
                "buPhone", buPhone,
                "KEY_ID", keyId,
                "shipping", shipping
        );
    }
}
