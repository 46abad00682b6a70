/*
 * Tests the member centre. centre logs in through the real login form and starts the centre with
 * the intent that login sent, so each test begins as a user would. loaded waits for the user-info
 * reply by watching the phone-state text. press clicks a dialog button and runs the main looper so
 * the click's work completes. The user_info preferences hold the login the log-off tests clear.
 * The avatar test walks the camera and crop results by hand through the shadow activity.
 */
package com.teldelio.crrecruit.member_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelio.crrecruit.AppHarness;
import com.teldelio.crrecruit.MainActivity;
import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.company_center.activity.CreateCompanyCenterActivity;
import com.teldelio.crrecruit.member_center.activity.*;
import com.teldelio.crrecruit.net.SetDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Member centre: what it shows, its rows and Back, log off, and the avatar change. */
public class MemberCenterTest extends AppHarness {

	/** Logs in through the login form opened as the home tile opens it; starts the centre that it opens. */
	private MemberCenterActivity centre(String user) throws Exception {
		// The extras are those the home tile sends, so the login routes to the member centre.
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("apply_for", "yes_no")
				.putExtra("resume", "0").putExtra("id", "nos"));
		((EditText) login.findViewById(R.id.edt_username)).setText(user);
		((EditText) login.findViewById(R.id.edt_password)).setText("123456");
		login.findViewById(R.id.txt_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The centre is started with the very intent the login sent, so any extras it passes are
		// kept.
		return start(MemberCenterActivity.class, opened(login, MemberCenterActivity.class));
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
	}

	private static String text(Activity a, int id) {
		// Texts are trimmed because the layout may pad them; an empty trimmed text means the reply
		// is not in yet.
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	private static Bitmap avatar(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_persion)).getDrawable()).getBitmap();
	}

	private static void loaded(Activity a) throws Exception {
		// txt1 stays empty until the user-info reply fills it, so non-empty text marks the centre
		// as loaded.
		waitFor(() -> !text(a, R.id.txt1).isEmpty());
	}

	/** Clicks a button of the dialog shown last. */
	private static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling the main looper lets work the click posted, such as clearing preferences or
		// starting a screen, finish before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void centreShowsTheUsersCountsPhoneStateAndAvatar() throws Exception {
		MemberCenterActivity c = centre("zhangsan");
		loaded(c);
		assertEquals("zhangsan", text(c, R.id.username));
		assertEquals("12", text(c, R.id.num));
		assertEquals("3", text(c, R.id.num_collect));
		assertEquals("手机已认证", text(c, R.id.txt1));
		// 320 is the width of the server's picture, which tells it apart from the placeholder.
		assertEquals(320, avatar(c).getWidth()); // the server's picture, not the placeholder
	}

	@Test
	public void zeroCountsAreHiddenAndProfileZeroGoesToCompanySetUp() throws Exception {
		MemberCenterActivity c = centre("lisi");
		// With its fourth served field 0, lisi is sent to company set-up right after the centre
		// starts, and the centre finishes.
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		opened(c, CreateCompanyCenterActivity.class);
		assertTrue(c.isFinishing());
		// Changing that field to 1 keeps lisi in the centre, where his zero counts hide their
		// badges.
		serve(data -> data.replace("lisi\t123456\t2\t0", "lisi\t123456\t2\t1"));
		MemberCenterActivity c2 = centre("lisi");
		loaded(c2);
		assertEquals("手机未认证", text(c2, R.id.txt1));
		assertEquals(View.GONE, c2.findViewById(R.id.num).getVisibility());
		assertEquals(View.GONE, c2.findViewById(R.id.num_collect).getVisibility());
	}

	@Test
	public void rowsOpenTheirScreensAndBackGoesHome() throws Exception {
		MemberCenterActivity c = centre("zhangsan");
		int[] rows = {R.id.me_collect, R.id.information_remind, R.id.curriculum_center, R.id.edit_password,
				R.id.persion_message, R.id.mobile_certification};
		Class<?>[] screens = {MyCollectionActivity.class, InformationActivity.class, ResumeCenterActivity.class,
				ChangepasswordActivity.class, PersonalDataActivity.class, CertificationActivity.class};
		for (int i = 0; i < rows.length; i++) {
			c.findViewById(rows[i]).performClick();
			opened(c, (Class) screens[i]);
		}
		// A centre started with an empty intent still routes Back to home; the key and the back
		// icon are both checked.
		MemberCenterActivity c2 = start(MemberCenterActivity.class, new Intent());
		c2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		opened(c2, MainActivity.class);
		assertTrue(c2.isFinishing());
		c2.findViewById(R.id.back).performClick();
		opened(c2, MainActivity.class);
	}

	@Test
	public void logOffClearsTheSavedLoginOnlyWhenConfirmed() throws Exception {
		MemberCenterActivity c = centre("zhangsan");
		c.findViewById(R.id.log_off).performClick();
		press(AlertDialog.BUTTON_POSITIVE); // 取消
		// The positive button is the cancel one here, so nothing starts and the saved password
		// stays.
		assertNull(shadowOf(c).getNextStartedActivity());
		assertEquals("123456", prefs().getString("userpwd", ""));
		c.findViewById(R.id.log_off).performClick();
		press(AlertDialog.BUTTON_NEGATIVE); // 确定
		assertFalse(prefs().contains("username") || prefs().contains("userpwd"));
		Intent login = opened(c, LoginActivity.class);
		// The three extras are joined so one assertion shows all of them when it fails.
		assertEquals("yes_no nos 0", login.getStringExtra("apply_for") + " " + login.getStringExtra("id") + " "
				+ login.getStringExtra("resume"));
		// signed in through Taobao: only the three_id goes
		prefs().edit().putString("username", "wangwu").putString("three_id", "tb10001").commit();
		c.findViewById(R.id.log_off).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("wangwu", prefs().getString("username", ""));
		assertFalse(prefs().contains("three_id"));
	}

	@Test
	public void newAvatarIsCroppedSavedShownAndUploaded() throws Exception {
		MemberCenterActivity c = centre("zhangsan");
		loaded(c);
		c.findViewById(R.id.img_persion).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof SetDialog);
		press(AlertDialog.BUTTON_NEGATIVE);
		// The dialog's negative button picks from the gallery; the positive one opens the camera.
		assertEquals("android.intent.action.PICK", shadowOf(c).getNextStartedActivityForResult().intent.getAction());
		c.findViewById(R.id.img_persion).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		IntentForResult camera = shadowOf(c).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// A camera result with no data is enough for the centre to go on to the crop request.
		shadowOf(c).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(c).getNextStartedActivityForResult();
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// The crop result's data bitmap is saved as photo.jpg, shown at its own 64-pixel width and
		// uploaded, which the toast confirms.
		shadowOf(c).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "photo.jpg").length() > 0);
		assertEquals(64, avatar(c).getWidth());
		waitForToast("修改成功");
		// the server now names the uploaded picture: a new centre shows it
		MemberCenterActivity again = start(MemberCenterActivity.class, new Intent());
		loaded(again);
		// The uploaded picture is now the server's one, so a freshly started centre shows the
		// 64-pixel image.
		assertEquals(64, avatar(again).getWidth());
		// an upload that cannot reach the server says why
		server.stop();
		shadowOf(c).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The wait ends once the latest toast is no longer the success text, meaning the failed
		// upload reported its own message.
		waitFor(() -> !"修改成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
