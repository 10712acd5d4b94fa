/*
 * Draws a 3x3 grid and records a pattern from touch. A touch-down clears the grid and starts a
 * pattern, each move adds the cell under the finger if it is not already used, and lifting the
 * finger reports the cells in visit order as a digit string. Cells are numbered row by row, from 0
 * at top-left to 8 at bottom-right. All geometry is recomputed from the view's smaller side each
 * time it is used. setWrong recolors the pattern red until clearPattern or the next touch-down.
 */
package com.sytezo.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码视图：拖动经过的格子连成手势，松手后回调 OnPatternListener。
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		/** pattern 为格子下标（0-8）连成的字符串 */
		void onPatternDetected(String pattern);
	}

	private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");
	private static final int COLOR_SELECTED = Color.parseColor("#3F8FE0");
	private static final int COLOR_WRONG = Color.parseColor("#E53935");

	/**
	 * Cells in the order they were visited; each index appears at most once.
	 */
	private List<Integer> cells = new ArrayList<Integer>();
	private OnPatternListener listener;
	private boolean wrong = false;
	/**
	 * True from touch-down until the finger lifts; only then is the trailing line to the finger
	 * drawn.
	 */
	private boolean drawing = false;
	private float touchX, touchY;

	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		super(context);
		init();
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		circlePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** 显示错误状态 */
	public void setWrong() {
		wrong = true;
		invalidate();
	}

	/** 清除手势 */
	public void clearPattern() {
		cells.clear();
		wrong = false;
		drawing = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Makes the view square: with an unbounded height the width is used, otherwise the smaller
		// of the two.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int cell) {
		// The column comes from cell % 3 and the row from cell / 3, so cell 5 with a 100px cell
		// centers at (250, 150).
		return (cell % 3 + 0.5f) * cellSize();
	}

	private float centerY(int cell) {
		return (cell / 3 + 0.5f) * cellSize();
	}

	/** 触点所在的格子，不在圆内返回 -1 */
	private int hitCell(float x, float y) {
		// The hit radius is a third of the cell, the same as the drawn ring, so touches between
		// rings hit nothing.
		float radius = cellSize() / 3f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				// Rings do not overlap, so the first hit found is the only possible one.
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view returns false, so touches pass through it.
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts a fresh pattern and clears any wrong state.
			clearPattern();
			drawing = true;
			addCell();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only cells under a sampled touch point are added, so a fast swipe from 0 to 2 can
			// skip 1.
			addCell();
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// A touch that crossed no cell reports nothing.
			if (!cells.isEmpty() && listener != null) {
				StringBuilder sb = new StringBuilder();
				for (int c : cells) {
					sb.append(c);
				}
				listener.onPatternDetected(sb.toString());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private void addCell() {
		int cell = hitCell(touchX, touchY);
		// Revisiting a cell adds nothing, so a pattern like "010" cannot form.
		if (cell >= 0 && !cells.contains(cell)) {
			cells.add(cell);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = cellSize();
		if (size == 0) {
			return;
		}
		// The wrong flag swaps the highlight color for both the lines and the selected rings.
		int color = wrong ? COLOR_WRONG : COLOR_SELECTED;
		float radius = size / 3f;
		circlePaint.setStrokeWidth(size / 30f);
		linePaint.setStrokeWidth(size / 15f);
		linePaint.setColor(color);

		// 连线
		for (int i = 1; i < cells.size(); i++) {
			// Draws one segment between each consecutive pair of visited cells.
			canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
					centerX(cells.get(i)), centerY(cells.get(i)), linePaint);
		}
		if (drawing && !cells.isEmpty()) {
			int last = cells.get(cells.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}

		// 9个圆，选中的加实心圆点
		for (int i = 0; i < 9; i++) {
			boolean selected = cells.contains(i);
			// The style is reset on each pass because the dot branch leaves the paint set to FILL.
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setColor(selected ? color : COLOR_NORMAL);
			canvas.drawCircle(centerX(i), centerY(i), radius, circlePaint);
			if (selected) {
				circlePaint.setStyle(Paint.Style.FILL);
				// The filled dot's radius is a third of the ring radius.
				canvas.drawCircle(centerX(i), centerY(i), radius / 3f, circlePaint);
			}
		}
	}
}
