package com.teldelio.crrecruit.job_fair.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.job_fair.bean.JobDetailBean;

/**
 * 招聘会详情
 *
 */
public class JobFairDetailAdapter extends BaseAdapter {
	private Context context;
	private TextView txt;
	private JobDetailBean detailBean;

	public JobFairDetailAdapter(Context context, JobDetailBean detailBean) {
		this.context = context;
		this.detailBean = detailBean;
	}

	@Override
	public int getCount() {
		// The row count is the number of trade_cn entries, so detailBean and its trade_cn list
		// must not be null.
		return detailBean.getTrade_cn().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is never reused. Each row shows
		// its own trade_cn entry; the joined text is written to the log.
		View view = LayoutInflater.from(context).inflate(R.layout.job_fair_detail_item, null);
		txt = (TextView) view.findViewById(R.id.txt);
		txt.setText(detailBean.getTrade_cn().get(position));
		StringBuilder str= new StringBuilder();
		for (int i = 0; i < detailBean.getTrade_cn().size(); i++) {
				str.append(detailBean.getTrade_cn().get(i));
			}
		Log.d("test", "str======"+str);
		return view;
	}

}
