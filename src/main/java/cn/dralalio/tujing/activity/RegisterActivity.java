/*
 * Runs a three-step sign-up in one ViewFlipper: the step objects wrap its first three children,
 * mCurrent names the shown one, and the next button validates that step before moving on. A step
 * whose input changed, and the last step every time, runs its own doNext, whose listener advances
 * the screen; the phone step's listener also tells the code step that a code went out. Back and
 * previous go back one screen, or leave from the first one. The public getters and resendCode give
 * other code the phone step's number, the code step's code and a new code request.
 */
package cn.dralalio.tujing.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.register.RegisterStep;
import cn.dralalio.tujing.register.StepPhone;
import cn.dralalio.tujing.register.StepSetPassword;
import cn.dralalio.tujing.register.StepVerifyCode;
import cn.dralalio.tujing.tujing.R;

/**
 * Registration on one screen: phone number → SMS code → password, with next and back.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "RegisterActivity";
    /**
     * Indexed like mSteps and the flipper's children, so all three must stay in the same order.
     */
    private static final String[] TITLES = {"填写手机号", "填写验证码", "设置密码"};

    private ViewFlipper mVfSteps;
    private TextView mTvTitle;
    private Button mBtnNext;

    private StepPhone mStepPhone;
    private StepVerifyCode mStepVerifyCode;
    private RegisterStep[] mSteps;
    private int mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mVfSteps = (ViewFlipper) findViewById(R.id.reg_vf_steps);
        mTvTitle = (TextView) findViewById(R.id.reg_tv_title);
        mBtnNext = (Button) findViewById(R.id.reg_btn_next);
        findViewById(R.id.reg_btn_back).setOnClickListener(this);
        findViewById(R.id.reg_btn_previous).setOnClickListener(this);
        mBtnNext.setOnClickListener(this);

        mStepPhone = new StepPhone(this, mVfSteps.getChildAt(0));
        mStepVerifyCode = new StepVerifyCode(this, mVfSteps.getChildAt(1));
        mSteps = new RegisterStep[]{mStepPhone, mStepVerifyCode, new StepSetPassword(this, mVfSteps.getChildAt(2))};
        mStepPhone.setOnNextActionListener(new RegisterStep.onNextActionListener() {
            @Override
            public void next() {
                showStep(1);
                mStepVerifyCode.onCodeSent();
            }
        });
        mStepVerifyCode.setOnNextActionListener(new RegisterStep.onNextActionListener() {
            @Override
            public void next() {
                showStep(2);
            }
        });
        showStep(0);
    }

    private void showStep(int index) {
        mCurrent = index;
        mVfSteps.setDisplayedChild(index);
        mTvTitle.setText(TITLES[index]);
        // The last step's button reads 注册, and every other step's reads 下一步.
        mBtnNext.setText(index == mSteps.length - 1 ? "注册" : "下一步");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_btn_next:
                RegisterStep step = mSteps[mCurrent];
                if (step.validate()) {
                    // 输入未变（如从下一步返回）时不再重复请求
                    if (step.isChange() || mCurrent == mSteps.length - 1) {
                        step.doNext();
                    } else {
                        showStep(mCurrent + 1);
                    }
                }
                break;
            case R.id.reg_btn_back:
            case R.id.reg_btn_previous:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Going back only changes the shown child, so the earlier step keeps what was typed.
        if (mCurrent > 0) {
            showStep(mCurrent - 1);
        } else {
            super.onBackPressed();
        }
    }

    /** The code step's resend: the phone step asks for a new code. */
    public void resendCode() {
        // Repeats the phone step's request with the number it currently holds.
        mStepPhone.doNext();
    }

    public String getPhoneNumber() {
        return mStepPhone.getPhoneNumber();
    }

    public String getVerifyCode() {
        return mStepVerifyCode.getVerifyCode();
    }

    /**
     * Public for the steps, which run their requests through the activity. A task started while
     * the screen is finishing (the sign-in after registering) runs to its end instead of being
     * cancelled with the screen.
     */
    @Override
    public void putAsyncTask(AsyncTask<Void, Void, Boolean> task) {
        if (isFinishing()) {
            task.execute();
        } else {
            super.putAsyncTask(task);
        }
    }
}
