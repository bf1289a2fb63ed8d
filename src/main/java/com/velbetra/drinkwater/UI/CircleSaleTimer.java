/*
 * Draws a red ring and the discount label for a Countdown. Nothing ticks inside this view:
 * update() and start() only invalidate, and onDraw reads the time left from the Countdown, so the
 * owner's timer sets how often it refreshes. With no sale set it draws nothing.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Countdown;

/**
 * A sale's countdown as a ring: the arc is the share of the sale window still left, and the
 * discount is written in the middle. The owner ticks it once a second with update() or start().
 */
public class CircleSaleTimer extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * Null until setSale is called; onDraw draws nothing while it is null.
     */
    private Countdown sale;

    public CircleSaleTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.RED);
        textPaint.setColor(Color.RED);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(14 * density);
    }

    public void setSale(Countdown sale) {
        this.sale = sale;
        invalidate();
    }

    /**
     * Redraws with the time left now.
     */
    public void update() {
        invalidate();
    }

    public void start() {
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sale == null) return;
        // Half the stroke width, so the ring's outer edge stays inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        // The smaller side, so the ring stays round and sits in the top-left square of a view that
        // is not square.
        float size = Math.min(getWidth(), getHeight());
        ring.set(inset, inset, size - inset, size - inset);
        // getRemaining is the whole window, getRemainingMillis what is left of it now.
        float fraction = sale.getRemaining() > 0 ? (float) sale.getRemainingMillis() / sale.getRemaining() : 0;
        // Starts at the top (-90°) and runs clockwise, capped at a full circle.
        canvas.drawArc(ring, -90, 360 * Math.min(fraction, 1f), false, ringPaint);
        canvas.drawText("-" + sale.getDiscount().getPercent() + "%", size / 2,
                (size - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }
}
