/*
 * Shows a list of extra-charge types loaded over HTTP into R.id.listView and lets the user pick
 * some. The OK button refuses an empty selection; otherwise it returns the selected values as the
 * "ids" string array with result code 17 and closes.
 */
package com.app.antmechanic.activity.order;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.order.AddMoneySelectTypeListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;

import java.util.Map;

@Layout(layoutId = R.layout.activity_add_money_type_select)
@TopBar(titleString = "选择加价项目")
public class AddMoneyTypeSelectActivity extends YNAutomaticActivity {
    private YNTextView mButtonView;
    private AddMoneySelectTypeListView mListView;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.listView};
    }

    @Override
    protected void initView() {
        super.initView();
        mButtonView = findView(R.id.ok);
        mListView = findView(R.id.listView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mButtonView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int position, Object bindObject) {

                // Returning false keeps the screen open when nothing is selected.
                if (mListView.getSelectMap().size() == 0) {
                    ToastUtil.showFailMessage("请选择加价类型");
                    return false;
                }
                Map<String, String> map = mListView.getSelectMap();
                String[] ids = new String[map.size()];
                // The array follows the map's own iteration order, not the order in which items
                // were picked.
                map.values().toArray(ids);
                getIntent().putExtra("ids", ids);
                setResult(17, getIntent());
                finish();
                // The result is set and finish is called before the framework's default click
                // handling, and its return value is inverted.
                return !super.onItemClick(v, position, bindObject);
            }
        });
    }
}
