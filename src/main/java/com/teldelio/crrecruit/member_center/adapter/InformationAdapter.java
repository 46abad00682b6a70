/*
 * Supplies each message's text as a row's text; TextRowAdapter inflates, reuses and fills the row
 * views and reads the caller's list.
 */
package com.teldelio.crrecruit.member_center.adapter;

import android.content.Context;

import com.teldelio.crrecruit.member_center.bean.InforBean;
import com.teldelio.crrecruit.tools.TextRowAdapter;

import java.util.List;

/**
 * 消息提醒列表: 每行显示消息内容
 */
public class InformationAdapter extends TextRowAdapter<InforBean> {

	public InformationAdapter(Context context, List<InforBean> beans) {
		super(context, beans);
	}

	@Override
	protected String text(InforBean bean) {
		return bean.getMessage();
	}
}
