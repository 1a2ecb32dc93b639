/*
 * Carries a grade date and a nested Info with five int scores, a total and two lookup maps. The
 * outer getTotal reads through to Info and falls back to zero, so callers need not check for a
 * missing Info first.
 */
package com.app.antmechanic.model;

import com.yn.framework.data.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ScoreModel {
	@SerializedName("grade_date")
	private String grade_date;
	private Info info;

	public Info getInfo() {
		return info;
	}

	public int getTotal() {
		// Returns 0 when info was never set: a model without info gives getTotal() == 0 instead of
		// throwing a NullPointerException.
		return info == null ? 0 : info.total;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	public String getGrade_date() {
		return grade_date;
	}

	public void setGrade_date(String grade_date) {
		this.grade_date = grade_date;
	}


	public static class Info {
		/**
		 * Both maps start as empty HashMaps, so their getters return a non-null map unless a
		 * setter was passed null.
		 */
		@SerializedName("")
		private Map<String,Integer> maxMap = new HashMap<>();
		@SerializedName("")
		private Map<String,Integer[]> maxLengths = new HashMap<>();

		public Map<String, Integer> getMaxMap() {
			return maxMap;
		}

		public void setMaxMap(Map<String, Integer> maxMap) {
			this.maxMap = maxMap;
		}

		public Map<String, Integer[]> getMaxLengths() {
			return maxLengths;
		}

		public void setMaxLengths(Map<String, Integer[]> maxLengths) {
			this.maxLengths = maxLengths;
		}

		public int getYyjs() {
			return yyjs;
		}

		public void setYyjs(int yyjs) {
			this.yyjs = yyjs;
		}

		public int getSmjs() {
			return smjs;
		}

		public void setSmjs(int smjs) {
			this.smjs = smjs;
		}

		public int getYzpf() {
			return yzpf;
		}

		public void setYzpf(int yzpf) {
			this.yzpf = yzpf;
		}

		public int getShts() {
			return shts;
		}

		public void setShts(int shts) {
			this.shts = shts;
		}

		public int getZbyj() {
			return zbyj;
		}

		public void setZbyj(int zbyj) {
			this.zbyj = zbyj;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		private int yyjs;

		private int smjs;

		private int yzpf;

		private int shts;

		private int zbyj;

		private int total;
	}

}
