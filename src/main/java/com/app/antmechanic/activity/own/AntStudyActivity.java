/*
 * Study hub screen whose list view is also the layout annotation's HTTP target. Three entries in
 * the list's header either open a web page or open AntStudyListActivtiy with a title and a key id.
 */
package com.app.antmechanic.activity.own;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.view.own.AntStudyListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.system.BuildConfig;

@Layout(layoutId = R.layout.activity_ant_study,httpId = R.id.studyListView)
@TopBar(titleString = "蚂蚁学堂")
public class AntStudyActivity extends YNAutomaticActivity {

    private AntStudyListView mListView;

    @Override
    protected void initView() {
        super.initView();
        mListView = (AntStudyListView) findView(R.id.studyListView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        View headView = mListView.getHeadView();
        // The three entries are in the list's header view, not the activity layout, so they are
        // found through getHeadView and not by activity-level ids.
        setClickListeners(headView.findViewById(R.id.inPX),headView.findViewById(R.id.serviceGF),headView.findViewById(R.id.cxlc));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.inPX:
                // The address is host index 4 from BuildConfig plus a fixed page path.
                WebActivity.open(this, BuildConfig.getHost(4)+"worker/exam_catalog/study1.html");
                break;
            case R.id.serviceGF:
                // AntStudyListActivtiy keeps only the key's last character; neither key contains
                // "module_type", so "1" or "2" goes into the second request slot.
                AntStudyListActivtiy.open(this,"服务规范","routine_type_1");
                break;
            case R.id.cxlc:
                AntStudyListActivtiy.open(this,"操作流程","routine_type_2");
                break;
            default:
                break;

        }
    }
}
