/*
 * Holds four skill strings. The id accessors read and write the field sid, so getId and setId are
 * the only way to reach it from outside.
 */
package com.app.antmechanic.model;

public class SkillModel {
	private String title,status,skillname,sid;

	public String getId() {
		return sid;
	}

	public void setId(String sid) {
		this.sid = sid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSkillname() {
		return skillname;
	}

	public void setSkillname(String skillname) {
		this.skillname = skillname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
