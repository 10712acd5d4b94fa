/*
 * Paints a short label rotated 45 degrees about the view's centre, using its own text, colour and
 * size fields rather than TextView's, and each setter stores its value and calls invalidate.
 */
package com.sytezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AngleTextView extends TextView {
	private Paint mPaint = new Paint();
    private int height;
    private int width;
    private int textColor = Color.WHITE;
    private float textSize = 10;
    private String text = "";

    public AngleTextView(Context context) {
        super(context);
        setPaint();
    }

    public AngleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaint();
    }

    public AngleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPaint();
    }

    private void setPaint() {
        mPaint.setAntiAlias(true);
        mPaint.setFakeBoldText(true);
    }

    /**
     * Centres the text in a band a quarter of the height tall, then shifts it down one band: for
     * height 80, fontHeight 12 and bottom 3 the baseline is 20-4-3=13, drawn at y 31.
     */
    private void setPaint(Canvas canvas) {
        int cavH = height / 4;
        int cavW = width;
        mPaint.setColor(textColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(textSize);
        // 基准线，直线高度值
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float textBaseY = cavH - (cavH - fontHeight) / 2 - fontMetrics.bottom;
        canvas.drawText(text, cavW / 2 + 2, textBaseY + cavH - 2, mPaint);
    }

    /**
     * super.onDraw is not called, so only the text held here is painted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        canvas.rotate(45, width / 2, height / 2);
        setPaint(canvas);
    }

    /**
     * Keeps at most three characters plus a dot, so "Hello" becomes "Hel." while "Abc" is
     * unchanged.
     */
    public void setText(String text) {
        this.text = text.length() >= 4 ? text.substring(0, 3) + "." : text;
        invalidate();
    }
    
    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }
    
    @Override
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }
    

}
