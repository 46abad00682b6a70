/*
 * Base adapter for one-text rows: each row uses the job_fair_detail_item layout, and subclasses
 * only map an item to the string put into its txt view.
 */
package com.teldelio.crrecruit.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldelio.crrecruit.R;

import java.util.List;

/**
 * 每行一段文字的列表适配器, 直接显示调用者的 list (调用者改动后 notifyDataSetChanged)
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> beans;

	public TextRowAdapter(Context context, List<T> beans) {
		this.context = context;
		// The caller's list is kept, not copied, and must be non-null because getCount calls size
		// on it.
		this.beans = beans;
	}

	/** 该行显示的文字 */
	protected abstract String text(T bean);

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
		// The id is the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A reused row is only given new text; attachToRoot is false because the ListView adds
			// the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.job_fair_detail_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt)).setText(text(beans.get(position)));
		return convertView;
	}
}
