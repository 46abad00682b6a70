/*
 * Tests the job-category picker. The picker is opened with childid, groupid and message extras,
 * and it answers its caller with result code 10 and the chosen name. open starts the screen,
 * stores its list in the shared list field and waits until rows appear or a toast reports a
 * failure. Tests then tap rows, press Back or toggle the expand row, and check the finishing
 * result through assertResult.
 */
package com.teldelio.crrecruit.member_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teldelio.crrecruit.AppHarness;
import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.member_center.activity.FunctionLevelActivity_one;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job category picker: children listed, a tap or Back answers result 10, expand row, unknown category. */
public class FunctionLevelTest extends AppHarness {
	/**
	 * list is set by every open call and read by the tests after it, so it always refers to the
	 * screen opened last.
	 */
	private ListView list;

	private FunctionLevelActivity_one open(String childid) throws Exception {
		FunctionLevelActivity_one screen = start(FunctionLevelActivity_one.class, new Intent()
				.putExtra("childid", childid).putExtra("groupid", "9").putExtra("message", "选择职位"));
		list = (ListView) screen.findViewById(R.id.listview);
		// Waiting for either rows or a toast covers both the normal case and the unknown category,
		// which shows a toast and no rows.
		waitFor(() -> list.getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return screen;
	}

	private static void assertResult(Activity screen, String name) {
		assertTrue(screen.isFinishing());
		// Result code 10 together with the name under string_vaule is what a caller of the picker
		// reads; the key keeps that spelling.
		assertEquals(10, shadowOf(screen).getResultCode());
		assertEquals(name, shadowOf(screen).getResultIntent().getStringExtra("string_vaule"));
	}

	@Test
	public void listsTheChildrenAndATapReturnsTheRow() throws Exception {
		FunctionLevelActivity_one screen = open("1");
		TextView title = (TextView) screen.findViewById(R.id.titlebar_txt);
		assertTrue(title.isShown());
		assertEquals("选择职位", title.getText().toString());
		// Category 1 holds five children in the served data, and the fifth is checked by its text.
		assertEquals(5, list.getChildCount());
		ViewGroup row = (ViewGroup) list.getChildAt(4);
		assertEquals("网络工程师", ((TextView) row.findViewById(R.id.text)).getText().toString());
		// The row at position 2 is the third child. Its group, child and item ids come back under
		// string_id, string_ids and string_idt (9, 1 and 103).
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertResult(screen, "测试工程师");
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("9", result.getStringExtra("string_id"));
		assertEquals("1", result.getStringExtra("string_ids"));
		assertEquals("103", result.getStringExtra("string_idt"));
		// each opening starts with no row checked: the same position answers again
		screen = open("2");
		// The new screen's third radio is unchecked even though position 2 was just picked on the
		// previous one, so a choice does not carry over to the next opening.
		assertFalse(((RadioButton) ((ViewGroup) list.getChildAt(2)).getChildAt(0)).isChecked());
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertResult(screen, "客服专员");
	}

	@Test
	public void backKeyAndIconReturnAnEmptyChoice() throws Exception {
		FunctionLevelActivity_one screen = open("2");
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back answers like a pick, with result 10, but with an empty name, so the caller can tell
		// nothing was chosen.
		assertResult(screen, "");
		screen = open("2");
		screen.findViewById(R.id.back).performClick();
		assertResult(screen, "");
	}

	@Test
	public void expandRowTogglesThePickedPanel() throws Exception {
		FunctionLevelActivity_one screen = open("2");
		TextView text = (TextView) screen.findViewById(R.id.text);
		ImageView img = (ImageView) screen.findViewById(R.id.img);
		View panel = screen.findViewById(R.id.selected_trade_pick_up);
		// Each tap flips the label, the picked panel's visibility and the arrow drawable together;
		// two taps return to the folded state.
		screen.findViewById(R.id.trade_unfold).performClick();
		assertEquals("收起", text.getText().toString());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(R.drawable.pack_up, shadowOf(img.getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.trade_unfold).performClick();
		assertEquals("展开", text.getText().toString());
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(R.drawable.unfold, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unknownCategoryShowsErrormsg() throws Exception {
		// Category 3 has no children in the served data, so the picker shows a toast and an empty
		// list.
		open("3");
		waitForToast("暂无分类");
		assertEquals(0, list.getChildCount());
	}
}
