/*
 * Shows the fragment_level_card layout through the base fragment. initView adds nothing beyond the
 * base setup.
 */
package com.app.antmechanic.fragment.own;

import com.app.antmechanic.R;
import com.yn.framework.activity.BaseFragment;

public class LevelCardFragment extends BaseFragment {

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_level_card;
    }
}
