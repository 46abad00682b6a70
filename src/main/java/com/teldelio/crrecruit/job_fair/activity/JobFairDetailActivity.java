/*
 * Reads the "id" extra, posts a jobfair/show request and turns the reply into a JobDetailBean or
 * an error text. The request thread stores detailBean or errormsg and then sends message 1 or 2.
 * The main-thread handler dismisses the loading dialog and either sets the adapter or shows a
 * toast. The back icon closes the screen.
 */
package com.teldelio.crrecruit.job_fair.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.job_fair.adapter.JobFairDetailAdapter;
import com.teldelio.crrecruit.job_fair.bean.JobDetailBean;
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
 * 招聘会详情: 列出参会的行业
 */
public class JobFairDetailActivity extends Activity implements View.OnClickListener {
	private ListView listview;
	private MyLoadingDialog pd;
	private JobDetailBean detailBean;
	private String errormsg;

	/**
	 * Created on the main thread, so handleMessage runs there; it dismisses pd for both outcomes,
	 * so getResult must have created pd before any message arrives.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case 1:
				listview.setAdapter(new JobFairDetailAdapter(JobFairDetailActivity.this, detailBean));
				break;
			case 2:
				Toast.makeText(JobFairDetailActivity.this, errormsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.job_fair_detail);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setVisibility(View.VISIBLE);
		titlebar_txt.setText("招聘会详情");
		LinearLayout titlebar = (LinearLayout) findViewById(R.id.titlebar);
		titlebar.setBackgroundColor(getResources().getColor(SetTitleBackground.SetTitleBackground(this)));
		listview = (ListView) findViewById(R.id.listview);
		// The starting Intent must carry extras containing "id".
		getResult(getIntent().getExtras().getString("id"));
	}

	/** 获取招聘会详情 */
	public void getResult(String id) {
		// The dialog shows itself on construction, so it is already visible before the request
		// starts.
		pd = new MyLoadingDialog(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phonekey", "YOUR_PHONE_KEY"));
		params.add(new BasicNameValuePair("mact", "jobfair"));
		params.add(new BasicNameValuePair("act", "show"));
		params.add(new BasicNameValuePair("id", id));
		// This callback runs on HttpUtil's worker thread, so it only sets fields and sends
		// messages. When the request itself fails, no callback is made and neither message is
		// sent.
		HttpUtil.doPostAsyn2(this, "http://recruit.example/phone/index.php", params, new HttpUtil.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// status is compared as a string, so "1" succeeds and any other value takes
					// the errormsg path; a missing key throws JSONException.
					if (jsonObject.getString("status").equals("1")) {
						// fastjson maps the data object onto JobDetailBean, filling trade_cn.
						detailBean = JSON.parseObject(jsonObject.getString("data"), JobDetailBean.class);
						handler.sendEmptyMessage(1);
					} else {
						errormsg = jsonObject.getString("errormsg");
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON, or that lacks an expected key, ends here with a
					// fixed message.
					errormsg = "从服务器获取数据失败,请稍后再试。";
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back icon registers this listener, so every click here closes the screen.
		finish();
	}
}
