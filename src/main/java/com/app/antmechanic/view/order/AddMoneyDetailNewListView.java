/*
 * Shows three groups of extra cost items from one server response and lets the user pick counts:
 * business-borne (group 0), collected from the owner in the app (group 1), and extra installation
 * or repair (group 2). onHttpInfo builds per-group lists with dealItem, keeps them in mData and
 * flattens them through dealDownAndUp. dealDownAndUp also folds long groups, and changeUIDownAndUp
 * reruns it whenever a fold or the install group toggles. Count changes arrive at onNum, which
 * rewrites the row, records the pick in mItemSelectHashMap under the item's type and reports the
 * money change. mSelectType remembers which side is being picked, so setViewData can grey out rows
 * of the other side: business versus groups 1 and 2.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.NumberUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.data.SerializedName;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

public class AddMoneyDetailNewListView extends YNListView implements NumCalcCountView.OnNumCallBack, View.OnClickListener {
    private OnMoneyCall mOnMoneyCall;
    private List<String> mAllExtraList, mDividendExtraList, mAddInstallList;
    private NumCalcCountView.OnNumCallBack OnNumCallBack;
    private OnSelectItemListener<Double> mAmountListener;
    /**
     * Raw per-group item lists, indexed like the group numbers; replaced on the main thread after
     * each response and reread by changeUIDownAndUp.
     */
    private List<List<String>> mData = new ArrayList<>();
    /**
     * Indices of groups currently folded to five rows; all three start folded, and down/up remove
     * or add an index.
     */
    private List<Integer> mUpIndex = new ArrayList<>(Arrays.asList(0, 1, 2));
    /**
     * Picks per group, each map keyed by extra_costs_id; the maps for keys 0, 1 and 2 are only
     * created by the constructor that takes attributes.
     */
    private Map<Integer, HashMap<String, Select>> mItemSelectHashMap = new HashMap<>();
    /**
     * Whether group 2 is shown in full; while false it appears as one header row with its value
     * hidden.
     */
    private boolean isAddEndData = false;
    /**
     * -1 when nothing is picked, 0 once business-borne items are picked, 1 or 2 once
     * owner-collected or install items are; onNum and the group 2 collapse keep it in step with
     * the maps.
     */
    private int mSelectType = -1;

    public AddMoneyDetailNewListView(Context context) {
        super(context);
    }

    public AddMoneyDetailNewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object extra) {
                switch (view.getId()) {
                    case R.id.add://增加数量
                    case R.id.select:
                    case R.id.a1:
                        // The add button picks a starting count. It uses the item's own num when
                        // the item's side (type 0 versus 1/2) differs from the current pick side,
                        // where -1 counts as side 1, and 1 otherwise. So with nothing picked,
                        // adding a type 0 item parses its num with a default of 1; onNum always
                        // gets at least 1.
                        if (view.getId() == R.id.add) {
                            JSON json = json(extra.toString());
                            int num = json.getInt("type") == 0 ? 0 : 1;
                            int selectType = mSelectType == 0 ? 0 : 1;
                            num = num != selectType ? StringUtil.parseInt(json.getString("num"), 1) : 1;
                            onNum(Math.max(num, 1), new Object[]{position, extra});
                            break;
                        }
                        {
                            // Tapping select or a1 toggles the install group between its header
                            // row and the full list.
                            isAddEndData = !isAddEndData;
                            if (!isAddEndData) {//收起额外安装项时清除其已选数据并回调金额
                                // Collapsing drops every install pick; the total passed on is
                                // amount times count summed, e.g. picks of 30 x 2 and 15 x 1 give
                                // 75.
                                HashMap<String, Select> mDataMap = mItemSelectHashMap.get(2);
                                double total = 0;
                                for (Select select : mDataMap.values()) {
                                    total += select.getAmount() * StringUtil.parseInt(select.getNum());
                                }
                                mDataMap.clear();
                                if (mAmountListener != null) mAmountListener.onSelect(total);
                                // With the other groups also empty, the pick side is reset so no
                                // rows stay greyed.
                                if (!isSelect()) {
                                    mSelectType = -1;
                                }
                            }
                            changeUIDownAndUp();
                            break;
                        }
                }
                return !super.onItemClick(view, position, extra);
            }
        });
        // Group maps must exist before any onNum, setViewData or isSelect call, which read them
        // without null checks.
        mItemSelectHashMap.put(0, new HashMap<>());
        mItemSelectHashMap.put(1, new HashMap<>());
        mItemSelectHashMap.put(2, new HashMap<>());
    }

    @Override
    public void setViewData(View view, int position, String extra) {
        super.setViewData(view, position, extra);
        JSON json = json(extra);
        View
                add = findListViewById(R.id.add),
                select = findListViewById(R.id.select);
        NumCalcCountView numCalcCountView = (NumCalcCountView) findListViewById(R.id.numCalcCountView);
        View
                loadMoreLayout = findListViewById(R.id.loadMoreLayout),
                itemLayout = findListViewById(R.id.itemLayout);
        View title1 = findListViewById(R.id.title1);
        View valueLayout = findListViewById(R.id.valueLayout);
        YNTextView
                a3 = (YNTextView) findListViewById(R.id.a3);
        // Rows are reused, so every state is reset before the item's flags are applied.
        numCalcCountView.setVisibility(View.GONE);//初始化数量控件隐藏
        add.setVisibility(View.GONE);
        add.setSelected(false);
        a3.setSelected(false);
        select.setSelected(false);
        title1.setSelected(true);
        a3.setStartStringColor(Color.parseColor("#333333"));
        // Only the row that dealDownAndUp marked with load shows the fold control. Its tag is the
        // item type, which equals the group index, so a click folds or unfolds that group; down 0
        // shows the expand arrow, 1 the collapse arrow.
        if (!StringUtil.isEmpty(json.getString("load"))) {
            int down = json.getInt("down");
            loadMoreLayout.setOnClickListener(this);
            loadMoreLayout.setTag(json.getInt("type"));
            loadMoreLayout.setVisibility(View.VISIBLE);
            ((ImageView) findListViewById(R.id.loadMoreIcon))
                    .setImageResource(down == 0 ? R.drawable.ant_load_down : R.drawable.ant_load_up);
        } else {
            loadMoreLayout.setVisibility(View.GONE);
        }
        // The count editor appears only for rows with a nonzero num on the side currently picked;
        // e.g. with mSelectType 1, a type 2 row with num 3 shows the editor, while a type 0 row
        // shows the add button.
        int type = json.getInt("type");
        if (json.getInt("num") != 0 &&//是否可以编辑
                (mSelectType == type ||//相同类型
                        ((type == 1 || type == 2) && (mSelectType == 1 || mSelectType == 2)))) {//成员选择类型或安装维修
            numCalcCountView.setVisibility(View.VISIBLE);
            numCalcCountView.setMExtra(new Object[]{position, json});
            numCalcCountView.setMOnNumCallBack(this);
            numCalcCountView.setNum(json.getString("num"));
            itemLayout.setEnabled(false);
        } else {
            add.setVisibility(View.VISIBLE);
            itemLayout.setEnabled(true);
        }

        // Rows of the side not being picked get selected state and grey text.
        if ((type == 0 && isSelectUserItem()) ||//已经选择业主承担
                ((type == 1 || type == 2) && isSelectBusiness())) {
            add.setSelected(true);
            a3.setSelected(true);
            a3.setStartStringColor(Color.parseColor("#B2B2B2"));
            select.setSelected(true);
            title1.setSelected(false);
        }
        if (json.getInt("isHiddenValue") == 1) {
            valueLayout.setVisibility(View.GONE);
        } else {
            valueLayout.setVisibility(View.VISIBLE);
        }
        super.setViewData(view, position, extra);
    }

    public Map<Integer, HashMap<String, Select>> getItemSelectHashMap() {
        return mItemSelectHashMap;
    }

    /**
     * True when any group holds at least one pick.
     */
    public boolean isSelect() {
        return mItemSelectHashMap.get(0).size() + mItemSelectHashMap.get(1).size() + mItemSelectHashMap.get(2).size() > 0;
    }

    //已经选择的是成员
    public boolean isSelectUserItem() {
        return mSelectType == 1 || mSelectType == 2;
    }

    //已经选择的是商家
    public boolean isSelectBusiness() {
        return mSelectType == 0;
    }

    public void setOnMoneyCall(OnMoneyCall onMoneyCall) {
        mOnMoneyCall = onMoneyCall;
    }

    @Override
    public void onNum(int num, Object callBackExtra) {
        // callBackExtra is {position, item JSON}, as built in onItemClick and setViewData; the
        // stored row is re-read to get the old num.
        Object[] serializable = (Object[]) callBackExtra;
        int i = (int) serializable[0];
        JSON json = new JSON(getItem(i));
        int oldnum = json.getInt("num");
        json.put("num", "" + num);
        // The row string is replaced in place and the list redrawn so the new count shows.
        getList().remove(i);
        getList().add(i, json.toString());
        notifyDataSetChanged();
        // The item type selects the group map. A count of 0 removes the pick; otherwise one Select
        // per extra_costs_id is created and its count and unit amount are overwritten.
        HashMap<String, Select> mDataMap = mItemSelectHashMap.get(json.getInt("type"));
        String id = json.getString("extra_costs_id");
        if (num == 0) {
            mDataMap.remove(id);
        } else {
            Select select = mDataMap.get(id);
            if (select == null) {
                select = new Select();
                select.setId(id);
                select.setProductName(json.getString("product_name"));
                mDataMap.put(id, select);
            }
            select.setNum("" + num);
            select.setAmount(StringUtil.parseDouble(json.getString("worker_amount")));
        }
        // The money reported is the change, not the total: going from 1 to 3 at worker_amount 20
        // passes 2 and 20 to NumberUtil.multiplication, with a missing amount counting as 0.
        if (mOnMoneyCall != null) {
            mOnMoneyCall.onMoney(NumberUtil.multiplication("" + (num - oldnum), StringUtil.getDefaultString(json.getString("worker_amount"), "0")), (JSON) serializable[1]);
        }


        int type = json.getInt("type");

        // Pick side: none when all maps are empty; after a removal it moves to the side that still
        // has picks; any count above 0 makes the item's own type current.
        if (!isSelect()) {
            mSelectType = -1;
        } else if (num <= 0) {
            if (type == 0 && mItemSelectHashMap.get(0).size() == 0) {
                mSelectType = 1;
            } else if (mItemSelectHashMap.get(1).size() + mItemSelectHashMap.get(2).size() == 0) {
                mSelectType = 0;
            }
        } else {
            mSelectType = type;
        }
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String string) {
        // Each dealItem call tags its items with the group index as type, which later selects both
        // the group map and the fold index.
        JSON json = json(string);

        List<String>
                dividendList = dealItem(json, "dividend_extra", "商家承担费用", "由商家审核并支付", 0),
                allList = dealItem(json, "all_extra", "产品附加费用", "通过APP现场向业主收取", 1),
                addList = dealItem(json, "add_install", "额外安装/维修加价", "", "是否需要", 2);

        // The first install row, which carries the group header, is marked select 0.
        if (!StringUtil.isEmpty(addList)) {
            JSON addjson = new JSON(addList.get(0));
            addjson.put("select", "0");
            addList.remove(0);
            addList.add(0, addjson.toString());
        }
        final List<List<String>> data = Arrays.asList(dividendList, allList, addList);
        new Handler(Looper.getMainLooper()).post(new Runnable() { // View.post 在列表挂上窗口的同时调用会丢
            @Override
            public void run() {
                mData = data;
            }
        });
        // Built from the local data and a copy of the fold list, since mData is only replaced once
        // the posted task runs.
        return dealDownAndUp(data, new ArrayList<>(mUpIndex), new ArrayList<Integer>());
    }

    private void down(int index) {
        // Cast to Integer so the value is removed rather than the element at that position.
        mUpIndex.remove((Integer) index);
        changeUIDownAndUp();
    }

    private void up(int index) {
        mUpIndex.add(index);
        changeUIDownAndUp();
    }

    private void downAndUp(int index) {
        if (mUpIndex.indexOf(index) >= 0) {
            down(index);
        } else {
            up(index);
        }
    }

    /**
     * Rebuilds the whole adapter from mData with the current folds and picks.
     */
    private void changeUIDownAndUp() {
        setAdapter(dealDownAndUp(mData, mUpIndex, new ArrayList<Integer>()));
    }

    /**
     * @param list 各分组的数据列表
     * @param nums 处于收起状态的分组下标
     */
    private List<String> dealDownAndUp(List<List<String>> list, List<Integer> nums, List<Integer> nohs) {
        // Groups are flattened in order 0, 1, 2, skipping empty ones; while isAddEndData is false,
        // the last group yields only its first row, with its value hidden. A group of more than
        // five rows shows five when folded, the fifth marked 展开更多 with down 0. When open it shows
        // all rows, the last marked 收起 with down 1. So eight rows give five or eight, and exactly
        // five give no fold row.
        List<String> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!StringUtil.isEmpty(list.get(i))) {
                if (!isAddEndData && i == list.size() - 1) {
                    List<String> nlist = list.get(i);
                    JSON json = new JSON(nlist.get(0));
                    json.put("isHiddenValue", 1);
                    json.put("select", 0);
                    data.add(json.toString());
                    continue;
                }
                HashMap<String, Select> mDataMap = mItemSelectHashMap.get(i);
                List<String> d;
                if (list.get(i).size() > 5 && nums.indexOf(i) >= 0) {//超过显示数量
                    d = new ArrayList<>(list.get(i).subList(0, 5));
                    changeItem(d, d.size() - 1, "load", "展开更多", "down", "0");
                } else {
                    d = new ArrayList<>(list.get(i));
                    if (list.get(i).size() > 5)
                        changeItem(d, d.size() - 1, "load", "收起", "down", "1");
                }
                if (!StringUtil.isEmpty(d)) {
                    changeItem(d, d.size() - 1, "end", "\t\t");
                }

                for (String string : d) {
                    JSON json = new JSON(string);
                    // Rows of the last group, shown in full, get select 1.
                    if (i == list.size() - 1) {
                        json.put("select", "1");
                    }
                    // Display price is worker_amount with a yuan sign in front.
                    json.put("worker_amount_name", "￥" + json.getString("worker_amount"));
                    // Counts are taken from the picks, so a rebuild keeps what the user chose.
                    data.add(setJsonNum(json).toString());
                }
            }
        }
        return data;
    }

    //用已选数量覆盖item的num
    private JSON setJsonNum(JSON json) {
        // Type must be 0, 1 or 2, the only keys in the map.
        int type = json.getInt("type");
        HashMap<String, Select> mDataMap = mItemSelectHashMap.get(type);
        Select select = mDataMap.get(json.getString("extra_costs_id"));
        if (select != null) {
            json.put("num", select.getNum());
        }
        return json;
    }

    private void changeItem(List<String> list, int i, String... strings) {
        JSON json = new JSON(list.get(i));
        // Arguments alternate key and value; an odd count reads past the array end and throws.
        for (int j = 0; j < strings.length; j += 2) {
            json.put(strings[j], strings[j + 1]);
        }
        // Every changed row is also marked as a group end.
        json.put("end", "\t\t");
        list.remove(i);
        list.add(i, json.toString());
    }

    private List<String> dealItem(JSON json, String key, String title, String title1, int type) {
        return dealItem(json, key, title, title1, "", type);
    }

    private List<String> dealItem(JSON json, String key, String title, String title1, String title2, int type) {
        String value = json.getString(key);
        // Only the install group passes title2. Its keys are renamed to the names Item reads: id
        // to extra_costs_id, pname to product_name, service_type_str to title, price to
        // worker_amount. The replacement runs on the raw text, so a string value equal to one of
        // these quoted names is renamed too.
        if (!StringUtil.isEmpty(title2)) {
            value = value
                    .replaceAll("\"id\"", "\"extra_costs_id\"")
                    .replaceAll("\"pname\"", "\"product_name\"")
                    .replaceAll("\"service_type_str\"", "\"title\"")
                    .replaceAll("\"price\"", "\"worker_amount\"");
        }

        JSON mjson = new JSON(value);
        MyGson gson = new MyGson();

        List<Item> mData = new ArrayList<>();
        // Each element becomes an Item titled "title-product name" and tagged with the group type.
        while (mjson.next()) {
            Item item = gson.fromJson(mjson.toString(), Item.class);
            String itemTitle = item.getTitle() + "-" + item.getProductName();
            item.setTitle(itemTitle);
            item.setType(type);
            mData.add(item);
        }
        // The group header texts go on the first item only.
        if (mData.size() > 0) {
            mData.get(0).setName(title);
            mData.get(0).setName1(title1);
            mData.get(0).setTitle2(title2);
        }

        List<String> jsonList = new ArrayList<>();
        for (Item item : mData) {
            jsonList.add(gson.toJSON(item));
        }

        return jsonList;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loadMoreLayout:
                downAndUp((Integer) v.getTag());
                break;
        }
    }

    public void setAmountListener(OnSelectItemListener<Double> amountListener) {
        mAmountListener = amountListener;
    }

    /**
     * Receives the money change from onNum and the item JSON passed as callback extra.
     */
    public interface OnMoneyCall {
        void onMoney(double money, JSON json);
    }

    /**
     * Row model turned back into JSON strings for the list; the annotated fields map server keys.
     */
    @Data
    public static class Item {
        private String
                num,//数量
                name, name1, select, //左边文字信息
                title,//产品名称
                title2,//名称描述
                end;//列表描述
        @SerializedName("worker_amount")
        private String amount;
        private String load;
        @SerializedName("extra_costs_id")
        private String extraCostsId;//额外id
        @SerializedName("product_id")
        private String productId;//产品id
        @SerializedName("product_name")
        private String productName;//产品名称
        private int type;//收费类型 0商家 1通过APP现场向业主收取 2:是否需要安装维修

    }


    /**
     * One pick: count as text and unit amount, summed as amount times count when the install group
     * collapses.
     */
    @Data
    public static class Select {
        private String
                num;//数量
        private String id;//id
        @SerializedName("product_name")
        private String productName;//产品名称
        private double amount;

    }
}
