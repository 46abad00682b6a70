/*
 * Exercises the splash screen, the home banner, the home tiles, the double Back exit and the push
 * set-up through the AppHarness helpers. Each test starts a screen with start and polls with
 * waitFor or waitForToast until the asynchronous reply is handled. It then checks views, toasts
 * and the next started screen through opened. A test that needs other replies edits the served
 * text with serve before starting the screen. The tests share no fields, so each one depends only
 * on the harness state and the served data.
 */
package com.teldelio.crrecruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.teldelio.crrecruit.business_circle.activity.BusinessCircleMianActivity;
import com.teldelio.crrecruit.job_fair.activity.JobFairMainActivity;
import com.teldelio.crrecruit.job_search.activity.JobSearchActivity;
import com.teldelio.crrecruit.member_center.activity.LoginActivity;
import com.teldelio.crrecruit.more.activity.MoreMainActivity;
import com.teldelio.crrecruit.news.activity.NewsActivity;
import com.teldelio.crrecruit.resume_search.activity.ResumeSearchActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Splash, home banner, home navigation, double Back, push and SDK set-up. */
public class HomeTest extends AppHarness {

	@Test
	public void splashShowsTheWelcomePictureThenOpensHome() throws Exception {
		// The splash counts as shown once its background holds a BitmapDrawable, meaning the
		// picture was decoded; before that the drawable is the layout's own.
		WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
		waitFor(() -> welcome.findViewById(R.id.background).getBackground() instanceof BitmapDrawable);
		// Two seconds of main-looper time lets the splash's delayed hand-over run, and opened then
		// checks that home was the screen it started.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		opened(welcome, MainActivity.class);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void splashShowsErrormsgAndStays() throws Exception {
		// Replacing the "ad\twelcome" key with "#" leaves no served row carrying that key, so the
		// splash gets no ad to show.
		serve(data -> data.replace("ad\twelcome", "#"));
		WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
		waitForToast("暂无广告");
		// Three seconds is longer than the two that were enough in the first test, so a null next
		// activity proves the splash never moves on to home.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void bannerDownloadsPicturesThenReusesThem() throws Exception {
		MainActivity home = start(MainActivity.class, new Intent());
		assertEquals("首页", ((TextView) home.findViewById(R.id.titlebar_txt)).getText().toString());
		ViewFlipper pages = (ViewFlipper) home.findViewById(R.id.viewpagers);
		// The served data holds two indexfocus ads, so two pages means both pictures were
		// downloaded and decoded.
		waitFor(() -> pages.getChildCount() == 2);
		Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
		// Each page picture is scaled to the screen width, so its width must equal the display's
		// widthPixels under the xxhdpi qualifier.
		assertEquals(home.getResources().getDisplayMetrics().widthPixels, page.getWidth());
		File images = new File(Environment.getExternalStorageDirectory(), "Images");
		// Each downloaded picture is saved as one file under Images on external storage, so two
		// ads leave two files.
		assertEquals(2, images.list().length);
		// an unreadable saved file is fetched again once, and each picture is one page
		File bad = new File(images, "bad.jpg");
		// A single byte is not a decodable image. With invalid data no longer allowed,
		// BitmapFactory fails on it and the home must delete the file and fetch again.
		java.nio.file.Files.write(bad.toPath(), new byte[] {1});
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ViewFlipper refetched = (ViewFlipper) start(MainActivity.class, new Intent()).findViewById(R.id.viewpagers);
		// The bad file is gone and the loading dialog is closed only after the re-download has
		// been handled.
		waitFor(() -> !bad.exists() && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, refetched.getChildCount());
		// same ads, pictures no longer served: the second start shows the saved files
		serve(data -> data.replaceAll("(?m)^image\t.*$", ""));
		MainActivity again = start(MainActivity.class, new Intent());
		ViewFlipper pagesAgain = (ViewFlipper) again.findViewById(R.id.viewpagers);
		waitFor(() -> pagesAgain.getChildCount() == 2);
		// the ads change to one other picture: the withdrawn pictures are gone
		serve(data -> data.replace("banner1.png\nad\tindexfocus\tbanner2.png", "welcome.png"));
		ViewFlipper changed = (ViewFlipper) start(MainActivity.class, new Intent()).findViewById(R.id.viewpagers);
		waitFor(() -> changed.getChildCount() > 0);
		assertEquals(1, changed.getChildCount());
		// Only welcome.png is left in Images, so files for withdrawn ads are deleted rather than
		// kept.
		assertEquals("welcome.png", images.list()[0]);
	}

	@Test
	public void bannerErrorIsShown() throws Exception {
		// Removing the indexfocus key gives the home no banner ads, which must end in a toast and
		// an empty flipper.
		serve(data -> data.replace("ad\tindexfocus", "#"));
		MainActivity home = start(MainActivity.class, new Intent());
		waitForToast("暂无广告");
		assertEquals(0, ((ViewFlipper) home.findViewById(R.id.viewpagers)).getChildCount());
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		MainActivity home = start(MainActivity.class, new Intent());
		// The tiles and screens arrays are matched by index: tiles[i] must open screens[i], so a
		// reordering of one needs the same reordering of the other.
		int[] tiles = {R.id.import_keyword, R.id.lin_serch_post, R.id.lin_resume_search, R.id.lin_job_fair,
				R.id.lin_person_center, R.id.lin_business_circle, R.id.lin_news, R.id.lin_more};
		Class<?>[] screens = {KeyWordActivity.class, JobSearchActivity.class, ResumeSearchActivity.class,
				JobFairMainActivity.class, LoginActivity.class, BusinessCircleMianActivity.class, NewsActivity.class,
				MoreMainActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			// The raw Class cast lets the Class<?> element pass to opened, which takes a typed
			// activity class.
			Intent intent = opened(home, (Class) screens[i]);
			// Only these two screens get extras from their tiles. The login extras are the same
			// ones the login tests send, so both test sets stay in step.
			if (screens[i] == ResumeSearchActivity.class) {
				assertEquals("main", intent.getStringExtra("flags"));
			} else if (screens[i] == LoginActivity.class) {
				assertEquals("yes_no", intent.getStringExtra("apply_for"));
				assertEquals("0", intent.getStringExtra("resume"));
				assertEquals("nos", intent.getStringExtra("id"));
			}
		}
	}

	@Test
	public void doubleBackClosesEveryRegisteredScreen() throws Exception {
		MainActivity home = start(MainActivity.class, new Intent());
		JobFairMainActivity fairs = start(JobFairMainActivity.class, new Intent());
		// One ACTION_DOWN event is reused for both presses. Only the key code and the time between
		// presses matter to the screen.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		waitForToast("再按一次退出程序");
		// The first Back only warns with a toast and leaves home running.
		assertTrue(!home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The second Back finishes home and also the job-fair screen started separately, so every
		// registered screen is closed, not just the current one.
		assertTrue(home.isFinishing() && fairs.isFinishing());
	}

	@Test
	public void pushAndSdkAreSetUp() throws Exception {
		start(MainActivity.class, new Intent());
		waitForToast("初始化成功");
		StringBuilder log = new StringBuilder();
		// The JPushInterface log messages are joined with ';'. The regex then requires an init
		// message first and onResume as the last entry, for example "init;onResume;".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushInterface")) {
			log.append(item.msg).append(';');
		}
		assertTrue(log.toString(), log.toString().matches("init.*;onResume;"));
	}
}
