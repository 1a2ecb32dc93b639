/*
 * Shows up to six tags as text chips laid out in horizontal rows inside a vertical layout. The
 * rows and their TextViews are built once, on the first layout pass, because the number of chips
 * per row depends on the measured width. setArray stores a JSON string and setViewData fills the
 * chips from it. mType picks how each entry is read: 0 reads plain array strings, and 1 reads an
 * extra_type_name and extra_num pair joined by getValue. mTextView holds every chip in row order,
 * and mLayoutView holds the rows, so chip i sits in row i / mShowLineNum.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class TagView extends YNLinearLayout {
    private final static int LENGTH = 6;
    private final static int mTagWidth = SystemUtil.dipTOpx(90);
    private TextView[] mTextView = new TextView[LENGTH];
    private List<View> mLayoutView = new ArrayList<>();
    private int mCount = 0;
    private int mShowLineNum = 0;
    /**所需数据类型
     * 0  arrayStr
     * 1  extras
     * **/
    private int mType = 0;
    private String mLabel = null;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The listener removes itself on the first call, so the grid is built once, after a real
        // width exists. It then reapplies any label stored earlier.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                initView();
                setArray(mLabel);
            }
        });
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 窄于一个标签时每行也放一个
        mShowLineNum = Math.max(1, getWidth() / mTagWidth);
        // Full rows come first and any leftover chips go in a last row. For example, room for 4
        // chips per row gives jump 1 with a row of 4, then a row of 2. Room for 3 gives two rows
        // of 3 and no leftover row, because createLinear returns null for 0. Room for 7 or more
        // gives jump 0, so one row holds all 6.
        int jump = LENGTH / mShowLineNum;
        for (int i = 0; i < jump; i++) {
            View view = createLinear(mShowLineNum, inflater);
            if (view != null)
                mLayoutView.add(view);

        }
        View view = createLinear(LENGTH - mShowLineNum * jump, inflater);
        if (view != null)
            mLayoutView.add(view);
    }

    @Override
    public void setType(int type) {
        mType = type;
    }

    private View createLinear(int num, LayoutInflater inflater) {
        if (num == 0) return null;
        LinearLayout linear = new LinearLayout(getContext());
        linear.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = SystemUtil.dipTOpx(4);
        addView(linear, params);
        for (int j = 0; j < num; j++) {
            View inflate = inflater.inflate(R.layout.view_tag, null);
            linear.addView(inflate);
            // mCount runs across all createLinear calls, so chips get global indexes 0 to 5. Each
            // chip shows its own index until setViewData replaces the text.
            mTextView[mCount++] = (TextView) inflate.findViewById(R.id.labelText);
            mTextView[mCount - 1].setText(String.valueOf(mCount - 1));
        }
        // Rows start hidden, and setViewData makes visible only the rows that receive a tag.
        linear.setVisibility(GONE);
        return linear;
    }

    @Override
    public void setData(Object args) {}

    public void show(){
        setViewVisible(VISIBLE);
    }

    public void close(){
        setViewVisible(GONE);
    }

    private void setViewVisible(int visible){
        // Index 0 is skipped, so close always leaves the first row showing.
        for (int index = 1;index < getChildCount();index++){
            getChildAt(index).setVisibility(visible);
        }
    }


    public void setArray(String string) {
        if (string == null) return;
        mLabel = string;
        setViewData();
    }

    public void hide(boolean hide){
        // Starts at 1 like setViewVisible, so the first row is never hidden here.
        for (int i = 1;i < mLayoutView.size();i++){
            if (hide) {
                mLayoutView.get(i).setVisibility(GONE);
            }else {
                mLayoutView.get(i).setVisibility(VISIBLE);
            }
        }
    }

    private void setViewData() {
        if (StringUtil.isEmpty(mLabel)) return;
        JSON json = new JSON(mLabel);
        View view = (View) getParent();
        if (json.size() == 0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // At most six entries are shown, and any extra JSON entries are ignored.
        int length = json.size() > mTextView.length ? mTextView.length : json.size();
        for (int i = 0; i < length; i++) {
            // next() runs before the null check on every pass, so any position it keeps stays in
            // step with i even when a chip slot is empty.
            json.next();
            if (mTextView[i] == null)continue;
            String name = null;
            if (mType == 1){
                name = getValue(json.getString("extra_type_name"), json.getString("extra_num"));
            } else {
                name = json.getArrayIndex(i);
            }
            mTextView[i].setText(name);
            // A tag containing "技工x", such as getValue("技工", "2"), gets the dark drawable and
            // white text. All other tags get the light background with grey text.
            if (name.contains("技工x")){
                mTextView[i].setBackgroundResource(R.drawable.ant_bg_92_border_4);
                mTextView[i].setTextColor(0xffffffff);
            } else {
                mTextView[i].setBackgroundResource(R.drawable.ant_bg_f1f3f8_border_4);
                mTextView[i].setTextColor(0xff999DA4);
            }
            mTextView[i].setVisibility(VISIBLE);
            // For example, with 4 chips per row, tag 5 makes row 5 / 4 = 1 visible.
            mLayoutView.get(i / mShowLineNum).setVisibility(VISIBLE);
        }
        for (int i = json.size(); i < LENGTH; i++) {
            if (mTextView[i] == null) continue;
            mTextView[i].setVisibility(GONE);
            // 整行都没有标签时隐藏该行
            if (i % mShowLineNum == 0) mLayoutView.get(i / mShowLineNum).setVisibility(GONE);
        }

    }

    /**
     * Joins the two values with "x", so ("A", "3") gives "Ax3".
     */
    public static String getValue( String key, String key1) {
        return key + "x" + key1;
    }
}
