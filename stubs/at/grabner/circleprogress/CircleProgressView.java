/*
 * Stand-in for the circular progress view library (not served by any registry): a small view
 * that keeps a value, a maximum and a block count, draws them as a segmented ring, and tells its
 * listener of every new value.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(float value);
    }

    private float value;
    private float maxValue = 100;
    private int blockCount = 1;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
        if (listener != null) listener.onProgressChanged(value);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = Math.max(1, blockCount);
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Up to 60 segments with a small gap between them; the done part is green, the rest gray.
        int blocks = Math.min(blockCount, 60);
        float sweep = 360f / blocks;
        float gap = blocks > 1 ? Math.min(4f, sweep / 4) : 0;
        float done = maxValue > 0 ? 360f * Math.min(value, maxValue) / maxValue : 0;
        for (int i = 0; i < blocks; i++) {
            float start = i * sweep;
            paint.setColor(start < done ? Color.rgb(46, 160, 67) : Color.LTGRAY);
            canvas.drawArc(oval, start - 90, sweep - gap, false, paint);
        }
    }
}
