/*
 * Sends a reply to a work order through the framework's button request, using the id, the reply
 * type and the typed text. On success it returns RESULT_OK with its own intent so the caller can
 * refresh. The title is looked up by type when the screen is opened.
 */
package com.app.antmechanic.activity.work;

import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;

/**
 * 工单回复：1 未解决，2 已解决，3 再次申诉；成功后返回数据让详情页刷新
 */
@Layout(layoutId = R.layout.activity_work_reply)
@TopBar(titleString = "${title}")
public class WorkReplyActivity extends YNCommonActivity {

    /**
     * Index 0 is empty so types 1 to 3 index directly. Example: type 2 titles the screen 已解决.
     */
    private static final String[] TITLES = {"", "未解决", "已解决", "再次申诉"};

    @Override
    protected void setViewData() {
        super.setViewData();
        final EditText contentView = findView(R.id.content);
        ((YNTextView) findView(R.id.button)).setOnBackListener(new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                // Read when the request is sent, so the reply is whatever is in the box at the
                // moment the button is tapped.
                return new String[]{getIntentString("id"), getIntentString("type"), contentView.getText().toString()};
            }

            @Override
            public void onHttpSuccess(View view, int what, Object data) {
                super.onHttpSuccess(view, what, data);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    public static void open(WorkDetailActivity activity, int type, String id) {
        activity.openNewActivityForResult(WorkReplyActivity.class, 0, "title", TITLES[type], "type", type, "id", id);
    }
}
