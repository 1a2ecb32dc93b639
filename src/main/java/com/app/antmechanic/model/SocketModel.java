/*
 * Holds one socket message: type, time, sound, content, an order id and an ActivityIntent that
 * names a class. The outer class has only getters, so nothing in it assigns these private fields.
 */
package com.app.antmechanic.model;

import com.yn.framework.data.SerializedName;

public class SocketModel {
	private String type;
	private String time;
	private String sound;
	private String content;
	@SerializedName("order_id")
	private String orderId;
	private ActivityIntent activityIntent;

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getOrderId() {
		return orderId;
	}

	public ActivityIntent getActivityIntent() {
		return activityIntent;
	}

	public String getSound() {
		return sound;
	}

	public static class ActivityIntent {
		String cls;

		public String getCls() {
			return cls;
		}

		public void setCls(String cls) {
			this.cls = cls;
		}
	}
}
