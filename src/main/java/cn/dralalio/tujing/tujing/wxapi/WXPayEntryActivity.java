/*
 * Handles WeChat's return to the app. Calling handleIntent on the shared IWXAPI delivers the
 * payment response to onResp, both on creation and when a new intent reaches the running instance.
 * onResp shows a status text and passes the errCode to PayUtil.onWxPayResult. If WXPayUtil holds a
 * trade number, it also shows a progress dialog and runs QueryWxPayResult on the executor with
 * this activity.
 */
package cn.dralalio.tujing.tujing.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.pay.PayUtil;
import cn.dralalio.tujing.pay.wxpay.QueryWxPayResult;
import cn.dralalio.tujing.pay.wxpay.WXPayUtil;
import cn.dralalio.tujing.share.ShareUtil;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.Utils;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果页：微信带着支付结果启动它；结果交给发起支付的回调，再向服务器查询订单（WXPayUtil记下的订单号）的状态
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_entry);
        resultText = (TextView) findViewById(R.id.wx_pay_result);
        findViewById(R.id.wx_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ShareUtil.getWx_api().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, which is then handled as in
        // onCreate.
        setIntent(intent);
        ShareUtil.getWx_api().handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        FYLog.d(TAG, "errCode:" + resp.errCode);
        // errCode 0 maps to done, -2 to cancelled, and any other value to failed.
        int state = resp.errCode == 0 ? R.string.wx_pay_done
                : resp.errCode == -2 ? R.string.wx_pay_cancelled : R.string.wx_pay_failed;
        String info = WXPayUtil.getPayInfoText();
        // When WXPayUtil has info text, the status goes on a new line below it.
        resultText.setText(TextUtils.isEmpty(info) ? getString(state) : info + "\n" + getString(state));

        PayUtil.onWxPayResult(resp.errCode);

        String outTradeNo = WXPayUtil.getOut_trade_no();
        // With no trade number recorded, no server query is made.
        if (!TextUtils.isEmpty(outTradeNo)) {
            showProgressDialog("正在查询订单状态");
            Utils.getExecutor().execute(new QueryWxPayResult(outTradeNo, this));
        }
    }
}
