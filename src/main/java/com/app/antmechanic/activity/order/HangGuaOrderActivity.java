/*
 * Lets the user put an order on hold by sending a required problem description, an optional
 * rebooking delay and, for one category, proof photos through the bottom button, then returns a
 * result to the caller. Setup runs in the base order initView, initData, setViewData. The extra
 * JSON string read by getAnnotationString fills the title placeholder and decides which sections
 * appear. The delay picked in the popup is kept in mSelectTime in seconds, and is read again when
 * validating, when building the request and when building the result intent.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.controller.ChoosePhotoController;
import com.app.antmechanic.util.ActivityIntentRequest;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.controller.EditController;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.view.ListMenuFloatWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 挂单
 */
@Layout(layoutId = R.layout.activity_hang_gua_order)
@TopBar(titleString = "${title}")
public class HangGuaOrderActivity extends PictureActivity {
	private EditController		mController;
	/** 选择时间 */
	private View				mChooseTimeLayout;
	/** 时间 */
	private TextView			mTimeTextView;
	private ListMenuFloatWindow mListMenuFloatWindow;
	/**
	 * Built on the first tap of the time field and reused for later taps.
	 */
	private List<ListMenuFloatWindow.Model>			mModels						= null;
	/** 选择的时间 */
	private int					mSelectTime					= -1;
	private YNLinearLayout		mLayout;
	private JSON				mJson;
	private YNTextView			mButton;
	private View mImageLayout;
	// 相册的管理类
	private ChoosePhotoController mChoosePhotoController;

	@Override
	protected void initView() {
		super.initView();
		mTimeTextView = findView(R.id.time);
		mChooseTimeLayout = findView(R.id.chooseTime);
		mLayout = findView(R.id.mainLayout);
		mButton = findView(R.id.okSingleBack);
		mListMenuFloatWindow = new ListMenuFloatWindow(this, new ListMenuFloatWindow.OnItemListener() {

			@Override
			public void onItemClick(ListMenuFloatWindow.Model model) {
				// model.content holds the delay in seconds, e.g. 3600 for the one hour item, so a
				// click replaces the -1 default and lets the time check pass.
				mSelectTime = (Integer) model.content;
				mTimeTextView.setText(model.name);
				mTimeTextView.setTextColor(0xFFF95732);
			}
		});
		mImageLayout = findView(R.id.imageLayout);
	}

	@Override
	protected void initData() {
		super.initData();
		mController = new EditController((EditText) findViewById(R.id.backEditText), (TextView) findView(R.id.num), 50);
		mChoosePhotoController = new ChoosePhotoController(this, SystemUtil.dipTOpx(70.0f));
	}

	@Override
	protected void setViewData() {
		super.setViewData();
		mController.init();
		mTimeTextView.setOnClickListener(this);
		mLayout.setData(getAnnotationString());
		mJson = new JSON(getAnnotationString());
		// The time row is shown only when isTime is "1"; its visibility is what later decides
		// whether a delay is required and reported.
		if ("1".equals(mJson.getString("isTime"))) {
			mChooseTimeLayout.setVisibility(View.VISIBLE);
		}
		mButton.setOnBackListener(new OnYNBackListener() {
			String remark = "";
			String image = "";
			@Override
			public boolean checkParams() {
				if (mChooseTimeLayout.getVisibility() == View.VISIBLE && mSelectTime == -1) {
					ToastUtil.showFailMessage("请选择时间");
					// Each failed check returns the opposite of the base result, so the request is
					// not sent.
					return !super.checkParams();
				}
				TextView textView = (TextView) findViewById(R.id.backEditText);
				remark = textView.getText().toString();
				if (StringUtil.isEmpty(remark)) {
					ToastUtil.showNormalMessage("请描述您的问题");
					SystemUtil.showInputMethodManagerNow(textView, null);
					return !super.checkParams();
				}
				if(mImageLayout.getVisibility() == View.VISIBLE){
					List<String> list = mChoosePhotoController.getImages();
					// A null list stops submission without any message.
					if(null == list)
						return !super.checkParams();
					if(list.size() == 0){
						ToastUtil.showNormalMessage("请上传凭证照片");
						return !super.checkParams();
					}
					StringBuilder image_url = new StringBuilder();
					for(String str:list){
						image_url.append(str).append(",");
					}
					// Joins the paths with commas and drops the trailing one, e.g. [a, b] becomes
					// "a,b," and then "a,b".
					image = image_url.substring(0, image_url.length() - 1);
				}
				return super.checkParams();
			}

			@Override
			public String[] getHttpValue() {
				// Values go in this order: detail id, key id, delay in minutes, remark, images.
				// 900 seconds sends 15, and with no time chosen -1/60 truncates to 0.
				return new String[] { mJson.getString("detailId"), getKeyId(), (mSelectTime / 60) + "", remark, image };
			}

			@Override
			public void onHttpSuccess(View v, int statusCode, Object data) {
				super.onHttpSuccess(v, statusCode, data);
				Intent intent = new Intent();
				intent.putExtra("reason", mJson.getString("name"));
				intent.putExtra("remark", remark);
				if (mChooseTimeLayout.getVisibility() == View.VISIBLE) {
					// The reported time is now plus the delay in milliseconds, e.g. 14400 seconds
					// gives a time four hours ahead.
					intent.putExtra("time", TimeUtil.formatDate(new Date().getTime() + mSelectTime * 1000, "yyyy-MM-dd HH:mm:ss"));
				} else {
					intent.putExtra("time", "");
				}
				setResult(ActivityIntentRequest.A_HANG_GUA, intent);
				finish();
			}
		});
		// Parses the same extra string again; mainId 73 shows the photo section, which makes at
		// least one photo mandatory in checkParams.
		if(new JSON(getAnnotationString()).getInt("mainId") ==73){
			mImageLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mTimeTextView) {
			if (mModels == null) {
				mModels = new ArrayList<ListMenuFloatWindow.Model>();
				mModels.add(new ListMenuFloatWindow.Model("15分钟", "", 15 * 60));
				mModels.add(new ListMenuFloatWindow.Model("1小时", "", 60 * 60));
				mModels.add(new ListMenuFloatWindow.Model("4小时", "", 60 * 60 * 4));
			}
			mListMenuFloatWindow.show("<font color='#333333' size='16px'>选择再次预约时间</font><br><font color='#F95732' size='12px'>本项操作仅限3次,请谨慎操作</font>", mModels);
		}
	}

	@Override
	public String getAnnotationString() {
		return getIntentString("extra");
	}

	@Override
	protected void selectImagePath(String path) {
		// Hands each picked image path to the photo controller, which supplies the list read in
		// checkParams.
		mChoosePhotoController.selectFile(path);
	}
}
