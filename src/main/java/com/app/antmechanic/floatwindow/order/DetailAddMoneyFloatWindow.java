/*
 * Shows a popup for adding extra charge items to an order. Category buttons, built by the
 * controller, switch the body between a checklist of sub-items and a free-form name and amount
 * input. Checking or unchecking items is only recorded in two pending maps until OK or Cancel. OK
 * passes added items to the controller to create detail views and passes removed items to the
 * controller to drop them. Cancel undoes the list changes, and both buttons then clear all pending
 * state and close. mAddMoneyController must already be set when initView runs, since initView
 * builds the buttons through it.
 */
package com.app.antmechanic.floatwindow.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.AddMoneyController;
import com.app.antmechanic.model.AddMoneyTitleItem;
import com.app.antmechanic.view.order.AddDetailListView;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailAddMoneyFloatWindow extends FloatWindow implements View.OnClickListener {
	private EditText mNameInput, mMoneyInput;
	private ViewGroup mLinearView;
	private View mOtherInputView, mSelectView;
	private AddDetailListView mListView;
	private AddMoneyController mAddMoneyController;
	/**
	 * Holds items checked since the popup opened, keyed by the md5 of the item's JSON string.
	 */
	private HashMap<String, AddMoneyTitleItem> mMoneySelectTitleItemHashMap = new HashMap<>();
	/**
	 * Holds items unchecked since the popup opened, with the same keys; add and remove move a key
	 * from one map to the other, so an item is never left in both.
	 */
	private HashMap<String, AddMoneyTitleItem> mMoneyRemoveTitleItemHashMap = new HashMap<>();
	/**
	 * Filled by the controller while it builds the category buttons; show looks buttons up in it
	 * by fare_project_id.
	 */
	private Map<String, View> mTopButtonMap = new HashMap<>();

	public DetailAddMoneyFloatWindow(Context context) {
		super(R.layout.float_add_detail_view, context);
		// Hides the addMainBg view that show made visible, so mContext must be an Activity that
		// contains that view.
		setOnDismissionListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				((Activity) DetailAddMoneyFloatWindow.this.mContext).findViewById(R.id.addMainBg).setVisibility(View.GONE);
			}
		});
	}

	public void setAddMoneyController(AddMoneyController addMoneyController) {
		mAddMoneyController = addMoneyController;
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void initView(View parentView) {
		super.initView(parentView);
		parentView.findViewById(R.id.cancel).setOnClickListener(this);
		parentView.findViewById(R.id.ok).setOnClickListener(this);
		mOtherInputView = parentView.findViewById(R.id.otherInput);
		mNameInput = (EditText) parentView.findViewById(R.id.nameInput);
		mMoneyInput = (EditText) parentView.findViewById(R.id.moneyInput);
		mListView = (AddDetailListView) parentView.findViewById(R.id.listView12);
		mLinearView = (ViewGroup) parentView.findViewById(R.id.horizontalScrollViewLinear);
		// Each click moves the selected state from the previous button to the clicked one, then
		// rebuilds the body through select.
		mSelectView = mAddMoneyController.createChooseItemButton(mLinearView, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mSelectView != null)
					mSelectView.setSelected(false);
				view.setSelected(true);
				mSelectView = view;
				select(view);
			}
		}, mTopButtonMap);
		// Only the selected state of the first button is set here; the body is filled when select
		// runs from a click.
		mLinearView.getChildAt(0).setSelected(true);

		mListView.setOnSelectListener(new AddDetailListView.OnSelectListener() {
			@Override
			public void add(String name) {

				mMoneySelectTitleItemHashMap.put(StringUtil.md5(name), new MyGson().fromJson(name, AddMoneyTitleItem.class));
				mMoneyRemoveTitleItemHashMap.remove(StringUtil.md5(name));
			}

			@Override
			public void remove(String name) {
				mMoneySelectTitleItemHashMap.remove(StringUtil.md5(name));
				mMoneyRemoveTitleItemHashMap.put(StringUtil.md5(name), new MyGson().fromJson(name, AddMoneyTitleItem.class));
			}
		});
	}

	public void setOnSelectListener(AddDetailListView.OnSelectListener onSelectListener) {

	}

	/**
	 * Reads the JSON stored in the tag of the button's name view. An empty "next" array shows the
	 * free-form input and keeps fare_project_id as the parent id that OK uses. Otherwise the list
	 * gets one JSON string per child plus the parent data.
	 */
	public void select(View buttonView) {
		String data = buttonView.findViewById(R.id.name).getTag().toString();
		JSON json = new JSON(data);
		JSON next = new JSON(json.getString("next"));
		if (next.size() == 0) {
			mListView.setVisibility(View.GONE);
			mOtherInputView.setVisibility(View.VISIBLE);
			mOtherInputView.setTag(json.getString("fare_project_id"));
		} else {
			mOtherInputView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			List<String> selectTitle = new ArrayList<>();
			while (next.next()) {
				selectTitle.add(next.toString());
			}
			mListView.setAdapter(selectTitle, data);
		}
	}

	/**
	 * After showing the popup, clicks the category whose fare_project_id matches the tapped
	 * button, which runs select for it; an unknown id leaves the current category in place.
	 */
	public void show(View view, View buttonView) {
		super.show(view);

		String data = buttonView.findViewById(R.id.name).getTag().toString();
		JSON json = new JSON(data);
		View view1 = mTopButtonMap.get(json.getString("fare_project_id"));
		if (view1 != null)
			view1.performClick();
		((Activity) mContext).findViewById(R.id.addMainBg).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel:
				// Cancel adds unchecked items back to the list and removes newly checked ones,
				// restoring the list to how it was.
				for (AddMoneyTitleItem addMoneyTitleItem : mMoneyRemoveTitleItemHashMap.values()) {
					mListView.addMoneyTitleItem(addMoneyTitleItem);
				}
				for (AddMoneyTitleItem addMoneyTitleItem : mMoneySelectTitleItemHashMap.values()) {
					mListView.remove(addMoneyTitleItem);
				}
				break;
			case R.id.ok:
				String name = mNameInput.getText().toString();
				String money = mMoneyInput.getText().toString();
				// Name and amount must be filled together; if only one is given, the other field's
				// hint is shown as a toast and the popup stays open with its pending state kept.
				if (StringUtil.isEmpty(name) && !StringUtil.isEmpty(money)) {
					ToastUtil.showNormalMessage(mNameInput.getHint().toString());
					return;
				}
				if (!StringUtil.isEmpty(name) && StringUtil.isEmpty(money)) {
					ToastUtil.showNormalMessage(mMoneyInput.getHint().toString());
					return;
				}
				if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(money)) {
					// Names of 50 or more characters are rejected, so at most 49 are accepted.
					if (name.length() >= 50) {
						ToastUtil.showNormalMessage("最多输入50个字");
						return;
					}
					AddMoneyTitleItem add = new AddMoneyTitleItem();
					// Uses the current time in milliseconds as the id. The fixed key "aaa" means
					// each confirm adds at most one free-form item.
					add.setFareProjectId("" + new Date().getTime());
					// Normalises the amount through a double, e.g. "12" is stored as "12.0".
					add.setPrice(String.valueOf(StringUtil.parseDouble(money)));
					add.setProjectName("其他(" + name + ")");
					add.setParentId(mOtherInputView.getTag().toString());
					add.setIsDelete("1");
					mMoneySelectTitleItemHashMap.put("aaa", add);
				}
				for (AddMoneyTitleItem addMoneyTitleItem : mMoneySelectTitleItemHashMap.values()) {
					mAddMoneyController.createDetailItemView(addMoneyTitleItem);
				}
				for (AddMoneyTitleItem addMoneyTitleItem : mMoneyRemoveTitleItemHashMap.values()) {
					mAddMoneyController.removeDetailAndMoney(addMoneyTitleItem);
				}
				break;
		}
		// Both buttons reach this point, so the next opening starts with empty inputs and no
		// pending changes.
		mNameInput.setText("");
		mMoneyInput.setText("");
		mMoneySelectTitleItemHashMap.clear();
		mMoneyRemoveTitleItemHashMap.clear();
		close();
	}

	public void removeListHashMap(AddMoneyTitleItem addMoneyTitleItem) {
		mListView.remove(addMoneyTitleItem);
	}
}
