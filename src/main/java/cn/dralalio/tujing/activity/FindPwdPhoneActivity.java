/*
 * Resets a forgotten password in two server round trips: the resend button checks the phone number
 * and asks the server to text a code, and the submit button checks phone, code and new password
 * before posting the reset. The validators store the trimmed inputs in mPhone, mVerifyCode and
 * mPwd on the UI thread, and the background tasks read those fields, so each request uses the
 * values that passed the latest check. Both tasks go through post(), which adds the package name
 * and phone number and leaves the server's message in errorMsg for onPostExecute to show.
 */
package cn.dralalio.tujing.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.verifycode.ResendCountDown;
import cn.dralalio.tujing.verifycode.SmsCodeReader;
import cn.dralalio.tujing.view.APNoticePopDialog;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Password reset: phone number, SMS code and the new password.
 */
public class FindPwdPhoneActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "FindPwdPhoneActivity";

    private EditText mEtPhone;
    private EditText mEtVerifyCode;
    private EditText mEtPwd;
    private EditText mEtRePwd;
    private Button mBtnResend;

    private String mPhone;
    private String mVerifyCode;
    private String mPwd;
    /**
     * Server errMsg from the latest post(); it is written on the background thread and read in
     * onPostExecute, so it holds whatever the most recent post() left there.
     */
    private String errorMsg;
    /**
     * Drives the resend button's countdown; it is started on each code request and stopped in
     * onDestroy so it does not outlive the screen.
     */
    private ResendCountDown mCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        mEtPhone = (EditText) findViewById(R.id.find_pwd_et_phone);
        mEtVerifyCode = (EditText) findViewById(R.id.find_pwd_et_verifycode);
        mEtPwd = (EditText) findViewById(R.id.find_pwd_et_pwd);
        mEtRePwd = (EditText) findViewById(R.id.find_pwd_et_repwd);
        mBtnResend = (Button) findViewById(R.id.find_pwd_btn_resend);
        mBtnResend.setOnClickListener(this);
        mCountDown = new ResendCountDown(mBtnResend);
        findViewById(R.id.find_pwd_btn_submit).setOnClickListener(this);
        findViewById(R.id.find_pwd_btn_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        mCountDown.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd_btn_resend:
                if (validatePhone()) {
                    requestCode();
                }
                break;
            case R.id.find_pwd_btn_submit:
                // Short-circuit order: the code and password are only checked once the phone
                // number passes, and both checks must pass before mPhone, mVerifyCode and mPwd are
                // used.
                if (validatePhone() && validate()) {
                    resetPassword();
                }
                break;
            case R.id.find_pwd_btn_back:
                finish();
                break;
        }
    }

    private boolean validatePhone() {
        mPhone = mEtPhone.getText().toString().trim();
        if (mPhone.length() == 0) {
            showShortToast("请填写手机号码");
            mEtPhone.requestFocus();
            return false;
        }
        // Exactly eleven ASCII digits and nothing else: eleven digits pass, while ten or twelve
        // digits, a leading plus sign or an inner space fail (outer spaces were already trimmed).
        if (!Pattern.matches("\\d{11}", mPhone)) {
            showShortToast("手机号码格式不正确");
            mEtPhone.requestFocus();
            return false;
        }
        return true;
    }

    /** The code and the new password, by the rules of the register steps. */
    private boolean validate() {
        mVerifyCode = mEtVerifyCode.getText().toString().trim();
        if (mVerifyCode.length() == 0) {
            showShortToast("请输入验证码");
            mEtVerifyCode.requestFocus();
            return false;
        }
        mPwd = mEtPwd.getText().toString().trim();
        if (mPwd.length() == 0) {
            showShortToast("请输入密码");
            mEtPwd.requestFocus();
            return false;
        }
        // Checked before the pattern below so that a short password gets the length message,
        // although the pattern would reject it too.
        if (mPwd.length() < 8) {
            showShortToast("密码不能小于8位");
            mEtPwd.requestFocus();
            return false;
        }
        // Either a digit and a non-digit, or a letter and a non-letter, must appear, and because
        // the lookaheads sit before ^ the whole string must be 8 to 16 characters. Examples:
        // abcd1234 passes; abcdefgh and 12345678 fail; a 17-character mixed password also fails
        // here, with this message rather than a length one.
        if (!Pattern.compile("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$").matcher(mPwd).find()) {
            showShortToast("密码必须包含数字，字母或者字符中的两种");
            mEtPwd.requestFocus();
            return false;
        }
        // The repeat is trimmed the same way as mPwd, so trailing spaces in either field do not
        // cause a mismatch.
        if (!mPwd.equals(mEtRePwd.getText().toString().trim())) {
            showShortToast("两次输入的密码不一致");
            mEtRePwd.requestFocus();
            return false;
        }
        return true;
    }

    /** Posts to the endpoint; returns the envelope's errCode (errMsg kept in errorMsg), or null. */
    private String post(String url, HashMap<String, Object> params) {
        // Cleared first so a failed request never shows the message of an earlier one.
        errorMsg = null;
        try {
            // The caller's map gains packageName and phoneNum, so every request carries the number
            // that was validated last.
            params.put("packageName", Utils.getPackageName(this));
            params.put("phoneNum", mPhone);
            Response response = HttpUtil.postHttpResult(this, url, params);
            // A null response, a non-2xx status, a missing body or JSON that does not parse all
            // fall through to the null return, as does any exception.
            if (response != null && response.isSuccessful() && response.body() != null) {
                InputStream is = response.body().byteStream();
                String res = Utils.inputStream2String(is);
                is.close();
                JSONObject jsonObj = JsonUtil.parseObject(res);
                if (jsonObj != null) {
                    errorMsg = JsonUtil.getString(jsonObj, "errMsg");
                    return JsonUtil.getString(jsonObj, "errCode");
                }
            }
        } catch (Exception e) {
            FYLog.e(TAG, e);
        }
        return null;
    }

    private void requestCode() {
        // The countdown starts before the request is sent and is not undone when the request
        // fails.
        mCountDown.start();
        SmsCodeReader.watch(this, mEtVerifyCode);
        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog("正在验证手机号,请稍后...");
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("action", "reset_pw");
                // Only the errCode SUCCESS counts; a null from post() or any other code leads to
                // the failure toast, which prefers the server's errMsg.
                return "SUCCESS".equals(post(HttpUtil.GET_CODE, paramsMap));
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                dismissProgressDialog();
                if (result) {
                    showShortToast("验证码已发送");
                } else {
                    showShortToast(TextUtils.isEmpty(errorMsg) ? "获取验证码失败，请稍后重试" : errorMsg);
                }
            }
        });
    }

    private void resetPassword() {
        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
            private String errCode;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog("正在重置密码,请稍后...");
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("verifyCode", mVerifyCode);
                paramsMap.put("password", mPwd);
                // Kept in the task so onPostExecute can map known codes to local messages.
                errCode = post(HttpUtil.RESET_PW, paramsMap);
                return "SUCCESS".equals(errCode);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                dismissProgressDialog();
                if (result) {
                    showShortToast("密码重置成功，请用新密码登录");
                    finish();
                    return;
                }
                String msg = errorMsg;
                // The two known codes replace the server's text; otherwise errMsg is shown, and
                // the generic message only when errMsg is empty or null.
                if ("WRONG_VERIFY_CODE".equals(errCode)) {
                    msg = "验证码错误，请检查后重试";
                } else if ("NO_SUCH_USER".equals(errCode)) {
                    msg = "该手机号尚未注册";
                } else if (TextUtils.isEmpty(msg)) {
                    msg = "请求失败，请稍后再试";
                }
                final APNoticePopDialog dialog = new APNoticePopDialog(FindPwdPhoneActivity.this, "提示", msg, "确认", null);
                dialog.setPositiveListener(new APNoticePopDialog.OnClickPositiveListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
