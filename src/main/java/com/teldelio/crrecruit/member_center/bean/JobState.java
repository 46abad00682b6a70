/*
 * A job category entry pairing an id with its categoryname, both strings, with plain getters and
 * setters.
 */
package com.teldelio.crrecruit.member_center.bean;

/** 职位类别 */
public class JobState {
	private String id;
	private String categoryname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
}
