/*
 * Shows a tap-through guide in one ImageView that starts on the map guide image. Each tap swaps in
 * the next drawable from the static list, and the tap after the last image finishes the activity
 * through ActivityManager. Back also finishes it, with a fade-out.
 */
package cn.dralalio.tujing.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FYLog;

/**
 * 
 * 应用引导界面
 *
 */
public class GuideActivity extends BaseActivity {
   private static final String TAG = "GuideActivity";
   private static final int[] list=new int[2];
   private ImageView imageView;
   /**
    * Counts the taps already handled. With two entries: tap 1 shows list_guide (count 0 to 1), tap
    * 2 shows shop_guide (1 to 2), and tap 3 finds 2 not below 2 and finishes.
    */
   private int count=0;
   static {
      list[0]=R.drawable.list_guide;
      list[1]=R.drawable.shop_guide;
   }
   
   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_guide);
      imageView=(ImageView) findViewById(R.id.list_guide);
      imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_guide));
      imageView.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View arg0) {
            FYLog.d(TAG,""+count);
            if(count<list.length){
               imageView.setBackgroundDrawable(getResources().getDrawable(list[count]));
               count++;
            }else{
               ActivityManager.getInstance().finishActivity(GuideActivity.this);
            }
         }
      });
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         ActivityManager.getInstance().finishActivity(this);
         // The fade-out is set right after finishing, and the key is still passed to super below.
         this.overridePendingTransition(0, android.R.anim.fade_out);
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override public boolean onTouchEvent(MotionEvent event) {
      // Sets the fade-out exit animation for touches that no child view consumes.
      overridePendingTransition(0,android.R.anim.fade_out);
      return super.onTouchEvent(event);
   }
}
