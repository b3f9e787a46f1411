/*
 * Decides the first screen at launch. A user who is not logged in is sent to LoginActivity2, and
 * this activity finishes. A logged-in user's orders are fetched in the background, and the logo
 * shows for 500 ms before HomeActivity opens.
 */
package cn.dralalio.tujing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.dralalio.tujing.app.AppUtil;
import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.pay.alipay.GetOrderRunnable;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Utils;

public class SplashActivity extends BaseActivity {
    // 跳转延迟时间
    private static final long DELAY_TIME = 500L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning early skips inflating the layout for an activity that is already finishing.
        if (goWelCome()) return;
        setContentView(R.layout.activity_splash);

        ImageView logo = (ImageView) findViewById(R.id.logo);
        // The logo resource comes from the app configuration rather than the layout.
        logo.setImageDrawable(getResources().getDrawable(AppUtil.getApp().getLauncherLogo()));
        redirectByTime();
    }

    private void redirectByTime() {
        // The Handler is created on the main thread in onCreate, so the redirect runs there after
        // DELAY_TIME.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                // Finishing the splash keeps Back from returning to it.
                ActivityManager.getInstance().finishActivity(SplashActivity.this);
            }
        }, DELAY_TIME);
    }

    private boolean goWelCome() {
        if (!LoggingService.isLogging()) {
            startActivity(new Intent(this, LoginActivity2.class));
            ActivityManager.getInstance().finishActivity(this);
            return true;
        } else {
            // The order fetch runs on the shared executor, so it does not hold up the splash
            // timer.
            GetOrderRunnable gor = new GetOrderRunnable(LoggingService.getUserId(), null);
            Utils.getExecutor().execute(gor);
            return false;
        }
    }
}
