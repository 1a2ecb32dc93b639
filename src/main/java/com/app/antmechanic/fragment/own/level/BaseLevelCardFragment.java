/*
 * Shows one membership-level card whose background image, badge background and title are picked
 * from the arrays below by the inherited index mIndex. initView binds the card's views and takes
 * the host as OwnLevelNewActivity. setViewData fills them in and, only for the card matching the
 * host's member level, shows the host's expiry and tips data. changeSize shrinks the background
 * image inside its slot by margins, measured from the image's first laid-out size.
 */
package com.app.antmechanic.fragment.own.level;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.own.OwnLevelNewActivity;
import com.yn.framework.activity.BaseFragment;
import com.yn.framework.data.JSON;
import com.yn.framework.system.StringUtil;

public class BaseLevelCardFragment extends BaseFragment {
    private View mLayoutLevelView, mLayoutAllView;
    /**
     * At changeSize(1f) the image is drawn at 95% of its width and height, so a 2.5% margin sits
     * on each side.
     */
    private static final float MIN = 0.95f;
    /**
     * The three arrays below are indexed by mIndex and have four entries each, so mIndex must be 0
     * to 3 or setViewData and getMemberName throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] BG_BITMAP = {R.drawable.ant_level_bg_1, R.drawable.ant_level_bg_2, R.drawable.ant_level_bg_3, R.drawable.ant_level_bg_4};
    private static final int[] BG_TEXT_BG = {R.drawable.ant_bg_449fcb_ban_circle, R.drawable.ant_bg_d9943_ban_circle, R.drawable.ant_bg_ba9619_ban_circle, R.drawable.ant_bg_c196fa_ban_circle};
    private static final String[] TITLE_NAMES = {"非会员", "黄金会员", "铂金会员", "钻石会员"};
    protected ImageView mImageView;

    /**
     * -1 means not yet measured; the first changeSize call stores the image's laid-out size, and
     * every later call scales from that stored size rather than from the already shrunk one.
     */
    private int mBgWidth = -1, mBgHeight = -1;
    /**
     * When true, setViewData shrinks the image by the full amount once it has been laid out.
     */
    public boolean mIsBeSmall = false;
    private TextView mStatusView, mTimeTextView, mScoreTextView, mTitleNameTextView;
    private OwnLevelNewActivity mActivity;

    @Override
    protected void initTopBar() {
        super.initTopBar();

        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();

        mLayoutLevelView = findById(R.id.layoutLevel);
        mLayoutAllView = findById(R.id.layoutAll);
        mStatusView = (TextView) findById(R.id.textView3);
        mImageView = (ImageView) findById(R.id.bg);
        mTimeTextView = (TextView) findById(R.id.time);
        mScoreTextView = (TextView) findById(R.id.scoreText);
        mTitleNameTextView = (TextView) findById(R.id.titleName);
        // The host must be an OwnLevelNewActivity or this cast throws ClassCastException.
        mActivity = (OwnLevelNewActivity) getContext();
    }

    public String getMemberName() {
        return TITLE_NAMES[mIndex];
    }

    public int getMemberLevel() {
        return mIndex;
    }

    public void setStatusVisible(int visible) {
        // Returns quietly when called before initView has bound the views.
        if (mStatusView == null) return;
        mStatusView.setVisibility(visible);
        mScoreTextView.setVisibility(visible);
        mTimeTextView.setVisibility(visible);
    }

    public void showGetInfo(JSON json) {
        // A null response leaves the status views as they were.
        if (json == null) return;
        setStatusVisible(View.VISIBLE);
        if (mTimeTextView == null) return;
        mTimeTextView.setText(json.getString("member_expire_time"));

        String scoreStr = json.getString("member_tips_str");
        // An empty tips string hides the score line instead of showing a blank one.
        if (!StringUtil.isEmpty(scoreStr)) {
            mScoreTextView.setVisibility(View.VISIBLE);
            mScoreTextView.setText(scoreStr);
        } else {
            mScoreTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        mImageView.setImageResource(BG_BITMAP[mIndex]);
        if (BG_TEXT_BG[mIndex] != -1) {
            mStatusView.setBackgroundResource(BG_TEXT_BG[mIndex]);
        }
        mTitleNameTextView.setText(TITLE_NAMES[mIndex]);
        // Index 3, the last level, replaces the status text.
        if (mIndex == 3) {
            mStatusView.setText("尊享");
        }

        if (mIsBeSmall) {
            // Width and height are zero until layout, so the resize waits for it; the listener
            // removes itself so it runs only once.
            mImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mImageView.removeOnLayoutChangeListener(this);
                    changeSize(1f);
                }
            });
        }
        // Only the card equal to the user's current level shows expiry and tips; the others hide
        // them.
        if (mActivity.getMemberLevel() == mIndex) {
            showGetInfo(mActivity.getJson());
        } else {
            setStatusVisible(View.GONE);
        }
    }

    /**
     * Example: a 400x200 image with value 1 gives bgW 10 and bgH 5, so margins 10 left and 5 top
     * and a size of 380x190; value 0 restores the original size.
     */
    public void changeSize(float value) {
        if (mBgHeight == -1 || mBgWidth == -1) {
            mBgHeight = mImageView.getHeight();
            mBgWidth = mImageView.getWidth();
        }

        int bgH = (int) (mBgHeight * (1f - MIN) * value / 2);
        int bgW = (int) (mBgWidth * (1f - MIN) * value / 2);
        // The image's parent must be a RelativeLayout for this cast to succeed.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.leftMargin = bgW;
        layoutParams.topMargin = bgH;
        layoutParams.width = mBgWidth - bgW * 2;
        layoutParams.height = mBgHeight - bgH * 2;
        mImageView.setLayoutParams(layoutParams);
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_level_card;
    }
}
