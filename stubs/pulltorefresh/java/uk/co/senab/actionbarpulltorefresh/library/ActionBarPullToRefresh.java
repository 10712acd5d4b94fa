// Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh: not the real library; a small working
// replacement written from its callers.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	private final Activity activity;
	private Options options;
	private OnRefreshListener listener;

	private ActionBarPullToRefresh(Activity activity) {
		this.activity = activity;
	}

	public static ActionBarPullToRefresh from(Activity activity) {
		return new ActionBarPullToRefresh(activity);
	}

	public ActionBarPullToRefresh options(Options options) {
		this.options = options;
		return this;
	}

	// 整个内容都可下拉(本替代品只有这一种方式)
	public ActionBarPullToRefresh allChildrenArePullable() {
		return this;
	}

	public ActionBarPullToRefresh listener(OnRefreshListener listener) {
		this.listener = listener;
		return this;
	}

	public void setup(PullToRefreshLayout layout) {
		// Needs options() called first; the real library falls back to default options when none
		// are given.
		layout.setup(activity, options.headerTransformer, listener);
	}
}
