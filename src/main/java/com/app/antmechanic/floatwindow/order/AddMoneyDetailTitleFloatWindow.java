/*
 * Shows a guide popup whose picture and one or two buttons come from a lookup table keyed by guide
 * code, and reports the chosen button to a single listener. The constructor fills the static MAP,
 * initView binds the buttons and image, and show(key) picks the table entry, lays out the buttons
 * and returns whether the popup appeared. Codes containing "A" are counted per user mobile in
 * shared preferences. Once that count reaches three, the popup is skipped and the listener
 * receives a synthetic click on the entry's default button instead. Every real button click closes
 * the window before the listener runs.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.data.YNSharedPreferences;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示导购
 */
public class AddMoneyDetailTitleFloatWindow extends FloatWindow implements OnClickListener {

    /**
     * Codes containing the letter "A" are subject to the showing limit in show(String). The
     * numeric-only codes further down are not.
     */
    public static final String GUIDE_ADD_MONEY = "A1";
    public static final String GUIDE_ADD_MONEY_SUCCESS = "A2";

    public static final String GUIDE_EMPTY_RUN_MONEY = "A3";
    public static final String GUIDE_EMPTY_RUN_MONEY_SUCCESS = "A4";
    public static final String GUIDE_BOOK_TIME = "A5";

    public static final String GUIDE_UPLOAD_FINISH_WORK = "A6";
    public static final String GUIDE_SIGN_IN = "A7";
    public static final String GUIDE_GET_ORDER = "A8";
    public static final String GUIDE_SERVICE_OK = "A9";


    public static final String GUIDE_GUA = "A10";
    public static final String GUIDE_FINISH_OWN_INFO = "A11";

    public static final String GUIDE_OVER_ORDER = "A12";
    public static final String GUIDE_SERVICE_AFTER = "A14";
    public static final String GUIDE_BUY_SERVICE_AFTER = "A13";

    /**
     * This code has no "A", so this guide and the two below it are shown on every call.
     */
    public static final String GUIDE_ADD_MONEY_CAN_KNOW = "15";

    public static final String GUIDE_SINGLE_ORDER = "17";
    public static final String GUIDE_NOTICE_OPEN = "16";


    private TextView mLeftTextView;
    private TextView mRightTextView;
    private ImageView mImageView;
    private OnClickListener mOnClickListener;
    private LinearLayout mLayout;
    /**
     * Shared by all instances and refilled by each constructor. It holds one Item per guide code,
     * which show(String) reads.
     */
    public static Map<String, Item> MAP = new HashMap<>();

    /**
     * The listener receives both real button clicks and, for capped guides, a synthetic view whose
     * id is rightButton or leftButton, so it should branch on v.getId().
     */
    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public AddMoneyDetailTitleFloatWindow(Context context) {
        super(R.layout.float_add_money_detail_view, context);

        MAP.put(GUIDE_ADD_MONEY, new Item(R.drawable.ant_guide1_3, "", "填写加价申请", 1));
        MAP.put(GUIDE_EMPTY_RUN_MONEY, new Item(R.drawable.ant_guide1_1, "", "填写空跑申请", 1));
        MAP.put(GUIDE_EMPTY_RUN_MONEY_SUCCESS, new Item(R.drawable.ant_guide1_2, "", "我知道了", 1));
        MAP.put(GUIDE_ADD_MONEY_SUCCESS, new Item(R.drawable.ant_guide_1_4, "", "我知道了", 1));
        MAP.put(GUIDE_BOOK_TIME, new Item(R.drawable.ant_guide_book_time, "稍后预约", "立即预约", 1));


        MAP.put(GUIDE_UPLOAD_FINISH_WORK, new Item(R.drawable.ant_guide_finish, "", "我知道了", 1));
        MAP.put(GUIDE_SIGN_IN, new Item(R.drawable.ant_guide_sign_in, "", "我知道了", 1));
        MAP.put(GUIDE_GET_ORDER, new Item(R.drawable.ant_guide_get_order, "", "我知道了", 1));
        // Default button 0 makes the left button the fallback when this guide is capped. Every
        // other entry defaults to the right one.
        MAP.put(GUIDE_SERVICE_OK, new Item(R.drawable.ant_guide_service_ok, "暂不需要", "立即签署", 0));

        MAP.put(GUIDE_SERVICE_AFTER, new Item(R.drawable.ant_guide_service_after, "", "我知道了", 1));
        MAP.put(GUIDE_GUA, new Item(R.drawable.ant_guide_gua, "", "我知道了", 1));
        MAP.put(GUIDE_FINISH_OWN_INFO, new Item(R.drawable.ant_guide_gua, "", "我知道了", 1));
        MAP.put(GUIDE_OVER_ORDER, new Item(R.drawable.ant_guide_service_finish, "", "我知道了", 1));
        MAP.put(GUIDE_BUY_SERVICE_AFTER, new Item(R.drawable.ant_buy_service_after, "", "我知道了", 1));

        MAP.put(GUIDE_ADD_MONEY_CAN_KNOW, new Item(R.drawable.ant_guide_1_4, "取消", "确定", 1));
        MAP.put(GUIDE_SINGLE_ORDER, new Item(R.drawable.ant_guide_single_order, "点错了", "确定", 1));
        MAP.put(GUIDE_NOTICE_OPEN, new Item(R.drawable.ant_guide_notice, "取消", "立即开启", 1));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mLayout = (LinearLayout) view.findViewById(R.id.buttonLayout);
        mLeftTextView = (TextView) view.findViewById(R.id.leftButton);
        mLeftTextView.setOnClickListener(this);
        mRightTextView = (TextView) view.findViewById(R.id.rightButton);
        mRightTextView.setOnClickListener(this);
        mImageView = (ImageView) view.findViewById(R.id.image);

        // This handler only logs an empty line; unlike layout2, it does not close the window.
        view.findViewById(R.id.layout1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.printlnInfo("");
            }
        });
        view.findViewById(R.id.layout2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Returns false when the guide was skipped and true when it was shown. The key must be one of
     * the MAP codes, because the item's fields are read without a null check.
     */
    public boolean show(String key) {
        Item item = MAP.get(key);

        if (key.contains("A")) {
            // guides with an "A" key are shown at most three times per user
            String saveKey = "guide_title_a_" + key + "_AAA" + UserInfo.getMobile();
            // Example: for key "A5", the count is stored under "guide_title_a_A5_AAA" followed by
            // the user's mobile, in the "guide_title_file" preferences file.
            int time = StringUtil.parseInt(YNSharedPreferences.getInfo(saveKey, "guide_title_file"));
            // The count is saved before each showing, so once it has been written as 1, 2 and 3,
            // the next call takes this branch.
            if (time >= 3) {
                if (mOnClickListener != null) {
                    View view = new View(mContext);
                    // Chooses which button the listener should treat as pressed, using the same
                    // ids the real buttons carry.
                    if (item.defaultButton == 1) {
                        view.setId(R.id.rightButton);
                    } else {
                        view.setId(R.id.leftButton);
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(view);
                    }
                }
                return false;
            }
            // The count is incremented before showing, so a showing counts even if the user
            // dismisses the popup without pressing a button.
            YNSharedPreferences.saveInfo(saveKey, String.valueOf(time + 1), "guide_title_file");
        }

        show();
        mImageView.setImageResource(item.image);
        // An empty left label hides that button, leaving only the right one.
        if (StringUtil.isEmpty(item.leftButton)) {
            mLeftTextView.setVisibility(View.GONE);
        } else {
            mLeftTextView.setText(item.leftButton);
            mLeftTextView.setVisibility(View.VISIBLE);
        }
        mRightTextView.setText(item.rightButton);

        // Only the add-money and empty-run guides stack their buttons vertically. Every other code
        // resets the layout to horizontal, because the same layout is reused across calls.
        switch (key) {
            case GUIDE_ADD_MONEY:
            case GUIDE_EMPTY_RUN_MONEY:
                mLayout.setOrientation(LinearLayout.VERTICAL);
                break;
            default:
                mLayout.setOrientation(LinearLayout.HORIZONTAL);
                break;
        }

        return true;
    }

    /**
     * defaultButton 1 means the right button and any other value means the left one, as used by
     * the capped path in show(String).
     */
    class Item {
        public int image;
        public String leftButton;
        public String rightButton;
        int defaultButton;

        Item(int image, String leftButton, String rightButton, int defaultButton) {
            this.image = image;
            this.leftButton = leftButton;
            this.rightButton = rightButton;
            this.defaultButton = defaultButton;
        }
    }


    @Override
    public void onClick(View v) {
        // Both buttons close the window before the listener is called.
        close();
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }
}
