/*
 * Drives a registration progress header with three steps, each made of three views. Type 2 hides
 * the second step and one connecting line. setStep marks the first steps as selected.
 */
package com.app.antmechanic.util.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;

/**
 * 注册流程
 */

public class RegisterHeadView {
    private int [][] ids = new int[][]{{R.id.step1_1, R.id.step1_2,R.id.step1_3},{R.id.step2_1,R.id.step2_2,R.id.step2_3}
                ,{R.id.step3_1,R.id.step3_2,R.id.step3_3}};
    private ViewGroup mViewGroup;

    public RegisterHeadView(int type, Activity activity) {
        mViewGroup =  (ViewGroup) activity.findViewById(R.id.headLine);
        if(type == 2){
            for (int i:ids[1]){
                mViewGroup.findViewById(i).setVisibility(View.GONE);
            }
            mViewGroup.findViewById(R.id.textLine).setVisibility(View.GONE);
        }

    }

    public void close(){
        mViewGroup.setVisibility(View.GONE);
    }

    /**
     * Marks every view of steps 0 to step - 1 as selected. For example, step 2 selects rows 0 and
     * 1 of ids. A step above 3 runs past the array.
     */
    public void setStep(int step){
       for (int i=0;i<step;i++){
           for (int j=0;j<3;j++){
               mViewGroup.findViewById(ids[i][j]).setSelected(true);
           }
       }
    }

}
