/*
 * Shows a paged list of job fairs from a server, with pull-to-refresh, load-more and a side popup
 * that filters by a day-range value (settr). getResult posts a request whose offset is the current
 * size of beans. Its callback parses the JSON reply and sends a message code to handler, which
 * updates the list and views. beans is the list the adapter shows and is only changed in place, so
 * the adapter stays bound to it; fairBeans holds the last parsed page. Refresh and every filter
 * clear beans before requesting, so the next offset is 0. Tapping a row opens
 * JobFairDetailActivity with that bean's id.
 */
package com.teldelio.crrecruit.job_fair.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.View.XListView;
import com.teldelio.crrecruit.job_fair.adapter.JobFairMainAdapter;
import com.teldelio.crrecruit.job_fair.bean.JobFairBean;
import com.teldelio.crrecruit.net.SysApplication;
import com.teldelio.crrecruit.tools.MyLoadingDialog;
import com.teldelio.crrecruit.utils.HttpUtil;
import com.teldelio.crrecruit.utils.SetTitleBackground;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招聘会首页
 * 
 * 
 */
public class JobFairMainActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	/** 筛选按钮 */
	private ImageView titlebar_img_screen;
	/** 返回按钮 */
	private ImageView back;
	/** 没有数据 */
	private ImageView img_no;
	/** 控件 */
	private TextView titlebar_txt, titlebar_save;
	/** 筛选布局 */
	private PopupWindow mPopupWindow;
	/** 标题布局 */
	private LinearLayout titlebar;
	/** 是否是第一次筛选 */
	private boolean isFirst = true;
	/** 数据条数 */
	private String row = "10";
	/** 当前列表的筛选天数 */
	private String settr = "60";
	/** 开始条数 */
	private int start = 0;
	/** 解析数据源 */
	private JSONObject jsonObject;
	/** 服务器返回状态信息 */
	private String errormsg;
	/** 对象实体类 */
	private List<JobFairBean> beans = new ArrayList<JobFairBean>();
	/** 对象实体类 */
	private List<JobFairBean> fairBeans;
	/** 处理数据 */
	private Message msg;
	/** 加载对话框 */
	private MyLoadingDialog pd;
	/** 适配器 */
	private JobFairMainAdapter jobFairMainAdapter;
	/** 自定义的ListView */
	private XListView xListView;

	/**
	 * Runs on the main thread. Message 1 means a page was appended, 2 means the server reported
	 * status "0" or an unreadable reply, and 3 means the server returned no more data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pd.dismiss();
				// the page is appended here, on the main thread, where the list reads it
				beans.addAll(fairBeans);
				img_no.setVisibility(View.GONE);
				onLoad();
				// a list started again (refresh, filter) can be paged to its own end
				xListView.setPullLoadEnable(true);
				jobFairMainAdapter.notifyDataSetChanged();
				break;

			case 2:
				pd.dismiss();
				// Removes the entries of the most recently parsed page, if one was ever parsed,
				// and then shows the no-data image.
				if (fairBeans != null) {
					beans.removeAll(fairBeans);
				}
				jobFairMainAdapter.notifyDataSetChanged();
				Toast.makeText(JobFairMainActivity.this, errormsg, Toast.LENGTH_SHORT).show();
				onLoad();
				xListView.setPullLoadEnable(false);
				img_no.setVisibility(View.VISIBLE);
				break;
			case 3:
				pd.dismiss();
				img_no.setVisibility(View.GONE);
				Toast.makeText(JobFairMainActivity.this, "数据全部加载完成", Toast.LENGTH_SHORT).show();
				onLoad();
				xListView.setPullLoadEnable(false);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.job_fair_main);
		// Views and the adapter must exist before the first request, because every handler branch
		// touches pd, xListView and img_no.
		initView();
		// The first load uses the 60 filter from offset 0, matching the settr field's initial
		// value.
		getResult("60");
		SysApplication.getInstance().addActivity(this);
	}

	/** 控件创建 */
	public void initView() {
		back = (ImageView) findViewById(R.id.back);
		img_no = (ImageView) findViewById(R.id.img_no);
		titlebar_img_screen = (ImageView) findViewById(R.id.titlebar_img_screen);
		titlebar_save = (TextView) findViewById(R.id.titlebar_save);
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setVisibility(View.VISIBLE);
		titlebar_img_screen.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		titlebar_img_screen.setOnClickListener(this);
		back.setOnClickListener(this);
		titlebar_txt.setText("招聘会");
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		titlebar.setBackgroundColor(getResources().getColor(SetTitleBackground.SetTitleBackground(this)));
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		jobFairMainAdapter = new JobFairMainAdapter(this, beans);
		xListView.setAdapter(jobFairMainAdapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and the other rows are shifted by one, so position 1 opens
				// beans[0].
				if (position != 0) {
					Intent intent = new Intent(JobFairMainActivity.this, JobFairDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", beans.get(position - 1).getId());
					System.out.println("--------------" + beans.get(position - 1).getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	/** 网络连接 */
	public void getResult(final String settr) {
		this.settr = settr;
		// A new dialog is made for each request, and every handler branch dismisses the newest
		// one.
		pd = new MyLoadingDialog(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phonekey", "YOUR_PHONE_KEY"));
		params.add(new BasicNameValuePair("mact", "jobfair"));
		// The offset comes from the list size, not from the start field. For example, after two
		// pages of 10 the next request sends start=20.
		params.add(new BasicNameValuePair("start", beans.size() + ""));
		params.add(new BasicNameValuePair("row", row));
		params.add(new BasicNameValuePair("settr", settr));
		HttpUtil.doPostAsyn2(this, "http://recruit.example/phone/index.php", params, new HttpUtil.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				try {
					jsonObject = new JSONObject(result);
					String str = jsonObject.getString("status");
					// Status is compared as a string. Any value other than "1" or "0" sends no
					// message, so onLoad is not called and the list's refresh or load-more state
					// is left as is.
					if (str.equals("1")) {
						String json = jsonObject.getString("data");
						// A data field that is the text "null" or empty means the server has no
						// more rows. This posts message 3 and turns load-more off.
						if (!json.equals("null") && json != null && !json.equals("")) {
							fairBeans = JSON.parseArray(json, JobFairBean.class);
							msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					} else if (str.equals("0")) {
						errormsg = jsonObject.getString("errormsg");
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					errormsg = "从服务器获取数据失败,请稍后再试。";
					handler.sendEmptyMessage(2);
				}
			}

		});

	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_type1:
			mPopupWindow.dismiss();
			// Each filter empties the list and then requests again with its own settr value, from
			// offset 0.
			beans.clear();
			System.out.println("=========" + beans.size());
			getResult("1");
			break;
		case R.id.txt_type2:
			mPopupWindow.dismiss();
			beans.clear();
			getResult("3");
			break;
		case R.id.txt_type3:
			mPopupWindow.dismiss();
			beans.clear();
			getResult("17");
			break;
		case R.id.txt_type4:
			mPopupWindow.dismiss();
			beans.clear();
			System.out.println("=========" + beans.size());
			getResult("30");
			break;
		case R.id.txt_type5:
			mPopupWindow.dismiss();
			beans.clear();
			getResult("60");
			break;
		case R.id.txt_type6:
			mPopupWindow.dismiss();
			beans.clear();
			getResult("0");
			break;
		case R.id.back:
			finish();
			break;
		case R.id.titlebar_img_screen:
			// The popup and its six filter listeners are built only on the first tap. Later taps
			// reuse the same mPopupWindow.
			if (isFirst) {
				isFirst = false;
				View view = LinearLayout.inflate(JobFairMainActivity.this, R.layout.job_fair_main_popwindow, null);
				// The popup is half the screen wide and the full screen tall; on a 1080×1920
				// display that is 540×1920. Passing true makes it focusable.
				mPopupWindow = new PopupWindow(view,
						getResources().getDisplayMetrics().widthPixels / 2,
						getResources().getDisplayMetrics().heightPixels, true);
				// A background drawable is set so the focusable popup can be dismissed by touching
				// outside it or pressing back.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.update();
				TextView txt_type1 = (TextView) view.findViewById(R.id.txt_type1);
				TextView txt_type2 = (TextView) view.findViewById(R.id.txt_type2);
				TextView txt_type3 = (TextView) view.findViewById(R.id.txt_type3);
				TextView txt_type4 = (TextView) view.findViewById(R.id.txt_type4);
				TextView txt_type5 = (TextView) view.findViewById(R.id.txt_type5);
				TextView txt_type6 = (TextView) view.findViewById(R.id.txt_type6);
				txt_type1.setOnClickListener(this);
				txt_type2.setOnClickListener(this);
				txt_type3.setOnClickListener(this);
				txt_type4.setOnClickListener(this);
				txt_type5.setOnClickListener(this);
				txt_type6.setOnClickListener(this);
			}
			// A second tap on the filter icon closes a showing popup instead of opening another.
			if (mPopupWindow != null) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				} else {
					mPopupWindow.showAsDropDown(titlebar_save);
					mPopupWindow.showAtLocation(titlebar_save, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);

				}
			}
			break;
		}

	}

	/**
	 * Ends both the refresh and load-more animations whichever started the request, and sets the
	 * header's last-refresh text. All three handler branches call this.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// clear in place so the adapter keeps showing the same list
		beans.clear();
		// Refresh always goes back to the 60 filter, whatever filter was chosen before.
		getResult("60");
	}

	@Override
	public void onLoadMore() {

		// The load-more request sends the settr of the list on screen. The offset is the current
		// list size.
		getResult(settr);
		// This runs as soon as the request is issued, before any reply. The new rows appear when
		// message 1 calls notifyDataSetChanged again.
		jobFairMainAdapter.notifyDataSetChanged();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish() is called before super.onKeyDown also handles the back key.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(JobFairMainActivity.this);
		// The title colour is read again on every resume, not only in initView.
		titlebar.setBackgroundColor(getResources().getColor(SetTitleBackground.SetTitleBackground(this)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// JPush's onPause is paired with the onResume call in onResume.
		JPushInterface.onPause(JobFairMainActivity.this);
	}
}
