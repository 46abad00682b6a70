/*
 * Walks the app screen by screen, starting from WelcomeActivity. For each screen it waits for the
 * next started Intent, prints the visible texts, title, banner page count and latest toast, and
 * saves a PNG of the decor view. It then builds the activity that Intent names, and stops when a
 * screen opens nothing within the wait.
 */
package com.teldelio.crrecruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part of launching the app. It opens WelcomeActivity (the LAUNCHER), runs the main
 * looper while the app's requests finish, opens every screen the app asks for, as Android would, and prints each
 * screen (and saves a picture of it under target/screens/). Run it with the stub server up, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// Shows which proxy the run inherited, so a missing or wrong stub server setting is
		// visible in the output.
		System.out.println("proxy: " + System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
		// step numbers the printed output and the picture files, starting at 1.
		for (int step = 1; screen != null; step++) {
			Intent next = null;
			// wait up to 6 s for the screen's requests, and for it to open the next one
			for (int ms = 0; ms < 6000 && next == null; ms += 50) {
				// The real sleep lets request threads run; idleFor advances the looper's clock by
				// the same 50 ms, which also fires delayed messages. The loop runs at most 120
				// times.
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				next = shadowOf(screen).getNextStartedActivity();
			}
			show(step, screen);
			// Only the first started intent is followed, and the class is loaded from the
			// component's class name.
			screen = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void show(int step, Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		// A one-element array lets collect report back; -1 means no shown ViewFlipper was found,
		// and when there are several, the last one visited wins.
		int[] pages = {-1};
		collect(root, texts, pages);
		// The title is printed only when the view exists and is on screen.
		TextView title = (TextView) screen.findViewById(R.id.titlebar_txt);
		System.out.println("screen " + step + ": " + screen.getClass().getSimpleName()
				+ (title != null && title.isShown() ? "\n  title: " + title.getText() : "")
				+ "\n  texts: " + texts
				+ (pages[0] >= 0 ? "\n  banner pages: " + pages[0] : "")
				+ (ShadowToast.getTextOfLatestToast() != null ? "\n  last toast: " + ShadowToast.getTextOfLatestToast() : ""));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, step + "-" + screen.getClass().getSimpleName() + ".png");
		// The picture is the size of the decor view as it is laid out under Robolectric's native
		// graphics mode.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  picture: " + file);
	}

	private static void collect(View view, StringBuilder texts, int[] pages) {
		// isShown also checks ancestors, so a hidden view's whole subtree is skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof ViewFlipper) {
			pages[0] = ((ViewFlipper) view).getChildCount();
		}
		// Texts are gathered depth-first in child order, so they print in tree order; empty ones
		// are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts, pages);
			}
		}
	}
}
