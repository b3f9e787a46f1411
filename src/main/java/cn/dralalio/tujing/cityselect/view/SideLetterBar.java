/*
 * Splits the view's height into 28 equal slots, and uses the same split to draw the labels and to
 * map a touch's y to a label. The field choose is shared by onTouchEvent and onDraw. Touch sets it
 * and redraws, and drawing highlights that slot. The listener and overlay are updated only when
 * the finger enters a new slot. Lifting or cancelling resets the highlight and hides the overlay.
 */
package cn.dralalio.tujing.cityselect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index bar of the city picker: "定" (located city), "热" (hot cities) and A-Z. Touching
 * or sliding over it reports the letter under the finger and shows it in the overlay TextView
 * until the finger lifts.
 */
public class SideLetterBar extends View {
    private static final String[] LETTERS = {"定", "热", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The index of the highlighted slot in LETTERS, or -1 while no finger is on the bar.
     */
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float letterHeight = (float) getHeight() / LETTERS.length;
        // The text is kept inside its slot in both directions. With height 560 and width 40, a
        // slot is 20 tall and the size is min(16, 24) = 16.
        paint.setTextSize(Math.min(letterHeight * 0.8f, getWidth() * 0.6f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1565C0") : Color.parseColor("#757575"));
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyph is centred vertically in slot i.
            float y = letterHeight * i + letterHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }
            invalidate();
            // Returning true keeps the bar receiving this gesture's later events.
            return true;
        }
        // The touch y is scaled into a slot index. With height 560 and y = 100, 100 / 560 * 28 =
        // 5, which gives "D" (slot 0 is "定", 1 is "热", 2 is "A").
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // A finger sliding above or below the view gives an index out of range, so the index is
        // clamped to the first or last letter.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // While the finger slides within one slot, nothing is reported again.
        if (index != choose) {
            choose = index;
            if (onLetterChangedListener != null) {
                onLetterChangedListener.onLetterChanged(LETTERS[index]);
            }
            if (overlay != null) {
                overlay.setVisibility(View.VISIBLE);
                overlay.setText(LETTERS[index]);
            }
            invalidate();
        }
        return true;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
