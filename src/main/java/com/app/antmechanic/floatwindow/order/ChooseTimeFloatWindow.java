/*
 * A bottom sheet, 251 dp tall, holding a TimeView whose mode depends on the type passed to show.
 * initView reads mType and mIsChangeTime, so the show overloads store them before calling
 * super.show(). Types 0, 3 and 4 report a time value through onSelect, and every other type
 * reports a year-month string through onSelectYYYYMM. The confirm button leaves the window open;
 * only cancel closes it.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.view.TimeView;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.SystemUtil;

public class ChooseTimeFloatWindow extends FloatWindow {
    private OnSelectTimeListener mOnSelectTimeListener;
    /**
     * 0 is the default set by the shorter show overloads. Types 3 and 4 use initYYMMSS with a
     * now-start flag, and any other nonzero value uses initYYMM.
     */
    private int mType = 0;
    private boolean mIsChangeTime = false;

    private TextView mAlterView;

    public TextView getAlterView() {
        return mAlterView;
    }

    public ChooseTimeFloatWindow(Context context) {
        super(R.layout.float_choose_time_window, context, WindowManager.LayoutParams.MATCH_PARENT, SystemUtil.dipTOpx(251), Gravity.BOTTOM);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        final TimeView timeView = (TimeView) view.findViewById(R.id.timeView);
        if (mType == 3 || mType == 4) {
            // The now-start flag is set to the inverse of the change-time flag.
            timeView.setIsNowStart(!mIsChangeTime);
            timeView.initYYMMSS(mType);
        } else if (mType == 0) {
            timeView.initYYMMSS1(mType);
        } else {
            timeView.initYYMM(mType);
        }
        view.findViewById(R.id.okTime).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mType == 0 || mType == 3 || mType == 4) {
                    // A time of zero or less is not reported, and the window stays open.
                    if (timeView.getTime() > 0 && mOnSelectTimeListener != null) {
                        mOnSelectTimeListener.onSelect(timeView.getTime());
                    }
                } else {
                    String yymm = timeView.getYYMM();
                    if (mOnSelectTimeListener != null) {
                        mOnSelectTimeListener.onSelectYYYYMM(yymm);
                    }
                }

            }
        });

        view.findViewById(R.id.cancelTime).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        // mAlterView stays null unless the window was shown in change-time mode, so getAlterView()
        // can return null.
        if (mIsChangeTime) {
            mAlterView = (TextView) view.findViewById(R.id.titleAlter);
            mAlterView.setVisibility(View.VISIBLE);
        }

    }

    public void hideChangeTime() {
        if (mAlterView != null) {
            // INVISIBLE keeps the title's space in the layout, unlike GONE.
            mAlterView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The shortest form uses type 0 and turns change-time mode off.
     */
    public void show(OnSelectTimeListener onSelectTimeListener) {
        show(onSelectTimeListener, false);
    }

    public void show(OnSelectTimeListener onSelectTimeListener, boolean isChangeTime) {
        show(onSelectTimeListener, 0, isChangeTime);
    }

    public void show(OnSelectTimeListener onSelectTimeListener, int type, boolean isChangeTime) {
        mIsChangeTime = isChangeTime;
        show(type, onSelectTimeListener);
    }

    public void show(int type, OnSelectTimeListener onSelectTimeListener) {
        mOnSelectTimeListener = onSelectTimeListener;
        mType = type;
        super.show();
    }


    public interface OnSelectTimeListener {
        void onSelect(long time);

        void onSelectYYYYMM(String time);
    }

    /**
     * Defaults are up to 30 days, hours 0 through 23, with minutes shown.
     */
    public class Item {
        public int maxDay = 30;
        public int startHour = 0;
        public int endHour = 23;
        public boolean isShowMinute = true;
    }
}
