// Stand-in for ActionBar-PullToRefresh's OnRefreshListener: not the real library; a small working
// replacement written from its callers.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

	/** Called when the user pulled far enough and let go; view is the pulled content. */
	void onRefreshStarted(View view);
}
