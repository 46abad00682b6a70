/*
 * Holds the trade_cn list of industry names that JobFairDetailAdapter receives.
 */
package com.teldelio.crrecruit.job_fair.bean;

import java.util.List;

/** 招聘会详情: 参会行业 */
public class JobDetailBean {
	private List<String> trade_cn;

	public List<String> getTrade_cn() {
		return trade_cn;
	}

	public void setTrade_cn(List<String> trade_cn) {
		this.trade_cn = trade_cn;
	}
}
