/*
 * Shows parts with minus and plus buttons that edit per-part counts in mNumMap, keyed by getKey.
 * Each bind reads the part's count into the row and rebinds both button listeners to the row's
 * JSON and position. A click updates the map, lets subclasses react through remove and add,
 * refreshes this list and any linked detail list, then reports the item to the select listener.
 * setNumMap must be called before the first bind or click, because both read the map.
 */
package com.app.antmechanic.view.shoppingmall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.List;
import java.util.Map;

public class CallificationCartListView extends YNListView {

    /**
     * Count per part key. An entry is created on the first click on that part and dropped once its
     * count falls to zero or below.
     */
    protected Map<String,SelectItem> mNumMap;
    private CallificationDetailListView mCallificationDetailListView;
    private OnSelectItemListener mItemSelectedListener;
    /**
     * Caps the number of rows used to size the list height; 0 leaves the height untouched.
     */
    private int mMaxItemCount = 0;

    public CallificationCartListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallificationCartListView(Context context) {
        super(context);
    }

    @Override
    public void setViewData(View view, int position, String data) {
        super.setViewData(view, position, data);

        View titleLayout = findListViewById(R.id.titleLayout);
        TextView num = (TextView) findListViewById(R.id.num);
        View jian = findListViewById(R.id.jian);
        View jia = findListViewById(R.id.jia);

        JSON json = json(data);

        // isShowTitle returns false here, so this list never shows section titles; subclasses may
        // override it.
        if (isShowTitle()&&!StringUtil.isEmpty(json.getString("titleName"))) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        // An unknown key yields a fresh item with count 0 that is not stored in the map.
        SelectItem selectItem = getNum(json);

        // INVISIBLE, unlike GONE, keeps the row's layout space while the count is zero.
        jian.setVisibility(View.INVISIBLE);
        num.setVisibility(View.INVISIBLE);
        if (selectItem.num>0) {
            jian.setVisibility(View.VISIBLE);
            num.setVisibility(View.VISIBLE);
            num.setText(""+selectItem.num);
        }

        // Recycled rows keep their listeners in the button tags, so JSON and position are reset on
        // every bind. Without this, a click would act on the row previously shown in that view.
        setOperationListener(jian, 0, json,position);
        setOperationListener(jia, 1, json,position);
    }

    protected boolean isShowTitle(){
        return false;
    }

    public void setNumMap(Map<String, SelectItem > map) {
        mNumMap = map;
    }

    public void setCallificationDetailListView(CallificationDetailListView ListView) {
        mCallificationDetailListView = ListView;
    }

    private void setOperationListener(View view, int type , JSON json ,int index){
        // The button's tag holds its listener. type is fixed when the listener is first created,
        // since each button keeps its role.
        OnNumListener onNumListener = (OnNumListener) view.getTag();
        if (onNumListener==null) {
            onNumListener = new OnNumListener(type);
            view.setOnClickListener(onNumListener);
            view.setTag(onNumListener);
        }
        onNumListener.setJson(json);
        onNumListener.setIndex(index);
    }

    /**
     * Click handler for one button: type 0 decrements, type 1 increments, and any other type only
     * triggers the refreshes.
     */
    public class OnNumListener implements View.OnClickListener {
        private JSON json;
        private int type;
        private int index;

        public void setJson(JSON json) {
            this.json = json;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * 0:-  1:+
         * @param type
         */
        OnNumListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // For example, category_skill "3" and parts_id "17" give the key "3_17".
            String key = getKey(json);
            SelectItem selectItem = mNumMap.get(key);
            // If no item exists, a minus click stores one at 0, drops it to -1 and removes it
            // again in the same click.
            if (selectItem==null) {
                selectItem = new SelectItem();
                selectItem.setJson(json);
                mNumMap.put(key, selectItem);
            }

            if (type==0) {
                selectItem.num--;
                if (selectItem.num<=0) {
                    // The map entry is gone before remove() runs, so subclasses see the key
                    // already removed once the count hits zero.
                    mNumMap.remove(key);
                }
                remove(selectItem,key,index);
            }else if (type==1) {
                selectItem.num++;
                add(selectItem, key);
            }

            // Runs after the map update, so both lists rebind from the new counts. The listener
            // gets the item even when its count is now zero.
            notifyDataSetChanged();
            if (mCallificationDetailListView!=null) {
                mCallificationDetailListView.notifyDataSetChanged();
            }
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onSelect(selectItem);
            }
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public JSON getJson() {
            return json;
        }

        public int getType() {
            return type;
        }

        protected boolean canEqual(Object other) {
            return other instanceof OnNumListener;
        }

        /**
         * Equal only when json, type and index all match; canEqual lets the other object refuse
         * the comparison.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof OnNumListener)) return false;
            OnNumListener other = (OnNumListener) o;
            if (!other.canEqual(this)) return false;
            final Object this$json = this.getJson();
            final Object other$json = other.getJson();
            if (this$json == null ? other$json != null : !this$json.equals(other$json)) return false;
            if (this.getType() != other.getType()) return false;
            if (this.getIndex() != other.getIndex()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $json = this.getJson();
            // The hash starts at 1 and folds in each field with multiplier 59, using 43 for a null
            // json.
            result = result * PRIME + ($json == null ? 43 : $json.hashCode());
            result = result * PRIME + this.getType();
            result = result * PRIME + this.getIndex();
            return result;
        }

        @Override
        public String toString() {
            return "CallificationCartListView.OnNumListener(json=" + this.getJson() + ", type=" + this.getType() + ", index=" + this.getIndex() + ")";
        }
    }

    /**
     * When the count reaches zero, the row at the listener's index is taken out of the backing
     * list, so the cart shrinks.
     */
    protected void remove(SelectItem selectItem, String key ,int index){
        if(selectItem.num<=0){
            getList().remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Hook called after every increment; empty here.
     */
    protected void add(SelectItem selectItem,String key) {

    }

    /**
     * Count and JSON for one part. num changes on clicks, which changes equals and hashCode, but
     * the map keys on the string, so lookups are unaffected.
     */
    public class SelectItem {
        int num = 0;
        JSON json;

        protected boolean canEqual(Object other) {
            return other instanceof SelectItem;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof SelectItem)) return false;
            SelectItem other = (SelectItem) o;
            if (!other.canEqual(this)) return false;
            if (this.getNum() != other.getNum()) return false;
            final Object this$json = this.getJson();
            final Object other$json = other.getJson();
            if (this$json == null ? other$json != null : !this$json.equals(other$json)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            // For example, num 2 with a null json gives (1*59+2)*59+43 = 3642.
            result = result * PRIME + this.getNum();
            final Object $json = this.getJson();
            result = result * PRIME + ($json == null ? 43 : $json.hashCode());
            return result;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setJson(JSON json) {
            this.json = json;
        }

        public int getNum() {
            return this.num;
        }

        public JSON getJson() {
            return this.json;
        }

        @Override
        public String toString() {
            return "CallificationCartListView.SelectItem(num=" + this.getNum() + ", json=" + this.getJson() + ")";
        }
    }

    private String getKey(JSON json){
        return json.getString("category_skill")+"_"+json.getString("parts_id");
    }

    private SelectItem getNum(JSON json) {
        SelectItem selectItem = mNumMap.get(getKey(json));
        if (selectItem==null) {
            selectItem = new SelectItem();
        }
        return selectItem;
    }

    public void setItemSelectedListener(OnSelectItemListener itemSelectedListener) {
        mItemSelectedListener = itemSelectedListener;
    }

    @Override
    public void setAdapter(List<String> data) {
        super.setAdapter(data);
        // The height is recomputed each time a new data set is installed.
        resetListViewHeight();
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
    }

    /**
     * Sizes the list to show at most mMaxItemCount rows, assuming every row is as tall as row 0.
     * It skips when there is no adapter, no rows, or no cap, so setMaxItemCount must come before
     * setAdapter.
     */
    private void resetListViewHeight() {
        ListAdapter adapter = getAdapter();
        if (adapter == null||adapter.getCount()==0||mMaxItemCount==0) {
            return;
        }
        View view = adapter.getView(0, null, this);
        // A zero spec means UNSPECIFIED with size 0, so the row reports its natural height.
        view.measure(0, 0);
        int height = view.getMeasuredHeight();

        int count = adapter.getCount();
        // For example, a 120-pixel row with 5 rows and a cap of 3 gives 360; with 2 rows it gives
        // 240. Width is full parent width through LinearLayout params.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height*(count > mMaxItemCount ? mMaxItemCount : count));
        setLayoutParams(params);
    }
}
