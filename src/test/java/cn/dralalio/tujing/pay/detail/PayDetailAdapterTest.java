/*
 * Checks PayDetailAdapter's rows: each Order shows its name, its amount in yuan and a label for
 * its pay channel, with fallbacks for a missing body and an unknown channel.
 */
package cn.dralalio.tujing.pay.detail;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;

import cn.dralalio.tujing.bean.Order;
import cn.dralalio.tujing.tujing.R;

@RunWith(RobolectricTestRunner.class)
public class PayDetailAdapterTest {

    @Test
    public void rowShowsTextOrAppNameAmountInYuanAndChannelLabel() {
        // The three orders cover a null body, an amount written in scientific notation and a
        // channel with no label.
        PayDetailAdapter adapter = new PayDetailAdapter(RuntimeEnvironment.getApplication(), R.layout.activity_list_item,
                Arrays.asList(order(null, "ali_pay", "5"), order("西湖景区付费", "wx_pay", "1E+1"), order("x", "other", "0")));
        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        // A null body falls back to the app name followed by 景区付费.
        assertEquals(appName + "景区付费|5元|支付宝", row(adapter, 0));
        // new BigDecimal("1E+1") is 10 with scale -1, and the row must show it as plain "10".
        assertEquals("西湖景区付费|10元|微信支付", row(adapter, 1));
        // An unknown channel leaves the channel label empty.
        assertEquals("x|0元|", row(adapter, 2));
    }

    private static String row(PayDetailAdapter adapter, int position) {
        // A null convertView makes the adapter inflate a fresh row; the FrameLayout is only there
        // as a parent for layout parameters.
        View v = adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) v.findViewById(R.id.name)).getText() + "|" + ((TextView) v.findViewById(R.id.address)).getText()
                + "|" + ((TextView) v.findViewById(R.id.pay_cancel)).getText();
    }

    private static Order order(String body, String channel, String amount) {
        Order o = new Order();
        o.setPoiId(1001);
        o.setBody(body);
        o.setPayChannel(channel);
        o.setTotalAmount(new BigDecimal(amount));
        return o;
    }
}
