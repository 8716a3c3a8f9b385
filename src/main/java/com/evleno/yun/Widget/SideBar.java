/*
 * Draws 27 labels, A to Z and #, each in an equal horizontal band, and maps the touch y position
 * to a band. Entering a new band highlights it, tells the listener and shows the label in the
 * optional TextView; lifting or cancelling clears the highlight and hides that TextView.
 */
package com.evleno.yun.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条，按住时把字母显示在给定的 TextView 里。
 */
public class SideBar extends View {
    private static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Highlighted index, -1 for none; comparing against it makes the listener fire once per band
     * change, not once per move event.
     */
    private int choose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / (float) letters.length;
        paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#F0C400") : Color.parseColor("#666564"));
            // The baseline sits 80% of the way down each band: a 540-pixel view has 20-pixel
            // bands, so label 2 is drawn at y = 56.
            canvas.drawText(letters[i], getWidth() / 2f, h * i + h * 0.8f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With height 540, y = 105 gives 105 / 540 * 27 = 5.25, which is index 5, F; a y at or
        // past the bottom gives 27 or more and is ignored.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) textView.setVisibility(View.INVISIBLE);
        } else if (index != choose && index >= 0 && index < letters.length) {
            choose = index;
            if (listener != null) listener.onTouchingLetterChanged(letters[index]);
            if (textView != null) {
                textView.setText(letters[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Every event is consumed, so move and up events keep arriving after the down.
        return true;
    }
}
