package cn.dralalio.tujing.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dralalio.tujing.activity.RegisterActivity;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.verifycode.ResendCountDown;
import cn.dralalio.tujing.verifycode.SmsCodeReader;

/**
 * The register step that takes the SMS code sent by the phone step; the code arriving in the inbox
 * is filled in by itself.
 */
public class StepVerifyCode extends RegisterStep implements View.OnClickListener {
    public static final String TAG = "StepVerifyCode";

    private TextView mTvNotice;
    private EditText mEtVerifyCode;
    private Button mBtnResend;

    private String mVerifyCode;
    private ResendCountDown mCountDown;

    public StepVerifyCode(RegisterActivity activity, View parentView) {
        super(activity, parentView);
    }

    public String getVerifyCode() {
        return mVerifyCode;
    }

    @Override
    public void initViews() {
        mTvNotice = (TextView) findViewById(R.id.reg_verify_tv_notice);
        mEtVerifyCode = (EditText) findViewById(R.id.reg_verify_et_verifycode);
        mBtnResend = (Button) findViewById(R.id.reg_verify_btn_resend);
        mCountDown = new ResendCountDown(mBtnResend);
    }

    @Override
    public void initEvents() {
        mBtnResend.setOnClickListener(this);
    }

    /**
     * A code was sent to the phone step's number: says where, starts the resend countdown and
     * reads the code from the SMS inbox while this screen waits.
     */
    public void onCodeSent() {
        mTvNotice.setText("验证码已发送至 +86 " + mActivity.getPhoneNumber());
        mEtVerifyCode.setText("");
        mCountDown.start();
        SmsCodeReader.watch(mActivity, mEtVerifyCode);
    }

    @Override
    public void doNext() {
        // 验证码随注册请求一并校验
        mOnNextActionListener.next();
    }

    @Override
    public boolean validate() {
        mVerifyCode = null;
        if (isNull(mEtVerifyCode)) {
            showCustomToast("请输入验证码");
            mEtVerifyCode.requestFocus();
            return false;
        }
        mVerifyCode = mEtVerifyCode.getText().toString().trim();
        return true;
    }

    @Override
    public boolean isChange() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // 重发验证码
        mActivity.resendCode();
    }
}
