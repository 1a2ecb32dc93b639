/*
 * After composing its prefix, text and suffix, turns each mobile number found in the middle text
 * into an underlined orange link. Tapping a link opens a confirmation dialog, and the number is
 * dialled only when the dialog reports position 2.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.List;

public class ShippingTextView extends YNTextView {
    public ShippingTextView(Context context) {
        super(context);
    }

    public ShippingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTextStartAndEnd(String start, String text, String end) {
        super.setTextStartAndEnd(start, text, end);
        List<String> list = StringUtil.filterMobileString(text);
        SpannableStringBuilder style = new SpannableStringBuilder(getText());

        // The search starts after the prefix, so a number that appears only in start is not
        // linked; a start of "Tel:" begins the search at index 4.
        int index = StringUtil.getString(start).length();

        // make every phone number in the text clickable to dial it
        for (final String res : list) {
            // index moves past each match, so a number listed twice links its first and second
            // occurrences in turn.
            index = style.toString().indexOf(res, index);
            if (index != -1) {
                // Set only when something matched, so plain text keeps its default movement
                // method.
                setMovementMethod(LinkMovementMethod.getInstance());
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true);
                        ds.setColor(ContextManager.getColor(R.color.ant_orange));
                    }

                    @Override
                    public void onClick(View widget) {
                        // The dialog is kept in a field, and each tap replaces it.
                        mRemindDialog = new RemindAlertDialog(getContext(), new String[]{"取消", "确定"}, "", "拨打电话" + res, new RemindAlertDialog.OnClickListener() {
                            @Override
                            public boolean onRemindItemClick(int position, int id) {
                                if (position == 2) {
                                    SystemUtil.callPhone(getContext(), res);
                                }
                                return false;
                            }
                        });
                        mRemindDialog.show();
                    }
                }, index, index + res.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                index += res.length();
            }

        }

        // Replaces the text set by super with the same characters plus the spans.
        setText(style);

    }

    private RemindAlertDialog mRemindDialog;
}
