/*
 * Single-select grid of reasons for rebooking, with mSelectIndex holding the chosen row or -1 for
 * none. A click records the index, redraws so setViewData marks R.id.no1 on that row only, and
 * passes the row's JSON to the listener. When the shipping flag is set, the "未收到货" row cannot be
 * chosen and a reminder dialog is shown instead. Callers read the choice with getSelectJson or
 * getSelectIndex, or re-send it to the listener through reSelectItem.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.manager.OnYNBackListener;

import java.util.List;

/**
 * 自定義列表
 */
public class BookTimeQuestionGridView extends YNListView {

    private int mSelectIndex = -1;
    private boolean mIsShipping = false;

    /**
     * Redraws the grid and sends the current choice to the listener again. It does nothing when no
     * row is selected.
     */
    public void reSelectItem() {
        if (mSelectIndex == -1) {
            return;
        }
        notifyDataSetChanged();
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelect(json(getItem(mSelectIndex)));
        }
    }

    public interface OnSelectListener {
        void onSelect(JSON json);
    }

    private OnSelectListener mOnSelectListener;

    public BookTimeQuestionGridView(Context context) {
        super(context);
    }

    public BookTimeQuestionGridView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int pos, Object bean) {
                JSON item = json(bean.toString());
                // The blocked row leaves the selection and the listener untouched, and the click
                // returns the inverse of the base result.
                if (mIsShipping && "未收到货".equals(item.getString("name"))){
                    ((YNCommonActivity) context).showRemindBox(new String[]{"我知道了"} ,"业主已经收到货,不能提交挂起 请尽快联系业主预约!" ,"",101);
                    return !super.onItemClick(v, pos, bean);
                }

                mSelectIndex = pos;
                notifyDataSetChanged();
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(item);
                }

                return super.onItemClick(v, pos, bean);

            }
        });
    }

    public void setShipping(boolean mIsShipping) {
        this.mIsShipping = mIsShipping;
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String json) {
        // Rows are produced by SeeQuestionListView.getHttpList with its flag set to true.
        return SeeQuestionListView.getHttpList(json, true);
    }

    @Override
    public void setViewData(View convertView, int position, String data) {
        super.setViewData(convertView, position, data);
        com.yn.framework.review.YNListView.Model model = (Model) convertView.getTag();
        if (mSelectIndex == position) {
            View no1 = model.getView(convertView, R.id.no1);
            no1.setSelected(true);
        }else {
            View no1 = model.getView(convertView, R.id.no1);
            no1.setSelected(false);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }


	/**
	 * Returns null and shows a toast when no row has been chosen, so callers must check for null.
	 */
	public JSON getSelectJson() {
		if (mSelectIndex == -1) {
			ToastUtil.showFailMessage("请选择再次预约原因");
			return null;
		}
		return json(getItem(mSelectIndex));
	}

	public int getSelectIndex() {
		return mSelectIndex;
	}

}
