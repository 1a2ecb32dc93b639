/*
 * Marks progress in a step indicator: children before index are selected and the rest cleared, so
 * index 2 with five children selects children 0 and 1.
 */
package com.app.antmechanic.controller;

import android.view.ViewGroup;

public class StartController {
    private ViewGroup mLayout;
    public StartController(ViewGroup layout) {
        mLayout = layout;
    }
    public void setIndex(int index){
        for(int i=0;i<index;i++){
            mLayout.getChildAt(i).setSelected(true);
        }
        for(int i=index;i< mLayout.getChildCount();i++){
            mLayout.getChildAt(i).setSelected(false);
        }
    }
}
