/*
 * Lists reward and penalty details in one of two modes chosen by isNewDeal, which must be set
 * before the response is parsed. onHttpInfo rewrites each record into the row JSON. setViewData
 * then toggles each row's status1 view from isShowStatus and recolours the a3 text for rows
 * carrying the aa marker that onHttpInfo adds.
 */
package com.app.antmechanic.view.rewards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RewardsDetailListView extends YNListView {
	/**
	 * Read on every bind, so a change only affects rows bound afterwards; the default false hides
	 * status1.
	 */
	private boolean isShowStatus;
	private boolean isNewDeal = false;//是否是最新工单里面的奖惩明细

	public RewardsDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RewardsDetailListView(Context context) {
		super(context);
	}

	@Override
	public void setViewData(View view, int position, String data) {
		super.setViewData(view, position, data);

		((View) ((YNListView.Model) view.getTag()).getView(view, R.id.status1)).setVisibility(isShowStatus ? View.VISIBLE
				: View.GONE);

		//设置字体颜色
		JSON json = json(data);
		// aa is only added in the isNewDeal branch, so this colouring applies to that mode alone.
		// A "+" sort_str gets one colour and every other value gets black.
		if("1".equals(json.getString("aa"))){
			TextView textView = (TextView) findListViewById(R.id.a3);
			if("+".equals(json.getString("sort_str"))){
				textView.setTextColor(0xFFF95732);
			}else{
				textView.setTextColor(0xFF000000);
			}
		}
		
	}

	@Override
	protected boolean isOnInterceptHttpInfo() {
		return !super.isOnInterceptHttpInfo();
	}
	public void setShowStatus(boolean isShowStatus) {
		this.isShowStatus = isShowStatus;
	}

	public void setIsNewDeal(boolean isNewDeal){
		this.isNewDeal = isNewDeal;
	}

	@Override
	protected List<String> onHttpInfo(String json) {
		List<String> list = new ArrayList<String>();
		if(isNewDeal){
			JSON jsonObj = new JSON(json);
			while (jsonObj.next()) {
				String a1 = jsonObj.getString("score_type_str");
				String a2 = jsonObj.getString("order_id");
				// For example, score_type_str "X", order_id "88", sort_str "+" and score "5" give
				// assess_rule_name "X(88)" and title1 "+5分".
				if(!StringUtil.isEmpty(a2)){
					a1+="("+a2+")";
				}
				jsonObj.put("aa", "1");
				jsonObj.put("assess_rule_name", a1);
				jsonObj.put("title1", jsonObj.getString("sort_str")+jsonObj.getString("score")+"分");
				list.add(jsonObj.toString());
			}
		}else{
			JSON jsonObj = new JSON(json);
			while (jsonObj.next()) {
				StringBuilder sb = new StringBuilder();
				String amount = jsonObj.getString("amount");
				// title1 keeps only values that are non-empty and rejected by
				// StringUtil.isNumeric. If amount and score both qualify, they are joined by a
				// full-width comma; if neither does, title1 is empty.
				if (!StringUtil.isNumeric(amount) && !StringUtil.isEmpty(amount)) {
					sb.append(amount);
				}
				amount = jsonObj.getString("score");
				if (!StringUtil.isNumeric(amount) && !StringUtil.isEmpty(amount)) {
					if (sb.length() != 0) {
						sb.append("，");
					}
					sb.append(amount);
				}
				jsonObj.put("title1", sb.toString());
				list.add(jsonObj.toString());
			}

		}
		return list;
	}

}
