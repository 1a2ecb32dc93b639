/*
 * Shows the service-confirmation screen for one order in two modes, chosen by the intent's "type"
 * extra. ADD lets the worker tick three confirmation rows, attach photos and add up to ten extra
 * charge lines before submitting. DETAIL, the default, shows the saved result read-only.
 * onHttpSuccess receives the order JSON, fills mLayout and, in DETAIL mode, marks every row
 * confirmed and rebuilds the charge lines from shipping_confirm.pay_service. The submit button
 * packs the three 0/1 flags, the order id and the charge strings into JSON for ProxyActivity.open.
 * When that returns status "1", onActivityResult switches the intent to DETAIL and reloads, so the
 * same screen then shows the saved data.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.controller.ChoosePhotoController;
import com.app.antmechanic.controller.OrderDetailController;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明 服务确认工单详情
 */
@Layout(httpId = R.id.httpLayout, layoutId = R.layout.activity_service_ok_order, values = "${KEY_ID}")
@TopBar(titleResourceId = R.string.ant_service_ok)
public class ServiceOkOrderActivity extends PictureActivity {

    /**
     * ADD and DETAIL are the values of the "type" intent extra; getType falls back to DETAIL when
     * the extra is missing.
     */
    public static final int  ADD         = 0;
    public static final int  DETAIL      = 1;
    /**
     * Passed by open() so the calling activity receives this screen's result.
     */
    public static final int  REQUEST_CODE= 2011;
    /**
     * Index order matters: positions 0, 1 and 2 are ok1..ok3, which map to project_sdlx,
     * project_azwz and project_dkwz both on submit and in detail display.
     */
    private int[]            mIds        = {R.id.ok1, R.id.ok2, R.id.ok3};
    private int[]            mImageIds   = {R.id.img0, R.id.img1, R.id.img2};
    private ViewGroup[]      mOkViewGroups  = new ViewGroup[mIds.length];
    private List<UploadImageView> mUploadImageVies = new ArrayList<>();
    /**
     * Keyed by row view id; "select" means confirmed and empty or absent means not. clickItem
     * flips it in step with the row's selected state.
     */
    private Map<Integer, String> mSelectMap = new HashMap<>();
    /**
     * Charge line waiting for removal confirmation; a long click sets it and the remind box's
     * right button clears it.
     */
    private View                 mNeedRemoveView;
    private ScrollView           mScrollView;
    private YNLinearLayout       mLayout;
    private RemindAlertDialog    mAlterDialog;

    /**
     * Maps each added charge TextView to its text, so removing the view also drops its entry. Its
     * size enforces the 10-line cap and its values become pay_service on submit. Lines rebuilt
     * from server data in onHttpSuccess are not put here.
     */
    private Map<View,String> mAddExtraProductMoneyMap = new HashMap<>();

    private LinearLayout mExtraValueLayout;

    private ChoosePhotoController mChoosePhotoController;
    private OrderDetailController mDetailController;

    @Override
    public void onHttpSuccess(Object jsonMode, View httpView) {
        super.onHttpSuccess(jsonMode, httpView);
        JSON json = new JSON(jsonMode.toString());
        String info = mDetailController.getServiceInfo(json);
        mLayout.setData(info);
        // The charge layout is emptied first so that the reload after a submit does not show every
        // line twice; then the edit controls are hidden and the signature area shown.
        if (getType() == DETAIL) {
            if (mExtraValueLayout != null) {
                mExtraValueLayout.removeAllViews();
            }
            setViewVisible(R.id.userSign,R.id.showLayout);
            setViewGone(R.id.button,R.id.uploads,R.id.addTitle,R.id.titleTextView,R.id.buttonLayout);
            JSON infoJSON = new JSON(info);
            // Each of the three rows is forced to the confirmed state in detail mode.
            setSelectButton(0,"info.project_sdlx",infoJSON);
            setSelectButton(1,"info.project_azwz",infoJSON);
            setSelectButton(2,"info.project_dkwz",infoJSON);

            // Each pay_service entry is a plain string in the "name：amount元" form built in the add
            // dialog, and becomes one line.
            JSON shipping_confirmJSON = new JSON(json.getString("shipping_confirm"));
            JSONArray priceArray = shipping_confirmJSON.getArray("pay_service");
            if (priceArray != null) {
                for (int i = 0; i < priceArray.length(); i++) {
                    // A malformed entry is logged and skipped; the remaining entries still
                    // display.
                    try {
                        String item = priceArray.getString(i);
                        addExtraMoney(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            setViewVisible(R.id.titleTextView);

        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Inflated once and attached to the dialog, so the same two inputs are reused and cleared
        // after each successful add.
        final View view = LayoutInflater.from(this).inflate(R.layout.float_add_extra_prudct,null);
        mDetailController = new OrderDetailController(this);

        mAlterDialog = new RemindAlertDialog(this, new String[]{"取消", "确定"}, "额外费用", "", new RemindAlertDialog.OnClickListener() {
            @Override
            public boolean onRemindItemClick(int buttonViewId, int index) {
                EditText item1EditText = (EditText) view.findViewById(R.id.input1);
                EditText item2EditText = (EditText) view.findViewById(R.id.input2);
                // Only buttonViewId 2 runs the add; any other button falls through to return
                // false. Each validation failure returns true before anything is added.
                if (buttonViewId == 2) {
                    String item1 = item1EditText.getText().toString();
                    String item2 = item2EditText.getText().toString();
                    if (StringUtil.isEmpty(item1)) {
                        ToastUtil.showNormalMessage("请输入收费项目");
                        return true;
                    }
                    if (item1.length() > 20) {
                        ToastUtil.showNormalMessage("输入的收费项目字数不可以超过20个字");
                        return true;
                    }
                    // An amount that parses to 0 is rejected, e.g. "0".
                    if (StringUtil.parseInt(item2) == 0) {
                        ToastUtil.showNormalMessage("请输入有效的金额");
                        return true;
                    }
                    item1EditText.setText("");
                    item2EditText.setText("");
                    // For example, item1 "安装" and item2 "50" give "安装：50元", which is the same
                    // string shown and later submitted.
                    String item = item1 + "：" + item2 + "元";
                    mAddExtraProductMoneyMap.put(addExtraMoney(item),item);
                    // Scrolls after 500 ms so the new line has been laid out before the scroll
                    // view jumps to the bottom.
                    getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    },500);
                }
                return false;
            }
        });
        mAlterDialog.addExtra(view);
    }

    @Override
    protected void initView() {
        super.initView();
        mScrollView = findView(R.id.scrollView);
        for (int i = 0; i < mIds.length; i++) {
            mOkViewGroups[i] = findView(mIds[i]);
            // Rows get click handling only in ADD mode; in DETAIL they just display their state.
            if (getType() == ADD) {
                mOkViewGroups[i].setOnClickListener(this);
            }
        }
        for (int id : mImageIds) {
            mUploadImageVies.add((UploadImageView) findView(id));
        }
        mExtraValueLayout = findView(R.id.extraValue);
        // Photo thumbnails are 70dp square, converted to pixels.
        int imageSize = SystemUtil.dipTOpx(70);
        mChoosePhotoController =
                new ChoosePhotoController(this, findView(R.id.images), findView(R.id.add), mUploadImageVies, imageSize, imageSize);

        mLayout = findView(R.id.layout);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(R.id.addExtraMoney,R.id.button,R.id.add);
    }

    /**
     * Marks the row at position as confirmed, in both the selected flag and its label.
     */
    private void setSelectButton(int position,String key,JSON json) {
        mOkViewGroups[position].setSelected(true);
        setItemSelect(position,true );
    }



    /**
     * Enables submit only when all three rows are selected; a single unconfirmed row disables it.
     */
    private void dealButton() {
        boolean isEnable = true;
        for (ViewGroup button : mOkViewGroups) {
            if (!button.isSelected()) {
                isEnable = false;
                break;
            }
        }
        findViewById(R.id.button).setEnabled(isEnable);
    }

    private void setItemSelect(int index) {
        setItemSelect(index, !mOkViewGroups[index].isSelected());
    }

    /**
     * Label and selected flag are set together so "已确认"/"未确认" always matches the state dealButton
     * reads.
     */
    private void setItemSelect(int index, boolean isSelect) {
        TextView textView = (TextView) mOkViewGroups[index].findViewById(R.id.text);
        textView.setText(isSelect ? "已确认" : "未确认");
        mOkViewGroups[index].setSelected(isSelect);
    }

    /**
     * Builds one charge line, appends it to mExtraValueLayout and returns the view, so the caller
     * can use it as the map key.
     */
    private TextView addExtraMoney(String value) {
        TextView textView = new TextView(this);
        textView.setText(value);
        textView.setTextSize(14);
        textView.setTextColor(0xFF343C49);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int paddingVertical = SystemUtil.dipTOpx(10);
        int paddingHorizontal = SystemUtil.dipTOpx(16);
        textView.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical);
        textView.setBackgroundResource(R.drawable.ant_click_bottom_line);
        mExtraValueLayout.addView(textView, layoutParams);
        // Only ADD-mode lines can be long-pressed for removal.
        if (getType() == ADD) {
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mNeedRemoveView = v;
                    showRemindBox(new String[]{"取消","确定"},"确定移除"+((TextView)v).getText()+"?", "");
                    return false;
                }
            });
        }
        return textView;
    }

    @Override
    protected void onRemindBoxRightButtonClick(int id) {
        super.onRemindBoxRightButtonClick(id);
        // With no pending line, confirming the remind box removes nothing here.
        if (mNeedRemoveView != null) {
            mExtraValueLayout.removeView(mNeedRemoveView);
            mAddExtraProductMoneyMap.remove(mNeedRemoveView);
            mNeedRemoveView =null;
        }
    }

    /**
     * First tap on ok2 selects it and stores "select", so submit sends "1"; a second tap deselects
     * it and stores "", so submit sends "0".
     */
    private void clickItem(View view,int position) {
        setItemSelect(position);
        dealButton();
        if (StringUtil.isEmpty(mSelectMap.get(view.getId()))) {
            mSelectMap.put(view.getId(),"select");
        }else{
            mSelectMap.put(view.getId(),"");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add:
                mChoosePhotoController.showChoosePhoto();
                break;
            case R.id.ok1:
                clickItem(v,0);
                break;
            case R.id.ok2:
                clickItem(v,1);
                break;
            case R.id.ok3:
                clickItem(v,2);
                break;
            case R.id.addExtraMoney:
                // The cap counts only lines added in this session.
                if (mAddExtraProductMoneyMap.size()  < 10) {
                    mAlterDialog.showSoftInput();
                }else{
                    ToastUtil.showNormalMessageHandler("最多只可以添加10项");
                }
                break;
            case R.id.button:
                // Produces, for example,
                // {"project_sdlx":"1","project_azwz":"0","project_dkwz":"1","order_id":…,"pay_service":[…]};
                // key order follows the HashMap.
                Map<String,Object> map = new HashMap();
                String select1 = StringUtil.isEmpty(mSelectMap.get(R.id.ok1)) ?"0":"1";
                String select2 = StringUtil.isEmpty(mSelectMap.get(R.id.ok2)) ?"0":"1";
                String select3 = StringUtil.isEmpty(mSelectMap.get(R.id.ok3)) ?"0":"1";
                map.put("project_sdlx",select1);
                map.put("project_azwz",select2);
                map.put("project_dkwz",select3);
                map.put("order_id",getKeyId());
                map.put("pay_service",new ArrayList<>(mAddExtraProductMoneyMap.values()));
                ProxyActivity.open(ServiceOkOrderActivity.this, new JSONObject(map).toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only status "1" counts: the result is forwarded to the caller, type becomes DETAIL and
        // sendHttp reloads, so onHttpSuccess renders the read-only view.
        if (data != null && "1".equals(data.getStringExtra("status"))) {
            setResult(resultCode,data);
            getIntent().putExtra("type",DETAIL);
            showProgressDialog();
            sendHttp();
        }
    }

    public int getType() {
        return getIntent().getIntExtra("type", DETAIL);
    }

    @Override
    protected void selectImagePath(String imagePath) {
        mChoosePhotoController.selectFile(imagePath);
    }

    public static void open(YNCommonActivity activity,String keyId,int type) {
        activity.openNewActivityForResult(ServiceOkOrderActivity.class,REQUEST_CODE,"KEY_ID",keyId,"type",type);
    }
}
