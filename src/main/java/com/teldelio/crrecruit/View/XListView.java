/*
 * Drives pull-to-refresh and click-to-load-more on a ListView through two extra rows, both made
 * with wrap and resized with setHeight. Vertical moves while position 0 is visible resize the
 * header at reduced speed and take over the gesture. Release past mRefreshHeight pins the header
 * at that height and calls onRefresh; a shorter release collapses it. mPullRefreshing and
 * mPullLoading block repeat callbacks until the host calls stopRefresh or stopLoadMore.
 */
package com.teldelio.crrecruit.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击加载更多的 ListView: 第 0 行是刷新头 (下拉超过它的高度并松开即刷新, 显示刷新时间),
 * 最后一行是 "查看更多", 点击加载下一页; 两行都不会触发 onItemClick
 */
public class XListView extends ListView {

	/**
	 * Both callbacks run on the thread that delivers touches and clicks; the host must later call
	 * stopRefresh or stopLoadMore, or no further callback is made.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint, mHeaderTime, mFooterText;
	/**
	 * mEnablePullLoad starts false, so the footer stays hidden and its clicks are ignored until
	 * setPullLoadEnable(true); mPulling is true from the first qualifying move until release.
	 */
	private boolean mEnablePullRefresh = true, mEnablePullLoad, mPullRefreshing, mPullLoading, mPulling;
	/**
	 * -1 marks that no gesture is being tracked.
	 */
	private float mLastY = -1;
	/** 松开即刷新的下拉高度 */
	private final int mRefreshHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels: at density 2.0 this is 120 px, and the footer padding below is 40 px
		// above and below.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		// The header starts at height 0, so it is hidden; passing false keeps it from being
		// selectable or clickable.
		addHeaderView(wrap(mHeaderContent, 0), null, false);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(0, mRefreshHeight / 3, 0, mRefreshHeight / 3);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(wrap(mFooterText, 0), null, false);
	}

	/** 行的外层高度随内容变化, 内容高度为 0 时整行隐藏 */
	private static View wrap(View content, int height) {
		LinearLayout row = new LinearLayout(content.getContext());
		// The content gets LinearLayout params of its own, which setHeight later changes in place.
		row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return row;
	}

	private static void setHeight(View content, int height) {
		// The content must already sit inside a wrap row, or there are no params to change;
		// requestLayout is what makes the new height show.
		content.getLayoutParams().height = height;
		content.requestLayout();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** 关闭时隐藏 "查看更多" */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clearing this stops a load that was running when loading was disabled from blocking
		// loads after it is enabled again.
		mPullLoading = false;
		mFooterText.setText("查看更多");
		setHeight(mFooterText, enable ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeight(mHeaderContent, 0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新: " + time);
	}

	private void startLoadMore() {
		// Repeat clicks during a load do nothing; without a listener the footer text stays
		// unchanged.
		if (mEnablePullLoad && !mPullLoading && mListener != null) {
			mPullLoading = true;
			mFooterText.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture can arrive without an ACTION_DOWN after a reset, so the first event seeds the
		// position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		// Read before the switch because the release branch decides on the height reached so far.
		int height = mHeaderContent.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Upward moves count only while the header is still open, so the user can push it
			// closed again.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				if (!mPulling) {
					// 下拉时列表本身不再处理这次触摸 (不滚动, 不点击, 不长按)
					mPulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Finger travel is divided by 1.8: a 90 px drag grows the header by 50 px. The
				// clamp at 0 keeps the height from going negative, where -1 and -2 would mean
				// MATCH_PARENT and WRAP_CONTENT.
				height = Math.max(0, height + (int) (deltaY / 1.8f));
				setHeight(mHeaderContent, height);
				mHeaderHint.setText(height > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
				return true;
			}
			break;
		default:
			// UP, CANCEL and every other action end the gesture.
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				// With a 120 px threshold, a release at 150 px snaps the header to 120 px while it
				// refreshes; without a listener it collapses.
				if (height > mRefreshHeight && mListener != null) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在刷新...");
					setHeight(mHeaderContent, mRefreshHeight);
					mListener.onRefresh();
				} else {
					setHeight(mHeaderContent, 0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
