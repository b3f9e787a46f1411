/*
 * Runs the phone-number step of registration: validate checks the typed number against the area
 * code, then doNext posts it on a background task, together with the app package name and a
 * register action. A successful reply clears the change flag and hands control to
 * mOnNextActionListener. A failure shows the server's errMsg or a fallback text. Typing in the
 * phone field sets the change flag again and mirrors the input into a spaced-out notice view.
 */
package cn.dralalio.tujing.register;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.dralalio.tujing.activity.RegisterActivity;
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

public class StepPhone extends RegisterStep implements View.OnClickListener, TextWatcher {
    public static final String TAG = "StepPhone";

    private HandyTextView mHtvAreaCode;
    private EditText mEtPhone;

    private HandyTextView mHtvNotice;
    private HandyTextView mHtvNote;

    /**
     * Prefixed to the typed number only for the format check in validate; the request sends the
     * number without it.
     */
    private String mAreaCode = "+86";
    private String mPhone;
    /**
     * Starts true, turns false only after the code request succeeds, and turns true again on any
     * edit of the phone field; isChange reports it.
     */
    private boolean mIsChange = true;
    /**
     * Filled from the reply's errMsg whatever its errCode is, then read on the UI thread in
     * onPostExecute.
     */
    private String errorMsg = null;
    public StepPhone(RegisterActivity activity, View parentView) {
        super(activity, parentView);
    }

    @Override
    public String getPhoneNumber() {
        // Returns null until validate succeeds, and null again after any failed validate, because
        // validate clears the field first.
        return mPhone;
    }

    @Override
    public void initViews() {
        mHtvAreaCode = (HandyTextView) findViewById(R.id.reg_phone_htv_areacode);
        mEtPhone = (EditText) findViewById(R.id.reg_phone_et_phone);
        mHtvNotice = (HandyTextView) findViewById(R.id.reg_phone_htv_notice);
        mHtvNote = (HandyTextView) findViewById(R.id.reg_phone_htv_note);

        TextUtils.addHyperlinks(mHtvNote, 8, 15, this);
    }

    @Override
    public void initEvents() {
        mHtvAreaCode.setOnClickListener(this);
        mEtPhone.addTextChangedListener(this);
    }

    @Override
    public void doNext() {
        // 获取手机验证码
        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showLoadingDialog("正在验证手机号,请稍后...");
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Response result = null;
                try {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("packageName", Utils.getPackageName(mActivity));
                    paramsMap.put("phoneNum", mPhone);
                    paramsMap.put("action", "register");

                    result = HttpUtil.postHttpResult(mContext, "https://api.example/portal/api/user/code.do", paramsMap);
                    // Only a successful HTTP status with a body is parsed; otherwise the body, if
                    // any, is closed and the task falls through to false.
                    if (result != null && result.isSuccessful() && result.body() != null) {
                        InputStream is = result.body().byteStream();
                        String res = Utils.inputStream2String(is);
                        is.close();
                        JSONObject jsonObj = JsonUtil.parseObject(res);
                        if (jsonObj != null) {
                            String errCode = JsonUtil.getString(jsonObj, "errCode");
                            errorMsg = JsonUtil.getString(jsonObj, "errMsg");
                            // Only errCode "SUCCESS" yields true; a reply that parses to null, any
                            // other code or any exception ends in false.
                            if ("SUCCESS".equals(errCode)) {
                                Utils.showToast(Utils.getContext(), "验证码已发送", Toast.LENGTH_LONG);
                                return true;
                            } else {
                                FYLog.w(TAG, "获取注册验证码失败：" + res);
                                Utils.showToast(Utils.getContext(), "获取验证码失败，请稍后重试", Toast.LENGTH_LONG);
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
                    // Marks the number as sent, so isChange stays false until the user edits the
                    // field again.
                    mIsChange = false;

                    mOnNextActionListener.next();

                    showCustomToast("请求成功");
                } else {
                    // Covers both a reply without errMsg and a failure that never reached parsing,
                    // such as a network exception.
                    if(android.text.TextUtils.isEmpty(errorMsg)){
                        errorMsg = "请求失败，请稍后再试";
                    }
                    showCustomToast(errorMsg);

                }
            }
        });
    }

    @Override
    public boolean validate() {
        // Cleared up front so a failed check never leaves an earlier number for getPhoneNumber.
        mPhone = null;
        // 验证手机号
        if (isNull(mEtPhone)) {
            showCustomToast("请填写手机号码");
            mEtPhone.requestFocus();
            return false;
        }
        String phone = mEtPhone.getText().toString().trim();
        // matchPhone sees the area code joined to the trimmed input, e.g. "+86" and "13812345678"
        // give "+8613812345678".
        if (!matchPhone(mAreaCode + phone)) {
            showCustomToast("手机号码格式不正确");
            mEtPhone.requestFocus();
            return false;
        }
        mPhone = phone;
        return true;
    }

    @Override
    public boolean isChange() {
        return mIsChange;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mIsChange = true;
        // Empty input hides the notice instead of showing an empty line.
        if (s.toString().length() > 0) {
            mHtvNotice.setVisibility(View.VISIBLE);
            char[] chars = s.toString().toCharArray();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                // Two spaces go after indices 2, 6, 10 and so on, e.g. "13812345678" becomes "138
                // 1234  5678".
                if (i % 4 == 2) {
                    sb.append(chars[i] + "  ");
                } else {
                    sb.append(chars[i]);
                }
            }
            mHtvNotice.setText(sb.toString());
        } else {
            mHtvNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
