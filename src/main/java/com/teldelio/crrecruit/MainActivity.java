/*
 * Home screen: it wires eight tappable entries to other activities, starts JPush and the Alibaba
 * SDK, and fills a ViewFlipper with banner images. onCreate calls init, which binds the views and
 * calls getdata("1"). getdata posts a request and compares the returned image list with the copy
 * saved in SharedPreferences. It then either reuses the Images directory on external storage or
 * downloads each image again, clearing the directory first when the list has changed. After that
 * it messages myHandler, which reads the image files back through getFileDir and adds each one as
 * a flipper page. The back key must be pressed twice within two seconds to exit.
 */
package com.teldelio.crrecruit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.teldelio.crrecruit.bean.Imageviews;
import com.teldelio.crrecruit.business_circle.activity.BusinessCircleMianActivity;
import com.teldelio.crrecruit.job_fair.activity.JobFairMainActivity;
import com.teldelio.crrecruit.job_search.activity.JobSearchActivity;
import com.teldelio.crrecruit.member_center.activity.LoginActivity;
import com.teldelio.crrecruit.more.activity.MoreMainActivity;
import com.teldelio.crrecruit.net.GetBitmapUtils1;
import com.teldelio.crrecruit.net.SysApplication;
import com.teldelio.crrecruit.news.activity.NewsActivity;
import com.teldelio.crrecruit.resume_search.activity.ResumeSearchActivity;
import com.teldelio.crrecruit.tools.MyLoadingDialog;
import com.teldelio.crrecruit.utils.HttpUtil;
import com.teldelio.crrecruit.utils.SetTitleBackground;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MainActivity
 * @Description: (app首页)
 *
 */
public class MainActivity extends Activity implements OnClickListener {
	// 初始化控件
	private ViewFlipper viewpagers;// 自定义viewpagers
	/**
	 * All but titlebar are entries that onClick routes by view id; titlebar only takes the colour
	 * chosen by SetTitleBackground.
	 */
	private LinearLayout titlebar, lin_serch_post, lin_resume_search,
			lin_job_fair, lin_person_center, lin_business_circle, lin_news,
			lin_more;
	/**
	 * Shared by every onClick case; each tap builds a new Intent into it before starting the
	 * activity.
	 */
	private Intent intent;
	private TextView titlebar_txt, import_keyword;
	/**
	 * Filled by getdata from the server's data array, one bean per image, each holding its
	 * downloaded bitmap; replaced on every fetch that downloads.
	 */
	private List<Imageviews> imgs;// 解析后的图片bitmap
	private ImageView img;
	/**
	 * Created anew on each getdata call; myHandler dismisses the latest one in both message cases.
	 */
	private MyLoadingDialog pd;
	int srcWidth;
	/**
	 * Set before message 2 is sent, so the handler toasts either the server's text or the fixed
	 * fallback.
	 */
	private String errormsg;
	private JSONObject jsonObject;
	// 定义点击退出程序,双击间所需要时间
	private long exitTime = 0;
	/**
	 * Created with the activity on the main thread, so handleMessage runs on that thread whichever
	 * thread sends to it.
	 */
	private Handler myHandler = new myHandler();// handler

	// 获取指定目录内所有文件路径
	public List<Bitmap> getFileDir(String filePath) {
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		try {
			File f = new File(filePath);
			// listFiles returns null when the path is missing or is not a directory, and then the
			// list comes back empty.
			File[] files = f.listFiles();// 列出所有文件
			// 将所有文件存入list中
			int count = 0;
			if (files != null) {
				count = files.length;// 文件个数
				for (int i = 0; i < count; i++) {
					File file = files[i];// 获取文件
					String filepath = file.getAbsolutePath();
					String path = file.getPath();
					// The suffix test is case-sensitive and needs no dot, so A.JPG is skipped
					// while a name ending in xpng is accepted.
					if (filepath.endsWith("jpg") || filepath.endsWith("png")
							|| filepath.endsWith("gif")) {

						Bitmap bm = BitmapFactory.decodeFile(filepath);
						if (bm != null && !bm.equals("")) {
							bitmaps.add(bm);
						} else {
							// Passing "2" skips getdata's reuse branch, so the saved list is
							// overwritten and the Images directory emptied before downloading.
							getdata("2");// 当服务器上的图片路径没有变化，但文件又无图片，则从网络再次获取数据
						}

					} else {
						if (file.isDirectory()) {
							// Nested folders are walked depth-first; each level returns its own
							// list, which is appended here in listFiles order.
							bitmaps.addAll(getFileDir(path));
						}
					}

				}
				return bitmaps;
			}
		} catch (Exception ex) {
			// Any exception ends the walk, but the images collected up to that point are still
			// returned below.
			ex.printStackTrace();
		}
		return bitmaps;
	}

	/**
	 * Example sizes: widthPixels 1080 gives a target width of 1080, the screen's width. heightPixels
	 * 1920 gives 1920 / 10.0 * 4 = 768, which is four tenths of the screen height.
	 */
	private ImageView getImageView(Bitmap bitmap) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ImageView image = new ImageView(this);
		image.setImageBitmap(zoomImage(bitmap, dm.widthPixels,
				(dm.heightPixels / 10.0) * 4));
		return image;
	}

	/**
	 * Scales x and y independently, so the result takes the target's proportions, not the
	 * source's. Example: a 540 by 300 bitmap sent to 1080 by 768 gives scaleWidth 2.0 and
	 * scaleHeight 2.56, and the result is 1080 by 768.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// createBitmap applies the matrix to the whole source rectangle; true turns on filtering
		// so that enlarged images are smoothed.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// init needs the views inflated above, and it also starts the first image request.
		init();// 初始化变量
		inits();// 初始化极光推送
		// Runs asynchronously; the outcome is only reported as a toast and does not hold up
		// anything else here.
		AlibabaSDK.asyncInit(this, new InitResultCallback() {
			@Override
			public void onSuccess() {
				// 初始化成功
				Toast.makeText(MainActivity.this, "初始化成功",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int code, String message) {
				// 初始化异常
				Toast.makeText(MainActivity.this, "初始化异常",
						Toast.LENGTH_SHORT).show();
			}
		});
		// Registers the activity with SysApplication, whose exit() onKeyDown calls on the second
		// back press.
		SysApplication.getInstance().addActivity(this);

	}

	// 初始化变量
	public void init() {
		// 初始化标题
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setVisibility(View.VISIBLE);
		titlebar_txt.setText("首页");

		img = (ImageView) findViewById(R.id.img1);
		viewpagers = (ViewFlipper) findViewById(R.id.viewpagers);// 自定义viewpager
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		lin_serch_post = (LinearLayout) findViewById(R.id.lin_serch_post);
		lin_serch_post.setOnClickListener(this);
		lin_resume_search = (LinearLayout) findViewById(R.id.lin_resume_search);
		lin_resume_search.setOnClickListener(this);
		lin_job_fair = (LinearLayout) findViewById(R.id.lin_job_fair);
		lin_job_fair.setOnClickListener(this);
		lin_person_center = (LinearLayout) findViewById(R.id.lin_person_center);
		lin_person_center.setOnClickListener(this);
		lin_business_circle = (LinearLayout) findViewById(R.id.lin_business_circle);
		lin_business_circle.setOnClickListener(this);
		lin_news = (LinearLayout) findViewById(R.id.lin_news);
		lin_news.setOnClickListener(this);
		lin_more = (LinearLayout) findViewById(R.id.lin_more);
		lin_more.setOnClickListener(this);
		import_keyword = (TextView) findViewById(R.id.import_keyword);
		import_keyword.setOnClickListener(this);
		// SetTitleBackground returns a colour resource id, which getColor resolves to a colour
		// value.
		titlebar.setBackgroundColor(getResources().getColor(
				SetTitleBackground.SetTitleBackground(this)));
		// Any flag other than "2" lets getdata reuse the images already on disk when the server
		// list is unchanged.
		getdata("1");
	}

	// 初始化极光推送
	private void inits() {
		JPushInterface.init(getApplicationContext());
	}

	/**
	 * Requests the index focus list and picks one of three paths by the list saved under key data
	 * in preferences test: nothing saved, the same as saved with strs not "2", or different.
	 * Example: a first launch saves the list and downloads every image. A later launch with an
	 * identical list and a non-empty Images directory downloads nothing and only messages the
	 * handler.
	 */
	private void getdata(final String strs) {
		pd = new MyLoadingDialog(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phonekey", "YOUR_PHONE_KEY"));
		params.add(new BasicNameValuePair("mact", "ad"));
		params.add(new BasicNameValuePair("act", "indexfocus"));
		HttpUtil.doPostAsyn2(this,
				"http://jobs-portal.example/phone/index.php", params,
				new HttpUtil.CallBack() {
					@Override
					public void onRequestComplete(String result) {
						try {
							// A malformed result throws JSONException, which is reported through
							// message 2 with a fixed text.
							jsonObject = new JSONObject(result);
							// getString throws when the key is absent, which also lands in the
							// catch; status values other than 1 and 0 send no message at all.
							String str = jsonObject.getString("status");
							// 请求成功
							if (str.equals("1")) {
								// 拿到内存xml中的数据,并判断
								String json = jsonObject.getString("data");
								Log.d("test", "json======" + json);
								SharedPreferences mySharedPreferences = getSharedPreferences(
										"test", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = mySharedPreferences
										.edit();
								// The empty default means nothing has been saved yet, which
								// selects the first branch.
								String data = mySharedPreferences.getString(
										"data", "");
								Log.d("test", "data========" + data);
								if ("".equals(data)) {
									Log.d("test", "...........333");
									// The list is saved before any image is fetched, so the next
									// call compares against it.
									editor.putString("data", json);
									editor.commit();
									// 解析json数据
									imgs = JSON.parseArray(json,
											Imageviews.class);
									// 下载图片
									for (int i = 0; i < imgs.size(); i++) {
										// Images are fetched one at a time inside the callback,
										// and the handler is messaged only after the last one
										// returns.
										Bitmap bitmap = GetBitmapUtils1
												.getBitmap(imgs.get(i)
														.getImg_path());
										// 将bitmap存入bean
										imgs.get(i).setBitmap(bitmap);
									}
									Log.d("test", "========-----" + imgs.size());
									Message msg = new Message();
									msg.what = 1;
									myHandler.sendMessage(msg);
									return;
								} else if (data.equals(json)
										&& !strs.equals("2")) {

									// 判断sd卡上是否存在图片，并判断sd卡上的图片是否发生改变，是则重新下载，否则使用sd卡上的缓存
									String path = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ File.separator
											+ "Images"
											+ File.separator;
									// Same list and not forced: images are fetched again only when
									// the Images directory is missing or empty.
									File mfile = new File(path);
									if (!mfile.exists() || !mfile.isDirectory()) {
										// 解析json数据
										imgs = JSON.parseArray(json,
												Imageviews.class);
										// 下载图片
										for (int i = 0; i < imgs.size(); i++) {
											Bitmap bitmap = GetBitmapUtils1
													.getBitmap(imgs.get(i)
															.getImg_path());
											// 将bitmap存入bean
											imgs.get(i).setBitmap(bitmap);
										}

										Message msg = new Message();
										msg.what = 1;
										myHandler.sendMessage(msg);
										return;
									} else if (mfile.list().length <= 0) {
										// 解析json数据
										imgs = JSON.parseArray(json,
												Imageviews.class);
										// 下载图片
										for (int i = 0; i < imgs.size(); i++) {
											Bitmap bitmap = GetBitmapUtils1
													.getBitmap(imgs.get(i)
															.getImg_path());
											// 将bitmap存入bean
											imgs.get(i).setBitmap(bitmap);
										}
										Message msg = new Message();
										msg.what = 1;
										myHandler.sendMessage(msg);
										return;
									} else {
										// Nothing is downloaded here; the handler shows whatever
										// files the directory already holds.
										Message msg = new Message();
										msg.what = 1;
										myHandler.sendMessage(msg);
									}
								} else {
									// 刷新数据
									editor.putString("data", json);
									editor.commit();
									Log.d("test", "...........222");
									// List changed, or strs was "2": the new list was saved just
									// above, and the old image files are cleared before
									// downloading.
									String path = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ File.separator
											+ "Images"
											+ File.separator;
									File mfile = new File(path);
									if (mfile.exists()) {
										// 如果存在则删除 (先删除其中的图片, 目录才能删除)
										for (File old : mfile.listFiles()) {
											old.delete();
										}
										mfile.delete();
									}
									// 解析json数据
									imgs = JSON.parseArray(json,
											Imageviews.class);
									// 下载图片
									for (int i = 0; i < imgs.size(); i++) {
										Bitmap bitmap = GetBitmapUtils1
												.getBitmap(imgs.get(i)
														.getImg_path());
										// 将bitmap存入bean
										imgs.get(i).setBitmap(bitmap);
									}
									Message msg = new Message();
									msg.what = 1;
									myHandler.sendMessage(msg);
									return;
								}
							} else if (str.equals("0")) {
								// Status 0 carries the server's own message, which case 2 shows as
								// a toast.
								errormsg = jsonObject.getString("errormsg");
								Message msg = new Message();
								msg.what = 2;
								myHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Fixed fallback text, since a parse failure leaves no server message
							// to show.
							errormsg = "从服务器获取数据失败,请稍后再试。";
							myHandler.sendEmptyMessage(2);
						}
					}

				});
	}

	// 消息机制
	class myHandler extends Handler {
		/**
		 * Case 1 rebuilds the flipper from disk and case 2 shows errormsg; both dismiss pd first.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Images are always loaded from the Images directory, not from imgs.
			switch (msg.what) {
			// 获取数据成功
			case 1:
				pd.dismiss();
				// 获取内存文件中的图片信息
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ "Images"
						+ File.separator;
				// 得到sd卡上的图片
				List<Bitmap> bts = getFileDir(path);
				// 向viweflipper循环添加图片
				Log.d("test", "图片的张数-----------" + bts.size());
				// Each image is added as one page of the flipper, in the order listFiles returned
				// it. The pages of an earlier pass (before a refetch) are replaced, not repeated.
				viewpagers.removeAllViews();
				// An empty or missing directory leaves the flipper with no pages, and no error is
				// shown.
				for (int i = 0; i < bts.size(); i++) {
					viewpagers.addView(getImageView(bts.get(i)));
				}
				break;
			// 服务器返回错误
			case 2:
				pd.dismiss();
				Toast.makeText(MainActivity.this, errormsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	// 点击事件的响应
	@Override
	public void onClick(View v) {
		// Each case starts one activity; only the resume search and person centre entries attach
		// extras.
		switch (v.getId()) {
		case R.id.import_keyword:
			intent = new Intent(MainActivity.this, KeyWordActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_serch_post:
			intent = new Intent(MainActivity.this, JobSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_resume_search:
			intent = new Intent(MainActivity.this, ResumeSearchActivity.class);
			intent.putExtra("flags", "main");
			startActivity(intent);
			break;
		case R.id.lin_job_fair:
			intent = new Intent(MainActivity.this, JobFairMainActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_person_center:
			intent = new Intent(MainActivity.this, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("apply_for", "yes_no");
			bundle.putString("resume", "0");
			bundle.putString("id", "nos");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.lin_business_circle:
			intent = new Intent(MainActivity.this,
					BusinessCircleMianActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_news:
			intent = new Intent(MainActivity.this, NewsActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_more:
			intent = new Intent(MainActivity.this, MoreMainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 定义手机按键动作 (onKeyDown是按键按下时响应的方法,点击退出键实现双击,才能彻底关闭app)
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run on the first
		// press.
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// exitTime starts at 0, so the first press always shows the hint. Example: a press at
			// t and another at t+1500 ms exits. A second press at t+2500 ms shows the hint again
			// and makes t+2500 the new start.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				/* Toast.makeText（上下文，要提示的内容，显示的时间） */
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				SysApplication.getInstance().exit();
			}
		} else {
			// Other keys, and back-key events that are not ACTION_DOWN, get the default handling.
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 极光推送
		JPushInterface.onResume(this);
		// Re-read on every resume, so the title bar picks up the current colour whenever the
		// screen returns.
		titlebar.setBackgroundColor(getResources().getColor(
				SetTitleBackground.SetTitleBackground(this)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 极光推送
		JPushInterface.onPause(this);
	}

}
