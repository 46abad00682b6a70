/*
 * One message: pmid identifies it, and message is the text InformationAdapter shows in its row.
 */
package com.teldelio.crrecruit.member_center.bean;

/** 消息提醒的一条消息 */
public class InforBean {
	private String pmid;
	private String message;

	public String getPmid() {
		return pmid;
	}

	public void setPmid(String pmid) {
		this.pmid = pmid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
