/*
 * Lets the user pick one of four plate colors and returns it to the caller as a JSON string under
 * "info" with result code 17; a static lookup maps a stored index back to the color name.
 */
package com.app.antmechanic.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.system.StringUtil;

public class ChooseCarCardColorActivity extends YNCommonActivity{

    private static String[] mColors = new String[]{"蓝牌","黄牌","绿牌","黄绿牌"};
    /**
     * Button order matches mColors, so a button's position indexes its name.
     */
    private int[] mId = new int[]{R.id.colorButton1,R.id.colorButton2,R.id.colorButton3,R.id.colorButton4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_card_color);

        setClickListenersAndSetTagNum(mId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Object o = v.getTag();
        if(o!=null && o instanceof Integer){
            int pos = (int) o;
            // Tags outside the button range are ignored; for tag 2 the result is id "2" with the
            // third entry of mColors.
            if(pos<mId.length){
                Intent intent = getIntent();
                intent.putExtra("info",new JSON(new String[]{"id","name"},new String[]{pos+"",mColors[pos]}).toString());
                setResult(17,intent);
                finish();
            }
        }
    }

    /**
     * The parsed type indexes mColors directly, so it must be 0 to 3.
     */
    public static String getColorForType(String type){
        return mColors[StringUtil.parseInt(type)];
    }
}
