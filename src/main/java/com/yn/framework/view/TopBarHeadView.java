/*
 * A vertical LinearLayout that inflates the yn_top_bar layout into itself and hands out its title,
 * right text and right image views for callers to fill. setValueView pads it below a translucent
 * status bar.
 */
package com.yn.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.system.SystemUtil;

/** The title bar: back arrow, title, right text or image, bottom line. */
public class TopBarHeadView extends LinearLayout {

    public TopBarHeadView(Context context) {
        this(context, null);
    }

    public TopBarHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's views directly to the bar.
        LayoutInflater.from(context).inflate(R.layout.yn_top_bar, this);
    }

    /** Shows the bar again after a page hid it. */
    public void init() {
        setVisibility(VISIBLE);
    }

    /** Leaves room for a translucent status bar. */
    public void setValueView() {
        setPadding(0, (int) SystemUtil.getStatusHeight(), 0, 0);
    }

    public void setTitle(String title) {
        getTitle().setText(title);
    }

    public void setTitle(int resId) {
        getTitle().setText(resId);
    }

    public TextView getTitle() {
        // Each getter looks its view up again by id, so it returns null if the layout lacks that
        // id.
        return findViewById(R.id.topBarTitle);
    }

    public TextView getRightTextView() {
        return findViewById(R.id.topBarRight);
    }

    public ImageView getRightImageView() {
        return findViewById(R.id.topBarRightImage);
    }

    public void setLeftImage(int resId) {
        ((ImageView) findViewById(R.id.topBarLeft)).setImageResource(resId);
        findViewById(R.id.topBarLeftText).setVisibility(VISIBLE);
        // The left text forwards its clicks to the arrow, so both share the arrow's listener.
        findViewById(R.id.topBarLeftText).setOnClickListener(v -> findViewById(R.id.topBarLeft).performClick());
    }

    /**
     * Hides both right views; callers show the one they need again.
     */
    public void closeRightView() {
        getRightTextView().setVisibility(View.GONE);
        getRightImageView().setVisibility(View.GONE);
    }
}
