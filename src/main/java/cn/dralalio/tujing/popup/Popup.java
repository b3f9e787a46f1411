/*
 * Shows a map popup with one POI's icon and name, keeps it beside the map by shifting its
 * container's padding as the map is dragged, and opens another screen when it is tapped. Nothing
 * is clickable until setInfo has run, because that method both fills the view and attaches the
 * click handler, and it does so again for each POI it is given.
 */
package cn.dralalio.tujing.popup;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dralalio.tujing.activity.DetailActivity;
import cn.dralalio.tujing.activity.HttpActivity;
import cn.dralalio.tujing.activity.MapActivity;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.Utils;

public class Popup extends MapPopupBase {
    private static final String TAG="Popup";

    private LinearLayout root;
    private ImageView imageView;
    private TextView textView;

    Activity activity = null;

    private View view;

    private Poi poi;

    /**
     * The caller's view is added to the base class container once, and later setInfo calls reuse
     * it.
     */
    public Popup(Activity context, View view, ViewGroup viewGroup) {
        super(context, viewGroup);
        this.view = view;
        activity = context;
        container.addView(view);
    }

    /**
     * the view will move follow the map, so you should care about the reset padding for the view
     * @param left the horizontal offset
     * @param top the vertical offset
     */
    @Override
    public void moveBy(int left, int top) {
        // Moves only when lastX and lastY are not -1. Left and top padding always shift by the
        // delta, but right and bottom padding fall back to zero unless the popup is near the
        // bottom or right edge. For example, with paddingTop 1800, screenHeight 1920 and a view
        // 200 high, 1800 > 1717, so paddingBottom becomes the old bottom padding minus top.
        if (lastX != -1 && lastY != -1) {
            int paddingBottom = 0;
            int paddingRight = 0;
            if(container.getPaddingTop() > screenHeight - (view.getHeight() + 3) ){//判断控件右上角y坐标是否大于当前屏幕高度减去控件高度
                paddingBottom = container.getPaddingBottom()-top;//如果大于，则需要更改控件的y坐标，向屏幕左上角移动控件，这里需要向上移动当前控件滑动距离的距离
            }
            if(container.getPaddingLeft() > screenWidth - (view.getWidth() + 3)){//同上，判断控件左下角x坐标是否大于当前屏幕宽度减去控件宽度
                paddingRight = container.getPaddingRight()-left;//则需要更改控件的x坐标，向屏幕左上角移动控件，这里需要向左移动当前控件滑动距离的距离
            }
            container.setPadding(container.getPaddingLeft() + left, container.getPaddingTop() + top, paddingRight, paddingBottom );
        }
    }

    public void setInfo(final Poi p) {
        this.poi = p;
        imageView = (ImageView) view.findViewById(R.id.icon);
        textView = (TextView) view.findViewById(R.id.title);
        textView.setText(p.getPoiName());
        LinearLayout root = (LinearLayout) view.findViewById(R.id.root_layout);
        // Clears the previous image first, so an earlier POI's icon is not left showing if loading
        // takes a while or fails.
        imageView.setImageDrawable(null);
        Utils.loadImage(imageView, p.getIcon());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the hosting activity is a MapActivity, since the branch
                // below needs its current POI level.
                if (activity instanceof MapActivity) {
                    MapActivity mapActivity = ((MapActivity) activity);
                    String level = mapActivity.getPoiLevel();
                    Intent intent;
                    // At the "point" level the POI opens its detail screen. At any other level it
                    // opens a HttpActivity that is told to show the "point" level.
                    if (TextUtils.equals(level, "point")) {
                        intent = new Intent(activity, DetailActivity.class);
                        intent.putExtra("name", p.getPoiName());
                        // The id is passed as a String, built by concatenation.
                        intent.putExtra("id", p.getPoiId() + "");
                        intent.putExtra("continuePlayMp3", "true");
                        FYLog.d(TAG, "id:" + p.getPoiId() + " to DetailActivity ");
                        activity.startActivity(intent);
                    } else{
                        intent = new Intent(activity, HttpActivity.class);
                        intent.putExtra("id", p.getPoiId() + "");
                        FYLog.d(TAG, "id:" + p.getPoiId() + " to MapActivity ");
                        intent.putExtra("poiLevel", "point");
                        intent.putExtra("name", p.getPoiName());
                        intent.putExtra("logo", p.getIcon());
                        activity.startActivity(intent);

                    }

                }
            }
        });
    }
}
