/*
 * Shows a tappable promotion badge that switches between a collapsed form, icon only with no
 * background, and an expanded form that reveals the content text with another icon and background.
 * state is 1 when collapsed and 2 when expanded, and each ACTION_UP flips it through inOrOut.
 * setContent must run before expanding, since it stores the text and measures the width that out()
 * applies.
 */
package com.sytezo.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytezo.aphone.mayilc.R;
import com.sytezo.util.DensityUtil;

public class AnimPromotionView extends LinearLayout {

	private int state = 1;

	private int width;

	private Context context;

	private String content;

	private TextView txtIcon;
	private TextView txtContent;

	private Handler handler = new Handler();

	public AnimPromotionView(Context context) {
		super(context);
		init(context);
	}

	public AnimPromotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the ACTION_UP that
		// toggles the badge is delivered.
		setClickable(true);
		setHorizontalGravity(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.anim_promotion_layout,
				this);
		
		txtIcon = (TextView) findViewById(R.id.txtIcon);
		txtContent = (TextView) findViewById(R.id.txtContent);
	}

	private void sendOutMessage() {
		handler.sendEmptyMessageDelayed(1, 50);
	}

	private void sendInMessage() {
		handler.sendEmptyMessageDelayed(0, 50);
	}

	public void inOrOut() {
		if (state == 2) {
			in();
		} else {
			// 弹出显示内容
			out();
		}
	}

	public void out() {
		// Gives the text view the measured content width plus 10dp so the text fits with a margin.
		txtContent.setWidth(width + DensityUtil.dp2px(context, 10f));
		txtContent.setText(content);
		txtContent.setVisibility(View.VISIBLE);
		state = 2;
		
		
		txtIcon.setBackgroundResource(R.drawable.product_notify_time_icon2);
		setBackgroundResource(R.drawable.product_notify_time_bg);

		// Drops a pending collapse message before posting the expand one, and in() does the
		// reverse.
		handler.removeMessages(0);
		sendOutMessage();
	}

	public void in() {

		handler.removeMessages(1);
		initData();

		sendInMessage();
	}
	
	public void initData() {
		state = 1;

		txtContent.setWidth(0);
		txtContent.setVisibility(View.GONE);
		txtIcon.setBackgroundResource(R.drawable.product_notify_time_icon);
		setBackgroundDrawable(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			inOrOut();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Collapses the badge first, so new text never shows in a view sized for the old text.
	 */
	public void setContent(String content) {
		initData();
		this.content = content;
		width = (int) txtContent.getPaint().measureText(content);
	}

	public void setIcon(int resId){
		
		txtIcon.setBackgroundResource(resId);
	}
}
