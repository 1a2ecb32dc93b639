/*
 * Builds an extra-charge request for the order whose id arrives as the KEY_ID extra. The list view
 * reports price changes through onMoney and an amount listener, and setAmount adds each change to
 * a per-type total in mMap. Type 0 switches the bottom bar to merchant mode and types 1 and 2
 * switch it to owner mode, recorded in mSelect. The bottom button opens a float window for the
 * current mode. sendHttpExtraMoney is reached from the title window's right button for merchant
 * items, or through sendUserExtraMoney for owner items. It checks the voucher photos and remark,
 * then appends them to the network task before posting.
 */
package com.app.antmechanic.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.controller.ChoosePhotoController;
import com.app.antmechanic.floatwindow.order.AddMoneyDetailTitleFloatWindow;
import com.app.antmechanic.floatwindow.order.ChoosePayTypeFloatWindow;
import com.app.antmechanic.floatwindow.order.EditAddMoneyFloatWindow;
import com.app.antmechanic.util.data.NumberUtil;
import com.app.antmechanic.view.order.AddMoneyDetailNewListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.controller.OnCreateNewNetworkTaskListener;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.http.HttpExecute;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP-loaded list is R.id.addMoneyDetailItemList, and its value names the KEY_ID extra that
 * open puts into the intent.
 */
@Layout(layoutId = R.layout.activity_add_money_new,
        httpId = R.id.addMoneyDetailItemList,
        values = "${KEY_ID}")
@TopBar(titleResourceId = R.string.ant_apply_add_money)
public class AddMoneyNewActivity extends PictureActivity implements AddMoneyDetailNewListView.OnMoneyCall {
    private AddMoneyDetailNewListView mListView;
    private AddMoneyDetailTitleFloatWindow mAddMoneyDetailTitleFloatWindow;
    private View mMoneyLayout;
    private TextView mButton;
    private ChoosePayTypeFloatWindow mChoosePayTypeFloatWindow;
    private EditAddMoneyFloatWindow mEditAddMoneyFloatWindow;
    private TextView mPriceRemarkView;
    private View mFooterView;
    private EditText mEditRemark;
    private YNController mHttpController;
    private ChoosePhotoController mChoosePhotoController;
    private TextView mChangePriceView;

    /**
     * Running totals keyed by item type: 0 for merchant items, and 1 and 2 for owner items, which
     * share one Item.
     */
    private Map<Integer, Item> mMap;

    class Item {
        double amount = 0;
    }

    /**
     * Amount shown in the money bar and sent as the charge; setAmount sets it and the edit-price
     * window can overwrite it.
     */
    private double mOkMoney;

    private TextView mMoneyTextView;

    /**
     * Uses request code 8 when the caller gives none.
     */
    public static void open(YNCommonActivity activity, String keyId) {
        open(activity, keyId, 8);
    }

    public static void open(YNCommonActivity activity, String keyId, int requestCode) {
        activity.openNewActivityForResult(AddMoneyNewActivity.class, requestCode, "KEY_ID", keyId);
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = findView(R.id.addMoneyDetailItemList);
        mMoneyLayout = findView(R.id.buttonLayout);
        mButton = findView(R.id.button);
        mPriceRemarkView = findView(R.id.priceRemark);
        mChangePriceView = findView(R.id.changePrice);
        mMoneyTextView = findView(R.id.money);
        // Voucher photos are laid out in the list footer's images container at 70dp each.
        mChoosePhotoController = new ChoosePhotoController(this,
                (LinearLayout) mListView.getFootView().findViewById(R.id.images),
                SystemUtil.dipTOpx(70));
        mFooterView = mListView.getFootView().findViewById(R.id.footerView);
        mEditRemark = mFooterView.findViewById(R.id.editRemark);


    }

    @Override
    protected void initData() {
        super.initData();
        mMap = new HashMap<>();
        mMap.put(0, new Item());
        // The same Item is stored under keys 1 and 2, so both owner types add into one total: +100
        // on type 1 and -30 on type 2 leave 70.
        Item item = new Item();
        mMap.put(1, item);
        mMap.put(2, item);

        mEditAddMoneyFloatWindow = new EditAddMoneyFloatWindow(this);

        mChoosePayTypeFloatWindow = new ChoosePayTypeFloatWindow(this);
        mAddMoneyDetailTitleFloatWindow = new AddMoneyDetailTitleFloatWindow(this);

        mHttpController = new YNController(this);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        mListView.setOnMoneyCall(this);
        mListView.setAmountListener(new OnSelectItemListener<Double>() {
            @Override
            public void onSelect(Double value) {
                // The reported value is subtracted from the owner total, so a value of 20 lowers
                // it by 20.
                setAmount(2, -value);
            }
        });
        setClickListeners(R.id.button, R.id.changePrice);

        // A manual price replaces only mOkMoney, not the Item total, which lets sendHttpExtraMoney
        // see that the price was changed.
        mEditAddMoneyFloatWindow.setOnSelectItemListener(new OnSelectItemListener<Double>() {
            @Override
            public void onSelect(Double money) {
                mOkMoney = money;
                mMoneyTextView.setText("￥" + DataUtil.getMoneyString(mOkMoney));
            }
        });
        mAddMoneyDetailTitleFloatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rightButton) {
                    // Only the merchant selections (index 0) are sent, as a JSON array; the
                    // description and both owner fields stay empty.
                    HashMap<String, AddMoneyDetailNewListView.Select> hashMap = mListView.getItemSelectHashMap().get(0);
                    sendHttpExtraMoney("" //描述
                            , new MyGson().toJSON(new ArrayList<>(hashMap.values()))//商户加价项目
                            , "" // 用户加价的应收列表
                            , "" // 用户加价项目
                    );
                }
            }
        });
    }

    /**
     * Sends the owner selections of types 1 and 2; a non-empty description also lets an edited
     * price be sent.
     */
    public void sendUserExtraMoney(String description) {
        String userExtraArray = toList(1);
        String userItemArray = toList(2);
        sendHttpExtraMoney(description, "", userExtraArray, userItemArray);
    }

    /**
     * Serializes the selections stored for one type in the list view as a JSON array of their
     * values.
     */
    private String toList(int type) {
        HashMap<String, AddMoneyDetailNewListView.Select> hashMap = mListView.getItemSelectHashMap().get(type);
        return new MyGson().toJSON(new ArrayList<>(hashMap.values()));
    }


    private void sendHttpExtraMoney(String description, String merchantItems, String userExtraList, String userExtraItems) {
        String money = "";
        // A money value is sent only with a description and only when mOkMoney differs from the
        // owner total. It is sent in cents, so 12.5 becomes "1250"; otherwise it stays empty.
        if (!StringUtil.isEmpty(description)) {
            Item item = mMap.get(1);
            if (mOkMoney != item.amount)
                money = "" + (int) Math.round(mOkMoney * 100);
        }

        List<String> imgList = mChoosePhotoController.getImages();
        // A null image list stops silently; an empty one prompts for a photo, scrolls down and
        // opens the chooser.
        if (imgList == null) return;
        if (imgList.size() == 0) {
            ToastUtil.showNormalMessage("请添加凭证照片");
            mListView.setSelection(mListView.getBottom());
            mChoosePhotoController.showChoosePhoto();
            return;
        }
        final String remark = mEditRemark.getText().toString();
        // An empty remark scrolls to the footer and opens the keyboard on the remark field.
        if (StringUtil.isEmpty(remark)) {
            ToastUtil.showNormalMessage("请输入简单描述");
            mListView.setSelection(mListView.getBottom());
            SystemUtil.showInputMethodManagerNow(mEditRemark, null);
            return;
        }
        // Remarks over 50 characters are refused and the cursor is moved to the end of the text.
        if (remark.length() > 50) {
            ToastUtil.showNormalMessage("输入的字数不可以超过50");
            mEditRemark.setSelection(mEditRemark.length());
            SystemUtil.showInputMethodManagerNow(mEditRemark, null);
            return;
        }
        // The images are read again when the task is built, and each one is appended under
        // "img[]", followed by the remark under "cost_description". With two images the added keys
        // are img[], img[], cost_description.
        mHttpController.setOnCreateNewBackTaskListener(new OnCreateNewNetworkTaskListener() {
            @Override
            public void onNewNetworkTask(HttpExecute.NetworkTask task) {
                List<String> imgList = mChoosePhotoController.getImages();
                String[] value = new String[imgList.size() + 1];
                String[] keys = new String[value.length];
                for (int i = 0; i < imgList.size(); i++) {
                    value[i] = imgList.get(i);
                    keys[i] = "img[]";
                }
                value[imgList.size()] = remark;
                keys[imgList.size()] = "cost_description";
                task.keys = StringUtil.addArrayItems(task.keys, keys);
                task.values = StringUtil.addArrayItems(task.values, value);
            }
        });
        // The values are positional: key id, description, money in cents or empty, merchant items,
        // owner receivable list, owner items, then "0".
        mHttpController.sendMessage(R.array.ant_http_add_money_apply,
                new String[]{getKeyId(), description, money, merchantItems, userExtraList, userExtraItems, "0"});
    }

    /**
     * -1 until the first setAmount; 1 means merchant mode and 2 means owner mode.
     */
    private int mSelect = -1;

    /**
     * Merchant mode only shows a toast, while owner mode passes the response to the pay-type
     * window's listener. Both then return to the order screens.
     */
    public void onExtraMoneySuccess(String json) {
        if (mSelect == 1)
            ToastUtil.showNewSuccessMessage("成功向商家\n申请额外费用");
        else
            mChoosePayTypeFloatWindow.getOnSelectItemListener().onSelect(json);
        backActivity(getIntent(), MainActivity.class, OrderDetailActivity.class);
    }

    /**
     * Separate sums for owner types 1 and 2, unlike the shared Item that holds their combined
     * total.
     */
    private double mMoney1 = 0;
    private double mMoney2 = 0;

    public String[] getMoney() {
        return new String[]{String.valueOf(mMoney1), String.valueOf(mMoney2)};
    }

    @Override
    public void onMoney(double prize, JSON userData) {
        // The "type" field of the row's data picks which total the price goes into.
        setAmount(userData.getInt("type"), prize);
    }

    private void setAmount(int type, double prize) {
        Item item = mMap.get(type);
        // NumberUtil.add accumulates the total, and mOkMoney follows the new total.
        item.amount = NumberUtil.add(item.amount, prize);
        mOkMoney = item.amount;

        if (type == 0) showMerchants();
        else {
            showUser(item.amount);
            if (type == 1) mMoney1 = NumberUtil.add(mMoney1, prize);
            else mMoney2 = NumberUtil.add(mMoney2, prize);
        }
        // When nothing is selected, the total restarts at zero and the money bar is hidden;
        // mOkMoney keeps the value it had before the reset.
        if (!mListView.isSelect()) {
            item.amount = 0;
            mMoneyLayout.setVisibility(View.GONE);
        } else {
            mMoneyLayout.setVisibility(View.VISIBLE);
        }

        // Shows the total after any reset, so it reads zero when nothing is selected.
        mMoneyTextView.setText("￥" + DataUtil.getMoneyString(item.amount));
    }

    private void showMerchants() {
        mButton.setText("向商家加价");
        mChangePriceView.setVisibility(View.GONE);
        mPriceRemarkView.setText("请真实申请加价");
        mSelect = 1;
    }

    private void showUser(double okMoney) {
        mButton.setText("向业主收款");
        mChangePriceView.setVisibility(View.VISIBLE);
        // The hint shows the combined owner total as the estimated amount to collect.
        mPriceRemarkView.setText(String.format("预估收取金额%s元", DataUtil.getMoneyString(okMoney)));
        mSelect = 2;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.button) {
            if (mSelect == 1) {
                // In merchant mode the title window opens, and its right button sends the request.
                mAddMoneyDetailTitleFloatWindow.show("15");
            } else {
                // Any other mode opens the pay-type window with the current amount and order id.
                mChoosePayTypeFloatWindow.show(mOkMoney + "", getKeyId(), "");
            }
        } else if (v.getId() == R.id.changePrice) {
            // Opens the price editor prefilled with the current amount.
            mEditAddMoneyFloatWindow.show(String.valueOf(mOkMoney));
        }
    }


    @Override
    protected void selectImagePath(String path) {
        // A picked image path goes to the photo controller, which supplies the voucher images.
        mChoosePhotoController.selectFile(path);
    }
}
