/*
 * Handles the password step of registration. validate checks the password pair and reads an
 * optional promotion code; doNext then registers the account with the phone number and verify code
 * held by RegisterActivity. On success it finishes the register screen and, unless the launching
 * intent asks only to finish, runs a second background task. That task logs in with the same phone
 * number and password, stores the returned user and credentials in LoggingService and opens
 * HomeActivity. A failed registration shows a dialog with the server message, a failed login a
 * toast.
 */
package cn.dralalio.tujing.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.dralalio.tujing.activity.HomeActivity;
import cn.dralalio.tujing.activity.LoginActivity;
import cn.dralalio.tujing.activity.RegisterActivity;
import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.APNoticePopDialog;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Pattern;

public class StepSetPassword extends RegisterStep implements TextWatcher {
    public static final String TAG = "StepSetPassword";

    private EditText mEtPwd;
    private EditText mEtRePwd;
    private EditText mEtPromotionCode;

    /**
     * Read from the repeat field, but validate only returns true when it equals the first field,
     * so both requests send the checked password.
     */
    private String pass;
    /**
     * Trimmed text of the promotion code field; when empty it is left out of the register request.
     */
    private String promotionCode;
    /**
     * Starts true, turns false after a successful registration and true again on any edit of
     * either password field.
     */
    private boolean mIsChange = true;
    /**
     * Set only when the register reply carries a code other than SUCCESS; it is null after a
     * network or parse failure.
     */
    private String errorMsg;
    /**
     * Holds the failure dialog so its own confirm listener can dismiss it.
     */
    private APNoticePopDialog mBaseDialog;

    public StepSetPassword(RegisterActivity activity, View parentView) {
        super(activity, parentView);
    }

    @Override
    public void initViews() {
        mEtPwd = (EditText) findViewById(R.id.reg_setpwd_et_pwd);
        mEtRePwd = (EditText) findViewById(R.id.reg_setpwd_et_repwd);
        mEtPromotionCode = (EditText) findViewById(R.id.reg_setpwd_et_promotionCode);
    }

    @Override
    public void initEvents() {
        mEtPwd.addTextChangedListener(this);
        // The promotion code field has no watcher, so editing only it leaves mIsChange as it is.
        mEtRePwd.addTextChangedListener(this);
    }

    @Override
    public void doNext() {
        // 注册
        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showLoadingDialog("正在验证,请稍后...");
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Response result = null;
                // Reset on each attempt so a message from an earlier failure is not shown for a
                // later one that has no errMsg.
                errorMsg = null;
                try {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("packageName", Utils.getPackageName(mActivity));
                    paramsMap.put("password", pass);
                    paramsMap.put("phoneNum", mActivity.getPhoneNumber());
                    paramsMap.put("verifyCode", mActivity.getVerifyCode());
                    // Sent only when non-empty.
                    if (!android.text.TextUtils.isEmpty(promotionCode)) {
                        paramsMap.put("promotionCode", promotionCode);
                    }

                    result = HttpUtil.postHttpResult(mContext, "https://api.example/portal/api/user/register.do", paramsMap);
                    // Any other status or a missing body closes the body, if present, and returns
                    // false.
                    if (result != null && result.isSuccessful() && result.body() != null) {
                        InputStream is = result.body().byteStream();
                        String res = Utils.inputStream2String(is);
                        is.close();
                        JSONObject jsonObj = JsonUtil.parseObject(res);
                        if (jsonObj != null) {
                            String errCode = JsonUtil.getString(jsonObj, "errCode");
                            // Only errCode "SUCCESS" counts as registered; other codes keep their
                            // errMsg for the dialog.
                            if ("SUCCESS".equals(errCode)) {
                                return true;
                            } else {
                                errorMsg = JsonUtil.getString(jsonObj, "errMsg");
                                FYLog.w(TAG, "注册失败：" + res);
                            }
                        }
                    } else {
                        FileUtil.close(result == null ? null : result.body());
                    }
                } catch (Exception e) {
                    FYLog.e(TAG, e);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                dismissLoadingDialog();

                if (result) {
                    mIsChange = false;

                    mActivity.showShortToast("注册成功");

                    // The register screen is finished before the intent check, so it is closed in
                    // both branches; its intent is still readable afterwards.
                    ActivityManager.getInstance().finishActivity(mActivity);

                    // 是否要直接登录并回转到调转之前的Activity
                    Intent intent = mActivity.getIntent();
                    // An extra "login_success_action" equal to "just_finish" stops here, without
                    // logging in or opening another screen.
                    if (intent != null && "just_finish".equals(intent.getStringExtra("login_success_action"))) {
                        return;
                    }

                    // 直接登录

                    putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                            mActivity.showProgressDialog("正在登录,请稍后...");
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            Response result = null;
                            try {
                                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                                paramsMap.put("phoneNum", mActivity.getPhoneNumber());
                                paramsMap.put("password", pass);

                                // The login request carries only the phone number and password,
                                // without the package name.
                                result = HttpUtil.postHttpResult(mActivity.getApplicationContext(), "https://api.example/portal/api/user/login.do", paramsMap);
                                if (result != null && result.isSuccessful() && result.body() != null) {
                                    InputStream is = result.body().byteStream();
                                    String res = Utils.inputStream2String(is);
                                    is.close();
                                    JSONObject jsonObj = JsonUtil.parseObject(res);
                                    if (jsonObj != null) {
                                        String errCode = JsonUtil.getString(jsonObj, "errCode");
                                        if ("SUCCESS".equals(errCode)) {
                                            // 保存用户（含userId）
                                            LoggingService.setUser(JsonUtil.getUser(jsonObj.getJSONObject("result")));

                                            return true;
                                        } else {
                                            FYLog.w(TAG, "登录失败：" + res);
                                        }
                                    }
                                } else {
                                    FileUtil.close(result == null ? null : result.body());
                                }

                            } catch (Exception e) {
                                FYLog.e(TAG, e);
                            }

                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);

                            // On success the progress dialog is left as is and the flow moves on
                            // to HomeActivity.
                            if (result) {

                                // 关闭登录页面
                                ActivityManager.getInstance().finishActivity(LoginActivity.class);

                                // 保存登录的用户名和密码
                                LoggingService.setLogin(mActivity.getPhoneNumber());
                                // The same trimmed password that was registered is stored with the
                                // phone number as the saved login.
                                LoggingService.setPw(pass);

                                Intent intent = new Intent();
                                intent.setClass(mActivity, HomeActivity.class);
                                mActivity.startActivity(intent);

                            } else {
                                mActivity.dismissProgressDialog();

                                mActivity.showShortToast("请求失败，请稍后再试");

                            }
                        }
                    });
                } else {
                    // Falls back to a generic text when the server gave no message or the request
                    // failed before parsing.
                    if (errorMsg == null || errorMsg.isEmpty()){
                        errorMsg = "请求失败，请稍后再试";
                    }
                    mBaseDialog = new APNoticePopDialog(mContext, "提示", errorMsg, "确认",
                            null);
                    mBaseDialog.setPositiveListener(new APNoticePopDialog.OnClickPositiveListener() {
                        @Override
                        public void onClick() {
                            mBaseDialog.dismiss();
                        }
                    });
                    mBaseDialog.show();
                }
            }
        });
    }

    @Override
    public boolean validate() {
        // Both values are read before any check, so they change even when validation then fails.
        promotionCode = mEtPromotionCode.getText().toString().trim();
        pass = mEtRePwd.getText().toString().trim();
        // 验证设置密码
        if (isNull(mEtPwd)) {
            showCustomToast("请输入密码");
            mEtPwd.requestFocus();
            return false;
        }
        String pwd = mEtPwd.getText().toString().trim();
        // Lengths are measured after trimming, e.g. "  abc12345  " counts as 8 characters.
        if (pwd.length() < 8) {
            showCustomToast("密码不能小于8位");
            mEtPwd.requestFocus();
            return false;
        }
        // The pattern also caps the length at 16, so longer input fails here and gets this
        // message.
        if(!match(pwd)){
            showCustomToast("密码必须包含数字，字母或者字符中的两种");
            mEtPwd.requestFocus();
            return false;
        }
        // 验证重复密码
        if (isNull(mEtRePwd)) {
            showCustomToast("请重复输入一次密码");
            mEtRePwd.requestFocus();
            return false;
        }
        String rePwd = mEtRePwd.getText().toString().trim();
        // Compares the trimmed texts, so spaces at either end do not cause a mismatch.
        if (!pwd.equals(rePwd)) {
            showCustomToast("两次输入的密码不一致");
            mEtRePwd.requestFocus();
            return false;
        }

        return true;
    }

    public boolean match(String s) {
        // Needs either a digit and a non-digit, or a letter and a non-letter, over a whole string
        // of 8 to 16 characters: "abcd1234" and "abcdefg!" pass, "abcdefgh" and "12345678" fail.
        String PASSWORD_PATTERN ="((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$";
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN,Pattern.CASE_INSENSITIVE);
        // find is used, but with ^ and $ in the pattern the whole string must still match.
        return pattern.matcher(s).find();
    }

    @Override
    public boolean isChange() {
        return mIsChange;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit marks the step as changed.
        mIsChange = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
