/*
 * Multi-select screen for service categories, laid out and titled through annotations, that starts
 * from the comma-separated ids and names passed in by open. A counter panel shows how many are
 * selected and is refreshed from the list's selection map after each tap. The ok button returns
 * the list's value under "value" with result code 1002, or shows a toast if nothing is selected.
 */
package com.app.antmechanic.activity.login;

import android.content.Intent;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.login.ChooseServiceTypeListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.YJNListView;

@Layout(layoutId = R.layout.activity_choose_service_type, httpId = R.id.chooseServiceType)
@TopBar(titleString = "选择品类")
public class ChooseServiceTypeActivity extends YNAutomaticActivity{

    private ChooseServiceTypeListView mListView;
    private YNLinearLayout mLayout;

    @Override
    protected void initView() {
        super.initView();
        mListView = (ChooseServiceTypeListView) findView(R.id.chooseServiceType);
        mLayout = (YNLinearLayout) findView(R.id.layout);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // Preselection comes from the same ids and names extras that open writes.
        mListView.setIdAndName(getIntentString("ids"),getIntentString("names"));
        mListView.setItemClickListener(new YJNListView.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer chooseType) {
                // The count is read from the selection map's size after each tap rather than kept
                // as a running total.
                setNum(""+mListView.getSelectHashMap().size());
            }
        });
        setClickListeners(R.id.ok);
        // The initial count is the number of comma-separated preselected ids, e.g. "3,8,12" shows
        // 3; with no ids it shows 0.
        if(!StringUtil.isEmpty(getIntentString("ids"))) setNum(""+StringUtil.getString(getIntentString("ids")).split(",").length);
        else setNum("0");
    }

    private void setNum(String num){
        // The panel receives the count under the "num" key.
        JSON json = new JSON(new String[]{"num"},new String[]{num});
        mLayout.setData(json);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()  == R.id.ok){
            if(mListView.getSelectCount() == 0){
                ToastUtil.showNormalMessage("请选择服务品类");
            }else {
                Intent intent = getIntent();
                intent.putExtra("value",mListView.getValue());
                setResult(1002,intent);
                finish();
            }
        }
    }

    public static void open(YNCommonActivity ac,String ids,String names){
        // Request code 1002 matches the result code set when ok succeeds.
        ac.openNewActivityForResult(ChooseServiceTypeActivity.class,1002,"ids",ids,"names",names);
    }
}
