/*
 * Rewards and penalties screen. A header request for the current month feeds a banner of notices,
 * and below it a pager holds two RewardsDetailFragment pages. Each element of the response's
 * notice array becomes one banner page. NetworkImageHolderView loads that page's image at screen
 * width by 200dp and opens notice_link in WebActivity on tap. The holder reads mScreenWidth, which
 * setViewData fills. The back and right buttons close the screen or open the rules screen.
 */
package com.app.antmechanic.activity.rewards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.util.ViewPagerActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.fragment.rewards.BaseRewardsFragment;
import com.app.antmechanic.fragment.rewards.RewardsDetailFragment;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.YNImageView;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.view.TopBarHeadView;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Layout(layoutId = R.layout.activity_rewards_punishments, httpId = R.id.headRewardsLayout)
public class RewardsPunishmentsListActivity extends ViewPagerActivity {

    private TopBarHeadView mTopBarHeadView;
    /**
     * Screen width in pixels, used as the width of the banner image request.
     */
    private int mScreenWidth;
    private ConvenientBanner mConvenientBanner;

    @Override
    protected String[][] getHttpValue() {
        // Sends the first moment of the current month: the yyyy-MM prefix followed by -01
        // 00:00:00.
        return new String[][]{
                {TimeUtil.formatDate(new Date(), "yyyy-MM") + "-01 00:00:00"}
        };
    }

    @Override
    protected void initView() {
        super.initView();
        mConvenientBanner = (ConvenientBanner) findView(R.id.convenientBanner);
        mTopBarHeadView = (TopBarHeadView) findView(R.id.topBarHeadView);
    }

    @Override
    public void onHttpSuccess(Object data, View v) {
        super.onHttpSuccess(data, v);
        // The notice field holds an array as text, so it is parsed again before its elements are
        // walked.
        JSON json = new JSON(new JSON(data.toString()).getString("notice"));
        List<String> images = new ArrayList<>();
        while (json.next()) {
            // Each element is stored as its JSON text; UpdateUI parses it back to read image and
            // notice_link.
            images.add(json.toString());
        }
        if (images.size() == 0) {
            // With no notices the banner is hidden rather than shown empty.
            mConvenientBanner.setVisibility(View.GONE);
        } else {
            mConvenientBanner.setVisibility(View.VISIBLE);
            // Turns pages every 3000 ms; the indicator drawables are given unselected first, then
            // selected.
            mConvenientBanner.startTurning(3000).setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, images).setPageIndicator(new int[]{R.drawable.ant_banner_no_select_point, R.drawable.ant_banner_select_point}).
                    setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        }
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        SystemUtil.setTranslucentStatus(this, true);
        mTopBarHeadView.init();
        // Both ids are handled in onClick below.
        setClickListeners(new int[]{R.id.back, R.id.rightButton});
        mScreenWidth = SystemUtil.getPhoneScreenWH(getContext())[0];
        mYNViewPager.setAdapter(new YNFragmentStateClassPageAdapter<BaseRewardsFragment>(getSupportFragmentManager()) {
            @Override
            public void setData(BaseRewardsFragment fragment, int position) {
            }

            @Override
            public Object getFragmentClass() {
                // Two pages of the same fragment class; setData passes nothing, so neither page
                // gets position-specific data from here.
                return new Class[]{RewardsDetailFragment.class, RewardsDetailFragment.class};
            }
        });
        // Only acts when a MainActivity instance is set.
        if (MainActivity.instance != null) {
            MainActivity.instance.setFloatSelect(false);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rightButton:
                openNewActivity(RewardsRuleActivity.class);
                break;
        }
    }

    public static void open(YNCommonActivity activity) {
        activity.openNewActivity(RewardsPunishmentsListActivity.class);
    }


    /**
     * One holder per banner page; createView builds the image view that UpdateUI later fills.
     */
    class NetworkImageHolderView implements Holder<String> {
        private YNImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new YNImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final String data) {
            // 数据绑定
            final JSON json = new JSON(data);
            NetworkPhotoTask task = NetworkPhotoTask.build();
            task.url = json.getString("image");
            task.width = mScreenWidth;
            // Height is fixed at 200dp, converted to pixels, to match the width taken from the
            // screen.
            task.height = SystemUtil.dipTOpx(200);
            imageView.setImageParams(task);
            // The listener is set again on each bind, so a tap opens the link of the notice
            // currently bound.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.open(RewardsPunishmentsListActivity.this, json.getString("notice_link"));
                }
            });
        }
    }


}
