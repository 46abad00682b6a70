/*
 * Splash screen that asks the server for welcome content with act welcome, then hands off to
 * MainActivity. getdata posts the request. The callback stores the data string and messages
 * myHandler with 1, or sets errormsg and messages 2. Case 1 passes that string to KJBitmap as the
 * image for the background layout, with the launcher icon as placeholder, and starts MainActivity
 * two seconds later. Case 2 only shows a toast, and the splash stays.
 */
package com.teldelio.crrecruit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.teldelio.crrecruit.tools.MyLoadingDialog;
import com.teldelio.crrecruit.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class WelcomeActivity extends Activity {
	private LinearLayout background;
	/**
	 * One loader for this screen; display draws the fetched image into background.
	 */
	private KJBitmap kjb = KJBitmap.create();
	private JSONObject jsonObject;
	private MyLoadingDialog pd;
	private String errormsg, json;

	/**
	 * Created with the activity on the main thread, so the delayed jump and the toasts run there.
	 */
	private Handler myHandler = new myHandler();

	class myHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取数据成功
			case 1:
				pd.dismiss();
				// json is assigned in the callback before message 1 is sent, so it is set by the
				// time this runs.
				kjb.display(background, json, R.drawable.ic_launcher);
				// 延时跳转
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						// 跳转到主界面

						Intent intent = new Intent(WelcomeActivity.this,
								MainActivity.class);
						// finish removes the splash from the back stack, so pressing back in
						// MainActivity does not return here.
						startActivity(intent);
						// 关闭该Activity
						finish();
					}
				}, 2000);
				break;
			case 2:
				pd.dismiss();
				Toast.makeText(WelcomeActivity.this, errormsg,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_one);

		background = (LinearLayout) findViewById(R.id.background);

		// Views must be bound first, since the handler writes into background.
		getdata();
	}

	private void getdata() {
		pd = new MyLoadingDialog(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phonekey", "YOUR_PHONE_KEY"));
		params.add(new BasicNameValuePair("mact", "ad"));
		params.add(new BasicNameValuePair("act", "welcome"));
		HttpUtil.doPostAsyn2(this,
				"http://jobs-portal.example/phone/index.php", params,
				new HttpUtil.CallBack() {
					@Override
					public void onRequestComplete(String result) {
						try {
							// A null, empty or unreadable response shows a failure toast, and no
							// navigation follows.
							if (result != null && !result.equals("")) {
								jsonObject = new JSONObject(result);
								String str = jsonObject.getString("status");
								// 请求成功
								if (str.equals("1")) {
									json = jsonObject.getString("data");
									Message msg = new Message();
									msg.what = 1;
									myHandler.sendMessage(msg);
								} else if (str.equals("0")) {
									// A status other than 1 or 0 sends no message, which leaves
									// the splash on screen.
									errormsg = jsonObject
											.getString("errormsg");
									Message msg = new Message();
									msg.what = 2;
									myHandler.sendMessage(msg);
								}
							} else {
								// shown by the handler: a toast needs the main thread
								errormsg = "从服务器获取数据失败,请稍后再试。";
								myHandler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							errormsg = "从服务器获取数据失败,请稍后再试。";
							myHandler.sendEmptyMessage(2);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 极光推送
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 极光推送
		JPushInterface.onPause(this);
	}
}
