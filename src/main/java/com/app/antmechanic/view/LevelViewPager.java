/*
 * A YNViewPager for level cards that keeps its adapter as a YNFragmentStatePageAdapter and,
 * through init, resizes BaseLevelCardFragment pages while scrolling. On each scroll step the
 * current page gets changeSize(offset) and the incoming page changeSize(1 - offset). The neighbour
 * beyond the current page on the side opposite the scroll also gets 1 - offset, and then the given
 * layout is invalidated.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.fragment.own.level.BaseLevelCardFragment;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.YNFragmentStatePageAdapter;
import com.yn.framework.view.YNViewPager;

public class LevelViewPager extends YNViewPager {

    private YNFragmentStatePageAdapter mAdapter;

    public LevelViewPager(Context context) {
        super(context);
    }

    public LevelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The cast requires any non-null adapter passed in to be a YNFragmentStatePageAdapter, or
        // a ClassCastException is thrown.
        mAdapter = (YNFragmentStatePageAdapter) adapter;

    }

    private void init(final View layout) {
        // 10 dp gap between pages, with up to three pages on each side of the current one kept
        // alive off screen.
        setPageMargin(SystemUtil.dipTOpx(10));
        setOffscreenPageLimit(3);
        setOnScrollerListener(new OnScrollerListener() {
            @Override
            public void onScroller(float offset, int currentPosition, int newPosition) {
                BaseLevelCardFragment currentFragment = (BaseLevelCardFragment) mAdapter.getBaseFragment(currentPosition);
                BaseLevelCardFragment newFragment = (BaseLevelCardFragment) mAdapter.getBaseFragment(newPosition);
                //加一个左页面
                if (currentPosition < newPosition) {
                    // Moving forward: the page left of the current one is also sized with 1 -
                    // offset, as long as its index is not negative.
                    currentPosition--;
                    if (currentPosition >= 0) {
                        BaseLevelCardFragment oldFragment = (BaseLevelCardFragment) mAdapter.getBaseFragment(currentPosition);
                        oldFragment.changeSize(1 - offset);
                    }
                }
                //加一个右页面
                else if (currentPosition > newPosition) {
                    // Moving back: the page right of the current one is sized the same way when
                    // the adapter returns one.
                    BaseLevelCardFragment rightFragment = (BaseLevelCardFragment) mAdapter.getBaseFragment(currentPosition + 1);
                    if (rightFragment != null) {
                        rightFragment.changeSize(1 - offset);
                    }


                }
                newFragment.changeSize(1 - offset);
                currentFragment.changeSize(offset);
                layout.invalidate();
            }

            @Override
            public void onSelect(int position) {

            }
        });

    }
}
