/*
 * Collects a region and a detailed address, checks that the text resolves to a location, and hands
 * the result back to the screen that opened it. open starts the screen for result with request
 * code 1007 and passes parallel name and id lists plus an address, which initIntentSave reads into
 * mNames, mIds and mAddress. setData renders the names into mLayout, and the city chooser's
 * callback replaces both arrays and renders again. The button checks the input and then sends the
 * joined names plus the typed text in a location request. onLocation reads the reply and, on
 * status "0", puts coordinates, lists and address on the intent with result 1007 and finishes.
 */
package com.app.antmechanic.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.app.antmechanic.floatwindow.login.ChooseCityFloatWindow;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

@TopBar(titleResourceId = R.string.ant_resident_place_address)
@Layout(layoutId = R.layout.activity_edit_detail_address)
public class EditDetailAddressActivity extends YNCommonActivity
{
    /**
     * Built in initView; its select callback closes the window before replacing the current region
     * selection.
     */
    private ChooseCityFloatWindow mChooseCityFloatWindow;
    /**
     * Read by index in checkParams, so it must hold at least three entries; kept parallel to
     * mNames.
     */
    private String[]              mIds;
    private String[]              mNames;
    private YNTextView            mButton;
    private EditText              mEditText;
    /**
     * Address text captured by checkParams; onItemClick and onLocation read this copy rather than
     * the live field.
     */
    private String                mText    = "";
    private YNController          mHttpController;
    private String                mAddress;
    private YNLinearLayout        mLayout;

    @Override
    protected void initData()
    {
        super.initData();
        mHttpController = new YNController(this);
    }

    @Override
    protected void initView()
    {
        super.initView();
        mButton = (YNTextView) findView(R.id.button);
        mEditText = (EditText) findView(R.id.edit);
        mLayout = (YNLinearLayout) findView(R.id.layout);
        mChooseCityFloatWindow = new ChooseCityFloatWindow(this);
        mChooseCityFloatWindow.setOnSelectCityBack(new ChooseCityFloatWindow.OnSelectCityBack()
        {
            @Override
            public void onSelect(String[] ids, String nameList)
            {
                mChooseCityFloatWindow.close();
                mIds = ids;
                // Splits on single spaces, so "A B C" gives three names; a name that itself has a
                // space would turn into extra entries.
                mNames = nameList.split(" ");
                setData();
            }
        });
    }

    protected void initIntentSave(Bundle saveInstanceState)
    {
        super.initIntentSave(saveInstanceState);
        // Keys "names" and "ids" match the extras written by open.
        ArrayList<String> name = getIntent().getStringArrayListExtra("names");
        ArrayList<String> ids = getIntent().getStringArrayListExtra("ids");
        mNames = StringUtil.getArrayFromList(name);
        mIds = StringUtil.getArrayFromList(ids);
        mAddress = StringUtil.getStrings(getIntentString("address"));
    }

    protected void setViewData()
    {
        super.setViewData();
        setClickListeners(R.id.a1);
        // Trimmed before display, so setSelection puts the cursor right after the last visible
        // character.
        String address = StringUtil.getString(mAddress).trim();
        mEditText.setText(address);
        mEditText.setSelection(address.length());
        mButton.setOnBackListener(new OnYNBackListener()
        {
            @Override
            public boolean checkParams()
            {
                // An empty third id means no area has been chosen yet; a toast asks for one.
                if (StringUtil.isEmpty(mIds[2]))
                {
                    ToastUtil.showNormalMessage("请选在所在区域");
                    // Each failing check returns the negation of the base result, while a pass
                    // returns the base result itself.
                    return !super.checkParams();
                }
                mText = mEditText.getText().toString();
                if (StringUtil.isEmpty(mText))
                {
                    ToastUtil.showNormalMessage("请输入详细地址");
                    return !super.checkParams();
                }
                // The limit counts Java chars, so 50 is measured in UTF-16 units.
                if (mText.length() > 50)
                {
                    ToastUtil.showNormalMessage("详细地址不可以超过50个字");
                    return !super.checkParams();
                }
                return super.checkParams();
            }

            @Override
            public boolean onItemClick(View view, int buttonId, Object exObj)
            {
                // Names are joined with an empty separator and the typed text is appended, so
                // {"A","B","C"} with "D" gives the single query value "ABCD".
                mHttpController.sendMessage(R.array.ant_http_address_location, new String[]{StringUtil.getListSeparated(Arrays.asList(mNames), "") + mText});
                // Returns the negation of the base click result.
                return !super.onItemClick(view, buttonId, exObj);
            }
        });
        // Renders the region names from the intent on first display.
        setData();
    }

    public boolean onLocation(String data)
    {
        // The reply is parsed twice: its "data" field is a string that itself holds the JSON
        // object with "status" and "result".
        JSON json = new JSON(new JSON(data).getString("data"));
        if ("0".equals(json.getString("status")))
        {
            // Stored as a two-element array, latitude first and longitude second.
            getIntent().putExtra("location", new String[]{json.getStrings("result.location.lat"), json.getStrings("result.location.lng")});
            getIntent().putStringArrayListExtra("idList", new ArrayList<String>(Arrays.asList(mIds)));
            getIntent().putStringArrayListExtra("nameList", new ArrayList<>(Arrays.asList(mNames)));
            getIntent().putExtra("address", mText);
            // Uses the same code, 1007, that open uses as its request code.
            setResult(1007, getIntent());
            finish();
        }
        else
        {
            ToastUtil.showNormalMessage("输入正确的常驻地址");
        }
        // Runs on both branches, so the progress dialog closes whether or not the address
        // resolved.
        closeProgressDialog();
        return true;
    }

    private void setData()
    {
        JSON json = new JSON();
        StringBuilder sb = new StringBuilder();
        // Stops at the first empty name, so later names are skipped; each kept name is prefixed
        // with a newline, e.g. {"A","B",""} gives "\nA\nB".
        for (String s : mNames)
        {
            if (StringUtil.isEmpty(s))
            {
                break;
            }
            sb.append("\n");
            sb.append(s);
        }
        json.put("name", sb.toString());
        mLayout.setData(json.toString());
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.a1:
                // Opens the chooser preset with the current ids and names.
                mChooseCityFloatWindow.show(mIds, mNames);
                break;
        }
    }

    public static void open(YNCommonActivity context, String[] name, String[] ids, String address)
    {
        Intent intent = new Intent(context, EditDetailAddressActivity.class);
        intent.putStringArrayListExtra("ids", new ArrayList<String>(Arrays.asList(ids)));
        intent.putStringArrayListExtra("names", new ArrayList<String>(Arrays.asList(name)));
        intent.putExtra("address", address);
        context.startActivityForResult(intent, 1007);
    }
}
