/*
 * Base screen for registration info entry that titles itself from an int extra and guards the back
 * button against losing edits. Subclasses supply their current entries through getValueList and
 * call dealButton once the user edits. After that, leaving with a non-empty list first shows a
 * confirm box whose right button finishes.
 */
package com.app.antmechanic.activity.login;

import android.os.Bundle;
import android.view.View;

import com.app.antmechanic.activity.util.PictureActivity;
import com.yn.framework.system.StringUtil;

import java.util.List;

public abstract class BaseRegisterInputInfoActivity extends PictureActivity{

    protected boolean isModify = false;
    protected boolean isReEdit = false;

    protected int mType;

    @Override
    protected void initIntentSave(Bundle savedInstanceState) {
        super.initIntentSave(savedInstanceState);

        // Any value other than RegisterActivity.HAVE_CAR gets the second title in initTopBarView.
        mType = getIntentInt("1");
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        if(mType == RegisterActivity.HAVE_CAR) mBarView.setTitle("有车注册");
        else mBarView.setTitle("无车注册");
    }

    /**
     * Back asks for confirmation only when dealButton has run and StringUtil.isEmptyListValue
     * reports the list non-empty; otherwise it leaves at once.
     */
    @Override
    public void onLeftButtonClick(View v) {
        // -30 identifies the "exit without saving" remind box
        if(isModify && !StringUtil.isEmptyListValue(getValueList())) showRemindBox(new String[]{"取消","退出"},"你已经编辑，是否退出", "提示", -30);
        else super.onLeftButtonClick(v);
    }

    @Override
    protected void onRemindBoxRightButtonClick(int actionType) {
        super.onRemindBoxRightButtonClick(actionType);
        // Only the -30 box finishes here; other action types get just the base handling.
        if(actionType == -30) finish();
    }

    /*获取修改*/
    public boolean isModify() {
        return isModify;
    }

    /*获取是否重新填写*/
    public boolean isReEdit(){
        return isReEdit;
    }

    @Override
    protected void selectImagePath(String filePath) {

    }

    /**
     * Marks the form edited so the back button asks before leaving.
     */
    protected void dealButton(){
        isModify = true;
    }

    protected abstract List<String> getValueList();

    public boolean isModifySubmitCheck(){
        return true;
    }
}
