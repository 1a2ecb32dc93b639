/*
 * Edits a remark passed in the "remark" intent extra. The top bar's right button returns the text
 * under the same key, in the launching intent, with result code 18. Empty text shows a toast and
 * reopens the keyboard instead of finishing.
 */
package com.app.antmechanic.activity.shoppingmall;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

@Layout(layoutId = R.layout.activity_remark_edit)
@TopBar(titleString = "填写备注", rightButtonString = "完成")
public class EditRemarkActivity extends YNCommonActivity {

    private EditText mEditText;

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        mBarView.getRightTextView().setTextColor(0xFFF95732);
    }

    @Override
    protected void initView() {
        super.initView();
        mEditText = (EditText) findView(R.id.remark);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        final String remark = StringUtil.getString(getIntentString("remark"));
        mEditText.setText(remark);
        // The caret is placed at the end of the existing remark so typing continues it.
        mEditText.setSelection(remark.length());
        SystemUtil.showInputMethodManagerDelay(mEditText);
    }

    @Override
    public void onRightButtonClick(View view) {
        super.onRightButtonClick(view);
        String string = mEditText.getText().toString();
        // Only an empty field is rejected; there is no trim, so text made only of spaces is
        // accepted.
        if (string.length() == 0) {
            ToastUtil.showNormalMessage("请填写备注");
            SystemUtil.showInputMethodManagerNow(mEditText, null);
            return;
        }
        // The launching intent is reused, so any other extras it carried go back to the caller
        // with the remark.
        Intent intent = getIntent();
        intent.putExtra("remark", string);
        setResult(18, intent);
        finish();
    }
}
