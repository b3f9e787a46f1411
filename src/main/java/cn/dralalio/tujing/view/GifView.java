/*
 * A clickable view that draws a filled amber circle centred in its bounds. The circle's diameter
 * equals the view's shorter side.
 */
package cn.dralalio.tujing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音助手机器人按钮（按住说话）。动画图片不在工程中，这里画一个圆形色块代替机器人
 */
public class GifView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(255, 179, 0));
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using the shorter side keeps the circle whole in non-square bounds. For example, 200x120
        // gives a radius of 60.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
