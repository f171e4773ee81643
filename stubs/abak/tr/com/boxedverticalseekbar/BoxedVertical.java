// Stand-in for the BoxedVertical vertical seek bar (abak.tr.com.boxedverticalseekbar), which no registry here
// serves: a small View with the members the app calls. It draws a rounded box filled from the bottom up to its
// value (0..max); dragging on it sets the value and reports start, change and stop to its listener.
package abak.tr.com.boxedverticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BoxedVertical extends View {

    public interface OnValuesChangeListener {
        void onPointsChanged(BoxedVertical boxedVertical, int points);

        void onStartTrackingTouch(BoxedVertical boxedVertical);

        void onStopTrackingTouch(BoxedVertical boxedVertical);
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int max = 100;
    private int value = 0;
    private OnValuesChangeListener listener;

    public BoxedVertical(Context context) {
        this(context, null);
    }

    public BoxedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#66000000"));
        progressPaint.setColor(Color.WHITE);
    }

    public int getValue() {
        return value;
    }

    /** Sets the value, kept within 0..max, without notifying the listener. */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(max, value));
        invalidate();
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        setValue(value);
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 4f;
        box.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(box, radius, radius, backgroundPaint);
        box.top = getHeight() - getHeight() * (float) value / max;
        canvas.drawRoundRect(box, radius, radius, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                updateFromTouch(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return false;
        }
    }

    private void updateFromTouch(float y) {
        int height = Math.max(1, getHeight());
        int previous = value;
        setValue(Math.round(max * (height - y) / height));
        if (value != previous && listener != null) listener.onPointsChanged(this, value);
    }
}
