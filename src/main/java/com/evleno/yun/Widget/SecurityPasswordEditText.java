/*
 * A six-digit numeric password field that draws its own box, five dividers and one dot per typed
 * character instead of the text. Each text change reports the whole text to the listener: as
 * complete at exactly six characters and as incomplete otherwise, so clearing also reports.
 */
package com.evleno.yun.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位数字密码框：画六个格子，每输入一位显示一个圆点；输满六位回调 onNumCompleted。
 */
public class SecurityPasswordEditText extends EditText {
    private static final int LENGTH = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SecurityEditCompleListener listener;

    public interface SecurityEditCompleListener {
        void onNumCompleted(String num);

        void unCompleted(String num);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps input at six, so onNumCompleted only ever sees six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.WHITE);
        paint.setStrokeWidth(2);
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.listener = listener;
    }

    public void clearSecurityEdit() {
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (listener == null) return;
        // Deleting the sixth digit sends the remaining five to unCompleted.
        if (text.length() == LENGTH) listener.onNumCompleted(text.toString());
        else listener.unCompleted(text.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell is a sixth of the width: a 300x50 view gives w = 50, with dots at x = 25, 75,
        // 125 and so on, and a radius of 50 / 8 = 6.25.
        float w = getWidth() / (float) LENGTH, h = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(1, 1, getWidth() - 1, h - 1, paint);
        for (int i = 1; i < LENGTH; i++) canvas.drawLine(w * i, 0, w * i, h, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // super.onDraw isn't called, so the digits themselves never show; only length() dots do.
        for (int i = 0; i < length(); i++) canvas.drawCircle(w * i + w / 2, h / 2, Math.min(w, h) / 8, paint);
    }
}
