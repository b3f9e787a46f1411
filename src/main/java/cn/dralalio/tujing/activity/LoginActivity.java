/*
 * Runs the account-and-password login screen. onCreate builds the views, hides the home button
 * when the launching intent asks only to close after login, then wires the clicks. A login tap
 * checks the account against phone, email or 7-9 digit forms and the password against a length
 * range, then posts both from an AsyncTask. On a SUCCESS reply the user is stored in
 * LoggingService and a GetOrderRunnable is run on the shared executor. Its callback closes this
 * screen and LoginActivity2 and goes to HomeActivity unless the intent carries just_finish.
 */
package cn.dralalio.tujing.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.pay.alipay.GetOrderInfoListen;
import cn.dralalio.tujing.pay.alipay.GetOrderRunnable;
import cn.dralalio.tujing.register.HandyTextView;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "LoginActivity";
    private static final String[] DEFAULT_ACCOUNTS = {"+8612345678901", "12345678@mail.example", "12345678"};
    private static final String DEFAULT_PASSWORD = "123456";

    private EditText mEtAccount;
    private EditText mEtPwd;
    private Button mBtnLogin;
    private Button mBtnRegister;
    private HandyTextView mHtvForgotPassword;
    private Button mBtnHome;
    private ImageButton clearBtn;
    private String errorMsg;

    private String source;

    private String[] mCountryCodes;
    private String mAreaCode = "+86";
    /**
     * Set by validateAccount and validatePwd just before the request and read by the background
     * task; each validator resets its field to null first, so a failed check leaves no stale value
     * behind.
     */
    private String mAccount;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loging);
        // Must run before the just_finish check below, because mBtnHome is only assigned inside
        // initViews.
        initViews();
        // 登录成功后只需关闭页面时，隐藏返回主界面的按钮
        Intent intent = getIntent();
        if(intent != null){
            String action = intent.getStringExtra("login_success_action");
            if(TextUtils.equals(action, "just_finish")){
                mBtnHome.setVisibility(View.GONE);
            }
        }

        initEvents();
    }

    protected void initViews() {
        mEtAccount = (EditText) findViewById(R.id.login_et_account);
        mEtPwd = (EditText) findViewById(R.id.login_et_pwd);
        mHtvForgotPassword = (HandyTextView) findViewById(R.id.login_htv_forgotpassword);
        // Underlines the whole label, from index 0 to the current text length.
        cn.dralalio.tujing.register.TextUtils.addUnderlineText(this, mHtvForgotPassword, 0, mHtvForgotPassword.getText().length());
        mBtnRegister = (Button) findViewById(R.id.register);
        mBtnLogin = (Button) findViewById(R.id.login);
        mBtnHome = (Button) findViewById(R.id.home);
        clearBtn = (ImageButton) findViewById(R.id.ib_clear_input);
    }

    protected void initEvents() {
        mHtvForgotPassword.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mBtnHome.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_htv_forgotpassword:
                startActivity(FindPwdPhoneActivity.class);
                break;
            case R.id.register:
                // Reuses this screen's own intent with only the target class changed, so extras
                // such as login_success_action reach RegisterActivity too.
                Intent registerIntent = getIntent();
                registerIntent.setClass(this,RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.login:
                login();
                break;
            case  R.id.home:
                startActivity(HomeActivity.class);
                // Closes both login screens so pressing back from home does not return to either
                // of them.
                ActivityManager.getInstance().finishActivity(this);
                ActivityManager.getInstance().finishActivity(LoginActivity2.class);
                break;
            case R.id.ib_clear_input:
                // Only the password field is cleared; the account text stays.
                mEtPwd.setText("");
                break;
        }
    }


    private boolean matchEmail(String account) {
        Pattern p = Pattern.compile("\\w[\\w.-]*@[\\w.]+\\.\\w+");
        Matcher m = p.matcher(account);
        if (m.matches()) {
            return true;
        }
        return false;

    }

    /**
     * Accepts exactly 11 digits, or a plus followed by three or more digits. For example,
     * "13800000000" and "+8613800000000" pass; "1380000000" (10 digits) fails.
     */
    private boolean matchPhone(String account) {
        Pattern p = Pattern.compile("(\\d{11})|(\\+\\d{3,})");
        Matcher m = p.matcher(account);
        if (m.matches()) {
            return true;
        }
        return false;

    }

    /**
     * Accepts a bare number of 7 to 9 digits, such as "1234567".
     */
    private boolean matchMoMo(String account) {
        Pattern p = Pattern.compile("\\d{7,9}");
        Matcher m = p.matcher(account);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * The text is trimmed first, so a field holding only spaces counts as empty.
     */
    private boolean isNull(EditText e) {
        String strVal = e.getText().toString().trim();
        if (strVal == null || strVal.length() <= 0) {
            return true;
        }
        return false;

    }

    /**
     * Tries the phone, email and 7-9 digit forms in that order and keeps the trimmed text in
     * mAccount on the first match. A 10-digit number matches none of them and is rejected with a
     * toast.
     */
    private boolean validateAccount() {
        mAccount = null;
        if (isNull(mEtAccount)) {
            showShortToast("请输入账号");
            mEtAccount.requestFocus();
            return false;
        }
        String account = mEtAccount.getText().toString().trim();
        // When the phone form matches, the inner pattern also matches, so the account is accepted
        // here.
        if (matchPhone(account)) {
            if (account.length() < 3) {
                showShortToast("账号格式不正确");
                mEtAccount.requestFocus();
                return false;
            } else {
                Pattern p = Pattern.compile("(\\d{3,})|(\\+\\d{3,})");
                Matcher m = p.matcher(account);
                if (m.matches()) {
                    mAccount = account;
                    return true;
                }
            }
        }

        if (matchEmail(account)) {
            mAccount = account;
            return true;
        }
        if (matchMoMo(account)) {
            mAccount = account;
            return true;
        }
        showShortToast("账号格式不正确");
        mEtAccount.requestFocus();
        return false;
    }

    /**
     * Keeps passwords of 4 to 16 characters after trimming: "abc" is too short, "abcd" passes, and
     * 17 characters is too long.
     */
    private boolean validatePwd() {
        mPassword = null;
        String password = mEtPwd.getText().toString().trim();
        if (password.length() < 4) {
            showShortToast("密码不能小于4位");
            mEtPwd.requestFocus();
            return false;
        }
        if (password.length() > 16) {
            showShortToast("密码不能大于16位");
            mEtPwd.requestFocus();
            return false;
        }
        mPassword = password;
        return true;
    }

    private void login() {

        // Because of short-circuit evaluation, the password is checked only after the account
        // passes, so at most one error toast appears.
        if (validateAccount() && validatePwd()) {
            putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgressDialog("正在登录,请稍后...");
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        Map<String, Object> map = new HashMap<>();
                        // The account goes under phoneNum even when it is an email or a 7-9 digit
                        // number.
                        map.put("phoneNum", mAccount);
                        map.put("password", mPassword);
                        Response response = HttpUtil.postHttpResult(context, "https://travelapp.example/portal/api/user/login.do", map);
                        if (response != null && response.isSuccessful()) {
                            if (null == response.body()) {
                                return false;
                            }
                            // The body is read fully into a string and the stream is closed before
                            // the JSON is parsed.
                            InputStream is = response.body().byteStream();
                            String result = Utils.inputStream2String(is);
                            if (is != null) {
                                is.close();
                            }
                            JSONObject jsonObject = JsonUtil.parseObject(result);
                            if (jsonObject != null) {
                                String errCode = JsonUtil.getString(jsonObject, "errCode");
                                if ("SUCCESS".equals(errCode)) {
                                    // Stores the user parsed from the result object so that later
                                    // code, such as the order query below, can read the user id
                                    // from LoggingService.
                                    LoggingService.setUser(JsonUtil.getUser(jsonObject.getJSONObject("result")));
                                    return true;
                                } else if ("PW_ERR".equals(errCode)){
                                    Utils.showToast(LoginActivity.this, "手机号或密码错误", Toast.LENGTH_LONG);
                                }else if("NO_SUCH_USER".equals(errCode)){
                                    Utils.showToast(LoginActivity.this, "手机号或密码错误", Toast.LENGTH_LONG);
                                }else {
                                    FYLog.w(TAG, "登录失败：" + result);
                                    Utils.showToast(LoginActivity.this, "登录失败，请稍后再试", Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            // On a failed or missing response, the body is closed when there is
                            // one, and a network error toast is shown.
                            FileUtil.close(response == null ? null : response.body());
                            Utils.NetErrorToastShow(LoginActivity.this);
                        }
                    } catch (Exception e) {
                        FYLog.e(TAG, e);
                        Utils.NetErrorToastShow(LoginActivity.this);
                    }
                    // Every path except a SUCCESS reply ends here, including an unparseable body
                    // and an exception.
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // On success the progress dialog stays up; it is dismissed only inside the
                    // order callback.
                    if (result) {
                        GetOrderRunnable getOrderRunnable = new GetOrderRunnable(LoggingService.getUserId(), new GetOrderInfoListen() {
                            @Override
                            public void  getResult(List resultList) {
                                dismissProgressDialog();
                                Intent intent = LoginActivity.this.getIntent();
                                // When no intent exists, or it lacks just_finish, the user goes to
                                // HomeActivity; with just_finish the screen only closes and
                                // returns to its caller.
                                if (intent == null || !"just_finish".equals(intent.getStringExtra("login_success_action"))) {
                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                }
                                ActivityManager.getInstance().finishActivity(LoginActivity.this);
                                ActivityManager.getInstance().finishActivity(LoginActivity2.class);
                                showShortToast("登录成功");
                            }
                        });
                        Utils.getExecutor().execute(getOrderRunnable);
                    } else {
                        dismissProgressDialog();
                    }
                }

            });
        }
    }
}
