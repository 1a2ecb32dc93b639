/*
 * Runs a shop screen: a category list drives a detail list of parts, and a search box swaps the
 * category view for a search list. Picks made in the detail, search and cart lists all go into one
 * shared map of selected items; each change calls onSelect, which rebuilds the per-category
 * counts, item count, money total and cart contents from that map. The cart is a sliding panel
 * over a fading background. The bottom button passes the selection, the order_id extra and the
 * shown total to ShopConfirmActivity.
 */
package com.app.antmechanic.activity.shoppingmall;

import android.animation.Animator;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.view.shoppingmall.CallificationCartListView;
import com.app.antmechanic.view.shoppingmall.CallificationDetailListView;
import com.app.antmechanic.view.shoppingmall.CallificationSearchListView;
import com.app.antmechanic.view.shoppingmall.ClassificationListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.animation.Animation;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.view.YNTextWatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Layout(httpId = R.id.classificationListView, layoutId = R.layout.activity_shopping_mall, values = {"${order_id}"})
@TopBar(titleString = "蚂蚁商城")
public class ShoppingMallActivity extends YNAutomaticActivity implements OnSelectItemListener {

    private ClassificationListView mClassificationListView;
    // Shared with the detail, cart and search list views through setNumMap, so a pick in any of
    // them shows in the others; the LinkedHashMap made in initData keeps insertion order, which
    // sets the order of cart rows and confirm items.
    private Map<String, CallificationCartListView.SelectItem> mSelectNumMap;
    // Maps a category_id to that category's total picked quantity as a decimal string. It is
    // rebuilt from scratch in each onSelect and read by the category list.
    private Map<String, String> mItemSelectNumMap;
    private CallificationDetailListView mCallificationDetailListView;
    private CallificationCartListView mCallificationCartListView;
    private EditText mSearchText;
    private CallificationSearchListView mCallificationSearchListView;
    private View mAllLayout, mListViewLayout, mCancleView, mBgView;
    private YNTextView mButton;
    private TimeUtil mTimeUtil;
    private TextView mShopNumTextView, mMoneyTextView;

    @Override
    protected void initView() {
        super.initView();
        // The fields stay null until this runs, and every later method uses them.
        mClassificationListView = (ClassificationListView) findView(R.id.classificationListView);
        mCallificationDetailListView = (CallificationDetailListView) findView(R.id.cassificationDetailListView);
        mCallificationCartListView = (CallificationCartListView) findView(R.id.cartListView);
        mCallificationSearchListView = (CallificationSearchListView) findView(R.id.searchListView);
        mSearchText = (EditText) findView(R.id.edit);
        mAllLayout = findView(R.id.allLayout);
        mListViewLayout = findView(R.id.listViewLayout);
        mCancleView = findView(R.id.ok);
        mButton = (YNTextView) findView(R.id.button);
        mBgView = findView(R.id.bg);
        mShopNumTextView = (TextView) findView(R.id.shopNum);
        mMoneyTextView = (TextView) findView(R.id.money);
    }

    @Override
    protected void initData() {
        super.initData();
        mTimeUtil = new TimeUtil();
        mSelectNumMap = new LinkedHashMap<>();
        mItemSelectNumMap = new HashMap<>();
    }

    @Override
    public void onHttpSuccess(Object object, View view) {
        super.onHttpSuccess(object, view);
        // Only a non-empty list result is handled: its first entry, a JSON string, becomes the
        // initial category, so the detail list loads without a tap.
        if (object instanceof List) {
            List list = (List) object;
            if (!StringUtil.isEmpty(list)) {
                selectItem((String) list.get(0));
            }
        }
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        setClickListeners(R.id.icon, R.id.bg, R.id.clear, R.id.ok);
        // The search list is handed the category list as well as the detail list wired below.
        mCallificationSearchListView.setListView(mClassificationListView);
        mListViewLayout.setOnClickListener(this);
        mClassificationListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object object) {
                selectItem(object.toString());
                // Loads the tapped category's parts, then highlights its row.
                mClassificationListView.setSelect(position);
                return !super.onItemClick(view, position, object);
            }
        });
        mSearchText.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The search runs inside TimeUtil's callback, given the edit text and the value
                // 200, not directly in afterTextChanged.
                mTimeUtil.checkTime(mSearchText, 200, new TimeUtil.OnTimeEditTextListener() {
                    @Override
                    public void onTimeTextView(String text) {

                        // Clearing the text restores the category layout, yet a search with an
                        // empty string is still sent below.
                        if (text.length() == 0) {
                            goShowAll();
                        } else {
                            mCancleView.setEnabled(true);
                            mCallificationSearchListView.setVisibility(View.VISIBLE);
                            mAllLayout.setVisibility(View.GONE);
                        }

                        // The false/true pair around startHttp is the same bracket used in
                        // selectItem.
                        mCallificationSearchListView.setFirstHttp(false);
                        mCallificationSearchListView.startHttp("", "", text);
                        mCallificationSearchListView.setFirstHttp(true);
                    }
                });
            }
        });
        mButton.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object object) {
                ArrayList<String> items = new ArrayList<>();
                // Iterates in selection order and writes each item's quantity into its JSON as
                // "num" before serializing, so the confirm screen gets one JSON string per
                // selected item.
                for (CallificationCartListView.SelectItem selectItem : mSelectNumMap.values()) {
                    JSON json = selectItem.getJson();
                    json.put("num", selectItem.getNum());
                    items.add(json.toString());
                }
                // The total is taken from the text onSelect last wrote to mMoneyTextView, not
                // recomputed here.
                ShopConfirmActivity.open(ShoppingMallActivity.this, items, getIntentString("order_id"), mMoneyTextView.getText().toString());
                return !super.onItemClick(view, position, object);
            }
        });


        // One instance serves the detail, cart and search lists, so a row click in any of them
        // opens the same kind of part page.
        OnWebShopDtailListener onWebShopDtailListener = new OnWebShopDtailListener();
        mCallificationDetailListView.setNumMap(mSelectNumMap);
        mCallificationDetailListView.setItemSelectedListener(this);
        mCallificationDetailListView.setOnBackListener(onWebShopDtailListener);
        mCallificationCartListView.setOnBackListener(onWebShopDtailListener);
        mCallificationCartListView.setNumMap(mSelectNumMap);
        mCallificationCartListView.setCallificationDetailListView(mCallificationDetailListView);
        // The cart list is also given the detail list, and each list reports changes back to
        // onSelect through setItemSelectedListener.
        mCallificationCartListView.setMaxItemCount(2);
        mCallificationCartListView.setItemSelectedListener(this);
        mClassificationListView.setNumMap(mItemSelectNumMap);
        mCallificationSearchListView.setNumMap(mSelectNumMap);
        mCallificationSearchListView.setCallificationDetailListView(mCallificationDetailListView);
        mCallificationSearchListView.setOnBackListener(onWebShopDtailListener);
        mCallificationSearchListView.setItemSelectedListener(this);
    }

    private void goShowAll() {
        mCancleView.setEnabled(false);
        mCallificationSearchListView.setVisibility(View.GONE);
        mAllLayout.setVisibility(View.VISIBLE);
    }

    // A numeric category_id goes in the first startHttp argument and any other value in the
    // second. For example "12" gives startHttp("12", "", "") and "hot" gives startHttp("", "hot",
    // "").
    private void selectItem(String json) {
        JSON json1 = mCallificationDetailListView.json(json);
        mCallificationDetailListView.setFirstHttp(false);
        String category_id = json1.getString("category_id");
        if (StringUtil.isNumeric(category_id)) {
            mCallificationDetailListView.startHttp(category_id, "", "");
        } else {
            mCallificationDetailListView.startHttp("", category_id, "");
        }
        mCallificationDetailListView.setFirstHttp(true);
    }

    @Override
    public void onRightButtonClick(View rightView) {
        super.onRightButtonClick(rightView);
        WebActivity.open(this, "");
    }

    // Parses the clicked row object with the cart list view's json helper, whichever list was
    // clicked, and opens a web page whose id parameter is the row's parts_id.
    class OnWebShopDtailListener extends OnYNBackListener {
        @Override
        public boolean onItemClick(View view, int position, Object object) {
            JSON json = mCallificationCartListView.json(object.toString());
            WebActivity.open(ShoppingMallActivity.this, BuildConfig.getHost(4) + "h5/parts.html?id=" + json.getString("parts_id"));
            return !super.onItemClick(view, position, object);
        }
    }

    @Override
    public void onSelect(Object position) {
        int num = 0;
        BigDecimal bigDecimal = new BigDecimal(0);
        List<String> items = new ArrayList<>();
        mItemSelectNumMap.clear();
        for (CallificationCartListView.SelectItem selectItem : mSelectNumMap.values()) {
            if (selectItem != null && selectItem.getJson() != null) {
                bigDecimal = bigDecimal.add(new BigDecimal(selectItem.getJson().getString("worker_amount")).multiply(new BigDecimal(selectItem.getNum())));
                num += selectItem.getNum();
                items.add(selectItem.getJson().toString());
                String num1 = mItemSelectNumMap.get(selectItem.getJson().getString("category_id"));
                if (StringUtil.isEmpty(num1)) {
                    num1 = "" + selectItem.getNum();
                } else {
                    num1 = "" + (StringUtil.parseInt(num1) + selectItem.getNum());
                }
                mItemSelectNumMap.put(selectItem.getJson().getString("category_id"), num1);
            }
        }
        // The category list reads the counts rebuilt above.
        mClassificationListView.notifyDataSetChanged();
        dealBottomButton(num);
        // The sum is turned into a double only for formatting.
        mMoneyTextView.setText(DataUtil.getMoneyString(bigDecimal.doubleValue()));

        mCallificationCartListView.setAdapter(items);
    }

    private void dealBottomButton(int num) {
        // With nothing selected, the confirm button is disabled, the cart panel is animated closed
        // and the count badge is hidden.
        if (num == 0) {
            mButton.setEnabled(false);
            mButton.setText("选择产品");
            closeCartView();
            mShopNumTextView.setVisibility(View.GONE);
        } else {
            mButton.setEnabled(true);
            mButton.setText("选好了");
            mShopNumTextView.setText(num + "");
            mShopNumTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.icon:
                // The toggle reads the panel's visibility, which changes only when an open or
                // close animation ends.
                if (mListViewLayout.getVisibility() == View.VISIBLE) {
                    closeCartView();
                } else {
                    showCartView();
                }
                break;
            case R.id.clear:
                // Clears the shared maps directly instead of going through onSelect, so each view
                // is refreshed by hand and the cart gets an empty list. dealBottomButton(0) then
                // closes the panel.
                mSelectNumMap.clear();
                mItemSelectNumMap.clear();
                mMoneyTextView.setText("0.00");
                mClassificationListView.notifyDataSetChanged();
                mCallificationDetailListView.notifyDataSetChanged();
                mCallificationSearchListView.notifyDataSetChanged();
                mCallificationCartListView.setAdapter(new ArrayList<String>());
                dealBottomButton(0);
                break;
            case R.id.ok:
                // Leaves the search mode but keeps the typed text.
                goShowAll();
                break;
            case R.id.bg:
                closeCartView();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes an open cart panel and consumes the key; the activity handles back
        // only when the panel is not visible.
        if (keyCode == KeyEvent.KEYCODE_BACK && mListViewLayout.getVisibility() == View.VISIBLE) {
            closeCartView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Empty override: the base implementation is not run.
    @Override
    public void showLoadDataNullView() {
    }

    // Fades the background in and slides the list up over 500. Each view turns VISIBLE only in its
    // end callback, so onClick and onKeyDown see the old state while the animation runs.
    public void showCartView() {
        Animation.alpha0To1(mBgView, 500, new Animation.AnimationObjectListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                mBgView.setVisibility(View.VISIBLE);
            }
        });
        Animation.startAnimation(mListViewLayout, R.anim.ant_float_window_up, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                super.onAnimationEnd(animation);
                mListViewLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    // Views end INVISIBLE, not GONE, so they keep their layout space. This runs even if the panel
    // is already closed, for example from dealBottomButton(0).
    public void closeCartView() {
        Animation.alpha(mBgView, 500, new Animation.AnimationObjectListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                mBgView.setVisibility(View.INVISIBLE);
            }
        });
        Animation.startAnimation(mListViewLayout, R.anim.ant_float_window_down, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                super.onAnimationEnd(animation);
                mListViewLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    // Starts this screen for a result with request code 11. The order_id extra passed here is read
    // back by getIntentString when opening the confirm screen.
    public static void open(YNCommonActivity activity, String order_id) {
        activity.openNewActivityForResult(ShoppingMallActivity.class, 11, "order_id", order_id);
    }

}
