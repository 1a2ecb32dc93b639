/*
 * Holds one add-money entry: up to three project ids and names, a count, an amount and its label,
 * plus three flag strings, all kept as text. Gson's SerializedName ties each annotated field to
 * its snake_case JSON key, while num and amount are matched by their own field names. The class
 * has only plain accessors, with no checks or conversions, so any value a caller or the JSON
 * supplies is stored as given.
 */
package com.app.antmechanic.model;

import com.google.gson.annotations.SerializedName;

public class AddMoneyDetailInputModel {
	@SerializedName("project_name")
	private String projectName;
	@SerializedName("project_name_second")
	private String projectNameSecond;
	@SerializedName("project_name_thirdly")
	private String projectNameThirdly;
	private String num;
	private String amount;
	@SerializedName("project_id_first")
	private String projectIdFirst;
	@SerializedName("project_id_second")
	private String projectIdSecond = "0";
	@SerializedName("project_id_thirdly")
	private String projectIdThirdly = "0";

	@SerializedName("is_app")
	private String isApp;
	@SerializedName("is_into")
	private String isInto;
	@SerializedName("is_standard")
	private String isStandard;
	@SerializedName("amount_name")
	private String amountName = "";


	public String getProjectIdFirst() {
		return projectIdFirst;
	}

	public void setProjectIdFirst(String projectIdFirst) {
		this.projectIdFirst = projectIdFirst;
	}

	public String getProjectIdSecond() {
		return projectIdSecond;
	}

	public void setProjectIdSecond(String projectIdSecond) {
		this.projectIdSecond = projectIdSecond;
	}

	public String getProjectIdThirdly() {
		return projectIdThirdly;
	}

	public void setProjectIdThirdly(String projectIdThirdly) {
		this.projectIdThirdly = projectIdThirdly;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectNameSecond() {
		return projectNameSecond;
	}

	public void setProjectNameSecond(String projectNameSecond) {
		this.projectNameSecond = projectNameSecond;
	}

	public String getProjectNameThirdly() {
		return projectNameThirdly;
	}

	public void setProjectNameThirdly(String projectNameThirdly) {
		this.projectNameThirdly = projectNameThirdly;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getIsApp() {
		return isApp;
	}

	public void setIsApp(String isApp) {
		this.isApp = isApp;
	}

	public String getIsInto() {
		return isInto;
	}

	public void setIsInto(String isInto) {
		this.isInto = isInto;
	}

	public String getIsStandard() {
		return isStandard;
	}

	public void setIsStandard(String isStandard) {
		this.isStandard = isStandard;
	}

	public String getAmountName() {
		return amountName;
	}

	public void setAmountName(String amountName) {
		this.amountName = amountName;
	}
}
