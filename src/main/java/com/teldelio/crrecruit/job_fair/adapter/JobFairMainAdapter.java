package com.teldelio.crrecruit.job_fair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.job_fair.bean.JobFairBean;

import java.util.List;

/**
 * 招聘会列表: 每行显示招聘会名称
 */
public class JobFairMainAdapter extends BaseAdapter {
	private Context context;
	private List<JobFairBean> beans;

	public JobFairMainAdapter(Context context, List<JobFairBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.job_fair_detail_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt)).setText(beans.get(position).getTitle());
		return convertView;
	}
}
