/*
 * Shows a bottom sheet for editing an amount. show stores the amount, opens the sheet and lets
 * setViewData fill the estimate label and preload the field; it then selects all the text and
 * raises the keyboard. The confirm button checks the input and passes the parsed double to the
 * listener before closing. The delete icon is visible only while the field has text.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.data.DataUtil;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.YNTextWatcher;

public class EditAddMoneyFloatWindow extends FloatWindow{
	private TextView mCanGetAmountTextView;

	private String mAmount;

	private OnSelectItemListener<Double> mOnSeletItemListener;

	private EditText mEditText;

	private View mDeleteView;

	public EditAddMoneyFloatWindow(Context context){
		super(R.layout.float_view_edit_prices, context, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	}

	@Override
	protected void initView(View parentView){
		super.initView(parentView);
		YNTextView okButton = (YNTextView) parentView.findViewById(R.id.button);
		mCanGetAmountTextView = (TextView) parentView.findViewById(R.id.canGetAmount);
		mEditText = (EditText) parentView.findViewById(R.id.edit);
		mDeleteView =parentView.findViewById(R.id.delete);
		okButton.setOnBackListener(new OnYNBackListener() {
			// Is shared between checkParams and onItemClick, so the callback reports exactly the
			// text that passed the checks.
			String amount;
			@Override
			public boolean checkParams(){
				amount = mEditText.getText().toString();
				if(StringUtil.isEmpty(amount)){
					ToastUtil.showNormalMessage("请输入金额");
					// On a failed check it returns the inverse of the base result, which stops the
					// confirm from going on.
					return !super.checkParams();
				}
				// The limit is compared against the integer parse, e.g. "10000001" is rejected and
				// "10000000" passes.
				if(StringUtil.parseInt(amount)>10000000){
					ToastUtil.showNormalMessage("输入的金额过大");
					return !super.checkParams();
				}
				return super.checkParams();
			}

			@Override
			public boolean onItemClick(View view, int position, Object object){
				// The listener must be set through setOnSelectItemListener before the user
				// confirms.
				mOnSeletItemListener.onSelect(StringUtil.parseDouble(amount));
				close();
				return !super.onItemClick(view, position, object);
			}
		});

		mEditText.addTextChangedListener(new YNTextWatcher(){
			@Override
			public void afterTextChanged(Editable s){
				super.afterTextChanged(s);
				String text = s.toString();
				if (text.length() == 0) {
					mDeleteView.setVisibility(View.GONE);
				} else {
					mDeleteView.setVisibility(View.VISIBLE);
				}
			}
		});

		mDeleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
				SystemUtil.showInputMethodManagerDelay(mEditText);
			}
		});
	}

	@Override
	protected void setViewData(){
		super.setViewData();
		mCanGetAmountTextView.setText(String.format("预估收款%s元", DataUtil.getMoneyString(mAmount)));
		// Preloads the field with the amount parsed as an int, while the label shows the formatted
		// money string.
		mEditText.setText(""+StringUtil.parseInt(mAmount));
	}

	public void setOnSelectItemListener(OnSelectItemListener<Double> listener){
		mOnSeletItemListener=listener;
	}
	public void show(String amount) {
		mAmount = amount;
		super.show();
		// Selecting all the text lets the first keystroke replace the preloaded value.
		mEditText.setSelectAllOnFocus(true);
		mEditText.selectAll();
		SystemUtil.showInputMethodManagerDelay(mEditText);
	}

}
