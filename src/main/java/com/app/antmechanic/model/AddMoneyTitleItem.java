/*
 * Describes one selectable add-money project as a tree node: its price, names, descriptions, three
 * flag strings, a parent id and a list of reason strings. Its child nodes in next are the same
 * type, so the tree can nest to any depth. Annotated fields are matched to snake_case keys through
 * the framework's SerializedName, and the others by field name. The nested DetailItem is a
 * separate holder for a project name, title, money and max value.
 */
package com.app.antmechanic.model;

import com.yn.framework.data.SerializedName;

import java.util.List;

public class AddMoneyTitleItem {
	private String price;
	@SerializedName("photo_desc")
	public String photoDesc;
	@SerializedName("project_desc")
	public String projectDesc;
	@SerializedName("project_name")
	public String projectName;
	@SerializedName("fare_project_id")
	public String fareProjectId;
	@SerializedName("is_app")
	private String isApp;
	@SerializedName("is_into")
	private String isInto;
	@SerializedName("is_standard")
	private String isStandard;
	/**
	 * isDelete is the only flag preset to an empty string; the other flags stay null until
	 * assigned.
	 */
	private String isDelete = "";
	/**
	 * Child entries of the same type. This stays null until set, so code walking the tree must
	 * check for null before iterating.
	 */
	private List<AddMoneyTitleItem> next;
	@SerializedName("parent_id")
	private String parentId;
	@SerializedName("reason_arr")
	private List<String> reasonArray;

	public List<String> getReasonArray() {
		return reasonArray;
	}

	public void setReasonArray(List<String> reasonArray) {
		this.reasonArray = reasonArray;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}


	public String getIsApp() {
		return isApp;
	}

	public void setIsApp(String isApp) {
		this.isApp = isApp;
	}

	public String getIsStandard() {
		return isStandard;
	}

	public void setIsStandard(String isStandard) {
		this.isStandard = isStandard;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFareProjectId() {
		return fareProjectId;
	}

	public void setFareProjectId(String fareProjectId) {
		this.fareProjectId = fareProjectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectDesc() {
		return projectDesc;
	}

	public void setProjectDesc(String projectDesc) {
		this.projectDesc = projectDesc;
	}

	public String getPhotoDesc() {
		return photoDesc;
	}

	public void setPhotoDesc(String photoDesc) {
		this.photoDesc = photoDesc;
	}

	public String getIsInto() {
		return isInto;
	}

	public void setIsInto(String isInto) {
		this.isInto = isInto;
	}

	public List<AddMoneyTitleItem> getNext() {
		return next;
	}

	public void setNext(List<AddMoneyTitleItem> next) {
		this.next = next;
	}


	/**
	 * Fields are package-private and unannotated. Unlike the outer class, which stores everything
	 * as strings, money is a double and max is an int.
	 */
	public static class DetailItem {
		String projectName;
		String title;
		double money;
		int max;

		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public int getMax() {
			return max;
		}

		public void setMax(int max) {
			this.max = max;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}
	}
}
