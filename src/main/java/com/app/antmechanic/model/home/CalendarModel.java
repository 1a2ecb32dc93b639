/*
 * One day of the pending-date strip: its date, its status text and two int flags read from
 * snake_case JSON keys.
 */
package com.app.antmechanic.model.home;

import com.yn.framework.data.SerializedName;

import lombok.Data;

/** 待处理日期条的一天 */
@Data
public class CalendarModel {
	private String date;
	@SerializedName("is_red")
	private int isRed;
	@SerializedName("is_wait_sign")
	private int isWaitSign;
	/** 显示的状态，如"待上门" */
	private String status;
}
