/*
 * One page of an image guide: each instance shows the drawable at its inherited mIndex, with the
 * top bar hidden. The start view appears only on the last page, and tapping it opens the login
 * screen and finishes the hosting activity.
 */
package com.app.antmechanic.fragment.logo;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.LoginActivity;
import com.yn.framework.activity.BaseFragment;

public class GuideFragment extends BaseFragment {

    private ImageView mImageView;
    private View mStartView;

    /**
     * The guide images are in page order, so mIndex must be 0 to 4 or setImageResource gets an
     * out-of-range index.
     */
    private int[] DRAWABLE = new int[]{
            R.drawable.ant_guide_1, R.drawable.ant_guide_2, R.drawable.ant_guide_3,
            R.drawable.ant_guide_4, R.drawable.ant_guide_5
    };

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mStartView = findViewById(R.id.start);
        mImageView = (ImageView) findViewById(R.id.imageView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mStartView.setOnClickListener(this);
        mImageView.setImageResource(DRAWABLE[mIndex]);
        // With five images, only index 4 turns the start view on. Earlier pages leave it as the
        // layout sets it.
        if (mIndex == DRAWABLE.length - 1) {
            mStartView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The activity is finished right after login is opened, which drops the guide from the
        // back stack. The cast requires the context to be an Activity.
        if (v == mStartView) {
            LoginActivity.open(getContext());
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_image_guide;
    }
}
