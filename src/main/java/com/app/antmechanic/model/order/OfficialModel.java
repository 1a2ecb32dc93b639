/*
 * Holds five order-related text fields. Lombok's @Data generates their getters, setters, equals,
 * hashCode and toString, and each field starts as an empty string rather than null.
 */
package com.app.antmechanic.model.order;

import com.yn.framework.data.SerializedName;

import lombok.Data;

@Data
public class OfficialModel {
	@SerializedName("order_take_orders")
	private String orderTakeOrders = "";
	@SerializedName("order_time_confirmed")
	private String orderTimeConfirmed = "";
	@SerializedName("order_time_unconfirmed")
	private String orderTimeUnconfirmed = "";
	@SerializedName("order_sign")
	private String orderSign = "";
	@SerializedName("order_price_detail")
	private String orderPriceDetail = "";
}
