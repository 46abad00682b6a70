/*
 * Tests the login screen. It covers the typed login and the automatic login from saved user_info
 * credentials, where the result is routed by account type and apply_for. It also covers the field
 * and link actions, the Back routing and the QQ, Weibo and Taobao sign-in buttons. login starts
 * the screen with the same extras the home tile sends. The login reply arrives asynchronously, so
 * next waits for a started activity before checking it, while refusals are checked through toasts.
 * Credentials and the Taobao three_id are shared through the user_info preferences between tests'
 * steps.
 */
package com.teldelio.crrecruit.member_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.sdk.android.login.LoginService;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.User;
import com.teldelio.crrecruit.AppHarness;
import com.teldelio.crrecruit.MainActivity;
import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.company_center.activity.CompanyCenterActivity;
import com.teldelio.crrecruit.company_center.activity.CompanyDetailsActivity;
import com.teldelio.crrecruit.member_center.activity.*;
import com.teldelio.crrecruit.utils.AccessTokenKeeper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, its routing, side actions, Back and the third-party sign-in buttons. */
public class LoginTest extends AppHarness {

	private static LoginActivity login(String applyFor) {
		// The extras match those the home tile sends, so the routing under test is the one a user
		// reaches from home.
		return start(LoginActivity.class, new Intent().putExtra("apply_for", applyFor)
				.putExtra("resume", "0").putExtra("id", "nos"));
	}

	private static Intent next(Activity a, Class<? extends Activity> screen) throws Exception {
		// The screen starts its next activity only after the login reply, so the wait must come
		// before opened checks the class.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return opened(a, screen);
	}

	private static void type(Activity a, String name, String pwd) {
		((EditText) a.findViewById(R.id.edt_username)).setText(name);
		((EditText) a.findViewById(R.id.edt_password)).setText(pwd);
	}

	private static SharedPreferences prefs() {
		// user_info is where the screen keeps username, userpwd and three_id, and where the
		// auto-login reads them.
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
	}

	@Test
	public void loginSavesCredentialsAndTheNextStartLogsInByItself() throws Exception {
		LoginActivity a = login("yes_no");
		type(a, "zhangsan", "123456");
		a.findViewById(R.id.txt_login).performClick();
		next(a, MemberCenterActivity.class);
		// A successful typed login saves the pair, and that pair is what makes the next screen log
		// in without typing.
		assertEquals("zhangsan", prefs().getString("username", ""));
		assertEquals("123456", prefs().getString("userpwd", ""));
		LoginActivity again = login("yes_no");
		// The second screen gets no typed input, so reaching the member centre proves it logged in
		// from the saved pair.
		next(again, MemberCenterActivity.class);
	}

	@Test
	public void loginRoutesByUtypeAndApplyFor() throws Exception {
		// apply_for, user, screen opened or toast shown
		Object[][] cases = {{"yes_no", "hr_li", CompanyCenterActivity.class},
				{"no", "hr_li", PreviewResumeActivity.class}, {"no", "zhangsan", "请登录企业账号"},
				{"yes", "zhangsan", CompanyDetailsActivity.class}, {"yes", "hr_li", "请登录个人账号"}};
		for (Object[] c : cases) {
			// Saving the pair before start lets each case log in automatically as soon as the
			// screen opens.
			prefs().edit().putString("username", (String) c[1]).putString("userpwd", "123456").commit();
			LoginActivity a = login((String) c[0]);
			// A String in the third column means a refusal: a toast and no started screen; a Class
			// means the screen that must open.
			if (c[2] instanceof String) {
				waitForToast((String) c[2]);
				assertNull(shadowOf(a).peekNextStartedActivity());
			} else {
				next(a, (Class) c[2]);
			}
		}
	}

	@Test
	public void wrongPasswordShowsErrormsgAndEmptyFieldIsRefused() throws Exception {
		LoginActivity a = login("yes_no");
		type(a, "zhangsan", "654321");
		a.findViewById(R.id.txt_login).performClick();
		waitForToast("用户名或密码错误");
		// A single space counts as empty. The refusal comes at once, with no request, so the toast
		// is read directly instead of waited for.
		type(a, "zhangsan", " ");
		a.findViewById(R.id.txt_login).performClick();
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void sideActions() throws Exception {
		LoginActivity a = login("yes_no");
		type(a, "zhangsan", "123456");
		for (int[] ids : new int[][] {{R.id.img_close_username, R.id.edt_username},
				{R.id.img_close_password, R.id.edt_password}}) {
			View icon = a.findViewById(ids[0]);
			// Each clear icon shows while its field has text. Tapping it empties the field and
			// hides the icon as INVISIBLE, not GONE.
			assertEquals(View.VISIBLE, icon.getVisibility());
			icon.performClick();
			assertEquals("", ((EditText) a.findViewById(ids[1])).getText().toString());
			assertEquals(View.INVISIBLE, icon.getVisibility());
		}
		a.findViewById(R.id.txt_free_log).performClick();
		opened(a, RegFirstActivity.class);
		a.findViewById(R.id.titlebar_save).performClick();
		opened(a, SpeedyActivity.class);
		int[] buttons = {R.id.txt_1, R.id.txt_2, R.id.txt_3};
		// null marks the dialog's third button, which only closes the dialog and starts nothing.
		Class<?>[] screens = {ForgetPwdMobileActivity.class, ForgetPwdEmailActivity.class, null};
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.txt_forgetpassword).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(buttons[i]).performClick();
			assertFalse(dialog.isShowing());
			if (screens[i] == null) {
				assertNull(shadowOf(a).peekNextStartedActivity());
			} else {
				opened(a, (Class) screens[i]);
			}
		}
	}

	@Test
	public void backKeyAndIconRouteByApplyFor() throws Exception {
		// applyFor and screens are matched by index: Back returns to the screen the login was
		// opened from, and yes_no goes home.
		String[] applyFor = {"no", "yes", "yes_no"};
		Class<?>[] screens = {PreviewResumeActivity.class, CompanyDetailsActivity.class, MainActivity.class};
		for (int i = 0; i < 3; i++) {
			LoginActivity byKey = login(applyFor[i]);
			byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			opened(byKey, (Class) screens[i]);
			LoginActivity byIcon = login(applyFor[i]);
			byIcon.findViewById(R.id.back).performClick();
			opened(byIcon, (Class) screens[i]);
			// Both routes also finish the login screen, so it does not stay behind the screen it
			// opened.
			assertTrue(byKey.isFinishing() && byIcon.isFinishing());
		}
	}

	@Test
	public void signInButtonsEndInCancelOrFailureByDefault() throws Exception {
		LoginActivity a = login("yes_no");
		a.findViewById(R.id.img_qq).performClick();
		// With no account set up for them, the three sign-ins end in a cancel or failure toast.
		// The Taobao text is built from LoginService.NOT_SIGNED_IN and its message.
		waitForToast("onCancel: ");
		a.findViewById(R.id.img_weibo).performClick();
		waitForToast(a.getString(R.string.weibosdk_demo_toast_auth_canceled));
		a.findViewById(R.id.img_taobao).performClick();
		waitForToast("授权取消" + LoginService.NOT_SIGNED_IN + "not signed in");
	}

	@Test
	public void weiboAccountSavesTheToken() throws Exception {
		Bundle account = new Bundle();
		account.putString("uid", "1001");
		account.putString("access_token", "tok-1001");
		account.putString("expires_in", "3600");
		// This bundle is the account the next Weibo sign-in answers with, as the checks on the
		// saved token below confirm.
		SsoHandler.signedIn(account);
		LoginActivity a = login("yes_no");
		a.findViewById(R.id.img_weibo).performClick();
		waitForToast(a.getString(R.string.weibosdk_demo_toast_auth_success));
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(a);
		assertEquals("tok-1001", token.getToken());
		assertEquals("1001", token.getUid());
		// expires_in of 3600 seconds gives a token still valid at check time.
		assertTrue(token.isSessionValid());
	}

	@Test
	public void taobaoUnboundUserOpensThressActivityLogin() throws Exception {
		// tb20002 is not bound to any account in the served data, so the screen asks for a binding
		// through ThressActivityLogin, passing the name and id.
		LoginService.signedIn(new Session(new User("newbie", "tb20002")));
		LoginActivity a = login("yes_no");
		a.findViewById(R.id.img_taobao).performClick();
		Intent intent = next(a, ThressActivityLogin.class);
		assertEquals("newbie", intent.getStringExtra("name"));
		assertEquals("tb20002", intent.getStringExtra("id"));
		// Every dialog shown during the sign-in, such as the loading one, must be closed again.
		noDialogShowing();
		// the unbound id is not kept: a typed login sends the typed pair
		assertEquals("", prefs().getString("three_id", ""));
		type(a, "zhangsan", "123456");
		a.findViewById(R.id.txt_login).performClick();
		next(a, MemberCenterActivity.class);
	}

	@Test
	public void taobaoBoundUserLogsInByAgencyId() throws Exception {
		// the username fields stay empty: only the agency_id just saved can log in
		LoginService.signedIn(new Session(new User("wangwu", "tb10001")));
		LoginActivity a = login("yes_no");
		a.findViewById(R.id.img_taobao).performClick();
		next(a, MemberCenterActivity.class);
		// A bound Taobao id logs in and is kept as three_id for later automatic logins.
		assertEquals("tb10001", prefs().getString("three_id", ""));
		noDialogShowing();
		// a typed account is the one that logs in, not the saved Taobao one
		type(a, "hr_li", "123456");
		a.findViewById(R.id.txt_login).performClick();
		// hr_li is routed to the company centre, which shows the typed account won over the saved
		// three_id.
		next(a, CompanyCenterActivity.class);
	}

	private static void noDialogShowing() {
		// Dialogs shown earlier are checked too, so a loading dialog left open by any step fails
		// the test.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}
}
