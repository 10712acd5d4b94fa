/*
 * A progress ring drawn in a square fitted to the view's smaller side. Each draw sizes the stroke
 * and bounds, draws a grey full ring, then draws either a rotating 60-degree arc or a fixed arc of
 * progress degrees starting at twelve o'clock. The centered text and an optional product-type line
 * are drawn last. The ring starts spinning; setProgress and setComplete stop the spin, and every
 * setter calls invalidate.
 */
package com.sytezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：灰色圆环，红色圆弧表示进度（0-360度），中间是文字，下面是产品类型。
 * 未设置进度或完成前，一小段圆弧转动表示加载中。
 */
public class ProgressWheel extends View {

	private int progress = 0;
	private String text = "";
	private String productType = "";
	private boolean spinning = true;
	/**
	 * Start angle of the spinning arc, advanced 8 degrees per frame.
	 */
	private int spinStart = 0;

	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint typePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ProgressWheel(Context context) {
		super(context);
		init();
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(Color.parseColor("#DDDDDD"));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(Color.parseColor("#DF0024"));
		textPaint.setColor(Color.parseColor("#DF0024"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		typePaint.setColor(Color.parseColor("#666666"));
		typePaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 进度，单位度（0-360） */
	public void setProgress(int degrees) {
		progress = degrees;
		spinning = false;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setProductType(String productType) {
		this.productType = productType;
		invalidate();
	}

	/** 结束转动，显示最终状态 */
	public void setComplete() {
		spinning = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		if (size == 0) {
			return;
		}
		// The stroke is one fifteenth of the side, but at least 2px; a 300px side gives 20.
		float stroke = Math.max(2, size / 15f);
		rimPaint.setStrokeWidth(stroke);
		barPaint.setStrokeWidth(stroke);
		// Insetting by half the stroke keeps the ring inside the view, and the offsets center the
		// square in a non-square view. A 400x300 view gives left 60 and top 10.
		float left = (getWidth() - size) / 2f + stroke / 2;
		float top = (getHeight() - size) / 2f + stroke / 2;
		rect.set(left, top, left + size - stroke, top + size - stroke);

		canvas.drawArc(rect, 0, 360, false, rimPaint);
		if (spinning) {
			// Subtracting 90 moves the arc's zero angle from three o'clock to twelve o'clock.
			canvas.drawArc(rect, spinStart - 90, 60, false, barPaint);
			spinStart = (spinStart + 8) % 360;
			// Schedules the next frame about every 20 ms while spinning; one full turn takes 45
			// frames.
			postInvalidateDelayed(20);
		} else {
			// Progress is in degrees, so 180 draws half the ring clockwise from the top.
			canvas.drawArc(rect, -90, progress, false, barPaint);
		}

		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		boolean hasType = productType != null && productType.length() > 0;
		// The main text shrinks when a type line is shown: a 270px side gives size 60 instead of
		// about 77.
		textPaint.setTextSize(size / (hasType ? 4.5f : 3.5f));
		typePaint.setTextSize(size / 12f);
		if (text != null) {
			// Without a type line, the baseline is shifted by half of ascent plus descent so the
			// glyphs sit centered. With a type line, the baseline sits at the center and the type
			// line goes below it.
			float textY = hasType ? cy : cy - (textPaint.ascent() + textPaint.descent()) / 2;
			canvas.drawText(text, cx, textY, textPaint);
		}
		if (hasType) {
			float maxWidth = size - stroke * 4;
			String type = productType;
			// Trims one character at a time until the type text fits within the side minus four
			// strokes, but always keeps at least one character.
			while (type.length() > 1 && typePaint.measureText(type) > maxWidth) {
				type = type.substring(0, type.length() - 1);
			}
			canvas.drawText(type, cx, cy + size / 6f, typePaint);
		}
	}
}
