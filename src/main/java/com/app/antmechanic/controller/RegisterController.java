/*
 * Drives the submit buttons of the registration and profile-edit screens by attaching
 * OnYNBackListener callbacks to YNTextView buttons. These callbacks decide whether to submit,
 * which dialog and body to use and what follows success. setPostButton gathers its pairs through
 * getData into the shared mKeyList and mValueList, which getHttpValue and toParamString later
 * read. setRegisterButton takes keys and values from the caller and may append an is_car flag.
 * Both paths end in zipJsonInfo, which turns the pairs into one JSON string holding either all
 * fields or a fixed contact and residence subset, depending on the activity's isModifySubmitCheck.
 */
package com.app.antmechanic.controller;

import android.view.View;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.login.BaseRegisterInputInfoActivity;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterController extends YNController {

    /**
     * The same activity the constructor receives, cast so its modify-state queries can be called;
     * construction fails with ClassCastException for any other activity type.
     */
    private BaseRegisterInputInfoActivity mBaseRegisterInputInfoActivity;

    public RegisterController(YNCommonActivity activity) {
        super(activity);
        mBaseRegisterInputInfoActivity = (BaseRegisterInputInfoActivity) activity;
    }

    public void setPostButton(YNTextView ynTextView, final UploadImageView[] photoImageView, final String[] photoKeys, final View.OnClickListener l) {
        ynTextView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                // Refreshes the shared key and value lists here, so getHttpValue, which reads
                // them, relies on this check having run first.
                getData(photoImageView, photoKeys);
                if (l != null) {
                    // If the caller's listener throws, the opposite of the default check result is
                    // returned.
                    try {
                        l.onClick(null);
                    } catch (Exception e) {
                        return !super.checkParams();
                    }
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                return zipJsonInfo(getKeyList(), getValueList());
            }

            @Override
            public void onHttpSuccess(View view, int id, Object o) {
                super.onHttpSuccess(view, id, o);
                MainActivity.open(mActivity);
            }
        });
    }

    public void setRegisterButton(YNTextView ynTextView, final String[] keys, final String[] values, final OnYNBackListener onBackListener) {
        setRegisterButton(ynTextView, keys, values, onBackListener, false);
    }

    public void setRegisterButton(YNTextView ynTextView, final String[] keys, final String[] values, final OnYNBackListener onBackListener, final boolean perfectCar) {
        ynTextView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                // Blocks submission with a toast saying nothing was changed so nothing can be sent
                // for review, whenever the activity reports no modification.
                if (!mBaseRegisterInputInfoActivity.isModify()) {
                    ToastUtil.showNormalMessage("没有做过任何修改，无法提交审核");
                    return !super.checkParams();
                }
                if (onBackListener != null) {
                    return onBackListener.checkParams();
                }
                return super.checkParams();
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                // Only when both flags hold is the default dialog replaced by a warning that the
                // change triggers a new certification review.
                if (mBaseRegisterInputInfoActivity.isModifySubmitCheck()
                        && mBaseRegisterInputInfoActivity.isReEdit()) {
                    return new String[]{"提示", "该基本信息修改将重新进行认证审核，是否继续？"};
                }
                return super.getTitleAndMsgValue();
            }

            @Override
            public String[] getButtonString() {
                // Pairs with the warning above: cancel-save and continue-save labels under the
                // same two conditions.
                if (mBaseRegisterInputInfoActivity.isModifySubmitCheck()
                        && mBaseRegisterInputInfoActivity.isReEdit()) {
                    return new String[]{"取消保存", "继续保存"};
                }
                return super.getButtonString();
            }

            @Override
            public String[] getHttpValue() {
                // A non-empty value array from the caller's listener wins; otherwise the fixed
                // values passed in are used. Keys always come from keys, so the two arrays must
                // line up by index.
                String[] value = onBackListener.getHttpValue();
                if (value == null || value.length == 0)
                    value = values;
                List<String> keyList;
                List<String> valueList;
                // Without perfectCar, is_car with value 0 is appended to both arrays: keys [a, b]
                // and values [x, y] become [a, b, is_car] and [x, y, 0].
                if (!perfectCar) {
                    String[] key = new String[keys.length + 1];
                    String[] valu = new String[value.length + 1];

                    System.arraycopy(keys, 0, key, 0, keys.length);
                    System.arraycopy(value, 0, valu, 0, value.length);
                    key[key.length - 1] = "is_car";
                    valu[valu.length - 1] = "0";
                    keyList = Arrays.asList(key);
                    valueList = Arrays.asList(valu);
                } else {
                    keyList = Arrays.asList(keys);
                    valueList = Arrays.asList(value);
                }
                return zipJsonInfo(keyList, valueList);
            }

            @Override
            public void onHttpSuccess(View view, int id, Object o) {
                super.onHttpSuccess(view, id, o);
                // The caller's listener gets the success after the default handling.
                onBackListener.onHttpSuccess(view, id, o);
            }
        });
    }

    /**
     * Builds a JSON object from parallel key and value lists and returns it as a single-element
     * array, the shape getHttpValue hands back.
     */
    public String[] zipJsonInfo(List<String> key, List<String> value) {
        JSON json = new JSON(key, value);
        try {
            String skill_ids = json.getString("skill_ids");
            // Comma-separated ids become a JSON array of strings, so "3,7" turns into ["3","7"];
            // an empty or absent value is left as it is.
            if (!StringUtil.isEmpty(skill_ids)) {
                String[] skill_idsArr = skill_ids.split(",");
                json.put("skill_ids", new JSONArray(skill_idsArr));
            }
            String aids = json.getString("aids");
            if (!StringUtil.isEmpty(aids)) {
                String[] aidsArr = aids.split(",");
                json.put("aids", new JSONArray(aidsArr));
            }
        } catch (JSONException e) {
            // A JSON error is only logged, and the object built so far is still used below.
            e.printStackTrace();
        }

        JSON newJson = new JSON();
        // Without the submit check, only these eleven contact and residence fields are sent, so
        // skill_ids and aids, with their array conversion, reach the output only in the
        // full-object branch.
        if (!mBaseRegisterInputInfoActivity.isModifySubmitCheck()) {
            String[] jsons = new String[]{"standby_mobile", "uname_bak", "mobile_bak",
                    "resident_address", "resident_lat", "resident_lng",
                    "resident_area_id", "uname", "resident_provinces_id",
                    "resident_cities_id", "resident_town_id"};
            for (String n : jsons) {
                newJson.put(n, json.getString(n));
            }
        } else {
            return new String[]{json.toString()};
        }
        return new String[]{newJson.toString()};
    }

    /////////////////////////////////////////////////////////////////////
    //
    //                 数据处理
    //
    /////////////////////////////////////////////////////////////////////

    private List<String> mKeyList = new ArrayList<>();
    private List<String> mValueList = new ArrayList<>();
    /**
     * Rebuilds both lists from scratch. First come all pairs of the JSON in the intent extra data,
     * if any, then one pair per photo view, with its URL under the photoKeys entry at the same
     * index, so photoKeys must be at least as long as photoImageView. The new lists replace the
     * old ones rather than being merged.
     */
    public void getData( UploadImageView[] photoImageView, String[] photoKeys) {
        List<String> keyList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();
        String data = mActivity.getIntentString("data");
        if (!StringUtil.isEmpty(data)) {
            JSON json = new JSON(data);
            json.toKeyAndValue(keyList, valueList);
        }

        for (int i = 0; i < photoImageView.length; i++)  {
            String url = photoImageView[i].getUrl();

            keyList.add(photoKeys[i]);
            valueList.add(url);
        }

        mKeyList = keyList;
        mValueList = valueList;
    }

    public List<String> getKeyList() {
        return mKeyList;
    }

    public List<String> getValueList() {
        return mValueList;
    }

    /**
     * Serialises the pairs stored by getData; before getData runs the lists are empty.
     */
    public String toParamString() {
        return new JSON(getKeyList(), getValueList()).toString();
    }


    /**
     * Callback that reports whether parameters pass a check.
     */
    public interface OnCheckParamListener{
        boolean onCheck();
    }
}
