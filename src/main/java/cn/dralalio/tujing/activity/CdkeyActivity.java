/*
 * Redeems a code in two network steps, both run on the shared executor. First, CheckCdkeyRunnable
 * lists the scenic spots (Poi) the code covers. Then, once the user confirms in a dialog,
 * UseCdkeyRunnable redeems it. The code always comes from etCdkey, either typed in or filled by a
 * QR scan whose result returns through onActivityResult and starts useCdkey at once. After a
 * successful redemption an order refresh for the logged-in user is queued, and errors from either
 * step are shown as a toast or dialog.
 */
package cn.dralalio.tujing.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.cdkey.CheckCdkeyRunnable;
import cn.dralalio.tujing.cdkey.UseCdkeyRunnable;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.pay.alipay.GetOrderRunnable;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.IosAlertDialog;
import cn.dralalio.tujing.view.TitleBarView;

import com.kaola.qrcodescanner.qrcode.QrCodeActivity;

import java.util.List;

public class CdkeyActivity extends BaseActivity {

    /**
     * Holds the code to redeem. useCdkey reads it when called, so both manual entry and the scan
     * result pass through this field.
     */
    private EditText etCdkey;

    /**
     * Request code that onActivityResult matches to recognise the scanner's result; results for
     * other codes are ignored there.
     */
    private static final int SCANNING_REQUEST_CODE = 0X101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdkey);

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.GONE);
        titleBar.setBtnLeft(R.drawable.ic_back_selector);
        titleBar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setTitleText("兑换中心");

        etCdkey = (EditText) findViewById(R.id.et_cdkey);
    }

    /**
     * Launches the QR scanner for a result, and the scanned text comes back in onActivityResult
     * under the "url" extra. FLAG_ACTIVITY_CLEAR_TOP brings an existing scanner instance in the
     * task to the top, clearing the activities above it, instead of stacking a new one.
     */
    public void scan(View view) {
        Intent intent = new Intent(this, QrCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCANNING_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SCANNING_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK from the scanner reaches here, so a cancelled scan leaves the
                // field unchanged.
                String result = data.getStringExtra("url");
                if(TextUtils.isEmpty(result)) {
                    showShortToast("未扫描到内容");
                    return;
                }
                // A result starting with "http" is treated as a link and only its cdkey query
                // parameter is used. For example, a scanned link ending in "?cdkey=AB12" fills the
                // field with "AB12", while anything else is taken as the raw code. A link without
                // that parameter yields null, which empties the field, so the following useCdkey
                // stops at its empty check.
                if(result.startsWith("http")) {
                    Uri uri = Uri.parse(result);
                    String cdkey = uri.getQueryParameter("cdkey");
                    etCdkey.setText(cdkey);
                } else {
                    etCdkey.setText(result);
                }

                // Redemption starts automatically after a scan. null is passed because useCdkey
                // does not use its View argument.
                useCdkey(null);
            }
        }

    }

    /**
     * Public with a View parameter so the layout can bind it as a click handler. It only starts
     * the check step; the redeem step is started later from the confirmation dialog.
     */
    public void useCdkey(View view) {

        // Declared final because the nested listeners capture it for the second, redeeming
        // request.
        final String cdkey = etCdkey.getText().toString();
        if(TextUtils.isEmpty(cdkey)) {
            showShortToast("请填写兑换码");
            return;
        }
        CheckCdkeyRunnable runnable = new CheckCdkeyRunnable(cdkey, new CheckCdkeyRunnable.CheckCdkeyResultListener() {
            @Override
            public void success(List<Poi> poiList) {

                // A null or empty list means the code covers no spots, so the else branch shows a
                // toast instead of offering redemption.
                if(poiList != null && !poiList.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("包含以下景区\n");
                    for(Poi poi : poiList) {
                        sb.append(poi.getPoiName());
                        sb.append("\n");
                    }
                    // Removes the newline added after the last name; the list is non-empty here,
                    // so one is always there. For spots A and B the message becomes the header
                    // line followed by "A\nB".
                    sb.deleteCharAt(sb.length() - 1);

                    String text = sb.toString();
                    new IosAlertDialog(context).init().setTitle("确定使用兑换码么").setMsg(text)
                            .setCancelable(true)
                            .setPositiveButton("兑换", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The redeem request is sent only when the user taps the
                                    // positive button; cancelling the dialog sends nothing.
                                    Utils.getExecutor().execute(new UseCdkeyRunnable(cdkey, new UseCdkeyRunnable.UseCdkeyResultListener() {
                                        @Override
                                        public void success() {

                                            // 兑换成功

                                            new IosAlertDialog(context).init().setTitle("兑换成功")
                                                    .setMsg("请在我的->景区订单中查看")
                                                    .setCancelable(true)
                                                    .setPositiveButton("确定", null)
                                                    .show();
                                            //刷新订单
                                            Utils.getExecutor().execute(new GetOrderRunnable(LoggingService.getUserId(), null));
                                        }

                                        @Override
                                        public void error(String errorno, String errorMsg) {
                                            // The error message from the redeem step is shown
                                            // as-is as the dialog body.
                                            new IosAlertDialog(context).init().setTitle("兑换失败")
                                                    .setMsg(errorMsg)
                                                    .setCancelable(true)
                                                    .setPositiveButton("确定", null)
                                                    .show();
                                        }
                                    }));
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();

                } else {
                    showShortToast("此兑换码无法兑换景区语音");
                }
            }

            @Override
            public void error(String errorno, String errorMsg) {
                // A failed check shows only the message as a toast; the errorno value is not used.
                showShortToast(errorMsg);
            }
        });

        // Starts the check step; everything above only builds its listener chain.
        Utils.getExecutor().execute(runnable);
    }
}
