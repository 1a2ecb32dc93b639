/*
 * Merges penalty and reward records into one list, penalties first. Each record gets a title1 made
 * from its non-numeric amount and score text. The first record of each kind gets a section title,
 * which sets up the list's section headers. isCF and isJL remember which titles are already
 * placed, and init resets them before a reload.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定義列表
 */
public class MyRewardsListView extends YNListView {
	/**
	 * Set once a penalty (assess_type 2) or reward (assess_type 1) heading has been assigned, so
	 * only the first record of each type gets a title.
	 */
	boolean isCF = false;
	boolean isJL = false;

	public MyRewardsListView(Context context) {
		super(context);
	}

	public MyRewardsListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}


	@Override
	protected List<String> onHttpInfo(String json) {
		List<String> list = new ArrayList<>();
		JSON temp = new JSON(json);
		// The penalty list is handled before the prize list, so penalty rows come first.
		dealJSON(new JSON(temp.getString("penalty_list")), list);
		dealJSON(new JSON(temp.getString("prize_list")), list);
		return list;
	}

	private void dealJSON(JSON json, List<String> list) {
		while (json.next()) {
			StringBuilder builder = new StringBuilder();
			String amount = json.getString("amount");
			// Only text values are kept. An amount "A" and a score "B" give title1 "A，B", while
			// purely numeric or empty values are dropped.
			if (!StringUtil.isNumeric(amount) && !StringUtil.isEmpty(amount)) {
				builder.append(amount);
			}
			String score = json.getString("score");
			if (!StringUtil.isNumeric(score) && !StringUtil.isEmpty(score)) {
				if (builder.length() != 0) {
					builder.append("，");
				}
				builder.append(score);
			}
			if (!isCF && json.getInt("assess_type") == 2) {
				isCF = true;
				json.put("title", "惩罚");
				}
			if (!isJL && json.getInt("assess_type") == 1) {
				isJL = true;
				json.put("title", "奖励");
				}
			json.put("title1", builder.toString());
			list.add(json.toString());
		}
	}

	/**
	 * Must be called before a new load. Otherwise the flags stay set from the last load and no
	 * headings are added.
	 */
	public void init(){
		isJL = false;
		isCF = false;
	}

	private void dealList(Map<String, List<String>> hashMap, String key1,String key) {
		List<String> list = hashMap.get(key);
		if (list.size() == 0) {
			return;
		}
		JSON json = new JSON(list.get(0));
		json.put("title", key1);
		list.remove(0);
		list.add(0, json.toString());
	}


	@Override
	protected boolean isOnInterceptHttpInfo() {
		return !super.isOnInterceptHttpInfo();
	}
}
