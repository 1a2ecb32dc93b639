/*
 * Bottom pop-up for choosing an area through four cascading levels, each with a tab (text plus
 * underline) and its own CityListView. show stores earlier ids and names. On its first run,
 * setViewData attaches the list click handlers and restores that earlier choice. Picking an item
 * loads the next level from its area_id, empties the deeper levels and moves the tab highlight. A
 * pick on the last level makes confirmSelect pass the selected ids and a space-joined name string
 * to OnSelectCityBack.
 */
package com.app.antmechanic.floatwindow.login;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.RegisterInputInfoActivity;
import com.app.antmechanic.view.login.CityListView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;

public class ChooseCityFloatWindow extends FloatWindow implements View.OnClickListener {

    private OnSelectCityBack mOnSelectCityBack;
    private View mView;
    private TextView mTitleTextView;
    private RegisterInputInfoActivity mActivity;
    /**
     * Parallel arrays indexed by level 0 to 3: the view arrays are filled in initView, while mIds
     * and mNames come from show.
     */
    private View []mLayouts;
    private View []mLines = new View[4];
    private CityListView []mListViews = new CityListView[4];
    private TextView []mTextViews = new TextView[4];
    private String []mIds;
    private String []mNames;

    /**
     * getN returns 4 for any input, so this stays 4 and level 3 is the one that confirms.
     */
    private int mSelectCount = 4;

    public ChooseCityFloatWindow(YNCommonActivity activity) {
        super(R.layout.activity_choose_city, activity,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT , Gravity.BOTTOM);
    }
    @SuppressWarnings("unchecked")
    private <T> T findView(int id) {
        return (T) mView.findViewById(id);
    }

    public void setOnSelectCityBack(OnSelectCityBack onSelectCityBack) {
        mOnSelectCityBack = onSelectCityBack;
    }
    /**
     * Set on the first setViewData and never cleared here, so handlers are attached and the
     * earlier choice restored only once per instance.
     */
    private boolean mIsShow = false;
    /**
     * With the default 0, item clicks on levels 0 and 1 only reach the base handler, so nothing is
     * selected or loaded from them; setType changes this.
     */
    private int mType =0;

    @Override
    protected void initView(View view) {
        super.initView(view);
        mView = view;
        mListViews[0] = findView(R.id.list1);
        mListViews[1] = findView(R.id.list2);
        mListViews[2] = findView(R.id.list3);
        mListViews[3] = findView(R.id.list4);
        mTitleTextView = findView(R.id.title);

        int itemIds[]= new int[]{R.id.item1,R.id.item2,R.id.item3, R.id.item4};
        int mTextViewIds[]= new int[]{R.id.a1,R.id.a2,R.id.a3, R.id.a4};
        int mLinesIds[]= new int[]{R.id.l1,R.id.l2,R.id.l3,R.id.l4};
        mLayouts = new View[itemIds.length];

        for (int i = 0; i < itemIds.length; i++) {
            mLayouts[i] = findView(itemIds[i]);
            mLines[i] = findView(mLinesIds[i]);
            mTextViews[i] = findView(mTextViewIds[i]);
            // The tag holds the level index that onClick uses to pick which list to show.
            mTextViews[i].setOnClickListener(this);
            mTextViews[i].setTag(i);
            setSelect(i,false,"");
        }
    }
    private void setSelect(int i,boolean selected,String text){
        mLayouts[i].setSelected(selected);
        mTextViews[i].setSelected(selected);
        mLines[i].setVisibility(selected?View.VISIBLE : View.INVISIBLE);
        mTextViews[i].setText(text);
    }
    @Override
    protected void setViewData() {
        super.setViewData();
        if(mIsShow){
            return;
        }
        mIsShow = true;
        for (int i = 0; i < mListViews.length; i++) {
            final int index = i;
            mListViews[i].setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View view, int position, Object item) {
                    if(mType == 0&&(index ==0|| index ==1)){
                        return !super.onItemClick(view, position, item);
                    }
                    JSON json = (JSON) item;
                    mListViews[index].setSelect(json);
                    if(index == mSelectCount-1){
                        confirmSelect();
                        return !super.onItemClick(view, position, item);
                    }
                    // Children of the picked area are requested and every list below it is
                    // emptied, so no stale deeper choice remains.
                    mListViews[index + 1].senHttp(json.getString("area_id"));
                    for (int j = index + 1; j < mListViews.length; j++) {
                        mListViews[j].removeAll();
                    }
                    if(index == 0){
                        mSelectCount = getN(json.getString("area_name"));
                    }
                    // Example for index 1: tabs 0 and 1 lose their highlight and tab 3 is blanked.
                    // Tab 2 reads "请选择" and is highlighted, tab 1 shows the picked area_name, and
                    // only list 2 stays visible.
                    for (int j = 0; j <=index; j++) {
                        mTextViews[j].setSelected(false);
                        mLines[j].setVisibility(View.INVISIBLE);
                    }
                    for (int j = index+2; j < mLayouts.length; j++) {
                        setSelect(j,false,"");
                    }
                    if(index +1 < mLayouts.length) {
                        setSelect(index + 1, true, "请选择");
                    }

                    mTextViews[index].setText(json.getString("area_name"));
                    for (CityListView listView : mListViews) {
                        listView.setVisibility(View.GONE);
                    }
                    mListViews[index + 1].setVisibility(View.VISIBLE);
                    return !super.onItemClick(view, position, item);
                }
            });
        }
        // Restores the earlier choice level by level. A level counts as chosen when its id parses
        // above 1; its list is then hidden and its id and name are stored. The first unchosen
        // level stops the loop. Example: with ids {"5","7","0","0"}, levels 0 and 1 count as
        // chosen, level 1 loads from "5", level 2 loads from "7", and the loop stops at i = 2.
        // mIds needs an entry for every level the loop reaches.
        int n = getN(mNames[0]);
        mSelectCount = n;
        int i =0;
        int last = 0;
        for (i = 0; i < n; i++) {
            if(i ==0){
                mListViews[i].senHttp("0");
            }else if(!StringUtil.isEmpty(mIds[i-1])){
                mListViews[i].senHttp(mIds[i-1]);
            }
            if(!StringUtil.isEmpty(mNames[i])) {
                mTextViews[i].setText(mNames[i]);
            }
            if(StringUtil.parseInt(mIds[i]) > 1){
                mListViews[i].setVisibility(View.GONE);
                mListViews[i].setSelectId(mIds[i]);
                mListViews[i].setSelectName(mNames[i]);
                mTextViews[i].setSelected(false);
                last = i;
                continue;
            }
            break;
        }
        // every level already chosen: stay on the last one
        if(i >= n){
            i = last;
        }
        // On the last level the tab keeps its restored name instead of the prompt.
        if(i != n-1){
            setSelect(i,true,"请选择");
        }
        mListViews[i].setVisibility(View.VISIBLE);
        // The click runs onClick, which highlights this tab and hides the other lists.
        mTextViews[i].performClick();
    }

    public void confirmSelect(){
        String ids[] = new String[]{"","","",""};
        StringBuilder pl = new StringBuilder();
        for (int i = 0; i < mListViews.length; i++) {
            ids[i] = mListViews[i].getSelectId();
            // Names are joined with a trailing space, e.g. "A B C D ".
            pl.append(mListViews[i].getSelectName()).append(" ");
        }
        // setOnSelectCityBack must be called before any last-level pick, since the callback is
        // invoked without a null check.
        mOnSelectCityBack.onSelect(ids, pl.toString());
    }
    public void setType(int type){
        mType = type;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if(tag != null){
            for (CityListView listView : mListViews) {
                listView.setVisibility(View.GONE);
            }
            // Exactly one list stays visible and one tab is highlighted: the one whose index is in
            // the tag.
            mListViews[(Integer) tag].setVisibility(View.VISIBLE);
            for (int i = 0; i < mListViews.length; i++) {
                mTextViews[i].setSelected(false);
                mLines[i].setVisibility(View.INVISIBLE);
            }
            mTextViews[(Integer) tag].setSelected(true);
            mLines[(Integer) tag].setVisibility(View.VISIBLE);
        }
    }


    public void show(final String ids[], final String names[]){
        mIds = ids;
        mNames = names;
        // A three-name array gets "默认" as its fourth name, so setViewData finds a name at every
        // level.
        if(mNames.length==3){
            mNames = new String[4];
            System.arraycopy(names,0, mNames,0, names.length);
            mNames[3] = "默认";
        }
        // setViewData reads mIds and mNames, so they are assigned before showing.
        super.show();
        mListViews[0].startHttp("0");
    }
    public void setTitle(String s){
        mTitleTextView.setText(s);
    }
    private int getN(String s){
        return 4;
    }

    public interface OnSelectCityBack{
        void onSelect(String values[],String pl);
    }
}
