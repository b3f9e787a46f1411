package cn.dralalio.tujing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dralalio.tujing.app.AppUtil;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.update.SearchUpdate;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.TitleBarView;

public class AboutActivity extends BaseActivity {

    private TextView tv_version;
    private Button update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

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

        titleBar.setTitleText("关于我们");

        update = (Button) findViewById(R.id.bt_update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchUpdate su = new SearchUpdate(AboutActivity.this, true);
                su.update();
            }
        });

        tv_version = (TextView) findViewById(R.id.tv_version);

        // The version gets a "v" prefix, so a version string of "2.3.1" is shown as "v2.3.1".
        String curVer = "v" + Utils.getVersion(this);
        tv_version.setText(curVer);

        TextView tvSite = (TextView) findViewById(R.id.site);
        tvSite.setText(AppUtil.getApp().getAboutSite());
        TextView tvCopyright = (TextView) findViewById(R.id.copyright);
        tvCopyright.setText(AppUtil.getApp().getAboutCopyright());
    }

    /**
     * Public with a single View parameter, so the layout can bind it as a click handler; nothing
     * in this class calls it.
     */
    public void onUserAgreementClicked(View v) {
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("url", "https://tourguide.example/user_agreement.html");
        startActivity(intent);
    }
}
