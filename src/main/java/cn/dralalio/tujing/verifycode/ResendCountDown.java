package cn.dralalio.tujing.verifycode;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * 验证码倒数: the resend button shows 59 down to 1, one a second, and is not usable meanwhile;
 * then it reads "重    发" and is usable again.
 */
public class ResendCountDown implements Runnable {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Button mBtnResend;
    private int mReSendTime;

    public ResendCountDown(Button btnResend) {
        mBtnResend = btnResend;
    }

    /** Starts the countdown from 60 again. */
    public void start() {
        mReSendTime = 60;
        mHandler.removeCallbacks(this);
        run();
    }

    public void stop() {
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (mReSendTime > 1) {
            mReSendTime--;
            mBtnResend.setEnabled(false);
            mBtnResend.setText("重发(" + mReSendTime + ")");
            mHandler.postDelayed(this, 1000);
        } else {
            mBtnResend.setEnabled(true);
            mBtnResend.setText("重    发");
        }
    }
}
