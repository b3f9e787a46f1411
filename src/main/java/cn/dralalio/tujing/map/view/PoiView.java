/*
 * The view's size comes from three values: a fixed dot size, a padding and, while the popup is
 * shown, the width of the POI's name. markerWidth and anchorY let MapView centre the dot on the
 * POI's point. Toggling the popup changes both the measured size and the anchor, so
 * setIconVisiblity requests a new layout. At density 2, the dot is 48 px and the padding 12 px.
 * With the popup hidden, the view is 48 × 48 and the anchor is 24.
 */
package cn.dralalio.tujing.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.dralalio.tujing.bean.Poi;

/**
 * Marker of one Poi on the scenic map: a dot (blue, or the drawable given to setBackground(int))
 * with, while selected, a popup above it showing the POI's name. The dot's centre is the point
 * MapView places on the POI's x/y.
 */
public class PoiView extends android.view.View {
    private final Poi poi;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable markerDrawable;
    private boolean iconVisible;

    public PoiView(Context context, Poi poi) {
        super(context);
        this.poi = poi;
        this.density = context.getResources().getDisplayMetrics().density;
        // The label size is 13 sp, scaled by the user's font scale.
        paint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public Poi getPoi() {
        return poi;
    }

    /**
     * Draws the dot with the given drawable resource instead of the default blue.
     */
    public void setBackground(int resId) {
        markerDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setIconVisiblity(boolean visible) {
        if (iconVisible != visible) {
            iconVisible = visible;
            // onMeasure reads iconVisible, so a change needs a new layout as well as a redraw.
            requestLayout();
            invalidate();
        }
    }

    private float dotSize() {
        return 24 * density;
    }

    private float padding() {
        return 6 * density;
    }

    private String label() {
        return TextUtils.isEmpty(poi.getPoiName()) ? "" : poi.getPoiName();
    }

    private float popupHeight() {
        // The popup takes one text line, padding above and below it, and a further padding as the
        // gap over the dot.
        return iconVisible ? paint.getFontSpacing() + 2 * padding() + padding() : 0;
    }

    int markerWidth() {
        float popupWidth = iconVisible ? paint.measureText(label()) + 2 * padding() : 0;
        // Rounding up stops a fractional text width from clipping the label. The view is at least
        // as wide as the dot.
        return (int) Math.ceil(Math.max(dotSize(), popupWidth));
    }

    int markerHeight() {
        return (int) Math.ceil(popupHeight() + dotSize());
    }

    /**
     * Distance from the view's top to the dot's centre.
     */
    float anchorY() {
        // MapView subtracts this from the POI's y. With the popup hidden at density 2, it is 48 /
        // 2 = 24 px.
        return popupHeight() + dotSize() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(markerWidth(), markerHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float top = popupHeight();
        float r = dotSize() / 2;
        if (markerDrawable != null) {
            // The drawable fills the same square the default circle would, centred horizontally
            // under the popup.
            markerDrawable.setBounds((int) (cx - r), (int) top, (int) (cx + r), (int) (top + dotSize()));
            markerDrawable.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#1565C0"));
            canvas.drawCircle(cx, top + r, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.WHITE);
            // The white ring is inset by one dp so the stroke stays inside the filled circle.
            canvas.drawCircle(cx, top + r, r - density, paint);
        }
        if (iconVisible) {
            // The bubble ends one padding above the dot, which leaves the gap counted in
            // popupHeight.
            float bubbleBottom = top - padding();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#99000000"));
            // The style and colour were changed by the dot drawing, so they are set again here.
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), bubbleBottom), padding(), padding(), paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // Placing the baseline at padding minus ascent puts the top of the text one padding
            // below the bubble's top.
            canvas.drawText(label(), cx, padding() - paint.ascent(), paint);
        }
    }
}
