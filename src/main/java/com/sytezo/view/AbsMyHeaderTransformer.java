/*
 * Fills in header show/hide, minimize and action-bar styling for Android versions below the
 * parent's minimum level, and hands these calls to MyHeaderTransformer on newer devices.
 * onViewCreated must run first, since it loads the fade-in and fade-out animations and attaches an
 * AnimationCallback to the fade-out. On older devices showHeaderView fades in and shows the header
 * at once. hideHeaderView starts the fade-out, and the callback sets the header GONE and calls
 * onReset when the fade ends. Action-bar lookups fall back to Sherlock theme attributes.
 */
package com.sytezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sytezo.aphone.mayilc.R;

public class AbsMyHeaderTransformer extends MyHeaderTransformer {
    
    /**
     * Both stay null until onViewCreated loads them, and either may remain null, which the show
     * and hide paths check before animating.
     */
    private Animation mHeaderInAnimation, mHeaderOutAnimation;

    /**
     * Reacts only to the end of the stored fade-out, finishing the hide that hideHeaderView began,
     * so onReset runs after the fade rather than when it starts.
     */
    class AnimationCallback implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == mHeaderOutAnimation) {
                View headerView = getHeaderView();
                if (headerView != null) {
                    headerView.setVisibility(View.GONE);
                }   
                onReset();
            }   
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    public void onViewCreated(Activity activity, View headerView) {
        super.onViewCreated(activity, headerView);

        // Load in the animations which are used to show/hide the header
        mHeaderInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        mHeaderOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);

        // Only the fade-out gets the listener, because showing needs no follow-up: showHeaderView
        // sets VISIBLE right away.
        if (mHeaderOutAnimation != null || mHeaderInAnimation != null) {
            final AnimationCallback callback = new AnimationCallback();
            if (mHeaderOutAnimation != null) {
                mHeaderOutAnimation.setAnimationListener(callback);
            }   
        }   
    }

    /**
     * Backwards compatible version: below the parent's minimum API level the
     * header View is shown directly, using the fade-in animation if loaded.
     */
    @Override
    public boolean showHeaderView() {
        // Compares against the parent's level through super, so the override returning
        // ECLAIR_MR1 below does not choose this branch.
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.showHeaderView();
        } else {
            final View headerView = getHeaderView();
            // A change is needed only when a header exists and is not VISIBLE, so an INVISIBLE or
            // GONE header returns true, and a VISIBLE one returns false with no animation.
            final boolean changeVis = headerView != null
                    && headerView.getVisibility() != View.VISIBLE;
			if (changeVis) {
                if (mHeaderInAnimation != null) {
                    headerView.startAnimation(mHeaderInAnimation);
                }   
                headerView.setVisibility(View.VISIBLE);
            }   
            return changeVis;
        }   
    }

    /**
     * Backwards compatible version: below the parent's minimum API level the
     * header View is hidden directly, using the fade-out animation if loaded.
     */
    @Override
    public boolean hideHeaderView() {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.hideHeaderView();
        } else {
            final View headerView = getHeaderView();
            // Anything but GONE counts, so an INVISIBLE header is also faded out and reported as
            // changed.
            final boolean changeVis = headerView != null
                    && headerView.getVisibility() != View.GONE;
			if (changeVis) {
                // With the fade-out loaded, GONE and onReset wait for
                // AnimationCallback.onAnimationEnd, and without it both happen at once.
                if (mHeaderOutAnimation != null) {
                    headerView.startAnimation(mHeaderOutAnimation);
                } else {
                    headerView.setVisibility(View.GONE);
                    onReset();
                }   
            }   
            return changeVis;
        }   
    }

    @Override
    public void onRefreshMinimized() {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            super.onRefreshMinimized();
        } else {
            final View headerView = getHeaderView();
            // Hides only the ptr_content child and leaves the header shown, and INVISIBLE keeps
            // the child's space in the layout.
            final View content = headerView.findViewById(R.id.ptr_content);
            if (content != null) {
                // A fresh animation is loaded each call instead of reusing mHeaderOutAnimation, so
                // AnimationCallback's identity check never matches and the header is not set GONE.
                content.startAnimation(AnimationUtils.loadAnimation(
                        content.getContext(), R.anim.fade_out));
                content.setVisibility(View.INVISIBLE);
            }   
        }   
    }

    @Override
    protected int getMinimumApiLevel() {
        return Build.VERSION_CODES.ECLAIR_MR1;
    }

    @Override
    protected Drawable getActionBarBackground(Context context) {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.getActionBarBackground(context);
        } else {
            // Resolves the theme's actionBarStyle into the Sherlock action-bar styleable, and the
            // finally block recycles the TypedArray even if the read throws.
            final TypedArray abStyle = obtainStyledAttrsFromThemeAttr(context,
                    R.attr.actionBarStyle, R.styleable.SherlockActionBar);
            try {
                return abStyle.getDrawable(R.styleable.SherlockActionBar_background);
            } finally {
                abStyle.recycle();
            }   
        }   
    }

    @Override
    protected int getActionBarSize(Context context) {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.getActionBarSize(context);
        } else {
            final TypedArray values = context.obtainStyledAttributes(
                    R.styleable.SherlockTheme);
            try {
                // Falls back to 0 pixels when the theme defines no Sherlock actionBarSize.
                return values.getDimensionPixelSize(R.styleable.SherlockTheme_actionBarSize, 0);
            } finally {
                values.recycle();
            }   
        }   
    }   

    @Override
    protected int getActionBarTitleStyle(Context context) {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.getActionBarTitleStyle(context);
        } else {
            final TypedArray abStyle = obtainStyledAttrsFromThemeAttr(context,
                    R.attr.actionBarStyle, R.styleable.SherlockActionBar);
            try {
                // Yields 0, meaning no resource, when the style sets no titleTextStyle.
                return abStyle.getResourceId(R.styleable.SherlockActionBar_titleTextStyle, 0);
            } finally {
                abStyle.recycle();
            }   
        }   
    }

}
