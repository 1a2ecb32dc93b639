/*
 * Login screen using a phone number and a code. The get-code button checks the number and, if no
 * agreement is stored for it, asks the user to read the terms. ProtocolDetailActivity's result
 * records agreement under "agree_<phone>" in the "agree_file" preferences and clicks get-code
 * again. On success the login button stores the password, user info, mobile and token, then sends
 * a user request with the stored id; onSuccess1 saves the text it gets as user info, and it and
 * onError1 both open MainActivity and finish. setViewData also starts location sending, requests
 * permissions and checks for updates; onDestroy stops the map controller.
 */
package com.app.antmechanic.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.controller.MapController;
import com.app.antmechanic.controller.UpdateVersionController;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.data.YNSharedPreferences;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.PermissionManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.ListMenuFloatWindow;

@Layout(layoutId = R.layout.activity_login)
public class LoginActivity extends YNCommonActivity
{
    private TextView        mVersionTextView;
    private Button          mChangeButton;
    private YNTextView      mButtonView;
    private EditText        mPhoneView;
    /**
     * Trimmed phone set by checkParams; onItemClick and onActivityResult build the agreement key
     * from it, so it holds the number last checked.
     */
    private String          mPhone    = "";
    private YNTextView      mGetCodeButton;
    private MapController   mMapController;
    private EditText        mCodeEditText;
    /**
     * Preference file holding the per-number agreement flags.
     */
    private final String FILE_NAME = "agree_file";

    @Override
    protected void initData()
    {
        super.initData();
        mMapController = new MapController(this);
    }

    @Override
    protected void initView()
    {
        super.initView();
        mChangeButton = (Button) findViewById(R.id.change);
        mButtonView = (YNTextView) findViewById(R.id.login);
        mPhoneView = (EditText) findViewById(R.id.phone);
        mGetCodeButton = (YNTextView) findViewById(R.id.getCode);
        mCodeEditText = (EditText) findViewById(R.id.pwd);
        mVersionTextView =  (TextView) findView(R.id.version);

    }

    @Override
    protected void setViewData()
    {
        super.setViewData();
        // One watcher is shared by both fields, so a change in either one re-evaluates the login
        // button.
        Watch watch = new Watch();
        setClickListeners(R.id.termsService);
        setClickListeners(mChangeButton);
        mCodeEditText.addTextChangedListener(watch);
        mPhoneView.addTextChangedListener(watch);
        String mobile = UserInfo.getMobile();
        mPhoneView.setText(mobile);
        // Puts the cursor after the stored number.
        mPhoneView.setSelection(mobile.length());
        SystemUtil.showInputMethodManagerDelay(mPhoneView);
        mGetCodeButton.setOnBackListener(new OnYNBackListener()
        {
            @Override
            public boolean checkParams()
            {
                mPhone = mPhoneView.getText().toString().trim();
                if (!StringUtil.isPhoneNum(mPhone))
                {
                    ToastUtil.showNormalMessage("请输入正常的手机号码");
                    // An invalid number shows a toast and returns true instead of the base result.
                    return true;
                }
                return super.checkParams();
            }

            @Override
            public boolean onItemClick(View view, int buttonId, Object exObj)
            {
                // An empty value means this number has no recorded agreement: the terms box (id
                // 10) is shown and the negated base result is returned; otherwise the click goes
                // on normally.
                String info = YNSharedPreferences.getInfo(getKey(mPhone),FILE_NAME);
                if (StringUtil.isEmpty(info))
                {
                    showRemindBox(new String[]{"查看详情"}, "入驻为蚂蚁技工平台师傅,在使用软件之前,请查阅《蚂蚁技工服务协议》", "", 10);
                    return !super.onItemClick(view, buttonId, exObj);
                }
                return super.onItemClick(view, buttonId, exObj);
            }

            @Override
            public String[] getHttpValue()
            {
                SystemUtil.closeInputMethodManager(mPhoneView);
                // Only the trimmed phone is sent; the keyboard is closed first.
                return new String[]{mPhone};
            }

            @Override
            public void onHttpSuccess(View view, int id, Object obj)
            {
                super.onHttpSuccess(view, id, obj);
                SystemUtil.showInputMethodManagerDelay(mCodeEditText);
            }

            @Override
            public void onHttpFail(View view, int id, Object obj)
            {
                super.onHttpFail(view, id, obj);
                SystemUtil.showInputMethodManagerDelay(mPhoneView);
            }
        });
        mButtonView.setOnBackListener(new OnYNBackListener()
        {
            // Filled in getHttpValue, so onHttpSuccess uses the values as they were when the
            // request was built.
            String phone;
            String pwd;

            @Override
            public String[] getHttpValue()
            {
                phone = ((EditText) findViewById(R.id.phone)).getText().toString();
                pwd = ((EditText) findViewById(R.id.pwd)).getText().toString();
                SystemUtil.closeInputMethodManager(mPhoneView);
                // The request gets no values from here; the fields above are read only to keep
                // them for the success path.
                return new String[0];
            }

            @Override
            public void onHttpSuccess(View view, int id, Object obj)
            {
                super.onHttpSuccess(view, id, obj);
                // Saves the password and user info first, then the mobile and the "token" from the
                // reply; the user request below reads its id from UserInfo after this stored the
                // reply.
                saveInfo(obj, pwd);
                UserInfo.saveMobile(phone);
                UserSharePreferences.saveToken(new JSON(obj.toString()).getString("token"));
                new YNController(LoginActivity.this).sendMessage(R.array.ant_get_user_1, new String[]{UserInfo.getUserMode().getId()});
            }

            @Override
            public void onHttpFail(View view, int id, Object obj)
            {
                super.onHttpFail(view, id, obj);
                SystemUtil.showInputMethodManagerDelay(mPhoneView);
            }
        });
        mMapController.setRemind(false);
        // Location sending starts with the reminder turned off.
        mMapController.sendLocation(100000L);

        mVersionTextView.setText("版本号 "+SystemUtil.getProjectVersion());
        PermissionManager.getInstance().requestPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.VIBRATE, Manifest.permission.READ_PHONE_STATE);
        new UpdateVersionController(this).checkUpdateVerison();
    }


    @Override
    protected void onRemindBoxLeftButtonClick(int id)
    {
        super.onRemindBoxLeftButtonClick(id);
        // Only box id 10, the terms reminder, opens the protocol screen, with request code 1.
        if (id == 10)
        {
            openNewActivityForResult(ProtocolDetailActivity.class,1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any RESULT_OK result that carries data gets here.
        if (resultCode == RESULT_OK && data != null)
        {
            boolean agree = data.getBooleanExtra("agree", false);
            if (agree)
            {
                // Stores "1" under the key for the number that was checked, e.g. "agree_123".
                YNSharedPreferences.saveInfo(getKey(mPhone), "1",FILE_NAME);
            }
            // Clicks get-code again; with the flag saved, onItemClick now goes ahead, and without
            // it the terms box shows again.
            mGetCodeButton.performClick();
        }
    }

    public String onSuccess1(String obj)
    {
        UserInfo.setInfo(obj);
        MainActivity.open(this);
        finish();
        return "";
    }

    public String onError1(String obj)
    {
        MainActivity.open(this);
        finish();
        return "";
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.change:
                new ListMenuFloatWindow(this, new ListMenuFloatWindow.OnItemListener()
                {
                    @Override
                    public void onItemClick(ListMenuFloatWindow.Model model)
                    {
                        // Only the first listed option clears UserSharePreferences; choosing the
                        // other does nothing here.
                        if (model.name.equals("正式环境"))
                        {
                            UserSharePreferences.clear();
                        }
                    }
                }).show("正式环境", "测试环境");
                break;
            case R.id.termsService:
                WebActivity.open(this,"http://www.mechanic-app.example/h5/worker/termsofservice.html");
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Checked for null before stopping location updates.
        if (mMapController != null)
        {
            mMapController.stop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        String mobile = UserInfo.getMobile();
        // Refreshes the phone field from the stored mobile, e.g. after ForgetPwd1Activity's
        // goLogin saves one.
        mPhoneView.setText(mobile);
    }

    public static void saveInfo(Object obj, String pwd)
    {
        // Saves the password first, then the reply text as user info.
        UserSharePreferences.savePwd(pwd);
        UserInfo.saveUserInfo(obj.toString());
    }

    class Watch implements TextWatcher
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // The login button is enabled only while both the phone and code fields are non-empty.
            if (StringUtil.isEmpty(mPhoneView.getText().toString()) || StringUtil.isEmpty(mCodeEditText.getText().toString()))
            {
                mButtonView.setEnabled(false);
            }
            else
            {
                mButtonView.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }
    public static void open(Context context)
    {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Preference key recording whether the given phone number has agreed to the service terms.
     */
    private String getKey(String data)
    {
        return String.format("agree_%s", data);
    }
}
