/*
 * Tests the message-reminder list. open stores a login in the user_info preferences, starts the
 * screen and waits for the first page. Helpers then read the shown pmids, tap the footer, pull to
 * refresh and confirm or cancel a delete. The screen's list sits in a shared field set by each
 * open, and every action is followed by settle or a toast wait before the rows are read.
 */
package com.teldelio.crrecruit.member_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldelio.crrecruit.AppHarness;
import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.View.XListView;
import com.teldelio.crrecruit.member_center.activity.InformationActivity;
import com.teldelio.crrecruit.member_center.activity.InformationDetailActivity;
import com.teldelio.crrecruit.member_center.bean.InforBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Message reminders: paging, no messages, refresh, open, delete. */
public class InformationTest extends AppHarness {
	private XListView list;

	private InformationActivity open(String user) throws Exception {
		// The screen reads the user from user_info, so which messages load depends on the name
		// saved here: zhangsan has messages, lisi none.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
				.putString("username", user).putString("userpwd", "123456").commit();
		InformationActivity screen = start(InformationActivity.class, new Intent());
		list = (XListView) screen.findViewById(R.id.xListView);
		settle();
		return screen;
	}

	/** Waits until the reply of the last request is handled: the loading dialog closes. */
	private static void settle() throws Exception {
		// While a request runs the loading dialog is the latest dialog, so its closing marks the
		// reply as handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The pmids of the rows the list shows (position 0 is the refresh header, the last the footer). */
	private String shown() {
		StringBuilder ids = new StringBuilder();
		// Position 0 is the header and the last position the footer. With ten messages the count
		// is 12 and i runs from 1 to 10.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			ids.append(((InforBean) list.getItemAtPosition(i)).getPmid()).append(' ');
		}
		return ids.toString().trim();
	}

	private void loadMore() {
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	private void pull() {
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// Events are 20 ms apart, and y goes 10, 110, 210, 310 and ends at 310. That is three
			// 100-pixel moves down, then a lift, which the list takes as a pull to refresh.
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 50, 10 + Math.min(i, 3) * 100, 0));
		}
	}

	private void delete(int position, int button) {
		// The listener is called directly with the position; it receives a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void pagesUntilAllAreLoaded() throws Exception {
		open("zhangsan");
		// The first page holds ten messages. zhangsan has 12, so one more page adds 11 and 12, and
		// a further tap only shows a toast.
		assertEquals("1 2 3 4 5 6 7 8 9 10", shown());
		TextView first = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt);
		assertEquals("您投递的\"软件工程师\"职位简历已被查看。", first.getText().toString());
		loadMore();
		settle();
		assertEquals("1 2 3 4 5 6 7 8 9 10 11 12", shown());
		loadMore();
		waitForToast("数据全部加载完成");
		// a refresh starts the list again, and it pages again
		pull();
		settle();
		loadMore();
		settle();
		assertEquals("1 2 3 4 5 6 7 8 9 10 11 12", shown());
	}

	@Test
	public void noMessagesShowsErrormsgAndPicture() throws Exception {
		InformationActivity screen = open("lisi");
		waitForToast("暂无消息");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.img_no).getVisibility());
	}

	@Test
	public void pullToRefreshReloadsFromTheFirstPage() throws Exception {
		open("zhangsan");
		// Prefixing the text of pm 1 makes it visible whether the refresh fetched the data again
		// or kept the old rows.
		serve(data -> data.replace("pm\t1\tzhangsan\t", "pm\t1\tzhangsan\t新:"));
		pull();
		settle();
		assertEquals("1 2 3 4 5 6 7 8 9 10", shown());
		assertTrue(((InforBean) list.getItemAtPosition(1)).getMessage().startsWith("新:"));
	}

	@Test
	public void tapOpensTheMessage() throws Exception {
		InformationActivity screen = open("zhangsan");
		list.performItemClick(null, 3, 3);
		assertEquals("3", opened(screen, InformationDetailActivity.class).getStringExtra("pmid"));
	}

	@Test
	public void longPressDeletesOnConfirmOnly() throws Exception {
		open("zhangsan");
		delete(2, AlertDialog.BUTTON_NEGATIVE);
		// The negative button cancels, so all ten rows stay.
		assertEquals("1 2 3 4 5 6 7 8 9 10", shown());
		delete(2, AlertDialog.BUTTON_POSITIVE);
		waitForToast("删除成功");
		// Position 2 is pmid 2, and after deleting it the screen drops that row locally without
		// reloading.
		assertEquals("1 3 4 5 6 7 8 9 10", shown());
		open("zhangsan");
		// Reopening fetches again. With pmid 2 gone the first page of ten moves up to include 11.
		assertEquals("1 3 4 5 6 7 8 9 10 11", shown());
	}

	@Test
	public void afterRefreshTapsAndDeletesUseTheRowsShown() throws Exception {
		InformationActivity screen = open("zhangsan");
		loadMore();
		settle();
		pull();
		settle();
		// After more and refresh the list shows ten rows again, so position 10 is pmid 10, not a
		// row from the twelve shown before the refresh.
		delete(10, AlertDialog.BUTTON_POSITIVE);
		waitForToast("删除成功");
		assertEquals("1 2 3 4 5 6 7 8 9", shown());
		list.performItemClick(null, 9, 9);
		// Taps also use the refreshed rows: position 9 opens pmid 9.
		assertEquals("9", opened(screen, InformationDetailActivity.class).getStringExtra("pmid"));
		open("zhangsan");
		// The server has dropped pmid 10, so 11 moves into the first page.
		assertEquals("1 2 3 4 5 6 7 8 9 11", shown());
	}
}
