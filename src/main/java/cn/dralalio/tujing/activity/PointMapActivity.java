/*
 * Shows one floor at a time of a place's indoor map, with a spinner to change floors. onCreate
 * requests the floors of the inherited currentPoi. The parsed floors are parked in the
 * superclass's poi list until loadFloor, on the main thread, moves them into floorList, clears
 * that list and sorts them by z. Each floor change records the index, resets the detail and media
 * state, and requests that floor's points. A reply for the still-selected floor is stored through
 * setPoiList, and the floor's map URL is loaded when it has points. getCurrentMapPoi reports the
 * selected floor to the superclass, and poiClick opens the detail screen for a tapped point.
 */
package cn.dralalio.tujing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PointMapActivity extends AbstractMapActivity {

	private static final String TAG = "PointMapActivity";

	/**
	 * Sorted by ascending z once loadFloor runs, and null before then; spinner positions and
	 * currentFloorIndex both index into this list.
	 */
	private List<Poi> floorList;
	private Spinner floorSpinner;

	/**
	 * Index into floorList of the floor whose points are shown; after sorting, 0 is the floor with
	 * the lowest z.
	 */
	private int currentFloorIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// currentPoi is inherited from AbstractMapActivity; its id is sent as the scopeId of the
		// floor query.
		getFloorsData(currentPoi);
	}

	/**
	 * 获取所有的楼层
	 */
	private void getFloorsData(final Poi currentPoi) {
		final String requestUrl = "https://guide-portal.example/portal/api/poi/floors.do?scopeId=" + currentPoi.getPoiId();
		Utils.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Cancelling only dismisses the dialog; the HTTP call keeps running and its reply
				// is still handled.
				showProgressDialog("", true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dismissProgressDialog();
					}
				});

				Request request = new Request.Builder().url(requestUrl).addHeader("platform", "android")
						.addHeader("version", Utils.getVersion(Utils.getContext())).build();

				// enqueue runs the call asynchronously and OkHttp delivers the callbacks on its
				// own thread, which is why the view work below is posted with runOnMain.
				HttpUtil.getOkHttpClientInstance().newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						FYLog.d(TAG, "onFailure");

						if (isFinishing()) {
							return;
						}

						dismissProgressDialog();

						Utils.NetErrorToastShow(Utils.getContext());
					}

					@Override
					public void onResponse(Response response) throws IOException {

						if (isFinishing()) {
							// The body is closed even when the reply is thrown away, so the
							// connection is released.
							FileUtil.close(response == null ? null : response.body());
							return;
						}

						dismissProgressDialog();

						// A failed status or missing body only closes the dialog; no floors load
						// and no toast is shown.
						if (response == null || !response.isSuccessful() || response.body() == null) {
							FileUtil.close(response == null ? null : response.body());
							return;
						}

						InputStream inputStream = response.body().byteStream();

						String result = Utils.inputStream2String(inputStream);

						inputStream.close();

						FYLog.d(TAG, "requestUrl:" + requestUrl + " result:" + result);

						// Floors are stored in the superclass's poi list so loadFloor, on the main
						// thread, can read them back.
						setPoiList(JsonUtil.getPoiList(result));

						Utils.runOnMain(new Runnable() {

							@Override
							public void run() {
								loadFloor();
							}
						});

					}
				});

			}
		});

	}

	private void loadFloor() {

		final List<Poi> list = getPoiList();
		// An empty floor list means the map cannot be shown, so the user is told to clear the
		// cache and the screen closes.
		if (list.size() < 1) {
			showShortToast("请在设置里清空缓存再来试试");

			ActivityManager.getInstance().finishActivity(this);
			return;
		}

		// 存储楼层信息
		floorList = list;

		// 清空poilist
		setPoiList(new ArrayList<Poi>());

		// 排序
		Collections.sort(floorList, new Comparator<Poi>() {
			// Comparing with explicit 1, -1 and 0 avoids subtraction; z values 2, -1 and 1 end up
			// ordered -1, 1, 2, so index 0 is the lowest floor.
			@Override
			public int compare(Poi poi1, Poi poi2) {

				if (poi1.getZ() > poi2.getZ()) {
					return 1;
				}
				if (poi1.getZ() < poi2.getZ()) {
					return -1;
				}
				return 0;
			}
		});

		floorSpinner = (Spinner) findViewById(R.id.spinner_floor);

		// 仅有一个楼层时，不显示floorSpinner
		if (floorList.size() > 1) {
			// With a single floor the spinner is never given an adapter, and its visibility stays
			// whatever the layout sets.
			initFloorSpinner();
		}

		// 切换到第0个楼层
		changeFloor(0);

	}

	private void initFloorSpinner() {

		// The adapter shares floorList itself, so a spinner position is the same index changeFloor
		// expects.
		floorSpinner.setAdapter(new FloorListAdapter(floorList));

		floorSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// 不重复请求
				if (currentFloorIndex == position) {
					// The spinner reports its initial selection 0, which already equals
					// currentFloorIndex after changeFloor(0), so that first callback sends no
					// second request.
					return;
				}
				changeFloor(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		floorSpinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void poiClick(Poi poi) {
		Intent intent = new Intent(PointMapActivity.this, DetailActivity.class);
		intent.putExtra("poi_extra", poi);
		// The flag is passed as the String "true", not a boolean, so it must be read as a string
		// extra.
		intent.putExtra("continuePlayMp3", "true");

		FYLog.d(TAG, "id:" + poi.getPoiId() + " to DetailActivity ");

		startActivity(intent);
	}

	private void changeFloor(int index) {
		// 切换楼层
		this.currentFloorIndex = index;
		// 切换当前的楼层，需要停止播放
		showCurrentDetailAndInitMedia();
		// 获取点的数据
		getPoints(floorList.get(index));
	}

	/**
	 * 获得当前楼层的点
	 */
	private void getPoints(final Poi currentFloor) {

		final String requestUrl = "https://guide-portal.example/portal/api/poi/points.do?floorId=" + currentFloor.getPoiId();

		Utils.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				showProgressDialog("", true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dismissProgressDialog();
					}
				});

				Request request = new Request.Builder().url(requestUrl).addHeader("platform", "android")
						.addHeader("version", Utils.getVersion(PointMapActivity.this)).build();

				HttpUtil.getOkHttpClientInstance().newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						FYLog.d(TAG, "onFailure");
						// 如果当前界面已经关闭
						if (isFinishing()) {
							return;
						}

						dismissProgressDialog();

						Utils.NetErrorToastShow(PointMapActivity.this);

					}

					@Override
					public void onResponse(Response response) throws IOException {
						// A reply for a floor that is no longer selected is dropped, so it cannot
						// replace the points of the floor switched to since.
						if (isFinishing() || currentFloor != getCurrentMapPoi()) {
							FileUtil.close(response == null ? null : response.body());
							return;
						}

						dismissProgressDialog();

						if (response == null || !response.isSuccessful() || response.body() == null) {
							FileUtil.close(response == null ? null : response.body());
							return;
						}

						InputStream inputStream = response.body().byteStream();

						String result = Utils.inputStream2String(inputStream);

						inputStream.close();

						FYLog.d(TAG, "requestUrl:" + requestUrl + " result:" + result);

						List<Poi> poiList = JsonUtil.getPoiList(result);
						// 把点设置到父类中去 显示点
						setPoiList(poiList);

						if (poiList == null || poiList.isEmpty()) {
							return;
						}

						// The floor's map image is loaded only when at least one point came back.
						loadMap(currentFloor.getMapUrl());

					}
				});

			}
		});

	}

	/**
	 * 当前显示的楼层
	 */
	@Override
	public Poi getCurrentMapPoi() {
		// Overrides the superclass hook that reports the floor shown; it reads floorList at
		// currentFloorIndex.
		return floorList.get(currentFloorIndex);
	}

	/**
	 * An inner class, so it can inflate rows with the enclosing activity as context.
	 */
	class FloorListAdapter extends BaseAdapter {

		private List<Poi> floors;

		public FloorListAdapter(List<Poi> floors) {
			this.floors = floors;
		}

		@Override
		public int getCount() {
			return floors.size();
		}

		@Override
		public Object getItem(int index) {
			return floors.get(index);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, since floors have no other stable id here.
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PointMapActivity.this).inflate(R.layout.floor_adaper_layout, parent, false);
			}

			// The holder is cached in the row's tag, so recycled rows skip findViewById.
			ViewHolder holder = (ViewHolder) convertView.getTag();

			if (holder == null) {
				holder = new ViewHolder();
				holder.floorName = (TextView) convertView.findViewById(R.id.floorName);
				convertView.setTag(holder);
			}

			// Any failure while binding, such as a bad cast, is logged and the row is returned as
			// it is.
			try {
				Poi poi = (Poi) this.getItem(index);
				if (poi != null) {
					String poiName = poi.getPoiName();
					// A floor without a name shows an empty label instead of the text "null".
					holder.floorName.setText(poiName == null ? "" : poiName);
				}

			} catch (Exception e) {
				FYLog.e("", e);
			}
			return convertView;

		}

		private class ViewHolder {
			TextView floorName;
		}
	}

}
