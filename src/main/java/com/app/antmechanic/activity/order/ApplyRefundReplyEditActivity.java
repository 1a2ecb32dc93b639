/*
 * A bottom-aligned, full-width, title-less window for typing a refund reply, prefilled from the
 * "reason" extra. EditController ties the field to the R.id.num view with a value of 200. The
 * button returns the typed text as "text" with result code 1 and finishes.
 */
package com.app.antmechanic.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.controller.EditController;
import com.yn.framework.review.YNEditText;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.SystemUtil;

public class ApplyRefundReplyEditActivity extends YNCommonActivity {

    private YNTextView mButton;
    private YNEditText mEditText;
    private EditController mController;

    public static void open(YNCommonActivity activity, String reason) {
        activity.openNewActivityForResult(ApplyRefundReplyEditActivity.class, 1, "reason", reason);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes before
        // super.onCreate loads the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.hfh_alpha_gradient);
        super.onCreate(savedInstanceState, R.layout.activity_refund_reply_edit);
        // The width is set after the content exists: full screen width and wrap-content height, so
        // the window sits as a strip along the bottom.
        getWindow().setLayout(SystemUtil.getPhoneScreenWH(this)[0], LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView() {
        super.initView();
        mButton = findView(R.id.button);
        mEditText = findView(R.id.edit);
        mController = new EditController(mEditText, findView(R.id.num), 200);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mController.init();
        mEditText.setText(getIntentString("reason"));
        // The keyboard opens at once on the prefilled field.
        SystemUtil.showInputMethodManagerEditText(mEditText);
        mButton.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int position, Object bindObject) {
                // Empty text is returned too; ApplyRefundActivity then reopens this editor when
                // its check runs.
                getIntent().putExtra("text", mEditText.getTextString());
                setResult(1, getIntent());
                finish();
                return !super.onItemClick(v, position, bindObject);
            }
        });
    }
}
