/*
 * Captures a handwritten signature and submits it to confirm a payment, picking the request and
 * wording from the dai extra: "2" selects one endpoint, "3" another with its own title and confirm
 * dialog, and any other value the default. Submission takes two passes. The first button press
 * uploads the signature image while mFile is empty and holds the request back. The upload callback
 * then stores the returned value in mFile and presses the button again, so the request goes out
 * with it. The progress dialog stays open across both passes because closeProgressDialog here does
 * nothing, so error paths close it through the superclass.
 */
package com.app.antmechanic.activity.order;

import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.repair.OwnMoneyDetailActivity;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.util.view.LinePathView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.file.FileUtil;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.io.IOException;

/**
 * 签名收钱界面
 */
@TopBar(titleResourceId = R.string.ant_ok_sign)
@Layout(layoutId = R.layout.activity_money_pay_type)
public class MoneyPayTypeActivity extends YNCommonActivity {

	private View mClearView;
	private View mSelectView;
	private LinePathView mLinePathView;
	/**
	 * Set by drawing and cleared by the clear button; checkParams refuses to submit while it is
	 * false.
	 */
	private boolean mIsSign = false;
	private YNTextView mButton;
	/**
	 * Empty means the current signature has not been uploaded; new strokes reset it so a changed
	 * signature is uploaded again.
	 */
	private String mFile = "";
	private UploadImage mUploadImage;
	/** 金额布局 */
	private YNLinearLayout mMoneyLayout;
	/** 标题名称 */
	private TextView mTitleNameTextView;

	@Override
	protected void initView() {
		super.initView();
		mClearView = findView(R.id.clear);
		mSelectView = findView(R.id.select);
		mLinePathView = findView(R.id.linePath);
		mButton = findView(R.id.button);
		mMoneyLayout = findView(R.id.moneyLayout);
		mTitleNameTextView = findView(R.id.titleName);
	}

	@Override
	protected void initTopBarView() {
		super.initTopBarView();
		if (isOwnPay()) {
			mBarView.setTitle("收款确认单");
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mUploadImage = new UploadImage();
	}

	@Override
	protected void setViewData() {
		super.setViewData();
		mSelectView.setSelected(true);
		setClickListeners(mSelectView, mClearView);
		if (isSealPay()) {
			mButton.setHttpId(R.array.ant_http_seal_order_pay);
		} else if (isOwnPay()) {
			mButton.setHttpId(R.array.ant_http_confirm_collection);
		}
		mButton.setOnBackListener(new OnYNBackListener() {
			@Override
			public boolean checkParams() {
				if (!mIsSign) {
					ToastUtil.showNormalMessage("请先签名");
					return !super.checkParams();
				}
				return super.checkParams();
			}

			@Override
			public String[] getButtonString() {
				// For own pay, these buttons are used only before the upload, while mFile is still
				// empty.
				if (isOwnPay() && StringUtil.isEmpty(mFile)) {
					return new String[]{"取消", "确定"};
				}
				return super.getButtonString();
			}

			@Override
			public Object[] getTitleAndMsgValue() {
				if (isOwnPay() && StringUtil.isEmpty(mFile)) {
					// Puts the total amount, formatted by DataUtil, into the confirmation message.
					return new String[]{"", String.format("确认已代收款%s元？", DataUtil.getMoneyString(getIntentString("amount")))};
				}
				return super.getTitleAndMsgValue();
			}

			@Override
			public boolean onItemClick(View v, int position, Object data) {
				// First pass: start the upload and return the opposite of the base result, so the
				// request waits for the upload callback.
				if (StringUtil.isEmpty(mFile)) {
					showProgressDialog();
					uploadImage();
					return !super.onItemClick(v, position, data);
				}
				return super.onItemClick(v, position, data);
			}

			@Override
			public String[] getHttpValue() {
				// Seal and own pay send order_id, while other types send order_dividend_id, each
				// paired with the uploaded signature value.
				if(isSealPay() || isOwnPay()){
					return new String[]{getIntentString("order_id"),mFile};
				}else{
					return new String[]{getIntentString("order_dividend_id"),mFile};
				}
			}

			@Override
			public void onHttpSuccess(View v, int statusCode, Object data) {
				super.onHttpSuccess(v, statusCode, data);
				if (isOwnPay()) {
					OwnMoneyDetailActivity.open(MoneyPayTypeActivity.this, getIntentString("order_id"));
					setResult(1, getIntent());
					finish();
				} else {
					backActivity(getIntent(), MainActivity.class, OrderDetailActivity.class);
				}
			}

			@Override
			public void onHttpFail(View v, int statusCode, Object data) {
				super.onHttpFail(v, statusCode, data);
				// The local closeProgressDialog ignores the call, so the superclass version is
				// called directly.
				MoneyPayTypeActivity.super.closeProgressDialog();
			}
		});
		mLinePathView.setOnSignListener(new LinePathView.OnSignListener() {
			@Override
			public void move() {
				mIsSign = true;
				mFile = "";
			}
		});
		mUploadImage.setUploadBack(new UploadImage.OnUploadBack() {
			@Override
			public void success(String file) {
				FileUtil.deleteFile(mFile);
				mFile = file;
				// Presses the button again; with mFile now set, onItemClick passes straight on to
				// the request.
				mButton.performClick();
			}

			@Override
			public void error() {
				FileUtil.deleteFile(mFile);
				mFile = "";
				ToastUtil.showNormalMessage("签名上传失败，请重试");
				MoneyPayTypeActivity.super.closeProgressDialog();
			}
		});
		String intentDai = getIntentDai();
		// "1" and "3" relabel the title as a collected amount.
		if ("1".equals(intentDai) || "3".equals(intentDai)) {
			mTitleNameTextView.setText("代收金额");
		}
		JSON json = new JSON();
		json.put("amount1", DataUtil.getMoneyString(getIntentString("money1")));
		json.put("amount2", DataUtil.getMoneyString(getIntentString("money2")));
		json.put("totalAmount", DataUtil.getMoneyString(getIntentString("amount")));
		// Each partial amount row is hidden when its value reads as zero, and the total is always
		// bound.
		if (json.getInt("amount1") == 0) {
			findViewById(R.id.money1).setVisibility(View.GONE);
		}
		if (json.getInt("amount2") == 0) {
			findViewById(R.id.money2).setVisibility(View.GONE);
		}
		mMoneyLayout.setData(json);
	}

	/*** 判断代验 */
	private boolean isSealPay() {
		return "2".equals(getIntentString("dai"));
	}

	/*** 判断自己收钱 */
	private boolean isOwnPay() {
		return "3".equals(getIntentDai());
	}

	/*** 获取dai */
	private String getIntentDai() {
		return getIntentString("dai");
	}


	private void uploadImage() {
		// A fresh UUID file name under the photo root keeps each saved signature separate.
		String savePath = NetworkPhotoTask.getFileRoot() + SystemUtil.getUUID() + ".png";
		try {
			mLinePathView.save(savePath);
		} catch (IOException e) {
			e.printStackTrace();
			// Saving failed, so the dialog opened in onItemClick is closed through the superclass
			// and no upload starts.
			super.closeProgressDialog();
			return;
		}
		mUploadImage.upload(savePath);
	}

	/** 上传签名到提交完成之间不关进度框；出错时用 super 的关闭 */
	@Override
	public void closeProgressDialog() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mClearView) {
			mIsSign = false;
			mLinePathView.clear();
		}
	}

	public static void open(YNCommonActivity activity, String amount, String order_id, String order_dividend_id, String money1, String money2, String dai) {
		// Starts the screen with request code 1 and passes each value under the extra key that the
		// getters above read.
		activity.openNewActivityForResult(MoneyPayTypeActivity.class, 1, "amount", amount, "order_id", order_id, "order_dividend_id", order_dividend_id, "money1", money1, "money2", money2, "dai", dai);
	}
}
