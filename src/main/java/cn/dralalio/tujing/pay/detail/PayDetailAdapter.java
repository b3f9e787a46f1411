/*
 * Fills the rows of a payment record list from Order objects. Row views are recycled, and their
 * child views are cached in a ViewHolder kept as the row's tag. setData swaps the whole backing
 * list. Each row shows the order text, the amount followed by the yuan sign, a channel label
 * chosen from the prefix of the channel string, and an icon loaded for the order's poiId.
 */
package cn.dralalio.tujing.pay.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dralalio.tujing.bean.Order;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.Utils;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 支付记录列表的adapter
 */
public class PayDetailAdapter extends ArrayAdapter<Order> {

    private LayoutInflater inflater;
    private Context context;


    public PayDetailAdapter(Context context, int resource, List<Order> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        this.context = context;

    }

    /**
     * clear followed by addAll replaces the previous orders instead of appending to them.
     */
    public void setData(List<Order> data) {
        clear();
        addAll(data);
    }

    @Override
    public @SuppressLint("ResourceAsColor")
    View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_pay_item, parent, false);
        }

        // A freshly inflated view has no tag, so a holder is built once per view and reused
        // whenever the list passes that view back as convertView.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.payInfo = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.address);
            holder.payChannel = (TextView) convertView.findViewById(R.id.pay_cancel);
            holder.list_item_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
            holder.imageAware = new ImageViewAware((ImageView) convertView.findViewById(android.support.v4.R.id.icon), false);

            convertView.setTag(holder);
        }

        Order item = getItem(position);
        if (null != item) {
            if (TextUtils.isEmpty(item.getBody())){
                // A null or empty body falls back to the app name followed by a fixed suffix.
                holder.payInfo.setText(context.getResources().getString(R.string.app_name) + "景区付费");
            }else {
                holder.payInfo.setText(item.getBody());
            }
            // toPlainString prints the amount without exponent notation before the unit is
            // appended.
            holder.price.setText(item.getTotalAmount().toPlainString() + "元");
            // The label is cleared first because a recycled row would otherwise keep the previous
            // order's label when this order's channel matches none of the prefixes below.
            holder.payChannel.setText("");

            if (!TextUtils.isEmpty(item.getPayChannel())){
                // Matching is by prefix, so "ali_pay" followed by any suffix still gets the Alipay
                // label. A null or empty channel leaves the label blank.
                if (item.getPayChannel().startsWith("ali_pay")){
                    holder.payChannel.setText("支付宝");
                }else if (item.getPayChannel().startsWith("wx_pay")){
                    holder.payChannel.setText("微信支付");
                }else if (item.getPayChannel().startsWith("cdkey")){
                    holder.payChannel.setText("激活码");
                }
            }

            // The icon URL is built from the poiId, so orders for the same poiId share one image.
            Utils.loadImage(holder.imageAware, HttpUtil.getIconUrl(item.getPoiId()));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView payInfo;
        TextView price;
        TextView payChannel;
        RelativeLayout list_item_layout;
        ImageAware imageAware;
    }

}
