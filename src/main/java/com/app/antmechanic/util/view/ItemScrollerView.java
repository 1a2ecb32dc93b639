/*
 * A vertical picker that shows three rows at a time, with one empty row padded above and below the
 * items so the first and last items can sit in the middle row. The scroll callback blends each
 * text colour between the plain and highlight colours as rows pass through the middle. On finger
 * release, a background thread samples mScrollY every 30 ms until it stops changing. It then posts
 * to the main thread, which snaps to the nearest row, records mItems[mSelectIndex] and notifies
 * OnSelectItemListener.
 */
package com.app.antmechanic.util.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemScrollerView extends ScrollView {

    //item的布局，选中和非选中的文字颜色
    private LayoutInflater mInflater = LayoutInflater.from(getContext());
    private List<Item> mItems;
    private LinearLayout mValueLayout;
    //显示的项目
    private int mShowNum = 3;

    //每个item的高度
    private final int ITEM_HEIGHT = SystemUtil.dipTOpx(50);
    /**
     * Holds only the rows with text, so index i here is item i + 1 in mItems when one padding row
     * is used.
     */
    private List<TextView> mTextViewList;
    //当前的滚动距离(监听线程也读)
    private volatile int mScrollY = -1;
    /**
     * The scroll offset seen on the watcher thread's previous sample. Two equal samples 30 ms
     * apart mean scrolling has stopped.
     */
    private int mAutoScrollerY = -1;
    private boolean isQuit = false;
    //选择项发生变化
    private OnSelectItemListener mOnSelectItemListener;
    private final int selectItemFont = 0xfff95732;
    private final int noSelectItemFont = 0xff929292;
    private Item mSelectItem = null;
    /**
     * An index into mItems including the leading padding row, so the default of 1 is the first
     * real item. It is kept across setArray calls.
     */
    private int mSelectIndex = 1;
    private int mBeforeCount = -1;
    //监听滚动停止的线程,同时只有一个
    private Thread mListenerThread;



    public ItemScrollerView(Context context) {
        super(context);
    }

    public ItemScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.mOnSelectItemListener = onSelectItemListener;
    }

    /**
     * Copies the list, so the padding rows added in initView never touch the caller's list.
     */
    public void setArray(List<Item> array) {
        mItems = new ArrayList<>();
        mItems.addAll(array);
        if(mValueLayout != null){
            mValueLayout.removeAllViews();
        }
        initView();
        setVerticalScrollBarEnabled(false);
    }

    public int getItemHeight() {
        return ITEM_HEIGHT;
    }

    public int getShowNum() {
        return mShowNum;
    }

    //设置数据
    private void initView() {
        if (mValueLayout == null) {
            //设置高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.height = ITEM_HEIGHT * mShowNum;
            setLayoutParams(layoutParams);
            //添加布局
            mValueLayout = new LinearLayout(getContext());
            mValueLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mValueLayout, params);
        }
        // With mShowNum = 3 this is 1 padding row at each end. A list of 4 items becomes 6 rows,
        // and the scroll offsets that line up with a row are 0 to 3 rows.
        int num = mShowNum / 2; //回填数量
        if (StringUtil.isEmpty(mItems)) {
           return;
        }
        //头尾回填
        for (int i = 0; i < num; i++) {
            mItems.add(0, new Item("", ""));
        }
        for (int i = 0; i < num; i++) {
            mItems.add(new Item("", ""));
        }
        mTextViewList = new ArrayList<>();
        for (Item item : mItems) {
            View view = createItemView(item);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ITEM_HEIGHT);
            mValueLayout.addView(view, params2);
        }

        // An index left over from a longer earlier list is clamped to size - 2. With one padding
        // row, that is the last real item.
        if(mSelectIndex>=mItems.size()){
            mSelectIndex = mItems.size()-2;
        }
        mSelectItem = mItems.get(mSelectIndex);
        // Subtracting 1 skips the leading padding row, which has no entry in mTextViewList.
        mTextViewList.get(mSelectIndex - 1).setTextColor(selectItemFont);
        if (mOnSelectItemListener != null) {
            mOnSelectItemListener.onSelectItem(mSelectItem);
        }
    }

    /**
     * 设置颜色
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollY < 0) {
            return;
        }
        mScrollY = scrollY;
        int deviatingValue = getDeviatingValue();
        // Row index1 of mTextViewList sits in the middle slot when the offset is an exact multiple
        // of the row height. kr1 is how far, from 0 to 1, it has moved past that point. Example
        // with a 150 px row and scrollY 375: index1 is 2 and kr1 is 0.5, so rows 2 and 3 are each
        // half blended.
        int index1 = mScrollY / ITEM_HEIGHT;
        float kr1 = deviatingValue * 1f / (ITEM_HEIGHT);
        setColorFont(kr1, index1);
        setColorFont(1 - kr1, index1 + 1);
    }

    /**
     * 设置字体颜色
     */
    private void setColorFont(float kr1, int index1) {
        if(index1>=mTextViewList.size()){
            return;
        }
        mTextViewList.get(index1).setTextColor(Color.argb(0xff,//透明度
                deal1(Color.red(noSelectItemFont), Color.red(selectItemFont), kr1),//r
                deal1(Color.green(noSelectItemFont), Color.green(selectItemFont), kr1),//g
                deal1(Color.blue(noSelectItemFont), Color.blue(selectItemFont), kr1)//b
        ));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Snapping starts only on finger release. A fling keeps moving after this, which is why
        // the watcher waits for the offset to settle rather than snapping at once.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //监听滑动停止
            startListenerScroller();
        }
        return super.onTouchEvent(ev);
    }

    //移动到位置

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the signed pixel distance to scroll, worked out in
            // scrollerRightPosition.
            smoothScrollBy(0, msg.what);
        }
    };

    private void scrollerRightPosition() {
        int deviatingValue = mScrollY - (mScrollY / ITEM_HEIGHT) * ITEM_HEIGHT;
        int y = mScrollY / ITEM_HEIGHT;
        int sY;
        // Rounds to the nearest row. With a 150 px row and mScrollY 230, the offset into the row
        // is 80, which is at least 75. So it scrolls forward 70 px, y becomes 2 and mSelectIndex
        // becomes 3. That is the item in the middle at 300 px.
        if (deviatingValue < ITEM_HEIGHT / 2) {
            sY = -deviatingValue;
        } else {
            sY = ITEM_HEIGHT - deviatingValue;
            y++;
        }
        Message message = Message.obtain();
        message.what = sY;
        // The 100 ms delay lets any remaining fling motion finish before the corrective scroll.
        mHandler.sendMessageDelayed(message,100);
        if(y<mItems.size()){
            mSelectIndex = y + 1;
            mSelectItem = mItems.get(mSelectIndex);
        }
        // Fires even when the selection did not change.
        if (mOnSelectItemListener != null) {
            mOnSelectItemListener.onSelectItem(mSelectItem);
        }
    }

    /**
     * 偏移值
     */
    private int getDeviatingValue() {
        return mScrollY - (mScrollY / ITEM_HEIGHT) * ITEM_HEIGHT;
    }

    //滚动停止后对齐到最近的item
    private void startListenerScroller() {
        // Only one watcher may run at a time, so repeated touch releases during a scroll do not
        // start extra threads.
        if (mListenerThread != null && mListenerThread.isAlive()) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isQuit) {
                    int scrollY1 = mScrollY;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // mAutoScrollerY holds the previous sample. A match means the offset did not
                    // move during the 30 ms sleep.
                    if (mAutoScrollerY == mScrollY) {
                        //对齐和选中回调在主线程
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollerRightPosition();
                            }
                        });
                        break;
                    }
                    mAutoScrollerY = mScrollY;
                }
            }
        });
        mListenerThread = thread;
        thread.start();
    }

    private View createItemView(Item item) {

        View view = mInflater.inflate(R.layout.view_item_scroller, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(item.content);
        // Padding rows have empty text and are left out of the colour list.
        if (!StringUtil.isEmpty(item.content)) {
            mTextViewList.add(textView);
        }
        textView.setTextColor(noSelectItemFont);
        return view;
    }

    private int deal1(int vTo, int vA, float ka) {
        // Linear interpolation from vA at ka = 0 to vTo at ka = 1. For the red channel, with 249
        // highlighted, 146 plain and ka 0.5, it gives 249 + (146 - 249) * 0.5, which truncates to
        // 197.
        return (int) (vA + (vTo - vA) * ka);
    }

    public interface OnSelectItemListener {
        void onSelectItem(Item item);
    }

    public static class Item {
        public String content = "";
        /**
         * An opaque payload returned to the listener with the selected item.
         */
        public Object obj;

        public Item(String content, Object obj) {
            this.content = content;
            this.obj = obj;
        }
    }
}
