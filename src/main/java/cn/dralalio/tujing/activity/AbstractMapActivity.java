/*
 * Runs a scenic-map screen. It reads the entry spot and the spot list from the launching intent,
 * loads or downloads the map, and keeps a bottom detail bar and an audio player in step with
 * whichever spot is shown. The search popup, voice matches, GPS range hits and beacon nearest-spot
 * callbacks each end in showPoiPopupAndPlayMedia, which moves the map, refreshes the bar and
 * restarts the audio. The media, beacon and Turing services are bound in onResume and unbound in
 * onPause. Their binders stay null until each connection callback runs, so several callers check
 * them first. onCreate's init calls depend on one another's views and flags, so their order
 * matters.
 */
package cn.dralalio.tujing.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dralalio.tujing.adapter.PoiSearchListAdapter;
import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.beacondetect.ble.BluetoothUtils;
import cn.dralalio.tujing.beacondetect.service.BeaconDetectService;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.map.MapViewLoaderImpl;
import cn.dralalio.tujing.map.api.DealWithMapFileListen;
import cn.dralalio.tujing.map.api.MapViewLoader;
import cn.dralalio.tujing.map.loc.PoiScan;
import cn.dralalio.tujing.map.loc.PoiScanListen;
import cn.dralalio.tujing.service.MediaService;
import cn.dralalio.tujing.service.TuringService;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.PermissionsChecker;
import cn.dralalio.tujing.util.StringHelper;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.GifView;
import cn.dralalio.tujing.view.IosAlertDialog;
import cn.dralalio.tujing.view.TitleBarView;

import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses implement poiClick. loadMap is protected so that subclasses can start the map load.
 */
public abstract class AbstractMapActivity extends BaseActivity {

	private static final String TAG = "AbstractMapActivity";
	// 传入的景点信息对象
	protected Poi currentPoi;
	// 底部展示的景点信息
	private Poi shownPoi;
	/**
	 * After onCreate or setPoiList this is never null, only possibly empty. It is shared by the
	 * search adapter, the beacon binder, the map markers and both pinyin searches.
	 */
	private List<Poi> poiList;
	// 地图工具类及状态
	private MapViewLoader map = new MapViewLoaderImpl();

	private RelativeLayout rootLayout;
	private TitleBarView mTitleView;
	// 底部播放seekbar
	private SeekBar seekBar;
	private Intent mp3Service;
	private ServiceConnection mediaServiceConn;
	protected Context context;
	private MediaService.MediaServiceBinder mediaServiceBinder;
	private LinearLayout linear_detail;
	private LinearLayout progressLayout;
	private ImageView detail_image;
	private TextView detail_text;
	private ImageButton mPlayBtn;
	private ImageButton btnCamera;
	/**
	 * Request code for the camera capture started from the camera button and matched in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 99;
	private PopupWindow searchPopupWindow;

	private SwitchButton autoMonitorBtn;
	/**
	 * Mirrors the auto-explain switch. onResume restores the switch from it, and the beacon
	 * connection forwards it when it binds.
	 */
	private boolean isAutoScan;

	private PoiScan poiScan;
	/**
	 * Set in onCreate from the spot number's prefix. Together with useBeacon it decides whether
	 * the auto switch and the location scanning exist at all.
	 */
	private boolean useGPS = false;

	// beacon
	private boolean useBeacon = false;
	private Intent beaconDetectService;
	private ServiceConnection beaconDetectServiceConn;
	private BeaconDetectService.BeaconDetectServiceBinder beaconDetectServiceBinder;

	/**
	 * The two prefixes differ in their second character, so at most one of useGPS and useBeacon
	 * can be set for one spot number.
	 */
	private static final String SCAN_BY_IBEACON = "sn";
	private static final String SCAN_BY_GPS = "sw";

	// 子类在此回调方法中实现涂鸦点的监听
	public abstract void poiClick(Poi poi);

	public List<Poi> getPoiList()  {
		return poiList;
	}

	/**
	 * A null or empty list is swapped for a new empty list and the method returns early, so the
	 * adapter and the beacon binder keep their previous data.
	 */
	public void setPoiList( List<Poi> poiList) {
		if( poiList == null || poiList.isEmpty() ){
			this.poiList = new ArrayList<Poi>();
			FYLog.e("poi列表为空，请检查程序");
			return;
		}
		this.poiList = poiList;
		// Posting to the UI thread lets a caller on any thread update the adapter, which feeds a
		// ListView.
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				if (poiSearchListAdapter != null) {
					poiSearchListAdapter.setData(poiList);
				}
				if( beaconDetectServiceBinder != null ){
					beaconDetectServiceBinder.setPois( poiList );
				}
			}
		});
	}

	public Poi getCurrentMapPoi() {
		return currentPoi;
	}

	/**
	 * Only the field changes here. The detail bar and the audio are refreshed by
	 * showCurrentDetailAndInitMedia, not by this method.
	 */
	public void setShownPoiToCurrentPoi() {
		shownPoi = currentPoi;
	}

	public Poi getShownPoi()  {
		return shownPoi;
	}

	@Override
	public View getRootLayout() {
		return rootLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (getIntent() != null ) {
			// 获取上个界面传来的景点信息及景点列表
			this.currentPoi = getIntent().getParcelableExtra("poi_extra");
			this.shownPoi = this.currentPoi;
			// The list extra is optional. A missing list becomes empty, so later loops and
			// searches never meet null.
			this.poiList = getIntent().getParcelableArrayListExtra("poi_list_extra");
			if( this.poiList == null ){
				this.poiList = new ArrayList<>();
			}
			FYLog.d(TAG, "id:"+ this.shownPoi.getPoiId() +" mapUrl:" + this.currentPoi.getMapUrl() );

			// Example: a number "sw12" sets useGPS and a number "sn12" sets useBeacon. An empty
			// number leaves both false, so the auto switch stays hidden.
			String number = currentPoi.getNumber();
			if(!TextUtils.isEmpty(number) ){
				if (number.startsWith(SCAN_BY_GPS)) {
					useGPS = true;
				}
				if (number.startsWith(SCAN_BY_IBEACON)) {
					useBeacon = true;
				}
			}
		}

		// useGPS and useBeacon must be set above before initAutoMonitor reads them. initTitle finds
		// the detail views that showDetail later fills.
		setContentView(R.layout.activity_map_poi);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.main_layout);

		map.initMap( this );

		initTitle();
		initMusicView();
		initMedia();
		initAutoMonitor();
		initSearchPopupWindow();

		initTuring();
		// Asks for the speech-recognizer permission set so that the voice button and the media
		// keys can record.
		checkPermissions( PermissionsChecker.SPEECH_RECOGNIZER_PERMISSION );
	}

	/** 图灵回复服务和语音识别服务 */
	private Intent turingService;
	private ServiceConnection turingServiceConn;
	/**
	 * Null until the Turing connection fires and again after onDestroy. The touch listener, the
	 * media-button receiver and onKeyDown all test it before use.
	 */
	private TuringService.TuringServiceBinder turingServiceBinder;


	/**
	 * This only builds the intent and the connection; onResume does the binding. Each new
	 * connection installs a fresh listener, and the robot gif works as press-to-talk.
	 */
	private void initTuring() {
		turingService = new Intent( this, TuringService.class);

		turingServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				turingServiceBinder = ( TuringService.TuringServiceBinder ) service;

				turingServiceBinder.setTuringListener( new TuringService.TuringListener() {
					@Override
					public void onRecognizeResult(final String s) {
						dismissProgressDialog();
						// 停止播放当前景点介绍,判断能否匹配出景点
						if (mediaServiceBinder != null) {
							mediaServiceBinder.pause();
						}
						// The recognized text goes through the same pinyin conversion and
						// Utils.pinyinSearch as the search box. Only the first match is used.
						String key = StringHelper.getPingYin( s );
						List<Poi> resultPoi = Utils.pinyinSearch( key, poiList );
						if( resultPoi == null || resultPoi.isEmpty() ){
							// 未匹配到景点，请求图灵机器人的回复
							turingServiceBinder.requestTuring( s );
							showProgressDialog( "小蜂正在思考" );
						}else{
							showPoiPopupAndPlayMedia( resultPoi.get(0) , true );
						}
					}

					@Override
					public void onRecognizeError(int errorCode) {
						dismissProgressDialog();
						String reply = "出了点小错误。";
						// Codes 1 to 9 each pick a spoken reply, and only codes 1 and 2 also show
						// a toast. Any other code keeps the generic reply.
						switch (errorCode) {
							case 1:
								reply = "这会儿网不大好";
								Utils.showToast(AbstractMapActivity.this, "网络状况差，请检查网络连接", Toast.LENGTH_LONG);
								break;
							case 2:
								reply = "网络不通啊";
								Utils.showToast(AbstractMapActivity.this, "请检查网络连接", Toast.LENGTH_LONG);
								break;
							case 3:
								reply = "听不到你说的话，可能录音设备出了问题";
								break;
							case 4:
								reply = "我这会儿脑回路不通，想破头都没有理解你的意思";
								break;
							case 5:
								reply = "出了点小错误，请再试试";
								break;
							case 6:
								reply = "哎呀，没听明白你说了什么";
								break;
							case 7:
								reply = "没有识别结果";
								break;
							case 8:
								reply = "抱歉，没听懂你的意思";
								break;
							case 9:
								reply = "哼，你都不给我录音的权限，我还怎么倾听你的心声";
								break;
							default:
								reply = "出了点小错误。";
						}
						// Example: 10118 first falls to the default branch and is then overwritten
						// here, so only this reply is spoken.
						if (errorCode == 10118) {
							reply = "抱歉，我没有听清楚。";
						}

						// Every error ends in speech instead of a dialog, because the progress
						// dialog was already dismissed above.
						turingServiceBinder.startTTS( reply );

					}

					@Override
					public void onTuringSuccess(String s) {
						dismissProgressDialog();
						// 播放图灵机器人的返回信息
						turingServiceBinder.startTTS(s);

					}

					@Override
					public void onTuringFail(String s) {
						dismissProgressDialog();
						String reply = "脑回路不通，无法思考";
						// 播放自定义的错误信息 reply
						turingServiceBinder.startTTS(reply);
					}

					@Override
					public void onRecognizeStart() {
						showProgressDialog("正在聆听");
					}

					@Override
					public void onEndOfSpeech() {
						// Changes the dialog from listening to thinking. The result or error
						// callbacks dismiss it later.
						showProgressDialog("小蜂正在思考");
					}
				});
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}
		};

		// 初始化语音识别输入长按按钮
		( ( GifView ) findViewById( R.id.gif_turing_robot ) ).setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Until the service binds, returning false leaves the touch unhandled.
				if( turingServiceBinder == null ){
					return false;
				}
				int action = event.getAction();
				boolean result = false;
				switch (action) {
					// Pauses the spot audio and clears any pending Turing work before recording.
					// Returning true is what lets this listener receive the matching ACTION_UP.
					case MotionEvent.ACTION_DOWN:
						if (mediaServiceBinder != null) {
							mediaServiceBinder.pause();
						}
						showProgressDialog("正在准备，请稍后");
						turingServiceBinder.cancleAll();
						turingServiceBinder.startRecognize();
						result = true;
						break;
					case MotionEvent.ACTION_UP:
						// Recognition may already have ended by itself, so stop is only sent while
						// it is still listening.
						if( turingServiceBinder.isListening() ){
							turingServiceBinder.stopRecognize();
						}
						result = true;
						break;
					default:
						break;
				}
				return result;
			}
		});
	}

	/**
	 * Registered in onResume and unregistered in onPause. It only reacts while the screen is in
	 * the foreground, and it toggles recognition the same way onKeyDown does.
	 */
	private BroadcastReceiver mediaButtonBroadcastReceiver = new BroadcastReceiver() {
		private static final String TAG = "AbstractMapActivity.mediaButtonBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			FYLog.d( TAG, "-----------------------------------" );
			if (!Intent.ACTION_MEDIA_BUTTON.equals(action)) {
				return;
			}

			//获取实体事件
			KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if( keyEvent == null ){
				FYLog.d( TAG, "KeyEvent为null" );
				return;
			}

			FYLog.d( TAG, keyEvent.toString() );
			// Nothing to toggle until the Turing service is bound.
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && turingServiceBinder != null) {
				int keyEventCode = keyEvent.getKeyCode();
				// Next, previous, play and pause all act as one toggle. If recognition is
				// listening it is stopped; if not, it is started.
				if( keyEventCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyEventCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyEventCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyEventCode == KeyEvent.KEYCODE_MEDIA_PAUSE ){
					if( turingServiceBinder.isListening() ){
						FYLog.d( TAG, "停止识别" );
						showProgressDialog("正在识别");
						turingServiceBinder.stopRecognize();
					}else{
						FYLog.d( TAG, "开始识别" );
						if (mediaServiceBinder != null) {
							mediaServiceBinder.pause();
						}
						showProgressDialog("正在准备，请稍后");
						turingServiceBinder.cancleAll();
						turingServiceBinder.startRecognize();
					}
				}
			}
		}
	};

	/**
	 * Binding happens in onResume. A disconnect runs handleBeforeExit, which detaches the seek bar
	 * and the state listener.
	 */
	private void initMedia() {
		seekBar = (SeekBar) findViewById(R.id.mp3_play_seek);
		mp3Service = new Intent(this, MediaService.class);
		mediaServiceConn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				handleBeforeExit();
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {

				mediaServiceBinder = (MediaService.MediaServiceBinder) service;
				// The service is given the SeekBar to drive playback progress.
				mediaServiceBinder.setSeekBar(seekBar);
				mediaServiceBinder
						.setOnMediaPlayerStateChangedListener(new MediaService.OnMediaPlayerStateChangedListener() {
							public void onStop() {
								mPlayBtn.setImageDrawable(getResources().getDrawable(
										R.drawable.icon_play_normal));
							}

							public void onStart() {
								if( turingServiceBinder != null ){
									turingServiceBinder.cancleAll();
								}
								mPlayBtn.setImageDrawable(getResources().getDrawable(
										R.drawable.icon_pause_normal));
							}

							@Override
							public void onRelease() {
								// The button stays disabled from release until onInit enables it
								// again.
								mPlayBtn.setEnabled(false);
							}

							@Override
							public void onResume() {
								if( turingServiceBinder != null ){
									turingServiceBinder.cancleAll();
								}
								mPlayBtn.setImageDrawable(getResources().getDrawable(
										R.drawable.icon_pause_normal));
							}

							@Override
							public void onPause() {
								mPlayBtn.setImageDrawable(getResources().getDrawable(
										R.drawable.icon_play_normal));
							}

							@Override
							public void onInit() {
								mPlayBtn.setEnabled(true);
								if( turingServiceBinder != null ){
									turingServiceBinder.cancleAll();
								}
							}
						});

				// The connection runs again on every onResume, so the id is set to the spot now
				// shown. The icon then matches whatever the service is already doing.
				mediaServiceBinder.setId("" + shownPoi.getPoiId());
				if (mediaServiceBinder.isPlaying()) {
					mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause_normal));
				} else {
					mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_normal));
				}
			}
		};

	}

	/**
	 * The switch is hidden unless GPS or beacon mode applies. The beacon intent and connection are
	 * created only when isUseBeacon is true, so onResume and onPause test them for null.
	 */
	private void initAutoMonitor(){
		autoMonitorBtn = (SwitchButton) findViewById(R.id.toggle_btn_auto_monitor);
		autoMonitorBtn.setVisibility(View.GONE);
		if( useGPS ){
			autoMonitorBtn.setVisibility(View.VISIBLE);
		}
		if( isUseBeacon() ){
			autoMonitorBtn.setVisibility(View.VISIBLE);
			beaconDetectService = new Intent( this, BeaconDetectService.class);
			beaconDetectServiceConn = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					beaconDetectServiceBinder = (BeaconDetectService.BeaconDetectServiceBinder) service;
					beaconDetectServiceBinder.setScanResultListener(new BeaconDetectService.ScanResultListener() {
						@Override
						public void onScanResult( List<Poi> scanResult ) {
						}

						@Override
						public void onScanShortestDistancePoi(Poi poi) {
							// The nearest beacon spot is shown and played. Repeats of the spot
							// already shown are dropped by the id check in
							// showPoiPopupAndPlayMedia.
							showPoiPopupAndPlayMedia( poi , true );
						}
					});
					// The switch can change before the service binds, and the listener only
					// forwards to a bound binder. Pushing the list and isAutoScan here catches up
					// on those changes.
					beaconDetectServiceBinder.setPois( poiList );
					beaconDetectServiceBinder.setAutoScanPoi(isAutoScan );
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					beaconDetectServiceBinder.setAutoScanPoi( false );
					beaconDetectServiceBinder = null;
				}
			};
		}
		// Stores the new state. In beacon mode it forwards the state and turns Bluetooth on when
		// switched on. In GPS mode it creates PoiScan lazily and starts or stops location
		// scanning.
		autoMonitorBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAutoScan = isChecked;
				if( isUseBeacon() ){
					if( beaconDetectServiceBinder != null ){
						beaconDetectServiceBinder.setAutoScanPoi( isAutoScan );
						if (isAutoScan) {
							BluetoothUtils.enableBluetooth();
						}
					}
				}
				if( useGPS ){
					if (poiScan == null) {
						poiScan = new PoiScan();
					}
					if (isChecked) {
						poiScan.startPoiScanByGps(AbstractMapActivity.this, poiList, new PoiScanListen() {
							@Override
							public void getPoiScanResult(Poi poi, double distance) {
								FYLog.d( TAG, "startPoiScanByGps:" + poi.getPoiName() );
								double range = poi.getPoiRange();
								// A range of 0 falls back to 10. Example: range 0 with distance 8
								// triggers, range 30 with distance 25 triggers, and range 30 with
								// distance 40 does not.
								if (distance < (range == 0 ? 10 : range)) {
									showPoiPopupAndPlayMedia( poi , true );
								}
							}
						});
					} else {
						poiScan.stopLoc();
					}
				}
			}
		});
		// Asks once per onCreate whether to turn auto explanation on. Each button just sets the
		// switch, and the checked-change listener above does the work.
		if( useGPS || isUseBeacon() ){
			new IosAlertDialog( context).init().setTitle("提示")
					.setMsg("本景区支持自动讲解，是否为您开启？(可在右上角随时关闭)")
					.setPositiveButton("开启",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									autoMonitorBtn.setChecked( true );
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					autoMonitorBtn.setChecked( false );
				}
			}).show();
		}
	}

	private PoiSearchListAdapter poiSearchListAdapter;

	/**
	 * Builds the search popup once, with an adapter over poiList. Typing filters the list by
	 * pinyin. Tapping an item closes the popup and jumps to that spot.
	 */
	public void initSearchPopupWindow(  ){
		View view = getLayoutInflater().inflate(R.layout.popup_search_window,
						null);
		poiSearchListAdapter = new PoiSearchListAdapter(this, poiList);
		ListView xListView = (ListView) view.findViewById(R.id.xListView);
		xListView.setAdapter(poiSearchListAdapter);
		poiSearchListAdapter.setOnPoiListItemClickListener(new PoiSearchListAdapter.OnPoiListItemClickListener() {
			@Override
			public void onPoiListItemClick(Poi poi) {
				if( searchPopupWindow != null ){
					searchPopupWindow.dismiss();
				}
				showPoiPopupAndPlayMedia( poi , true );
			}
		});
		final EditText mSearchInputEt = (EditText) view.findViewById(R.id.search_input);
		View ib_clear_input = view.findViewById(R.id.ib_clear_input);
		ib_clear_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchInputEt.setText("");
			}
		});

		mSearchInputEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Empty text restores the full list, or an empty one when no spots exist.
				if (TextUtils.isEmpty(s)) {

					if( poiList != null && poiList.size() > 0 ){
						poiSearchListAdapter.setData( poiList );
					}else{
						poiSearchListAdapter.setData( new ArrayList<Poi>() );
					}
				} else {
					// 进行搜索
					String key = StringHelper.getPingYin( s.toString() );
					List<Poi> resultPoi = Utils.pinyinSearch( key, poiList );
					poiSearchListAdapter.setData(resultPoi);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The popup is created focusable so that its EditText can receive keyboard input.
		searchPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		searchPopupWindow.setTouchable(true);
		searchPopupWindow.setOutsideTouchable(true);
		// 设置背景颜色，实现点击哪儿让PopupWindow消失的功能
		searchPopupWindow.setBackgroundDrawable(new ColorDrawable( Color.WHITE) );

	}

	private boolean isUseBeacon(){
		// JELLY_BEAN_MR2 is API 18, so beacons need API 19 or later. On an API 18 device a "sn"
		// spot keeps useBeacon true, but it gets no switch and no beacon service.
		return useBeacon && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/** 根据返回的poi显示popup window且播放 */
	public void showPoiPopupAndPlayMedia( Poi poi , boolean needScroll ){
		if( poi == null ){
			return;
		}
		// Returns early for the spot already shown, so repeated GPS or beacon hits do not restart
		// its audio.
		if (poi.getPoiId() == shownPoi.getPoiId()) {
			return;
		}

		if( needScroll ){
			// Coordinates are truncated to int. Example: an x of 120.7 scrolls to 120.
			map.scrollMapTo((int) poi.getX(), (int) poi.getY());
		}
		// shownPoi must be set before showDetail, which reads it. The media binder must already be
		// connected here.
		shownPoi = poi;
		showDetail();
		mediaServiceBinder.stop();
		mediaServiceBinder.init("" + shownPoi.getPoiId(), true, this);
		map.showCurrentPopup( poi );
	}

	private void initMusicView() {
		mPlayBtn = (ImageButton) findViewById(R.id.btn_play2);
		mPlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before the media service binds are ignored. Otherwise each tap toggles
				// between pause and play.
				if (mediaServiceBinder == null) {
					return;
				}
				if (mediaServiceBinder.isPlaying()) {
					mediaServiceBinder.pause();

				} else {
					mediaServiceBinder.play(AbstractMapActivity.this);
				}
			}
		});
	}

	// 地图加载，地图文件已就绪则直接初始化，否则下载地图压缩包
	protected void loadMap(final String mapUrl) {
		// Work starts on the main thread. Installed map files go straight to initMap. Otherwise a
		// non-empty URL is required, the progress layout is shown, and the zip is fetched on an
		// executor thread with platform and version headers.
		Utils.runOnMain( new Runnable() {
			@Override
			public void run() {
				if (map.mapFileIsReady() ) {
					FYLog.d(TAG, "map zip already unzip not to download");
					initMap();
				} else {
					// An empty URL only shows the network-error toast. The progress layout was
					// never made visible, so there is nothing to hide.
					if (TextUtils.isEmpty(mapUrl)) {
						Utils.NetErrorToastShow(context);
						return;
					}
					progressLayout.setVisibility(View.VISIBLE);
					final Request requestMap = new Request.Builder().url(mapUrl).addHeader("platform", "android").addHeader("version", Utils.getVersion( AbstractMapActivity.this ) ).build();
					Utils.getExecutor().execute( new Runnable() {
						@Override
						public void run() {
							HttpUtil.getOkHttpClientInstance().newCall(requestMap).enqueue(new Callback() {
								@Override
								public void onFailure(Request request, IOException e) {
									FYLog.d(TAG, "onFailure");
									// Both callbacks stop when the activity is finishing, so they
									// never touch its views or toasts after exit.
									if (isFinishing()) {
										return;
									}
									disMiss();
									Utils.NetErrorToastShow( context );
								}

								@Override
								public void onResponse(Response response) throws IOException {
									if (isFinishing()) {
										return;
									}
									// A successful response is streamed in 1 KB chunks to a
									// download path keyed by the shown spot's id.
									if (response != null && response.isSuccessful() && response.body() != null ) {
										FYLog.d(TAG, "download zip success,requestUrl: " + mapUrl );
										InputStream is = response.body().byteStream();
										final String localPath = FileUtil.getDownloadPath(
												context,"" + shownPoi.getPoiId(), "mapzip");
										// If the file cannot be created, this block is skipped.
										// Example: a 200 response then falls through, the body is
										// closed, the code is not 404, so the network-error toast
										// shows and the progress is hidden.
										if (FileUtil.create(localPath)) {
											FileOutputStream os = null;
											try {
												final byte[] buf = new byte[1024];
												os = new FileOutputStream(localPath);
												int r = -1;
												while ((r = is.read(buf)) != -1 ) {
													os.write(buf, 0, r);
												}
												os.flush();
											} catch (Throwable e) {
												Utils.NetErrorToastShow( context );
												FileUtil.delete(localPath);
												FYLog.e(TAG, "input error" + e );
												disMiss();
												return;
											} finally {
												is.close();
												if (os != null)
													os.close();
											}
											// 处理地图
											try {
												// When processing reports an install path, the zip
												// is deleted and initMap runs on the main thread.
												map.dealWithMapBitmap(
														localPath,
														new DealWithMapFileListen() {

															@Override
															public void getInstallPath(String path) {
																Utils.runOnMain( new Runnable() {
																	@Override
																	public void run() {
																		FileUtil.delete(localPath);
																		initMap();
																	}
																});
															}
														});
											} catch (Exception e) {
												FYLog.e(TAG, e );
												Utils.NetErrorToastShow( context );
												FileUtil.delete(localPath);
												disMiss();
											}
											// Returning here skips the close-and-toast tail below,
											// which serves only failed or empty responses.
											return;
										}
									}
									FileUtil.close(response == null ? null : response.body());
									// A 404 gets its own message saying this area has no map yet.
									// Any other failure gets the generic network toast.
									if ( response != null &&  response.code() == 404) {
										Utils.showToast(context,"抱歉，本景区暂时还没有地图哦", Toast.LENGTH_SHORT);
									} else {
										Utils.NetErrorToastShow( context );
									}
									disMiss();
								}
							});
						}
					});
				}
			}
		});
	}

	public void disMiss( ){
		Utils.runOnMain( new Runnable() {
			@Override
			public void run() {
				// The visibility change is posted to the main thread, which lets the network
				// callbacks call this method, and it is skipped once the activity is finishing.
				if( !isFinishing() ){
					progressLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// Without an output URI, the camera returns a thumbnail Bitmap under the
						// "data" extra.
						Bitmap image = (Bitmap) extras.get("data");
						if (image != null) {
							// 图片处理
							Utils.saveImageToSDCard(context, image);
							// The bitmap is recycled after it is saved to release its pixel
							// memory. It is not used again.
							if (!image.isRecycled()) {
								image.recycle();
							}
						}
					}
				}
				break;
		}
	}

	private void initTitle() {
		mTitleView = (TitleBarView) findViewById(R.id.title_bar);
		// Falls back to a generic title when the shown spot has no name.
		mTitleView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		if (TextUtils.isEmpty(shownPoi.getPoiName())) {
			mTitleView.setTitleText("景区详情");
		} else {
			mTitleView.setTitleText(shownPoi.getPoiName());
		}
		mTitleView.setBtnLeft(R.drawable.ic_back_selector);
		mTitleView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Detaches the service listeners and stops audio before the activity manager
				// finishes this screen.
				handleBeforeExit();
				ActivityManager.getInstance().finishActivity(AbstractMapActivity.this);

			}
		});


		mTitleView.setBtnRight(R.drawable.search);
		mTitleView.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( searchPopupWindow != null ){
					searchPopupWindow.showAsDropDown(mTitleView );
				}
			}
		});

		btnCamera = (ImageButton) findViewById(R.id.btn_camera);
		btnCamera.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Capture only starts when external storage is mounted. Otherwise a toast asks for
				// an SD card.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent,
							REQUEST_CODE_PICK_IMAGE);
				} else {
					Utils.showToast(getApplicationContext(),
							"请确认已经插入SD卡", Toast.LENGTH_LONG);
				}

			}
		});

		linear_detail = (LinearLayout) findViewById(R.id.iv_detail);
		detail_image = (ImageView) findViewById(R.id.iv_image);
		detail_text = (TextView) findViewById(R.id.tv_text);
		linear_detail.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailActivity.class);
				// Passes the shown spot, which may differ from the entry spot, plus a string flag
				// "true" under "continuePlayMp3".
				intent.putExtra("poi_extra", shownPoi);
				intent.putExtra("continuePlayMp3", "true");
				startActivity(intent);
			}
		});

		// This must follow the findViewById calls above, because showDetail writes into those
		// views.
		showDetail();
	}

	public void showDetail( ) {
		// Reads shownPoi, so callers set it before calling this.
		detail_text.setText(shownPoi.getPoiName());
		Utils.loadImage(detail_image, shownPoi.getIcon());
	}

	/** 使底部重新显示最初传入的景点的详情，并重新初始化语音 */
	public void showCurrentDetailAndInitMedia( ){
		// Does nothing when the entry spot is already shown. Otherwise it restarts audio for the
		// entry spot and resets the bar. Unlike showPoiPopupAndPlayMedia, it does not move the map
		// or its popup.
		if (shownPoi.getPoiId() != currentPoi.getPoiId()) {
			mediaServiceBinder.stop();
			mediaServiceBinder.init("" + currentPoi.getPoiId(), false, this);
			setShownPoiToCurrentPoi();
			detail_text.setText(currentPoi.getPoiName());
			detail_text.requestFocus();
			Utils.loadImage(detail_image, currentPoi.getIcon() );
		}
	}

	// 初始化地图图层
	private void initMap() {
		// The map view is removed and then re-added at index 0, so repeated calls never add it
		// twice and it stays behind the overlay children. Markers go on before the listeners
		// start.
		map.loadMap( map.getInstallPath() );
		FrameLayout root = (FrameLayout) findViewById(R.id.rootLayout);
		root.removeView(map.getMapView());
		root.addView(map.getMapView(), 0);
		root.setBackgroundColor(Color.WHITE);
		initMapPois();
		map.iniMapListen();

	}

	private void initMapPois() {
		// Clearing first keeps repeated calls from doubling the markers.
		map.clearPoi();
		for (Poi poi : poiList) {
			map.addPoi(poi);
		}
	}

	@Override
	public void onBackPressed() {
		handleBeforeExit();
		super.onBackPressed();
	}

	/**
	 * Detaches the beacon result listener. Then it stops audio and clears the seek bar and the
	 * state listener, so the media service no longer calls into this activity's views.
	 */
	private void handleBeforeExit(){
		if( beaconDetectServiceBinder != null ){
			beaconDetectServiceBinder.setScanResultListener( null );
		}
		if (mediaServiceBinder != null) {
			mediaServiceBinder.stop();
			mediaServiceBinder.setSeekBar(null);
			mediaServiceBinder
					.setOnMediaPlayerStateChangedListener(null);
		}
	}

	/**
	 * Returns null before the media service connects and after onDestroy.
	 */
	public MediaService.MediaServiceBinder getMedia( ) {
		return mediaServiceBinder;
	}


	@Override
	public void onResume() {
		super.onResume();

		/** 语音播放服务 */
		bindService(mp3Service, mediaServiceConn, BIND_AUTO_CREATE);
		// The beacon intent exists only in beacon mode on API 19 or later, as set up in
		// initAutoMonitor.
		if ( beaconDetectService != null) {
			bindService(beaconDetectService, beaconDetectServiceConn, BIND_AUTO_CREATE);
		}
		if( isAutoScan && useBeacon ){
			BluetoothUtils.enableBluetooth();
		}
		// Restores the switch to the last user choice after resuming.
		autoMonitorBtn.setChecked( isAutoScan );
		// 绑定图灵服务
		this.bindService( turingService, turingServiceConn, BIND_AUTO_CREATE );
		registerReceiver( mediaButtonBroadcastReceiver, new IntentFilter( Intent.ACTION_MEDIA_BUTTON ) );
	}

	@Override
	public void onPause() {
		// The receiver is removed before unbinding. Any exception from the unbind calls is caught
		// and logged.
		unregisterReceiver( mediaButtonBroadcastReceiver );
		try {
			AbstractMapActivity.this.unbindService(mediaServiceConn);
			if (beaconDetectServiceConn != null ) {
				unbindService(beaconDetectServiceConn);
			}
			unbindService( turingServiceConn );

		} catch (Exception e) {
			FYLog.e(TAG, e);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases GPS scanning, then drops every service intent, connection and binder so the
		// null checks elsewhere treat the services as gone.
		if (poiScan != null ) {
			poiScan.onRelease();
			poiScan = null;
		}
		mp3Service = null;
		mediaServiceConn = null;
		mediaServiceBinder = null;

		beaconDetectService = null;
		beaconDetectServiceConn = null;
		beaconDetectServiceBinder = null;

		turingService = null;
		turingServiceConn = null;
		turingServiceBinder = null;
	}


	public void setTitleText(String title){
		mTitleView.setTitleText(title);
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		FYLog.w(TAG, "按键按下--------" + event );
		// Hardware media keys toggle speech recognition the same way as the receiver above.
		// Returning true consumes the key. Until the Turing service is bound, the key is left to the system.
		if( turingServiceBinder != null && ( keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ) ){
			if( turingServiceBinder.isListening() ){
				showProgressDialog("正在识别");
				turingServiceBinder.stopRecognize();
			}else{
				if (mediaServiceBinder != null) {
					mediaServiceBinder.pause();
				}
				showProgressDialog("正在准备，请稍后");
				turingServiceBinder.cancleAll();
				turingServiceBinder.startRecognize();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
