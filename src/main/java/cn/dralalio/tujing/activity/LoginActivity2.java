/*
 * Runs the phone login-or-register screen, which uses an SMS verification code and an optional
 * promotion code. A tap on resend validates the phone, starts watching for the SMS and starts the
 * countdown handler. It then requests a code in an AsyncTask. That reply's result.showPromotionTv
 * decides whether promotion text is fetched and the promotion field shown. A login tap validates
 * the code and phone, then posts phone, code and promotion code. On SUCCESS the user is stored, an
 * order query runs, and then the screen closes, going home unless just_finish was passed. The link
 * to password login forwards just_finish to LoginActivity.
 */
package cn.dralalio.tujing.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.pay.alipay.GetOrderInfoListen;
import cn.dralalio.tujing.pay.alipay.GetOrderRunnable;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.verifycode.SmsCodeReader;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity2 extends BaseActivity implements View.OnClickListener{

    public static final String TAG = "LoginActivity2";
    private EditText phone;
    private EditText verifyCode;
    private Button login;
    private Button home;
    private Button mBtnResend;
    private EditText promotionCode;
    private LinearLayout promotionLayout;
    private TextView promotionToast;

    /**
     * Written by the code-request worker from each reply and read in onPostExecute to reveal the
     * promotion field.
     */
    private boolean showPromotionTv = false;

    /**
     * Replaced by getPromotion with the server text when that fetch succeeds; otherwise this
     * default is shown.
     */
    private String interContext = "填写优惠码解锁更多玩法";// 优惠码提示文案

    /**
     * Seconds left in the resend countdown; shared between the handler and its reset branch, and
     * restored to 60 when the countdown ends.
     */
    private int mReSendTime = 60;
    private String errorMsg = null;

    private String mPhone;
    private String mVerifyCode;
    private String promotionCodeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        initView();
        // 登录成功后只需关闭页面时，隐藏返回主界面的按钮
        Intent intent = getIntent();
        if(intent != null){
            String action = intent.getStringExtra("login_success_action");
            if(TextUtils.equals(action, "just_finish")){
                home.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        phone = (EditText) findViewById(R.id.reg_phone_et_phone1);
        verifyCode = (EditText) findViewById(R.id.reg_verify_et_verifycode1);
        mBtnResend = (Button) findViewById(R.id.reg_verify_btn_resend1);
        mBtnResend.setText("获    取");
        login = (Button) findViewById(R.id.login);
        home = (Button) findViewById(R.id.home);
        promotionCode = (EditText) findViewById(R.id.reg_setpwd_et_promotionCode1);
        promotionLayout = (LinearLayout) findViewById(R.id.promotion_layout);
        promotionToast = (TextView) findViewById(R.id.reg_setpwd_et_promotiontext);

        login.setOnClickListener(this);
        home.setOnClickListener(this);
        mBtnResend.setOnClickListener(this);
        TextView loginByPhonePw = (TextView) findViewById(R.id.login_by_phone_pw);
        loginByPhonePw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity2.this, LoginActivity.class);
                Intent activityIntent = getIntent();
                // Only just_finish is forwarded; the new screen gets no other extras from this
                // one.
                if(activityIntent != null){
                    String action = activityIntent.getStringExtra("login_success_action");
                    if(TextUtils.equals(action, "just_finish")){
                       intent.putExtra("login_success_action", "just_finish");
                    }
                }
                startActivity(intent);
            }
        });
    }


    /**
     * 请求验证码
     */
    public void requestSecurityCode(){
        if (!validatePhone()) {
            return;
        }
        // Starts the SMS watch on the code field before the request, so a code that arrives
        // quickly can still be caught.
        SmsCodeReader.watch(this, verifyCode);
        // Starts the countdown at once, before the request result is known, which disables the
        // resend button straight away.
        handler.sendEmptyMessage(0);
        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog("正在验证手机号,请稍后...");
            }
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("packageName", Utils.getPackageName(LoginActivity2.this));
                    // mPhone was set by validatePhone just above.
                    map.put("phoneNum", mPhone);
                    map.put("action", "login_register");
                    Response response = HttpUtil.postHttpResult(LoginActivity2.this, "https://travelapp.example/portal/api/user/code.do", map);
                    if (response != null && response.isSuccessful()) {
                        if (null == response.body()) {
                            return false;
                        }
                        InputStream is = response.body().byteStream();
                        String result = Utils.inputStream2String(is);
                        if (is != null) {
                            is.close();
                        }
                        JSONObject jsonObject = JsonUtil.parseObject(result);
                        if (jsonObject != null) {
                            String errCode = JsonUtil.getString(jsonObject, "errCode");
                            // Kept in the field so onPostExecute can show the server's message on
                            // failure.
                            errorMsg = JsonUtil.getString(jsonObject, "errMsg");
                            JSONObject obj = jsonObject.getJSONObject("result");
                            // Reads the result object before checking errCode; if it is missing,
                            // the exception is caught below and the request counts as failed.
                            showPromotionTv = obj.getBoolean("showPromotionTv");
                            if(showPromotionTv){
                                // Runs on this worker thread and blocks until the promotion text
                                // is fetched, so interContext is already updated when
                                // onPostExecute shows it.
                                getPromotion();
                            }
                            if ("SUCCESS".equals(errCode)) {
                                Utils.showToast(Utils.getContext(), "验证码已发送", Toast.LENGTH_LONG);
                                return true;
                            } else {
                                FYLog.w(TAG, "获取注册验证码失败：" + result);
                                Utils.showToast(Utils.getContext(), "获取验证码失败，请稍后重试", Toast.LENGTH_LONG);
                            }
                        }
                    } else {
                        // Closes the body of a failed response when one exists; no toast is shown
                        // on this path, and onPostExecute reports the failure instead.
                        FileUtil.close(response == null ? null : response.body());
                    }
                } catch (Exception e) {
                    FYLog.e(TAG, e);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                dismissProgressDialog();
                // The promotion field is shown whether or not the code request succeeded.
                if (showPromotionTv) {
                    promotionLayout.setVisibility(View.VISIBLE);
                    promotionToast.setText(interContext);
                }
                if (result) {
                    showShortToast("请求成功");
                } else {
                    // Falls back to a generic message when the server sent no errMsg.
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "请求失败，请稍后再试";
                    }
                    showShortToast(errorMsg);
                }

            }

        });

    }

    @Override
    protected void onDestroy() {
        // The countdown's self-reposting messages stop with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //验证码倒数
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // Traced from 60: each message decrements and reposts one second later, showing 59
            // down to 1. The message that finds 1 resets to 60 and re-enables the button, so the
            // button stays disabled for about 59 seconds.
            if (mReSendTime > 1) {
                mReSendTime--;
                mBtnResend.setEnabled(false);
                mBtnResend.setText("重发(" +mReSendTime + ")");
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mReSendTime = 60;
                mBtnResend.setEnabled(true);
                mBtnResend.setText("重    发");
            }
        }
    };

	private void login() {
        // The code is checked first, and that check also captures the promotion code; the phone is
        // re-read afterwards in case it was edited after the request.
        if (!validateVerifyCode()) {
            return;
        }

        if (!validatePhone()) {
            return;
        }
		putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog("正在登录,请稍后...");
            }
            @Override
			protected Boolean doInBackground(Void... params) {
				try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("packageName", Utils.getPackageName(LoginActivity2.this));
                    map.put("phoneNum", mPhone);
                    map.put("verifyCode", mVerifyCode);
                    // Can be an empty string when the user left the promotion field blank.
                    map.put("promotionCode", promotionCodeValue);

					Response response = HttpUtil.postHttpResult(context, "https://travelapp.example/portal/api/user/loginOrReg.do", map);
					if (response != null && response.isSuccessful()) {
						if (null == response.body()) {
							return false;
						}
						InputStream is = response.body().byteStream();
						String result = Utils.inputStream2String(is);
						if (is != null) {
							is.close();
						}
						JSONObject jsonObject = JsonUtil.parseObject(result);
						if (jsonObject != null) {
                            String errCode = JsonUtil.getString(jsonObject, "errCode");
                            // A SUCCESS reply covers both an existing user and a new registration,
                            // since the same call serves both.
                            if ("SUCCESS".equals(errCode)) {
                                LoggingService.setUser(JsonUtil.getUser(jsonObject.getJSONObject("result")));
                                return true;
                            } else if ("WRONG_VERIFY_CODE".equals(errCode)) {
                                Utils.showToast(LoginActivity2.this, "验证码错误，请检查后重试", Toast.LENGTH_LONG);
                            } else {
							    FYLog.w(TAG, "登录失败：" + result);
                                 Utils.showToast(LoginActivity2.this, "登录失败，请稍后再试", Toast.LENGTH_LONG);
                            }
						}
					} else {
						// Closes the body of a failed response; onPostExecute then only dismisses
						// the dialog, so no error toast appears on this path.
						FileUtil.close(response == null ? null : response.body());
					}
				} catch (Exception e) {
					FYLog.e(TAG, e);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
                if (result) {
                    // The progress dialog stays up until the order query's callback runs.
                    GetOrderRunnable getOrderRunnable = new GetOrderRunnable(LoggingService.getUserId(), new GetOrderInfoListen() {
                        @Override
                        public void getResult(List list) {
                            dismissProgressDialog();
                            Intent intent = LoginActivity2.this.getIntent();
                            if (intent == null || !"just_finish".equals(intent.getStringExtra("login_success_action"))) {
                                startActivity(new Intent(LoginActivity2.this, HomeActivity.class));
                            }
                            // Only this screen is closed here, whereas the password screen also
                            // closes this one.
                            ActivityManager.getInstance().finishActivity(LoginActivity2.this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login:
                    login();
                break;
            case R.id.home:
                startActivity(HomeActivity.class);
                ActivityManager.getInstance().finishActivity(this);
                break;
            // The same button first requests the code and later resends it; the countdown keeps it
            // disabled in between.
            case R.id.reg_verify_btn_resend1:
                    requestSecurityCode();
                break;
        }
    }

    /**
     * Stores the trimmed text in mPhone even when it is rejected.
     */
    private boolean validatePhone() {
        mPhone = phone.getText().toString().trim();
        // Same rule as the phone check on the password screen: 11 digits, or a plus followed by
        // three or more digits. For example, "+8613800000000" passes and "138" fails.
        Pattern p = Pattern.compile("(\\d{11})|(\\+\\d{3,})");
        Matcher m = p.matcher(mPhone);
        if (m.matches()) {
            return true;
        } else {
            showShortToast("手机号码不合法");
            return false;
        }
    }

    public boolean validateVerifyCode() {
        if (isNull(verifyCode)) {
            showShortToast("请输入验证码");
            verifyCode.requestFocus();
            return false;
        }
        // The promotion code is optional and is captured here without any format check.
        promotionCodeValue = promotionCode.getText().toString().trim();
        mVerifyCode = verifyCode.getText().toString().trim();
        return true;
    }

    /**
     * The text is trimmed first, so a field holding only spaces counts as empty.
     */
    protected boolean isNull(EditText e) {
        String strVal = e.getText().toString().trim();
        if (strVal == null || strVal.length() <= 0) {
            return true;
        }
        return false;
    }

    // 获取优惠码文案
    private void getPromotion() {

        Map<String, Object> map = new HashMap<>();
        map.put("packageName", Utils.getPackageName(this));
        map.put("interName", "promotion_text");
        Response response = HttpUtil.postHttpResult(LoginActivity2.this, "https://travelapp.example/portal/api/app/inter.do", map);
        try {
            if (response != null && response.isSuccessful() && response.body() != null) {
                InputStream is = response.body().byteStream();
                String result = Utils.inputStream2String(is);
                if (is != null) {
                    is.close();
                }
                JSONObject jsonObject = JsonUtil.parseObject(result);
                // Reads result.interContent; any exception here is swallowed, which leaves the
                // previous interContext in place.
                interContext = jsonObject.getJSONObject("result").getString("interContent");
            } else {
                LoginActivity2.this.showShortToast("请检查网络");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes a View so it can be bound as a click handler; it opens the user agreement page in
     * H5Activity through the url extra.
     */
    public void onUserAgreementClicked(View view){
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("url","https://travelapp.example/user_agreement.html");
        startActivity(intent);
    }
}
