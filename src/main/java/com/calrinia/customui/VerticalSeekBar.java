/*
 * Draws and drives a vertical 0–255 bar from touch. A down or a move sets the progress from the
 * finger's height and reports it. A timer posted on down becomes a long press unless the finger
 * moves past the touch slop or lifts first. Progress is clamped in one place, setProgress, which
 * also redraws.
 */
package com.calrinia.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A vertical bar from 0 (bottom) to 255 (top), filled from the bottom, that also reports a long
 * press.
 */
public class VerticalSeekBar extends View {

    public interface OnSeekBarActionListener {
        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onLongPress(VerticalSeekBar seekBar);
    }

    private static final int MAX = 255;

    private final Paint paint = new Paint();
    private final int touchSlop;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            performLongClick();
        }
    };
    private OnSeekBarActionListener listener;
    private int progress;
    private float downY;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSeekBarChangeListener(OnSeekBarActionListener l) {
        listener = l;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Only a change by touch is reported: the panel asks for write access on a report.
     */
    private void setProgress(int p, boolean fromUser) {
        // Clamps, so a finger dragged above the top or below the bottom gives 255 or 0.
        progress = Math.max(0, Math.min(MAX, p));
        invalidate();
        if (listener != null && fromUser) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.WHITE);
        // Top edge of the white fill: with h 200 and progress 51 it starts at 200 - 40 = 160,
        // which fills the bottom fifth.
        canvas.drawRect(0, h - h * progress / (float) MAX, w, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move within the slop keeps the long-press timer running; the progress is still
                // updated below.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    removeCallbacks(longPress);
                }
                break;
            default:
                // Up and cancel end here, before the progress update, so lifting the finger does
                // not change the value.
                removeCallbacks(longPress);
                return true;
        }
        // Flips y, which is measured from the top: y 50 in a height of 200 gives round(255 * 0.75)
        // = 191.
        setProgress(Math.round(MAX * (1 - event.getY() / getHeight())), true);
        return true;
    }

    @Override
    public boolean performLongClick() {
        if (listener != null) {
            listener.onLongPress(this);
        }
        return super.performLongClick();
    }
}
