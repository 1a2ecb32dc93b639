/*
 * Study list screen opened through open() with a title and a key id. The title replaces the
 * annotation's placeholder title, and the key id is turned into the two request values.
 */
package com.app.antmechanic.activity.own;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;

@Layout(layoutId = R.layout.activity_study_list,httpId = R.id.antStudy)
@TopBar(titleString = "2")
public class AntStudyListActivtiy extends YNAutomaticActivity {
    @Override
    protected String[][] getHttpValue() {
        // Example: "routine_type_2" gives substring "2" and has no "module_type", so the result is
        // {{"","2"}}. A key that contains "module_type" puts the character first. Only one
        // character is kept, so "routine_type_12" also yields "2".
        String id = getKeyId();
        String substring = id.substring(id.length() - 1);
        if(id.contains("module_type")){
            return new String[][]{{substring,""}};
        }else{
            return new String[][]{{"",substring}};
        }
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        mBarView.setTitle(getKeyTitle());
    }

    public static void open(YNCommonActivity activity,String title,String keyId){
        // The key id and title travel as extras under "KEY_ID" and "KEY_TITLE".
        activity.openNewActivity(AntStudyListActivtiy.class,"KEY_ID",keyId,"KEY_TITLE",title);
    }
}
