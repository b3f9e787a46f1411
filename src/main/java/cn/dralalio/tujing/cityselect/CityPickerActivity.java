/*
 * Shows a searchable city list indexed by letter and returns the chosen city to the caller as an
 * activity result. onCreate binds the views, sets up a single-shot, high-accuracy location client,
 * and fetches the city list in the background. Only a successful fetch builds the list adapter and
 * starts location, and the location callback then updates the adapter's locate row. Typing filters
 * through a CityManager built on the same list. Picking a city from the list or the search results
 * returns its id, name and coordinates with result code 99, and a failed fetch shows an empty
 * state whose retry button fetches again.
 */
package cn.dralalio.tujing.cityselect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dralalio.tujing.api.ErrorButtonListen;
import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.cityselect.adapter.CityListAdapter;
import cn.dralalio.tujing.cityselect.adapter.ResultListAdapter;
import cn.dralalio.tujing.cityselect.api.GetCityListen;
import cn.dralalio.tujing.cityselect.model.City;
import cn.dralalio.tujing.cityselect.utils.CityManager;
import cn.dralalio.tujing.cityselect.view.SideLetterBar;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.FYFlowTipView;
import cn.dralalio.tujing.view.TitleBarView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.List;

/**
 * 城市选择器
 */
public class CityPickerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CityPickerActivity";

    private RelativeLayout cityLayout;

    private ViewGroup emptyView;
    private ListView mListView;
    private ListView mResultListView;
    private SideLetterBar mLetterBar;

    private EditText searchBox;
    private ImageView clearBtn;

    private CityListAdapter mCityAdapter;
    private ResultListAdapter mResultAdapter;

    private AMapLocationClient mLocationClient;

    private CityManager cityManager;

    /**
     * Written by the location callback from the located city's code; in this class only the getter
     * reads it.
     */
    private String cityCode; //城市code

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_list);
        // The order matters: the fetch callback touches cityLayout, errorView and mListView, and
        // it calls startLocation, so the views and the location client must exist before the
        // request is sent.
        initView();
        initLocation();
        getHttpData();
    }

    private void initLocation() {
        mLocationClient = new AMapLocationClient(this);

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //单次定位
        mLocationOption.setOnceLocation(true);
        // With single-shot mode each startLocation yields one fix, so the locate row's click calls
        // startLocation again to retry.
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null location is ignored, which leaves the locate row as it was.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        String city = aMapLocation.getCity();
                        cityCode = aMapLocation.getCityCode();
                        FYLog.d(TAG, "city: " + city + aMapLocation.getCityCode() + " aMapLocation.getAdCode:"+aMapLocation.getAdCode());
                        // showData assigns the adapter in a posted task, so it can still be null
                        // when a fix arrives, in which case the update is skipped.
                        if (mCityAdapter != null) {
                            // 定位成功
                            mCityAdapter.updateLocateState(CityListAdapter.SUCCESS, city);
                        }
                    } else {
                        if (mCityAdapter != null) {
                            // 定位失败
                            mCityAdapter.updateLocateState(CityListAdapter.FAILED, null);
                        }
                    }
                }
            }
        });
    }

    private void getHttpData() {
        // The listener below runs on the executor thread, so its UI work goes through showData,
        // showError and revertError, each of which posts to the main thread.
        showProgressDialog("请求数据中");
        Utils.getExecutor().execute(new GetCityRunnable(this.context, new GetCityListen() {
            @Override
            public void getCity(final boolean ok, final List<City> cities, final List<City> hotCities) {

                dismissProgressDialog();
                if (ok) {
                    revertError();
                    showData(cities, hotCities);
                    // Location is started only once a list exists. This call runs on the worker
                    // thread, possibly before the posted adapter setup has run.
                    mLocationClient.startLocation();
                }else{
                    showError();
                }
            }
        }));
    }

    /**
     * 更新UI
     */
    private void showData(final List<City> result, final List<City> hot) {
        // If the activity is already finishing, no adapter or CityManager is created and the list
        // stays empty.
        if (isFinishing()) {
            return;
        }

        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // cityManager wraps the same list the list view shows, so search results match it.
                cityManager = new CityManager(result);
                mCityAdapter = new CityListAdapter(CityPickerActivity.this, result, hot);
                mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(City city) {
                        back(city);
                    }

                    @Override
                    public void onLocateClick() {
                        Log.d(TAG, "重新定位...");
                        // 定位中
                        mCityAdapter.updateLocateState(CityListAdapter.LOCATING, null);
                        mLocationClient.startLocation();
                    }
                });
                mListView.setAdapter(mCityAdapter);
                // Created empty; a non-empty search attaches it to the results list and feeds it
                // the matches through changeData.
                mResultAdapter = new ResultListAdapter(context, null);
            }
        });
    }

    private void showError() {
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Puts the shared error view into its empty style and hides the city list before
                // showing the error with a retry action.
                errorView.resetFlowTipType(FYFlowTipView.TYPE_EMPTY);
                cityLayout.setVisibility(View.GONE);
                showErrorView("空空如也", new ErrorButtonListen() {
                    @Override
                    public void trayAgain() {
                        // Retrying repeats the whole fetch, including the progress dialog, and on
                        // success it rebuilds the adapter and starts location again.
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
                cityLayout.setVisibility(View.VISIBLE);
                revertErrorView();
            }
        });
    }

    private void initView() {
        cityLayout = (RelativeLayout) findViewById(R.id.city_root);
        errorView = (FYFlowTipView) findViewById(R.id.error_view);
        mListView = (ListView) findViewById(R.id.listview_all_city);
        // 显示所选字母
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Maps the letter to the index of its first city in the adapter and jumps the list
                // to that row.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        // 搜索框
        searchBox = (EditText) findViewById(R.id.et_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // Empty text hides the clear button, the empty notice and the results, which
                // exposes the full city list again.
                if (TextUtils.isEmpty(keyword)) {
                    clearBtn.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                    // The results list stays visible even when nothing matches; emptyView is shown
                    // to mark that case.
                    mResultListView.setVisibility(View.VISIBLE);
                    List<City> result = cityManager.searchCity(keyword);
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // The adapter is attached here on every non-empty search, because at setup
                        // time mResultAdapter is still null: showData runs only after the fetch.
                        mResultListView.setAdapter(mResultAdapter);
                        mResultAdapter.changeData(result);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // These views are looked up after the watcher is registered. The watcher reads them only
        // when the text changes, and by then they are set.
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) this.findViewById(R.id.listview_search_result);
        // At this point mResultAdapter is null, so this leaves the results list without an adapter
        // until the first search.
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                back(mResultAdapter.getItem(position));
            }
        });

        clearBtn = (ImageView) this.findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);

        TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.title_bar);
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        titleBarView.setTitleText("选择");
        titleBarView.setBtnLeft(R.drawable.ic_back_selector);
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through ActivityManager, the same way back() closes the picker after a
                // selection.
                ActivityManager.getInstance().finishActivity(CityPickerActivity.this);
            }
        });
    }

    private void back(City city) {
        // A city is returned only if it has an id, which for cities parsed from the server is
        // their adCode. Otherwise a toast asks for another city and the picker stays open.
        if(city != null && !TextUtils.isEmpty(city.getId())) {
            Utils.showToast(CityPickerActivity.this, "选择城市：" + city.getName(), Toast.LENGTH_SHORT);

            Intent data = new Intent();
            data.putExtra("cityId", city.getId());
            data.putExtra("cityName", city.getName());
            data.putExtra("lat", city.getLat());
            data.putExtra("lon", city.getLon());
            // Callers must check for result code 99 and read the cityId, cityName, lat and lon
            // extras.
            setResult(99, data);
            ActivityManager.getInstance().finishActivity(CityPickerActivity.this);
        }else{
            Utils.showToast(CityPickerActivity.this, "选择城市暂不支持服务，请选择其他城市", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear: //清空搜索框
                // Setting empty text also fires onTextChanged, which hides the same views; the
                // explicit hides below repeat that.
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops further location callbacks once the activity is gone, and releases the client.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

}
