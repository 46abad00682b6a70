/*
 * Checks the job-fair list against expectations that the tests compute themselves from the served
 * text. The serve override keeps each edited text in data. The fairs and titles methods then
 * rebuild from it the rows the screen should show for a given day range, soonest first.
 * Screen-side helpers open the list, tap the footer, pick a filter from the popup and read the
 * rows once the loading dialog closes. Because data is read after serve, an expectation must be
 * computed after the edit it depends on.
 */
package com.teldelio.crrecruit.job_fair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldelio.crrecruit.AppHarness;
import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.View.XListView;
import com.teldelio.crrecruit.job_fair.activity.JobFairDetailActivity;
import com.teldelio.crrecruit.job_fair.activity.JobFairMainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job fair list (paging, no data, refresh), the six filters and the detail screen. */
public class JobFairTest extends AppHarness {
	/**
	 * data is the served text as last edited through serve; fairs parses it, so it must be set
	 * before any expectation is computed.
	 */
	private String data;

	@Override
	protected void serve(UnaryOperator<String> edit) throws IOException {
		// The edit is wrapped so its result is also stored in data before the parent serves it,
		// keeping the expectations and the server in step.
		super.serve(d -> data = edit.apply(d));
	}

	/** The fairs of the served data within settr days (0 = all), soonest first, as {id, title, days, trades}. */
	private List<String[]> fairs(int settr) {
		// Each line is split on tabs, and only rows tagged jobfair that are not past (days >= 0)
		// and fall within settr days are kept. They are sorted by days and reduced to columns 1 to
		// 4. For example "jobfair\t200\tX\t0\tT" gives {"200", "X", "0", "T"}.
		return Stream.of(data.split("\n")).map(l -> l.split("\t"))
				.filter(r -> r[0].equals("jobfair") && days(r) >= 0 && (settr == 0 || days(r) <= settr))
				.sorted(Comparator.comparingInt(JobFairTest::days)).map(r -> Arrays.copyOfRange(r, 1, 5))
				.collect(Collectors.toList());
	}

	private static int days(String[] r) {
		// Reads the days column of a full row, before copyOfRange drops the tag; any jobfair row
		// with a non-numeric days field makes parseInt throw.
		return Integer.parseInt(r[3]);
	}

	private List<String> titles(int settr, int max) {
		// Index 1 of a reduced row is the title, and limit(max) mirrors the screen showing only
		// the pages loaded so far.
		return fairs(settr).stream().limit(max).map(r -> r[1]).collect(Collectors.toList());
	}

	/** The text of the data rows (header and footer left out). */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Positions start after the header views and stop before the footer views. A null adapter
		// gives an empty list, which the no-data test relies on.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(((TextView) a.getView(i, null, list)).getText().toString());
		}
		return rows;
	}

	/** The rows once the screen's request is answered (its loading dialog closed). */
	private static List<String> loaded(ListView list) throws Exception {
		// The loading dialog is the latest dialog while a request runs, so its closing marks the
		// reply as handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return rows(list);
	}

	private static XListView list(JobFairMainActivity fairs) {
		return (XListView) fairs.findViewById(R.id.xListView);
	}

	/** Taps the footer, "查看更多". */
	private static void more(XListView list) {
		// The footer is the adapter's last item, and its first child is the button that asks for
		// the next page.
		ListAdapter a = list.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	private static void filter(JobFairMainActivity fairs, int choice) {
		fairs.findViewById(R.id.titlebar_img_screen).performClick();
		// The filter choices live in the popup window the title-bar icon opens, found as the
		// application's latest popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(choice).performClick();
	}

	private static JobFairMainActivity open() throws Exception {
		return start(JobFairMainActivity.class, new Intent());
	}

	/** Opens the list and loads a second page: the first 20 fairs show. */
	private XListView twoPages() throws Exception {
		XListView list = list(open());
		// Without a filter the screen lists fairs up to 60 days ahead, 10 per page, so the first
		// page is titles(60, 10).
		assertEquals(titles(60, 10), loaded(list));
		more(list);
		assertEquals(titles(60, 20), loaded(list));
		return list;
	}

	@Test
	public void pagesOfTenUntilTheEnd() throws Exception {
		XListView list = twoPages();
		// Exactly 20 fairs fall within 60 days, so after two pages the third request finds nothing
		// more.
		assertEquals(20, fairs(60).size());
		more(list);
		waitForToast("数据全部加载完成");
		Dialog last = ShadowDialog.getLatestDialog();
		more(list);
		// Once everything is loaded, another tap shows no new dialog, so the same dialog object
		// proves no request was sent.
		assertSame("no request", last, ShadowDialog.getLatestDialog());
		// a filter starts the list again, and it pages again
		filter((JobFairMainActivity) list.getContext(), R.id.txt_type6);
		assertEquals(titles(0, 10), loaded(list));
		more(list);
		assertEquals(titles(0, 20), loaded(list));
	}

	@Test
	public void noUpcomingFairShowsErrormsgAndNoDataPicture() throws Exception {
		// The regex rewrites the days column of every jobfair row to -1; $1 keeps the tag, id and
		// title. No fair is upcoming, so the list must be empty.
		serve(d -> d.replaceAll("(?m)^(jobfair\t\\d+\t[^\t]*\t)\\d+", "$1-1"));
		JobFairMainActivity fairs = open();
		waitForToast("暂无招聘会");
		assertEquals(View.VISIBLE, fairs.findViewById(R.id.img_no).getVisibility());
		assertTrue(rows(list(fairs)).isEmpty());
	}

	@Test
	public void pullToRefreshReloadsTheFirstPage() throws Exception {
		XListView list = twoPages();
		// a new fair today: the first page now holds it
		serve(d -> d + "jobfair\t200\t新开的招聘会\t0\t综合\n");
		// The touch starts at y 10 and moves down in 50-pixel steps to 460, then lifts. The list
		// takes that 450-pixel drag as a pull to refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 460, 0));
		// After a refresh only the first page of ten is shown again, even though two pages were
		// loaded before.
		assertEquals(titles(60, 10), loaded(list));
	}

	@Test
	public void eachFilterShowsItsFairsOnly() throws Exception {
		// one fair more in each wider choice: 0, 2, 10, 25, 42 and 90 days ahead
		serve(d -> d.replaceAll("(?m)^jobfair\t\\d+\t[^\t]*\t(1|3|5|8|14|17|20|28|30|33|38|47|51|55|60|66|72|78|85)\t.*$", ""));
		JobFairMainActivity fairs = open();
		int[] choices = {R.id.txt_type1, R.id.txt_type2, R.id.txt_type3, R.id.txt_type4, R.id.txt_type5, R.id.txt_type6};
		// settr is matched by index to choices: txt_type1 to txt_type6 mean 1, 3, 17, 30, 60 days
		// and 0 for all.
		int[] settr = {1, 3, 17, 30, 60, 0};
		assertEquals(titles(60, 10), loaded(list(fairs)));
		for (int i = 0; i < 6; i++) {
			filter(fairs, choices[i]);
			assertEquals(titles(settr[i], 10), loaded(list(fairs)));
		}
	}

	/** Taps the row: its fair's detail opens and shows that fair's trade_cn entries. */
	private void detail(XListView list, int position, String[] fair) throws Exception {
		JobFairMainActivity fairs = (JobFairMainActivity) list.getContext();
		// Positions count the refresh header as 0, so position 3 is the third data row,
		// fairs(60).get(2).
		list.performItemClick(null, position, 0);
		Intent intent = opened(fairs, JobFairDetailActivity.class);
		assertEquals(fair[0], intent.getStringExtra("id"));
		ListView trades = (ListView) start(JobFairDetailActivity.class, intent).findViewById(R.id.listview);
		// The fair's trades column is split on "|", and each part must be one row of the detail
		// list, in order.
		assertEquals(Arrays.asList(fair[3].split("\\|")), loaded(trades));
	}

	@Test
	public void tappingARowShowsThatFairsTrades() throws Exception {
		XListView list = list(open());
		assertEquals(titles(60, 10), loaded(list));
		detail(list, 3, fairs(60).get(2));
	}

	@Test
	public void filterAfterLoadMoreAndLoadMoreAfterFilterKeepTheFilter() throws Exception {
		XListView list = twoPages();
		filter((JobFairMainActivity) list.getContext(), R.id.txt_type4);
		// The 30-day filter replaces the two loaded pages with its own first ten, so a filter
		// after more starts over.
		assertEquals(titles(30, 10), loaded(list));
		more(list);
		assertEquals(titles(30, 20), loaded(list));
		// The 30-day range holds 13 fairs, so the second page adds only 3. Position 13 is then the
		// last data row, fairs(30).get(12).
		assertEquals(13, rows(list).size());
		detail(list, 13, fairs(30).get(12));
	}
}
