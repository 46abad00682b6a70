/*
 * Runs a sign-in screen that logs a user into the recruiting backend, either with a typed username
 * and password or with an agency id from a third-party account. It then picks the next screen from
 * the "apply_for" extra and the account type the server returns. onCreate reads saved values from
 * the "user_info" preferences and may call login() at once. login() and getdata() post form
 * parameters asynchronously, store the parsed reply in fields, and post message codes 1 to 4 to
 * myHandler, which dismisses the loading dialog and navigates or shows the error. The LoginService
 * path chains getdata(), then message 4, then login() using three_id, while message 3 hands an
 * unbound id to ThressActivityLogin.
 */
package com.teldelio.crrecruit.member_center.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.model.Session;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.teldelio.crrecruit.MainActivity;
import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.bean.Datas;
import com.teldelio.crrecruit.company_center.activity.CompanyCenterActivity;
import com.teldelio.crrecruit.company_center.activity.CompanyDetailsActivity;
import com.teldelio.crrecruit.member_center.bean.User;
import com.teldelio.crrecruit.net.SysApplication;
import com.teldelio.crrecruit.tools.ChangeEditImg;
import com.teldelio.crrecruit.tools.MyLoadingDialog;
import com.teldelio.crrecruit.utils.AccessTokenKeeper;
import com.teldelio.crrecruit.utils.HttpUtil;
import com.teldelio.crrecruit.utils.SetTitleBackground;
import com.teldelio.crrecruit.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Preferences file holding "username", "userpwd" and "three_id". It is read in onCreate and
	 * rewritten with commit() on a manual or LoginService sign-in.
	 */
	private SharedPreferences userInfo;
	/**
	 * Replaced by a new MyLoadingDialog on every login() or getdata() call. myHandler dismisses
	 * whichever instance the field holds when the message arrives.
	 */
	private MyLoadingDialog pd;
	private TextView titlebar_txt, titlebar_save;
	private EditText edt_username, edt_password;
	private ImageView img_close_username, img_close_password, img_weibo,
			img_qq, img_taobao,img_back;
	private TextView txt_login,txt_forgetpassword, txt_free_log;
	public Dialog dialog;
	private Button txt_1, txt_2, txt_3;
	/**
	 * Saved credentials, used only while onCreate chooses a branch; login() reads the EditText
	 * fields instead.
	 */
	private String username, password;
	/**
	 * datas, jsonObject and errormsg are written inside the HttpUtil callbacks before a message is
	 * posted, and read by myHandler afterwards. The posted message is their only hand-off.
	 */
	private Datas datas;
	private JSONObject jsonObject;
	private String errormsg;
	private LinearLayout titlebar;
	/**
	 * info is the "apply_for" extra: "no", "yes" and "yes_no" pick the destination, and on back
	 * any other value goes to MainActivity. zhiwei_id is forwarded as "id" and jianli_id as
	 * "resume". three_id empty means password login.
	 */
	private String info,zhiwei_id,jianli_id,three_id;
	// 新浪微博
	/** 微博 Web 授权类，提供登陆等功能 */
	private AuthInfo mWeiboAuth;
	/** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	// 腾讯
	static Tencent mTencent;
	public User user;
	// 淘宝识别标示
	private String name,id;
	public static String mAppid;
	/**
	 * Static, created in onStart; before any instance has started, ready() returns false.
	 */
	public static QQAuth mQQAuth;
	public UserInfo mInfo;
	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, so
	 * handleMessage runs there and can touch views.
	 */
	private Handler myHandler = new myHandler();

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("test", "-->onCreate-->");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		userInfo = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		// 新浪
		// 创建微博实例
		mWeiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		 userInfo = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		 username=userInfo.getString("username", "");
		 password=userInfo.getString("userpwd", "");
		 // The launching Intent must carry extras with "apply_for". info is later dereferenced
		 // with equals in back handling and in myHandler.
		 info = this.getIntent().getExtras().getString("apply_for");
		 zhiwei_id = this.getIntent().getExtras().getString("id");
		 jianli_id = this.getIntent().getExtras().getString("resume");
		 // Defaults to "" when never saved, so the later checks compare against an empty string
		 // rather than null.
		 three_id = userInfo.getString("three_id", "");
		 System.out.println("**********"+info);
		 Log.d("test", "========================"+three_id);
		// Branch order matters. A saved username and password fill the fields and log in at once.
		// A username alone is only prefilled. Otherwise a saved three_id logs in by agency id.
		// init() runs first in every branch because login() reads the EditText fields.
		if (!"".equals(username)&&!"".equals(password)) {
			 init();
			 edt_username.setText(username);
			 edt_password.setText(password);
			 login();
		}else if(!"".equals(username)&&"".equals(password)){
			init();
			 edt_username.setText(username);
		}else if(!"".equals(three_id)&&three_id!=null){
			init();
			login();
		}else{
			//初始化
			init();
		}
		SysApplication.getInstance().addActivity(this);
	}

	/**
	 * Binds views and listeners. It must run before login(), whose password branch reads
	 * edt_username and edt_password, and before onResume, which recolors titlebar.
	 */
	public void init() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_save = (TextView) findViewById(R.id.titlebar_save);
		txt_login = (TextView) findViewById(R.id.txt_login);
		txt_free_log = (TextView) findViewById(R.id.txt_free_log);
		txt_forgetpassword = (TextView) findViewById(R.id.txt_forgetpassword);
		img_close_username = (ImageView) findViewById(R.id.img_close_username);
		img_close_password = (ImageView) findViewById(R.id.img_close_password);
		img_weibo = (ImageView) findViewById(R.id.img_weibo);
		img_qq = (ImageView) findViewById(R.id.img_qq);
		img_taobao = (ImageView) findViewById(R.id.img_taobao);
		img_back = (ImageView) findViewById(R.id.back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(this);
		edt_username = (EditText) findViewById(R.id.edt_username);
		edt_password = (EditText) findViewById(R.id.edt_password);
		// TextWatcher监听输入框,显示关闭图标
		ChangeEditImg.editimg(edt_username, img_close_username);
		ChangeEditImg.editimg(edt_password, img_close_password);
		txt_login.setOnClickListener(this);
		img_close_username.setOnClickListener(this);
		img_close_password.setOnClickListener(this);
		titlebar_save.setOnClickListener(this);
		img_weibo.setOnClickListener(this);
		img_qq.setOnClickListener(this);
		img_taobao.setOnClickListener(this);
		titlebar_save.setVisibility(View.VISIBLE);
		titlebar_txt.setVisibility(View.VISIBLE);
		titlebar_txt.setText("登录");
		titlebar_save.setText("快捷登录");
		txt_free_log.setOnClickListener(this);
		txt_forgetpassword.setOnClickListener(this);
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		// SetTitleBackground returns a color resource id, resolved here with getColor. onResume
		// applies it again so a change made on another screen shows on return.
		titlebar.setBackgroundColor(getResources().getColor(
				SetTitleBackground.SetTitleBackground(LoginActivity.this)));
		// Reads the access token saved by AuthListener on a previous run.
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		if (mAccessToken.isSessionValid()) {
			updateTokenView(true);
		}

	}

	// 腾讯
			private void onClickLogin() {
				if (!mQQAuth.isSessionValid()) {
					IUiListener listener = new BaseUiListener() {
						@Override
						protected void doComplete(JSONObject values) {

							updateUserInfo();
						}

					};
					mQQAuth.login(this, "all", listener);
					mTencent.login(this,"all", listener);
				} else {
					mQQAuth.logout(this);
					updateUserInfo();
				}
			}

			/**
			 * Returns false without a toast when mQQAuth has not been created yet. It toasts only
			 * when the instance exists but the session is invalid or the openId is null.
			 */
			public static boolean ready(Context context) {
				if(mQQAuth==null){
					return false;
				}
				boolean ready = mQQAuth.isSessionValid()&&mQQAuth.getQQToken().getOpenId()!=null;
				if(!ready) Toast.makeText(context, "login and get openId first, please!",Toast.LENGTH_SHORT).show();
				return ready;
			}

			/**
			 * Shared result handler for the QQ calls. onComplete shows the raw response and then
			 * casts it to JSONObject for doComplete, which subclasses override. Errors and cancels
			 * toast and dismiss Util's dialog.
			 */
			private class BaseUiListener implements IUiListener {

				@Override
				public void onComplete(Object response) {
					Util.showResultDialog(LoginActivity.this, response.toString(), "登录成功");
					doComplete((JSONObject)response);
				}

				protected void doComplete(JSONObject values) {

				}

				@Override
				public void onError(UiError e) {
					Util.toastMessage(LoginActivity.this, "onError: " + e.errorDetail);
					Util.dismissDialog();
				}

				@Override
				public void onCancel() {
					Util.toastMessage(LoginActivity.this, "onCancel: ");
					Util.dismissDialog();
				}

			}

			private void updateUserInfo() {
		        // The profile request is made only while a valid session exists; each call
		        // replaces mInfo with a UserInfo built from the current token.
		        if (mQQAuth != null && mQQAuth.isSessionValid()) {
		            IUiListener listener = new IUiListener() {

		                @Override
		                public void onError(UiError e) {

		                }

						@Override
						public void onComplete(Object response) {
						
						}

						@Override
						public void onCancel() {
							
						}

		            };
		            mInfo = new UserInfo(this, mQQAuth.getQQToken());
		            mInfo.getUserInfo(listener);

		        }
		    }

	@SuppressLint("SimpleDateFormat")
	private void updateTokenView(boolean hasExisted) {
		String date = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss")
				.format(new Date(mAccessToken.getExpiresTime()));
		String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
		String message = String.format(format, mAccessToken.getToken(), date);
		if (hasExisted) {
			message = getString(R.string.weibosdk_demo_token_has_existed)
					+ "\n" + message;
		}
	}

	/**
	 * 当 SSO 授权 Activity 退出时，该函数被调用。
	 * 
	 * @see {@link Activity#onActivityResult}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both sign-in SDKs return through this callback. CallbackContext receives every result
		// for LoginService. mSsoHandler stays null until img_weibo is tapped, so the weibo
		// callback is skipped until then.
		super.onActivityResult(requestCode, resultCode, data);
		// taobao login
		CallbackContext.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {//微博
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves the login screen and the buttons of the forget-password dialog, told
		// apart by view id.
		final Context context = v.getContext();
		Intent intents;
		switch (v.getId()) {
		case R.id.img_close_username:// 用户名的叉叉
			edt_username.setText("");
			img_close_username.setVisibility(View.INVISIBLE);
			break;

		case R.id.img_close_password:// 密码的叉叉
			edt_password.setText("");
			img_close_password.setVisibility(View.INVISIBLE);
			break;

		case R.id.txt_login:// 登录
			// Trimming first makes whitespace-only input count as empty.
			if (("").equals(edt_username.getText().toString().trim())
					|| ("").equals(edt_password.getText().toString().trim())) {
				Toast.makeText(LoginActivity.this, "用户名或密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {// 进行登录
				//获取值存入
				userInfo.edit()
				.putString("username", edt_username.getText().toString().trim())
				.commit();
				userInfo.edit()
				.putString("userpwd", edt_password.getText().toString().trim())
				.commit();
				// 输入的账号优先: 不再用之前保存的第三方账号登录
				three_id = "";
				userInfo.edit().putString("three_id", "").commit();
				login();
			}
			break;

		case R.id.txt_free_log:// 免费注册
			Intent intent = new Intent(LoginActivity.this, RegFirstActivity.class);
			startActivity(intent);
			break;

		case R.id.txt_forgetpassword:// 找回密码弹框
			// Each tap inflates a fresh view and Dialog and replaces the dialog field. txt_1 to
			// txt_3 route back into this onClick.
			View view = LinearLayout.inflate(LoginActivity.this,
					R.layout.popwindow_forgretpassword, null);
			txt_1 = (Button) view.findViewById(R.id.txt_1);
			txt_2 = (Button) view.findViewById(R.id.txt_2);
			txt_3 = (Button) view.findViewById(R.id.txt_3);
			txt_1.setOnClickListener(this);
			txt_2.setOnClickListener(this);
			txt_3.setOnClickListener(this);
			dialog = new Dialog(LoginActivity.this, R.style.Dialog_Fullscreen);
			dialog.setContentView(view);

			Window window = dialog.getWindow();
			// 以下这两句是为了保证按钮可以水平满屏
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams wl = window.getAttributes();
			// 设置显示位置
			wl.height = (int) (display.getHeight() * 0.3); // 高度设置为屏幕的0.3
			wl.width = display.getWidth(); // 宽度设置为屏幕
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(wl);
			// Touches outside do not close it, so only txt_1, txt_2 or txt_3 dismiss the sheet.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;

		case R.id.img_qq:// 腾讯
			Class<?> cls = null;
			 onClickLogin();		
			if (false) {
			intents = new Intent(context, cls);
			context.startActivity(intents);
			}
			break;

		case R.id.img_weibo:// 新浪
			// 创建SsoHandler实例
			mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);
			mSsoHandler.authorizeClientSso(new AuthListener());
			
			
			break;

		case R.id.img_taobao:// 淘宝登录
			LoginService loginService = AlibabaSDK
					.getService(LoginService.class);
			// On success the id is stored as three_id before the server confirms a binding.
			// Message 3 clears it again if the account turns out to be unbound.
			loginService.showLogin(this, new LoginCallback() {
				@Override
				public void onSuccess(Session session) {
					Toast.makeText(LoginActivity.this,
							"欢迎" + session.getUser().nick + session.getUser().id, Toast.LENGTH_SHORT)
							.show();
					name = session.getUser().nick;
					id = session.getUser().id;
					userInfo.edit()
					.putString("three_id", id)
					.commit();
					three_id = id;
					
					getdata(name,id);

				}

				@Override
				public void onFailure(int code, String message) {
					Toast.makeText(LoginActivity.this,
							"授权取消" + code + message,
							Toast.LENGTH_SHORT).show();

				}

			});

			break;

		case R.id.back:// 返回键
			// Mirrors onKeyDown. Back returns to the screen named by info, passing the same ids
			// that came in, and finishes this activity.
			if(info.equals("no")){
				intent = new Intent(LoginActivity.this, PreviewResumeActivity.class);
				//给PreviewResumeActivity传值
				Bundle bundle = new Bundle();
				// 传送id
				bundle.putString("see_id", "2");
				bundle.putString("resume", jianli_id);
				intent.putExtras(bundle);
				startActivity(intent);
				LoginActivity.this.finish();
			}else if(info.equals("yes")){
				intent = new Intent(LoginActivity.this, CompanyDetailsActivity.class);
				//给CompanyDetailsActivity传值
				Bundle bundle = new Bundle();
				// 传送id
				bundle.putString("temp", "2");
				bundle.putString("id", zhiwei_id);
				intent.putExtras(bundle);
				startActivity(intent);
				LoginActivity.this.finish();
			}else{
				intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
			}
			break;

		case R.id.txt_1:// 通过手机找回密码
			Intent intent_1 = new Intent(LoginActivity.this,
					ForgetPwdMobileActivity.class);
			startActivity(intent_1);
			// txt_1 to txt_3 exist only inside the forget-password sheet, so dialog has been
			// created by the time these cases run.
			dialog.dismiss();
			break;

		case R.id.txt_2:// 通过邮箱找回密码
			Intent intent_2 = new Intent(LoginActivity.this,
					ForgetPwdEmailActivity.class);
			startActivity(intent_2);
			dialog.dismiss();
			break;

		case R.id.txt_3:// 取消找回密码
			dialog.dismiss();
			break;

		case R.id.titlebar_save:
			intent = new Intent(LoginActivity.this,
					SpeedyActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Asks the server whether the LoginService account is bound. Status "1" with empty data sends
	 * 3. Status "1" with data parses a User and sends 4, which calls login(). Status "0" stores
	 * errormsg and sends 2. Any other status sends nothing, so myHandler does not dismiss pd.
	 */
	private void getdata(final String name , final String id) {
		// 数据加载
		pd = new MyLoadingDialog(LoginActivity.this);

  		// 接口参数
  		List<NameValuePair> params = new ArrayList<NameValuePair>();
  		params.add(new BasicNameValuePair("phonekey", "YOUR_PHONE_KEY"));
  		params.add(new BasicNameValuePair("mact", "taobao_login"));
  		params.add(new BasicNameValuePair("agency_id", id));
  		params.add(new BasicNameValuePair("nickname", name));
  		params.add(new BasicNameValuePair("act", "taobao"));
  		HttpUtil.doPostAsyn2(LoginActivity.this, "http://recruit.example/phone/index.php", params, new HttpUtil.CallBack() {
  			@Override
  			public void onRequestComplete(String result) {
  				try {
  					jsonObject = new JSONObject(result);
  					String status = jsonObject.getString("status");
  					if(status.equals("1")){
  						String json = jsonObject.getString("data");
  						// org.json's getString returns the text "null" for a JSON null, so that
  						// string is checked alongside empty and Java null.
  						if(null==json||json.equals("")||json.equals("null")){
  							Message msg = new Message();
  							msg.what = 3;
  							myHandler.sendMessage(msg);
  						}else{
  							user = JSON.parseObject(json, User.class);
  							Message msg = new Message();
  							msg.what = 4;
  							myHandler.sendMessage(msg);
  						}
  					}else if(status.equals("0")){
  						errormsg = jsonObject.getString("errormsg");
  						Message msg = new Message();
  						msg.what = 2;
  						myHandler.sendMessage(msg);
  					}
  				
  				} catch (JSONException e) {
  					e.printStackTrace();
  					errormsg = "从服务器获取数据失败,请稍后再试。";
  					myHandler.sendEmptyMessage(2);
  				}
  		
  			}
  		});
	}
	/**
	 * Posts a login request and reports through myHandler. Status "1" parses "data" into datas and
	 * sends 1. Any other status sends 2 with the server's errormsg, and a missing errormsg falls
	 * into the catch.
	 */
	public void login() {
		// 数据加载
		pd = new MyLoadingDialog(LoginActivity.this);

		// 接口参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A non-empty three_id sends only agency_id and ignores the text fields. After getdata
		// sends 4, three_id still holds the id set in onSuccess, so this branch is the one taken.
		if(!three_id.equals("")&&three_id!=null){
			params.add(new BasicNameValuePair("phonekey", "YOUR_PHONE_KEY"));
			params.add(new BasicNameValuePair("mact", "login"));
			params.add(new BasicNameValuePair("act", "username_login"));
			params.add(new BasicNameValuePair("agency_id", three_id));
		}else{
			params.add(new BasicNameValuePair("phonekey", "YOUR_PHONE_KEY"));
			params.add(new BasicNameValuePair("mact", "login"));
			params.add(new BasicNameValuePair("act", "username_login"));
			params.add(new BasicNameValuePair("username", edt_username.getText().toString().trim()));
			params.add(new BasicNameValuePair("password", edt_password.getText().toString().trim()));
		}
		HttpUtil.doPostAsyn2(LoginActivity.this, "http://recruit.example/phone/index.php", params, new HttpUtil.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				try {
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if(status.equals("1")){
						String data = jsonObject.getString("data");
						datas = JSON.parseObject(data, Datas.class);
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}else{
						errormsg = jsonObject.getString("errormsg");
						Message msg = new Message();
						msg.what = 2;
						myHandler.sendMessage(msg);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
					errormsg = "从服务器获取数据失败,请稍后再试。";
					myHandler.sendEmptyMessage(2);
				}
		
			}
		});
	}

	/**
	 * Codes: 1 means login succeeded; 2 shows errormsg; 3 means the LoginService account is
	 * unbound; 4 means it is bound and triggers login(). Every case dismisses pd first.
	 */
	class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pd.dismiss();
				 // Routing by info and account type. "no" accepts only utype "1" and opens
				 // PreviewResumeActivity. "yes" accepts only "2" and opens CompanyDetailsActivity.
				 // "yes_no" sends "1" to CompanyCenterActivity and "2" to MemberCenterActivity.
				 // Other combinations only toast or do nothing, and this activity is not finished.
				 if(info.equals("no")){
					 Log.d("test", "!!!!!!!!!!!!!!!!");
					if("1".equals(datas.getUtype())||datas.getUtype() == "1"){
						
						Log.d("test", "2222222222222222222");
						 Intent intent = new Intent(LoginActivity.this, PreviewResumeActivity.class);
						 //给PreviewResumeActivity传值
							Bundle bundle = new Bundle();
							// 传送id
							bundle.putString("see_id", "2");
							bundle.putString("resume", jianli_id);
							intent.putExtras(bundle);
						 startActivity(intent);
					 }else{
						 Log.d("test", "3333333333");
						 Toast.makeText(LoginActivity.this, "请登录企业账号", Toast.LENGTH_SHORT).show();
					 }
				 }else if(info.equals("yes")){
					//判断个人
					if("2".equals(datas.getUtype())||datas.getUtype() == "2"){
						 Intent intent = new Intent(LoginActivity.this, CompanyDetailsActivity.class);
						//给CompanyDetailsActivity传值
							Bundle bundle = new Bundle();
							// 传送id
							bundle.putString("temp", "2");
							bundle.putString("id", zhiwei_id);
							intent.putExtras(bundle);
							startActivity(intent);
					 }else {
						 Toast.makeText(LoginActivity.this, "请登录个人账号", Toast.LENGTH_SHORT).show();
					}
				 }else if(info.equals("yes_no")){
					if("1".equals(datas.getUtype())||datas.getUtype() == "1"){
						 Intent intent = new Intent(LoginActivity.this, CompanyCenterActivity.class);
						 startActivity(intent);
					 }else if("2".equals(datas.getUtype())||datas.getUtype() == "2"){
						 Intent intent = new Intent(LoginActivity.this, MemberCenterActivity.class);
						 startActivity(intent);
					}
				 }
				break;

			case 2:
				pd.dismiss();
				Log.d("test", "、、、、、、、、、、、、、、、、、、");
				Toast.makeText(LoginActivity.this, errormsg, Toast.LENGTH_SHORT).show();

				break;
				
			// Clearing three_id here stops the next onCreate from retrying an unbound id. The nick
			// and id are handed on so the account can be linked on the next screen.
			case 3:
				pd.dismiss();
				// 未绑定的淘宝账号不保存, 之后用输入的用户名和密码登录
				three_id = "";
				userInfo.edit().putString("three_id", "").commit();
				Intent intent = new Intent(LoginActivity.this, ThressActivityLogin.class);
				intent.putExtra("name", name);
				intent.putExtra("id", id);
				startActivity(intent);
				Log.d("test", "------------");
				break;
				
			// Bound account: login() now runs its agency_id branch with the id stored in
			// onSuccess.
			case 4:
				pd.dismiss();
				login();
				break;
			}
		}
	}

	/**
	 * Receives the SsoHandler result. A valid token is saved with AccessTokenKeeper, which init()
	 * reads on a later launch. An invalid one shows a failure toast, adding the "code" value when
	 * present.
	 */
	class AuthListener implements WeiboAuthListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				long id = Long.parseLong(mAccessToken.getUid());
				
				// 显示 Token
				updateTokenView(false);

				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(LoginActivity.this,
						mAccessToken);
				Toast.makeText(LoginActivity.this,
						R.string.weibosdk_demo_toast_auth_success,
						Toast.LENGTH_SHORT).show();

			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back key follows the same routing as the back image. The event is still passed to
			// super afterwards.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				if(info.equals("no")){
					Intent intent = new Intent(LoginActivity.this, PreviewResumeActivity.class);
					//给PreviewResumeActivity传值
					Bundle bundle = new Bundle();
					// 传送id
					bundle.putString("see_id", "2");
					bundle.putString("resume", jianli_id);
					intent.putExtras(bundle);
					startActivity(intent);
					LoginActivity.this.finish();
				}else if(info.equals("yes")){
					Intent intent = new Intent(LoginActivity.this, CompanyDetailsActivity.class);
					//给CompanyDetailsActivity传值
					Bundle bundle = new Bundle();
					// 传送id
					bundle.putString("temp", "2");
					bundle.putString("id", zhiwei_id);
					intent.putExtras(bundle);
					startActivity(intent);
					LoginActivity.this.finish();
				}else{
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
				}
			}	
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * JPushInterface.onResume is paired with onPause below. The title color is refreshed because
	 * another screen may have changed it.
	 */
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		titlebar.setBackgroundColor(getResources().getColor(
				SetTitleBackground.SetTitleBackground(LoginActivity.this))); // 设置标题栏颜色变化
	};

	/**
	 * 初始化 QQ 登录所需的 SDK 实例
	 */
	protected void onStart() {
		// Runs on every start, recreating the static QQ instances before super.onStart.
		// onClickLogin and ready() depend on them.
		Context ctxContext = getApplicationContext();
		mAppid = "YOUR_QQ_APP_ID";
		mQQAuth = QQAuth.createInstance(mAppid, ctxContext);
		mTencent = Tencent.createInstance(mAppid, this);
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

}
