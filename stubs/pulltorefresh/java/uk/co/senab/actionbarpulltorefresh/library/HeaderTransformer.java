// Stand-in for ActionBar-PullToRefresh's header transformer base: not the real library; a small working
// replacement written from its callers. PullToRefreshLayout drives the header only through these calls.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderTransformer {

	/** Makes the header view; PullToRefreshLayout adds it on top of its content. */
	public abstract View createHeaderView(Context context, ViewGroup parent);

	/** Called once the header view is in the layout (still hidden). */
	public abstract void onViewCreated(Activity activity, View headerView);

	/** Back to the start state (nothing pulled). */
	public abstract void onReset();

	/** The pull so far, 0 to 1 (1 = far enough to refresh). */
	public abstract void onPulled(float percentagePulled);

	/** The pull has gone far enough: letting go now refreshes. */
	public abstract void onReleaseToRefresh();

	/** The refresh has started. */
	public abstract void onRefreshStarted();

	/** The content was scrolled during a refresh: make the header small. */
	public abstract void onRefreshMinimized();

	/** Returns true if the header was hidden and is now shown. */
	public abstract boolean showHeaderView();

	/** Returns true if the header was shown and is now hidden. */
	public abstract boolean hideHeaderView();
}
