// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (ActionBarSherlock flavour): not the real
// library; a small working replacement written from its callers. It wraps the screen's content (its
// child in XML); a downward pull from the top of the content shows the header through the
// HeaderTransformer and, let go past the threshold, calls the OnRefreshListener.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.HeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

	// 下拉多远(dp)松开才刷新
	private static final int PULL_DISTANCE_DP = 100;

	private HeaderTransformer mTransformer;
	private OnRefreshListener mListener;
	private View mHeaderView;
	private final int mTouchSlop;
	private final float mPullDistance;

	private float mInitialY, mPullStartY;
	private boolean mPulling, mReadyToRefresh, mRefreshing, mMinimized;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
	}

	/** Called by ActionBarPullToRefresh.setup: adds the transformer's header (hidden) on top of the content. */
	public void setup(Activity activity, HeaderTransformer transformer, OnRefreshListener listener) {
		mTransformer = transformer;
		mListener = listener;
		mHeaderView = transformer.createHeaderView(activity, this);
		mHeaderView.setVisibility(View.GONE);
		// The header becomes this layout's own child, drawn over the top of the content; the
		// ActionBar-PullToRefresh library instead adds its header to the activity's window, over
		// the action bar, so there it is not among this view's children.
		addView(mHeaderView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP));
		transformer.onViewCreated(activity, mHeaderView);
	}

	/** true: shows the header as refreshing (the listener is not called); false: hides it. */
	public void setRefreshing(boolean refreshing) {
		if (mTransformer == null || refreshing == mRefreshing) {
			return;
		}
		if (refreshing) {
			startRefresh(false);
		} else {
			mRefreshing = false;
			mReadyToRefresh = false;
			mMinimized = false;
			mTransformer.hideHeaderView();
		}
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mTransformer == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing) {
				// 刷新中滑动内容:把头部缩小
				if (!mMinimized && Math.abs(ev.getY() - mInitialY) > mTouchSlop) {
					mMinimized = true;
					mTransformer.onRefreshMinimized();
				}
			} else {
				checkPullStart(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTransformer == null || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子 View 接收这次按下:由这里跟踪手势
			mInitialY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling) {
				checkPullStart(ev.getY());
			}
			if (mPulling) {
				onPull(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPulling) {
				mPulling = false;
				if (mReadyToRefresh) {
					startRefresh(true);
				} else {
					mTransformer.hideHeaderView();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				mReadyToRefresh = false;
				mTransformer.hideHeaderView();
			}
			return true;
		}
		return true;
	}

	// 手指向下移过 touch slop 且内容已在顶部:开始下拉
	private void checkPullStart(float y) {
		if (y - mInitialY > mTouchSlop && !canContentScrollUp()) {
			mPulling = true;
			mReadyToRefresh = false;
			mPullStartY = y;
			mTransformer.showHeaderView();
			mTransformer.onPulled(0f);
		}
	}

	private void onPull(float y) {
		float percent = Math.max(0f, Math.min(1f, (y - mPullStartY) / mPullDistance));
		mTransformer.onPulled(percent);
		if (percent >= 1f && !mReadyToRefresh) {
			mReadyToRefresh = true;
			mTransformer.onReleaseToRefresh();
		} else if (percent < 1f) {
			mReadyToRefresh = false;
		}
	}

	private void startRefresh(boolean fromTouch) {
		mRefreshing = true;
		mReadyToRefresh = false;
		mMinimized = false;
		mTransformer.showHeaderView();
		mTransformer.onRefreshStarted();
		// 监听器最后调用:它可能马上调用 setRefreshComplete()
		if (fromTouch && mListener != null) {
			mListener.onRefreshStarted(getContentView());
		}
	}

	/** The wrapped content: the first child that is not the header. */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != mHeaderView) {
				return getChildAt(i);
			}
		}
		return this;
	}

	private boolean canContentScrollUp() {
		View content = getContentView();
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			return list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
					|| list.getChildAt(0).getTop() < list.getPaddingTop());
		}
		return ViewCompat.canScrollVertically(content, -1) || content.getScrollY() > 0;
	}
}
