/*
 * Shows the current user's orders in a pull-to-refresh list, falling back to an empty-page tip
 * when there are none. onCreate sets up the title bar and list, then calls getData, and both list
 * gestures call getData again. getData posts a main-thread task that queues an order request on
 * the shared executor for the user id from LoggingService. It then stops the list's refresh
 * indicators at once, without waiting for the reply. A non-empty reply swaps the tip view for the
 * list and installs a new adapter, while a null or empty reply hides the list and shows the tip
 * with a retry button.
 */
package cn.dralalio.tujing.activity;

import android.os.Bundle;
import android.view.View;

import cn.dralalio.tujing.api.ErrorButtonListen;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.bean.Order;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.pay.alipay.GetOrderInfoListen;
import cn.dralalio.tujing.pay.alipay.GetOrderRunnable;
import cn.dralalio.tujing.pay.detail.PayDetailAdapter;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.FYFlowTipView;
import cn.dralalio.tujing.view.FYListView;
import cn.dralalio.tujing.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PayDetailActivity extends BaseActivity implements FYListView.IXListViewListener {

	private static final String TAG = "PayDetailActivity";

	private FYListView listView;

	private PayDetailAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.acctivity_paydetail);

		TitleBarView mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setBtnLeft(R.drawable.ic_back_selector);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayDetailActivity.this.finish();
			}
		});
		mTitleBarView.setTitleText("订单信息");

		listView = (FYListView) findViewById(R.id.xListView);
		// errorView is not declared in this class, so it is a field inherited from BaseActivity,
		// pointed here at this layout's tip view.
		errorView = (FYFlowTipView) findViewById(R.id.error_view);
		// The listener routes pull-down to onRefresh and pull-up to onLoadMore, and both reload
		// the whole list.
		listView.setXListViewListener(this);
		getData();
	}

	private void getData() {
		Utils.runOnMain(new Runnable() {
			@Override
			public void run() {
				getHttpData();
				// onLoad runs as soon as the request is queued, not when it answers, so the
				// spinners stop and the time stamp changes before any rows appear.
				onLoad();
			}
		});
	}

	/**
	 * 请求订单数据
	 */
	private void getHttpData() {
		Utils.getExecutor().execute(
				new GetOrderRunnable(LoggingService.getUserId(), new GetOrderInfoListen() {
					@Override
					public void getResult(List<Order> orderList) {
						// Null and empty replies are treated the same and both lead to the empty
						// tip.
						if (orderList != null && !orderList.isEmpty()) {
							//关闭错误页
							revertError();
							showData(orderList);
						} else {
							showError();
						}
					}
				})
		);
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// HH is the 24-hour hour, so a two in the afternoon refresh shows 14 in the stamp.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		String date = dateFormat.format(new Date(System.currentTimeMillis()));
		listView.setRefreshTime(date);
	}

	private void showData(List<Order> orderList) {
		// GetOrderRunnable calls back on the main thread, so runOnMain below sets the adapter at once.
		if(isFinishing()){
			return;
		}
		// A fresh adapter replaces the previous one each time, so a reload shows exactly the
		// latest reply rather than appending to it.
		listAdapter = new PayDetailAdapter(this, R.layout.activity_list_item, orderList);
		Utils.runOnMain(new Runnable() {
			@Override
			public void run() {
				listView.setAdapter(listAdapter);
			}
		});

	}

	private void showError() {
		Utils.runOnMain(new Runnable() {
			@Override
			public void run() {

				errorView.resetFlowTipType(FYFlowTipView.TYPE_EMPTY);
				// The list is hidden so the tip view takes its place.
				listView.setVisibility(View.GONE);

				showErrorView("空空如也", new ErrorButtonListen() {
					@Override
					public void trayAgain() {
						// Retry calls getHttpData directly, so onLoad and the refresh time stamp
						// are not run again.
						getHttpData();
					}
				});
			}
		});
	}

	private void revertError() {
		Utils.runOnMain(new Runnable() {
			@Override
			public void run() {
				listView.setVisibility(View.VISIBLE);
				revertErrorView();
			}
		});
	}


	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoadMore() {
		// Load-more sends the same full request as refresh; no page offset is passed.
		getData();
	}
}
