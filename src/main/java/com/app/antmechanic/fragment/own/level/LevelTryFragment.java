/*
 * Trial-user card that reuses only the background-shrinking behavior of BaseLevelCardFragment with
 * its own layout.
 */
package com.app.antmechanic.fragment.own.level;

import android.view.View;
import android.widget.ImageView;

import com.app.antmechanic.R;

public class LevelTryFragment extends BaseLevelCardFragment {
    @Override
    protected void initView() {
        // The parent's initView is skipped, so only the image is bound and setStatusVisible
        // returns early.
        mImageView = (ImageView) findById(R.id.bg);
    }

    @Override
    protected void setViewData() {
        // The parent's setViewData is skipped, so the level arrays and the host's member data are
        // never read.
        if (mIsBeSmall) {
            mImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mImageView.removeOnLayoutChangeListener(this);
                    changeSize(1f);
                }
            });
        }
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_try_user;
    }
}
