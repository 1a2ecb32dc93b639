/*
 * Lets a signed mechanic either pay the service quality deposit through WeChat or apply to get it
 * back, showing only one title-and-button pair depending on whether the stored keep amount parses
 * above zero. The pay button sends the payment-info request. onWXPayInfo keeps the returned trno
 * in mPrepayId and starts WeChat pay, and notRunStartResume later sends the payment confirmation
 * with that id. onWXPayOK and the refund success handler each swap the visible pair and rewrite
 * the stored keep amount so the screen matches the new state.
 */
package com.app.antmechanic.activity.sign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.own.QualityRetentionMoneyActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.wxapi.WXEntryActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

@Deprecated
public class SignMasterMoneyActivity extends YNCommonActivity{

	private YNTextView mGiveMoneyButton;
	private YNTextView mExitMoneyButton;
	private View mExitMoneyTextView;
	private View mGiveMoneyTextView;

	private YNController mYNController;
	/**
	 * Trade number of the payment in progress. It is non-empty only between onWXPayInfo and the
	 * next notRunStartResume, which clears it after sending.
	 */
	private String mPrepayId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_sign_master_money, R.string.ant_service_money);
	}

	@Override
	protected void initView() {
		super.initView();
		mGiveMoneyButton = (YNTextView) findViewById(R.id.giveMoneyButton);
		mExitMoneyButton = (YNTextView) findViewById(R.id.exitMoneyButton);
		mGiveMoneyTextView = findViewById(R.id.giveMoneyTitle);
		mExitMoneyTextView = findViewById(R.id.haveGiveMoneyTitle);

	}

	@Override
	protected void initData() {
		super.initData();
		mYNController = new YNController(this);
	}

	@Override
	protected void setViewData() {
		super.setViewData();
		setExitMoneyVisible(View.VISIBLE);
		mGiveMoneyButton.setOnBackListener(new OnYNBackListener(){
			@Override
			public boolean onItemClick(View v, int which, Object data) {
				mYNController.sendMessage(R.array.ant_http_pay_wx_info, "2");

				return super.onItemClick(v, which, data) == false;
			}
		});
		mExitMoneyButton.setOnBackListener(new OnYNBackListener(){
			@Override
			public Object[] getTitleAndMsgValue() {
				return new Object[]{"", "提交退还服务质保金后，您将失去签约师傅资格，无法享受签约师傅特权，\n是否确认退单？\n（请确保帐户无待服务/质保期订单）", 12};
			}

			@Override
			public String[] getButtonString() {
				return new String[]{"取消", "确定"};
			}

			@Override
			public void onHttpSuccess(View view, int type, Object data) {
				super.onHttpSuccess(view, type, data);

				ToastUtil.showNormalMessage("您的退单申请已提交，\n请耐心等待客服审核！", 0, true);

				setGiveMoneyVisible(View.VISIBLE);
				setExitMoneyVisible(View.GONE);
				
				// Zero makes the parseDouble check in setViewData choose the pay pair if this
				// screen is built again.
				UserInfo.getUserMode().setKeep_amount("0.00");
			}
		});


		// "0.00" or any value not above zero shows the pay pair, while for example "499" shows the
		// refund pair.
		if (StringUtil.parseDouble(UserInfo.getUserMode().getKeep_amount()) > 0){
			setExitMoneyVisible(View.VISIBLE);
			setGiveMoneyVisible(View.GONE);
		}else{
			setGiveMoneyVisible(View.VISIBLE);
			setExitMoneyVisible(View.GONE);
		}

	}

	@Override
	protected void notRunStartResume() {
		super.notRunStartResume();
		// This runs only after onWXPayInfo has set an id, and clearing it afterwards stops a
		// second confirmation on later resumes.
		if (!StringUtil.isEmpty(mPrepayId)){
			mYNController.sendMessage(R.array.ant_http_pay_wx_ok, mPrepayId);
			mPrepayId = "";
		}
	}

	public void onWXPayOK(String msg){
		ToastUtil.showNormalMessage("支付成功");

		setExitMoneyVisible(View.VISIBLE);
		setGiveMoneyVisible(View.GONE);

		// Any positive string makes the parseDouble check in setViewData choose the refund pair
		// next time.
		UserInfo.getUserMode().setKeep_amount("499");
		QualityRetentionMoneyActivity.open(this);

		finish();
	}

	public void onWXPayInfo(String json){
		JSON pj = new JSON(json);
		mPrepayId = pj.getString("trno");
		WXEntryActivity.pay(this, pj);
	}

	private void setGiveMoneyVisible(int visible){
		mGiveMoneyTextView.setVisibility(visible);
		mGiveMoneyButton.setVisibility(visible);
	}

	private void setExitMoneyVisible(int visible){
		mExitMoneyTextView.setVisibility(visible);
		mExitMoneyButton.setVisibility(visible);
	}

}
