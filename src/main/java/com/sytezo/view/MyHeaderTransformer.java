/*
 * Drives a pull-to-refresh header for the ActionBar-PullToRefresh library. It inflates the header
 * layout, keeps references to its content area, text and progress bar, and updates them as the
 * library reports pull progress, release, refresh start, minimizing and reset. Style values are
 * held in fields and pushed to the views by applyStyle, which runs when the views are created and
 * after each setter, so the setters work before or after creation. The pull, release, refresh and
 * minimize callbacks touch the views directly, so they rely on onViewCreated having run.
 */
package com.sytezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytezo.aphone.mayilc.R;

import uk.co.senab.actionbarpulltorefresh.library.HeaderTransformer;

/**
 * 下拉刷新的头部(布局 ptr_header):ptr_content 内容区显示提示文字,下面是进度条。
 * 颜色和高度可在 setup 前后设置。
 */
public class MyHeaderTransformer extends HeaderTransformer {

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";

	private View mHeaderView;
	private View mContentLayout;
	private TextView mHeaderTextView;
	private ProgressBar mHeaderProgressBar;

	/**
	 * Opaque white by default. It is applied as an SRC_IN filter on both progress drawables.
	 */
	private int mProgressDrawableColor = 0xFFFFFFFF;
	private int mTextColor = 0xFFFFFFFF;
	/**
	 * -1 keeps the layout's own height; only positive values are applied.
	 */
	private int mContentHeight = -1;
	private int mContentBackgroundColor = 0;
	/**
	 * A separate flag is needed because 0 is a valid color (transparent) and cannot mean "unset".
	 */
	private boolean mHasBackgroundColor = false;

	@Override
	public View createHeaderView(Context context, ViewGroup parent) {
		// The view is inflated with the parent's layout params but not attached; it is returned to
		// the caller.
		return LayoutInflater.from(context).inflate(R.layout.ptr_header, parent, false);
	}

	@Override
	public void onViewCreated(Activity activity, View headerView) {
		mHeaderView = headerView;
		mContentLayout = headerView.findViewById(R.id.ptr_content);
		mHeaderTextView = (TextView) headerView.findViewById(R.id.ptr_text);
		mHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.ptr_progress);
		// Styling runs first so values set before creation take effect, then the header is put in
		// its pull state.
		applyStyle();
		onReset();
	}

	@Override
	public void onReset() {
		// onReset is also called from hideHeaderView, which may run before creation, so it returns
		// early while the views are null.
		if (mHeaderView == null) {
			return;
		}
		mContentLayout.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(TEXT_PULL);
		mHeaderProgressBar.setIndeterminate(false);
		mHeaderProgressBar.setProgress(0);
	}

	@Override
	public void onPulled(float percentagePulled) {
		mHeaderProgressBar.setIndeterminate(false);
		// Maps the pull fraction onto the bar's range: with max 100, a 0.42 pull gives progress
		// 42.
		mHeaderProgressBar.setProgress(Math.round(percentagePulled * mHeaderProgressBar.getMax()));
		// At 1 or more the text is left alone, because onReleaseToRefresh sets the release text.
		if (percentagePulled < 1f) {
			mHeaderTextView.setText(TEXT_PULL);
		}
	}

	@Override
	public void onReleaseToRefresh() {
		mHeaderTextView.setText(TEXT_RELEASE);
		mHeaderProgressBar.setProgress(mHeaderProgressBar.getMax());
	}

	@Override
	public void onRefreshStarted() {
		mContentLayout.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(TEXT_REFRESHING);
		// Indeterminate mode keeps animating until onReset or onPulled turns it off.
		mHeaderProgressBar.setIndeterminate(true);
	}

	// 只留进度条
	@Override
	public void onRefreshMinimized() {
		// INVISIBLE rather than GONE keeps the content area's space in the layout.
		mContentLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean showHeaderView() {
		// Returns true only when the visibility actually changes. A header that has not been
		// created counts as no change.
		final boolean changeVis = mHeaderView != null
				&& mHeaderView.getVisibility() != View.VISIBLE;
		if (changeVis) {
			mHeaderView.setVisibility(View.VISIBLE);
		}
		return changeVis;
	}

	@Override
	public boolean hideHeaderView() {
		final boolean changeVis = mHeaderView != null
				&& mHeaderView.getVisibility() != View.GONE;
		if (changeVis) {
			mHeaderView.setVisibility(View.GONE);
			// Hiding also resets the text and progress, so the next pull starts from the pull
			// state.
			onReset();
		}
		return changeVis;
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	public void setmProgressDrawableColor(int color) {
		mProgressDrawableColor = color;
		applyStyle();
	}

	public void setmTextColor(int color) {
		mTextColor = color;
		applyStyle();
	}

	public void setmContentHeight(int height) {
		mContentHeight = height;
		applyStyle();
	}

	public void setContentBackgroundColor(int color) {
		mContentBackgroundColor = color;
		mHasBackgroundColor = true;
		applyStyle();
	}

	// 把颜色和高度用到头部上(头部还没创建时先记下)
	private void applyStyle() {
		if (mHeaderView == null) {
			return;
		}
		mHeaderTextView.setTextColor(mTextColor);
		// SRC_IN paints the color through each drawable's own shape.
		mHeaderProgressBar.getProgressDrawable().setColorFilter(mProgressDrawableColor,
				PorterDuff.Mode.SRC_IN);
		mHeaderProgressBar.getIndeterminateDrawable().setColorFilter(mProgressDrawableColor,
				PorterDuff.Mode.SRC_IN);
		if (mHasBackgroundColor) {
			mContentLayout.setBackgroundColor(mContentBackgroundColor);
		}
		if (mContentHeight > 0) {
			// Only the content area's height is changed, not the whole header's.
			ViewGroup.LayoutParams lp = mContentLayout.getLayoutParams();
			lp.height = mContentHeight;
			mContentLayout.setLayoutParams(lp);
		}
	}

	protected int getMinimumApiLevel() {
		return Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	protected Drawable getActionBarBackground(Context context) {
		// Reads the background from the style that the theme's actionBarStyle points to.
		final TypedArray abStyle = obtainStyledAttrsFromThemeAttr(context,
				android.R.attr.actionBarStyle, new int[] { android.R.attr.background });
		try {
			return abStyle.getDrawable(0);
		} finally {
			// recycle in finally releases the TypedArray even if reading it throws.
			abStyle.recycle();
		}
	}

	protected int getActionBarSize(Context context) {
		final TypedArray values = context.obtainStyledAttributes(
				new int[] { android.R.attr.actionBarSize });
		try {
			// Returns 0 when the theme defines no actionBarSize.
			return values.getDimensionPixelSize(0, 0);
		} finally {
			values.recycle();
		}
	}

	protected int getActionBarTitleStyle(Context context) {
		final TypedArray abStyle = obtainStyledAttrsFromThemeAttr(context,
				android.R.attr.actionBarStyle, new int[] { android.R.attr.titleTextStyle });
		try {
			// Returns 0 when the action bar style has no title style.
			return abStyle.getResourceId(0, 0);
		} finally {
			abStyle.recycle();
		}
	}

	// 主题属性 themeAttr 指向的样式里读出 styleAttrs
	protected TypedArray obtainStyledAttrsFromThemeAttr(Context context, int themeAttr,
			int[] styleAttrs) {
		TypedValue outValue = new TypedValue();
		// Passing true resolves references, so resourceId names the style itself.
		context.getTheme().resolveAttribute(themeAttr, outValue, true);
		return context.obtainStyledAttributes(outValue.resourceId, styleAttrs);
	}
}
