/*
 * Shows a list of scenic spots fetched over HTTP, nearest first, with a search box that filters by
 * pinyin, a city picker that narrows the request, and pull-to-refresh. Every load goes through
 * getData, which runs on an executor thread and enqueues an OkHttp call. A non-empty parsed result
 * is sorted by distance from the last known location, kept in resultList and shown through a fresh
 * adapter on the main thread. A failure or an empty result shows the error view, whose retry
 * button reloads. The request URL is kept in the static reqUrl, so retries and refreshes reuse the
 * last city filter.
 */
package cn.dralalio.tujing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dralalio.tujing.adapter.ScenicSpotListAdapter;
import cn.dralalio.tujing.api.ErrorButtonListen;
import cn.dralalio.tujing.base.BaseFragment;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.cityselect.CityPickerActivity;
import cn.dralalio.tujing.cityselect.api.CitySelectListen;
import cn.dralalio.tujing.manager.ProviderManage;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.StringHelper;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.FYFlowTipView;
import cn.dralalio.tujing.view.FYListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ListFragment extends BaseFragment implements FYListView.IXListViewListener {

    public static final String TAG = "ListFragment";
    private View mBaseView;
    private FYListView listView;
    private Context context;
    private ScenicSpotListAdapter scenicSpotListAdapter;
    private EditText mSearchInputEt;
    /**
     * Full unfiltered result of the last successful load; search filtering always reads from it,
     * and it is replaced only when a new non-empty list arrives.
     */
    private List<Poi> resultList = new ArrayList<Poi>();
    /**
     * Request code passed to the activity's startActivityForResult; the picked city itself comes
     * back through the CitySelectListen provider, not through a result intent.
     */
    public static final int REQUEST_CITY_SELECT = 99;
    /**
     * Area code sent as cityAdCode; null until a city is picked, and empty when the picker reports
     * all_city.
     */
    private String cityId;
    /**
     * Static, so it is shared by every instance of this fragment and outlives each one; it holds
     * the URL of the last request, including any city filter, and it is what retry and refresh
     * resend.
     */
    public static String reqUrl = HttpUtil.GET_SS_LIST;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Views and listeners are built only on the first call; later calls return the cached
        // root, so the list, search text and city label persist when the view is recreated.
        if ( mBaseView == null ) {
            context = getActivity();
            mBaseView = inflater.inflate( R.layout.fragment_scenic_spot_list, null );
            listView = (FYListView) mBaseView.findViewById( R.id.xListView );
            errorView = (FYFlowTipView) mBaseView.findViewById( R.id.error_view );
            mSearchInputEt = (EditText) mBaseView.findViewById( R.id.search_input );
            View mClearInput = mBaseView.findViewById( R.id.ib_clear_input );
            mClearInput.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    mSearchInputEt.setText( "" );
                }
            } );

            mSearchInputEt.addTextChangedListener( new TextWatcher() {
                @Override
                public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

                }

                @Override
                public void onTextChanged( CharSequence charSequence, int start, int before, int count ) {
                    // Empty input restores the full list. Any other input filters resultList by
                    // the pinyin of the typed text. Before the first successful load there is no
                    // list to filter.
                    if ( scenicSpotListAdapter == null ) {
                        return;
                    }
                    if ( TextUtils.isEmpty( charSequence ) ) {
                        if ( resultList != null && resultList.size() > 0 ) {
                            scenicSpotListAdapter.setData( resultList );
                        }
                    } else {
                        List<Poi> afterSearch = Utils.pinyinSearch( StringHelper.getPingYin( charSequence.toString() ), resultList );
                        scenicSpotListAdapter.setData( afterSearch );
                    }
                }

                @Override
                public void afterTextChanged( Editable s ) {

                }
            } );
            listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                }
            } );

            // 关闭上拉加载，可以下拉刷新
            listView.setPullLoadEnable( false );
            // This fragment receives onRefresh and onLoadMore from the list view.
            listView.setXListViewListener( this );
            final RelativeLayout selectCity = (RelativeLayout) mBaseView.findViewById( R.id.rl_select_city );
            final TextView tvSelectCity = (TextView) mBaseView.findViewById( R.id.tv_select_city );
            selectCity.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    Intent intent = new Intent();
                    intent.setClass( getActivity(), CityPickerActivity.class );
                    // The listener is registered under the CitySelectListen class name before the
                    // picker starts, so the picker can look it up and call getCityData when a city
                    // is chosen.
                    ProviderManage.getInstance().setProvider( CitySelectListen.class.getName(), new CitySelectListen() {
                        @Override
                        public void getCityData( String cityCode, String cityName, double lat, double lng ) {
                            FYLog.d( TAG, "getCityData " + cityCode + cityName + " " + lat + " " + lng );
                            // all_city means no filter: the empty code yields a URL ending in an
                            // empty cityAdCode parameter, and the label reads 全部.
                            if ( TextUtils.equals( cityCode, "all_city" ) ) {
                                cityCode = "";
                                cityName = "全部";
                            }
                            cityId = cityCode;
                            tvSelectCity.setText( Utils.handleLongCityName( cityName ) );
                            refreshSelectList();
                        }
                    } );
                    getActivity().startActivityForResult( intent, REQUEST_CITY_SELECT );
                }
            } );

            // The first load uses whatever reqUrl holds, which may already carry a city filter
            // from an earlier instance because the field is static.
            getHttpData( false );
        }

        // The cached root may still be attached to the container it was last added to; a view that
        // already has a parent cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mBaseView.getParent();
        if ( parent != null ) {
            parent.removeView( mBaseView );
        }

        return mBaseView;
    }

    private void refreshSelectList() {
        // Rebuilt from the base URL each time rather than appended to reqUrl, so filters never
        // pile up; cityId "A" gives GET_SS_LIST + "&cityAdCode=A".
        reqUrl = HttpUtil.GET_SS_LIST + "&cityAdCode=" + cityId;
        getHttpData( true );
    }

    public void getHttpData( boolean reTry ) {
        getData( reTry, reqUrl );
    }

    /**
     * Stores the URL first so a later retry resends it, then moves to an executor thread to build
     * the request. The call is asynchronous and its callbacks run off the main thread, which is
     * why every view change goes through showError, revertError or showData.
     */
    public void getData( boolean reTry, String requestUrl ) {
        reqUrl = requestUrl;
        Utils.getExecutor().execute( new Runnable() {
            @Override
            public void run() {
                showProgressDialog( "" );
                // requestUrl is captured by the inner classes, so it must not be reassigned in
                // this method.
                Request request = new Request.Builder()
                        .url( requestUrl )
                        .addHeader( "platform", "android" )
                        .addHeader( "version", Utils.getVersion( getActivity() ) )
                        .build();
                HttpUtil.getOkHttpClientInstance().newCall( request ).enqueue( new Callback() {
                    @Override
                    public void onFailure( final Request request, IOException e ) {
                        FYLog.d( TAG, "onFailure" );
                        dismissProgressDialog();
                        Utils.NetErrorToastShow( context );
                        showError();
                    }

                    @Override
                    public void onResponse( Response response ) throws IOException {
                        dismissProgressDialog();
                        // Anything but a 2xx response with a body, and any body that parses to
                        // null or an empty list, falls through to showError below.
                        if ( response != null && response.isSuccessful() && response.body() != null ) {
                            InputStream inputStream = response.body().byteStream();
                            String result = Utils.inputStream2String( inputStream );
                            inputStream.close();
                            FYLog.d( TAG, "requestUrl:" + requestUrl + " result:" + result );
                            List<Poi> poiList = JsonUtil.getPoiList( result );
                            if ( poiList != null && !poiList.isEmpty() ) {
                                //成功 revertError
                                revertError();
                                // Sorting runs on the OkHttp callback thread, before the list is
                                // handed on; the adapter is made on the main thread.
                                sortList( poiList );
                                resultList = poiList;
                                showData( resultList );
                                return;
                            }

                        }
                        showError();
                    }
                } );
            }
        } );
    }

    /**
     * Hides the list and shows the error view; its retry button resends reqUrl, so a failed
     * city-filtered request is retried with the same filter.
     */
    private void showError() {
        Utils.runOnMain( new Runnable() {
            @Override
            public void run() {
                listView.setVisibility( View.GONE );
                showErrorView( new ErrorButtonListen() {
                    @Override
                    public void trayAgain() {
                        getHttpData( true );
                    }
                } );

            }
        } );
    }

    /**
     * Undoes showError on the main thread; called on success before showData so the list is made
     * visible again.
     */
    private void revertError() {
        Utils.runOnMain( new Runnable() {
            @Override
            public void run() {
                listView.setVisibility( View.VISIBLE );
                revertErrorView();
            }
        } );
    }

    /**
     * 排序
     *
     * @param list 排序
     */
    private void sortList( List<Poi> list ) {
        // Computes each Poi's straight-line distance from the device's last known location and
        // sorts the list in place, nearest first; no fresh location fix is requested.
        LatLng latLng = null;
        // A short-lived client is created only to read the cached location and is destroyed at
        // once.
        AMapLocationClient client = new AMapLocationClient( getActivity().getApplicationContext() );
        AMapLocation last = client.getLastKnownLocation();
        client.onDestroy();
        if ( last != null ) {
            FYLog.d( TAG, "获取到上次位置 - " + last );
            latLng = new LatLng( last.getLatitude(), last.getLongitude() );
        } else {
            FYLog.d( TAG, "没有上次的位置信息，使用西安的坐标" );
            latLng = new LatLng( 34.22415159, 108.95532131 );
        }

        for ( Poi poi : list ) {
            poi.setDistance( AMapUtils.calculateLineDistance( latLng, new LatLng( poi.getLat(), poi.getLng() ) ) );
        }
        // Ascending order: a spot 500 m away comes before one 2000 m away; the sort is stable, so
        // equal distances keep the order they arrived in.
        Collections.sort(list, (lhs , rhs) -> Double.compare( lhs.getDistance(), rhs.getDistance() ) );
    }

    /**
     * Skips the update when the fragment has no activity or it is finishing, since the response
     * may arrive after the user has left. The adapter gets its own copy of the list, separate from
     * resultList.
     */
    private void showData( final List<Poi> list ) {
        final Activity activity = getActivity();
        if ( activity != null && !activity.isFinishing() ) {
            Utils.runOnMain( new Runnable() {
                @Override
                public void run() {
                    scenicSpotListAdapter = new ScenicSpotListAdapter( activity, new ArrayList<>( list ) );
                    listView.setAdapter( scenicSpotListAdapter );
                }
            } );
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        FYLog.d( TAG, "onRefresh" );
        // Clearing the search text first makes the text watcher restore the full list, so the view
        // is not left filtered while the reload runs.
        if ( mSearchInputEt != null ) {
            mSearchInputEt.setText( "" );
        }
        getData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        FYLog.d( TAG, "onLoadMore" );
        getData();
    }

    /**
     * Starts the reload and then immediately stops the refresh and load-more indicators; they do
     * not wait for the response, which arrives later through the callbacks in getData.
     */
    private void getData() {
        Utils.runOnMain( new Runnable() {
            @Override
            public void run() {
                getHttpData( true );
                onLoad();
            }
        } );
    }

    /**
     * 处理刷新和加载
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy年MM月dd日   HH:mm:ss" );
        String time = timeFormat.format( new Date( System.currentTimeMillis() ) );
        listView.setRefreshTime( time );
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
