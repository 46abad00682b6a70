/*
 * Supplies each job fair's title as a row's text; TextRowAdapter inflates, reuses and fills the
 * row views and reads the caller's list.
 */
package com.teldelio.crrecruit.job_fair.adapter;

import android.content.Context;

import com.teldelio.crrecruit.job_fair.bean.JobFairBean;
import com.teldelio.crrecruit.tools.TextRowAdapter;

import java.util.List;

/**
 * 招聘会列表: 每行显示招聘会名称
 */
public class JobFairMainAdapter extends TextRowAdapter<JobFairBean> {

	public JobFairMainAdapter(Context context, List<JobFairBean> beans) {
		super(context, beans);
	}

	@Override
	protected String text(JobFairBean bean) {
		return bean.getTitle();
	}
}
