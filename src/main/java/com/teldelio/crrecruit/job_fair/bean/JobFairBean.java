/*
 * One job fair entry with its id and title as strings; JobFairMainAdapter shows the title.
 */
package com.teldelio.crrecruit.job_fair.bean;

/** 招聘会列表的一行 */
public class JobFairBean {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
