/*
 * Shows a date strip above two order tabs, "重要" and "普通", which live in a two-page pager of
 * NeedDeallItemFragment instances with types "1" and "2". Picking a date in the calendar sends
 * that date to both pages as a new request. Tab buttons and pager swipes both go through onClick,
 * which keeps the highlighted button and the current page in step. Each page reports its counts
 * back through pageSize, which updates both button labels and passes the same text on to the
 * parent listener. A notice banner shows the first task from the scroller view until the user
 * closes or opens it, and a per-user marker keeps it hidden afterwards.
 */
package com.app.antmechanic.fragment.home;

import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment.OnListPageSizeListener;
import com.app.antmechanic.model.home.CalendarModel;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.app.antmechanic.view.home.CalendarRecyclerView;
import com.app.antmechanic.view.home.ScrollerItemView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.JSON;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.YJNRecyclerView;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;
import com.yn.framework.view.YNViewPager;

import java.util.List;

public class NeedDealReplyFragment extends YNAutomaticFragment implements CalendarDetailFragment.OnListPageSizeListener {
    private CalendarRecyclerView mCalendarRecyclerView;
    private View mNeedDealButton;
    private View mReplyButton;
    private YNViewPager mViewPager;
    private YNFragmentStateClassPageAdapter mAdapter;
    private TextView mNeedDealTextView;
    private TextView mReplyTextView;
    private int mSelectIndex = 0;
    private View mNoticeLayout;//通知点击
    private TextView mNoticeClick;//通知标题
    /**
     * Task behind the banner; it is set only once the scroller view has returned a non-empty list.
     */
    private ScrollerItemView.Task mNoticeTask;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.calendarRecyclerView};
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new YNFragmentStateClassPageAdapter<NeedDeallItemFragment>(getChildFragmentManager()) {
            @Override
            public void setData(NeedDeallItemFragment fragment, int i) {
                // i + 1 is integer addition before the string join, so page 0 gets "1" and page 1
                // gets "2".
                fragment.setType(i + 1 + "");
                fragment.setOnListPageSizeListener(NeedDealReplyFragment.this);
            }

            @Override
            public Object getFragmentClass() {
                // Two entries give two pages of the same class; the loop in the calendar select
                // listener relies on this count of 2.
                return new Class[]{NeedDeallItemFragment.class, NeedDeallItemFragment.class};
            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
        // The field is declared further down but must be assigned here, because setViewData and
        // onResume both use it.
        mScrollerItemView = findById(R.id.scroller);
        mCalendarRecyclerView = findById(R.id.calendarRecyclerView);
        mNeedDealButton = findById(R.id.needDealButton);
        mReplyButton = findById(R.id.replyButton);
        mViewPager = findById(R.id.viewPager);
        mNeedDealTextView = findById(R.id.needDeal);
        mReplyTextView = findById(R.id.reply);
        mNoticeLayout = findById(R.id.noticeLayout);
        mNoticeClick = findById(R.id.noticeClick);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // The tags are the pager indices that onClick reads to switch pages.
        mNeedDealButton.setTag(0);
        mReplyButton.setTag(1);

        mCalendarRecyclerView.setOnItemClickListener(new YJNRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                mCalendarRecyclerView.setSelect(index);
            }
        });
        setOnClickListeners(mNeedDealButton, mReplyButton, mNoticeLayout);
        setOnClickListeners(R.id.closeNotice);
        // Matches the pager's starting page 0 before any click has happened.
        mNeedDealButton.setSelected(true);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float p, int ps, int ow) {

            }

            @Override
            public void onSelect(int index) {
                // Swipes are routed through onClick so the button highlight follows the page; any
                // index other than 0 counts as the second tab.
                if (index == 0) {
                    onClick(mNeedDealButton);
                } else {
                    onClick(mReplyButton);
                }
            }
        });
        mCalendarRecyclerView.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelect(CalendarModel calendarModel) {
                if (calendarModel != null) {
                    // A page not yet created by the adapter returns null and is skipped, so it
                    // only gets the date when it makes its own request.
                    for (int i = 0; i < 2; i++) {
                        NeedDeallItemFragment fragment = (NeedDeallItemFragment) mAdapter.getBaseFragment(i);
                        if (fragment != null) {
                            fragment.sendHttp(calendarModel.getDate());
                        }
                    }
                }
            }
        });
        mScrollerItemView.setOnBackLister(new ScrollerItemView.OnHttpLister() {
            @Override
            public void onSuccess(List<ScrollerItemView.Task> taskList) {
                // On an empty list the banner keeps whatever state it had before.
                if (StringUtil.isEmpty(taskList))
                    return;
                final ScrollerItemView.Task task = taskList.get(0);
                // The view changes are posted through the fragment's handler rather than made
                // directly inside the callback.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mNoticeTask = task;
                        String value = PersonUserInfo.getUserValue(getNoticeKey(mNoticeTask.getId()));
                        // An empty stored value means the user has not yet closed or opened this
                        // notice, so it is shown.
                        if (StringUtil.isEmpty(value)) {
                            mNoticeClick.setText(mNoticeTask.getTitle());
                            mNoticeLayout.setVisibility(View.VISIBLE);
                        } else {
                            mNoticeLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

        });
    }

    /**
     * Builds the per-user marker key for a notice, for example id "42" gives "notice_id_42".
     */
    public static String getNoticeKey(String id) {
        return "notice_id_" + id;
    }

    public void setNeedDealCount(String value) {
        // For example "3" gives "重要(3)".
        mNeedDealTextView.setText(String.format("重要(%s)", value));
    }

    public void setReplyCount(String value) {
        mReplyTextView.setText(String.format("普通(%s)", value));
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_need_deal;
    }

    public void setTopRewardRedView(int size) {

    }

    private ScrollerItemView mScrollerItemView;

    @Override
    public void onResume() {
        super.onResume();
        mScrollerItemView.onResume();
    }

    /**
     * Parent to which the page counts are passed on; NeedDealReplyMainFragment sets it when it
     * creates this page.
     */
    private OnListPageSizeListener mOnPageSizeListener;

    public void setOnListPageSizeListener(OnListPageSizeListener onListPageSizeListener) {
        this.mOnPageSizeListener = onListPageSizeListener;
    }

    @Override
    public void onNotFirstResume() {
        super.onNotFirstResume();
        // The first resume is left to the initial load; later resumes reload the calendar.
        mCalendarRecyclerView.refresh();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mNeedDealButton || view == mReplyButton) {
            setSelectButton(view);
            // The tag set in setViewData is 0 or 1, which picks the matching page.
            mViewPager.setCurrentItem((Integer) view.getTag());
        } else if (view.getId() == R.id.closeNotice) {
            mNoticeLayout.setVisibility(View.GONE);
            // Storing "1" makes the check in the notice callback hide the banner on later loads.
            PersonUserInfo.putUserValue(getNoticeKey(mNoticeTask.getId()), "1");
        } else if (view == mNoticeLayout) {
            WebActivity.open(getContext(), mNoticeTask.getUrl());
            // The banner is hidden and marked as read 500 ms after the web page is opened.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNoticeLayout.setVisibility(View.GONE);
                    if (mNoticeTask != null)
                        PersonUserInfo.putUserValue(getNoticeKey(mNoticeTask.getId()), "1");
                }
            }, 500);
        }
    }

    /**
     * Clears both tab buttons and then selects the given one, so exactly one stays highlighted.
     */
    private void setSelectButton(View view) {
        mNeedDealButton.setSelected(false);
        mReplyButton.setSelected(false);
        view.setSelected(true);
    }

    @Override
    public void pageSize(int index, String page) {
        // The page text is parsed as JSON. Its "important" and "ordinary" values fill the two
        // labels, and the text is passed on unchanged with index 0.
        JSON json = new JSON(page);
        setNeedDealCount(json.getString("important"));
        setReplyCount(json.getString("ordinary"));
        if (mOnPageSizeListener != null)
            mOnPageSizeListener.pageSize(0, page);
    }

    /**
     * Callback for a date picked in the calendar view; it may receive null, and the listener here
     * ignores null.
     */
    public interface OnSelectListener {
        void onSelect(CalendarModel calendarModel);
    }
}
