/*
 * Plays one audio track at a time for clients that bind to it. A client gets a MediaServiceBinder,
 * gives it a seek bar and a state listener, then calls init with a track id. init checks on a
 * background executor whether the track must be paid for. If it must, it shows a payment dialog;
 * if not, getMp3Data uses the cached mp3 or downloads it with OkHttp, and initMP3 builds a
 * MediaPlayer from the file. The fields id, mp, playState, seekBar and listener are shared between
 * main-thread callers, executor and OkHttp callback threads, and a 500 ms Timer thread. A ringing
 * or off-hook phone pauses playback.
 */
package cn.dralalio.tujing.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.dralalio.tujing.activity.AbstractMapActivity;
import cn.dralalio.tujing.activity.LoginActivity2;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.download.ProgressListener;
import cn.dralalio.tujing.download.ProgressResponseBody;
import cn.dralalio.tujing.pay.PayUtil;
import cn.dralalio.tujing.pay.api.PayResultCallback;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Countutil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.PermisionPalyUtil;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.IosAlertDialog;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MediaService extends Service {
	private static final String TAG = "MediaService";
	
	/**
	 * The wanted state, kept apart from the MediaPlayer: play() can set PLAYING while no player
	 * exists yet, and a download that finishes later then starts playback because it sees PLAYING.
	 */
	private enum PlayState{
		PLAYING,PAUSE,STOP
	}
	/**
	 * The current player; null until a file is prepared, and again after stop, onDestroy or a
	 * failed prepare. Each initMP3 releases the previous one and makes a new one.
	 */
	private MediaPlayer mp;
	/**
	 * Supplied by the client through the binder; primary progress shows the playback position and
	 * secondary progress shows the download percent.
	 */
	private SeekBar seekBar;
	/**
	 * The track wanted right now; downloads compare their own id with it, so a late result for an
	 * earlier track neither starts playback nor moves the secondary progress.
	 */
	private String id;
	private TimerTask timerTask;
	/**
	 * Created by the first successful initMP3 and reused for every later track; only onDestroy
	 * cancels it.
	 */
	private Timer timer;
	private OnMediaPlayerStateChangedListener listener;
	/**
	 * The base client; each download works on a clone of it that carries its own progress
	 * interceptor.
	 */
	private OkHttpClient client = new OkHttpClient();
	private PlayState playState = PlayState.STOP;
	/**
	 * Kept in a field so onDestroy can unregister the same instance.
	 */
	private PhoneStateListener phoneStateListener;
	
	@Override
	public IBinder onBind(Intent intent) {
		FYLog.d(TAG, "-------------绑定媒体服务--------");
		// Each bind gets a new binder, but every binder acts on the same fields of this service.
		return new MediaServiceBinder();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		FYLog.d(TAG, "-------------取消绑定媒体服务--------");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
		FYLog.d(TAG, "-------------重新绑定媒体服务--------");
		super.onRebind(intent);
	}
	
	/**
	 * The cache path is the unzip path for the id plus id + ".mp3". A cached file fills the
	 * secondary progress to 100 and loads only if the id is still current. Otherwise the download
	 * runs on the executor and OkHttp threads. Each failure path sets STOP and posts
	 * listener.onStop to the main thread.
	 */
	private void getMp3Data(final String id,final boolean play){
		if(id == null)return;
		final String downLoadPath = FileUtil.getUnzipPath(MediaService.this, id, "mp3") + id +".mp3";
		FYLog.d(TAG, "getMp3Data path :" + downLoadPath);
		if(FileUtil.exists(downLoadPath)){
			FYLog.d(TAG, "mp3 already exist not to download");
			if(seekBar != null){
				seekBar.setSecondaryProgress(100);
			}
			if(this.id.equals(id)){
				initMP3(downLoadPath,play);
			}
		}else{
			
			// The interceptor is added to this clone, not to the shared client.
			final OkHttpClient downloadClient = client.clone();
			// Wraps the body in ProgressResponseBody, so reading the stream below reports byte
			// counts to a MyProgressListener bound to this id.
			downloadClient.networkInterceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    //拦截
                    Response originalResponse = chain.proceed(chain.request());
                    //包装响应体并返回
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), new MyProgressListener(id)))
                            .build();
                }
            });
            
            // The id must be a decimal number; Long.valueOf throws NumberFormatException on the
            // calling thread otherwise, before any request is made.
            final String requestUrl = HttpUtil.getAudioUrl(Long.valueOf(id));
            Utils.getExecutor().execute(new Runnable() {
				
				@Override
				public void run() {
					Request request = new Request.Builder().url(requestUrl).addHeader("platform", "android")
	                        .addHeader("version", Utils.getVersion(MediaService.this))
	                        .build();
	                downloadClient.newCall(request).enqueue(new Callback() {

						@Override
						public void onFailure(Request request, IOException e) {
							FYLog.d(TAG, "getMp3 onFailure");
	                    	Utils.runOnMain(new Runnable() {

								@Override
								public void run() {
									Utils.NetErrorToastShow(MediaService.this);
									if(listener != null){
			                        	listener.onStop();
			                        }
								}
								
							});
		                    playState = PlayState.STOP;
						}

						@Override
						public void onResponse(final Response response) throws IOException {
							// A 404 shows the "not found" tip instead of the generic network
							// error.
							if(response != null && response.code() == 404){
								response.body().close();
								Utils.runOnMain(new Runnable() {

									@Override
									public void run() {
										Utils.showToast(MediaService.this, getString(R.string.unfoundtips), Toast.LENGTH_SHORT);
		                                if(listener != null){
		                                	listener.onStop();
		                                }
		                                playState = PlayState.STOP;
									}
									
								});
								return;
							}
	                        if(response != null && response.isSuccessful() && response.body() != null){
	                            FYLog.d(TAG, "download mp3 success, requestUrl:" + requestUrl);
	                            InputStream inputStream = response.body().byteStream();
	                            // An unknown length (OkHttp gives -1) or an empty body is treated
	                            // like a missing track.
	                            if(response.body().contentLength() <= 0){
	                            	inputStream.close();
	                            	Utils.runOnMain(new Runnable() {

										@Override
										public void run() {
											Utils.showToast(MediaService.this, getString(R.string.unfoundtips), Toast.LENGTH_SHORT);
			                                if(listener != null){
			                                	listener.onStop();
			                                }
			                                playState = PlayState.STOP;
										}
										
									});
	                            	return;
	                            }
	                            // The target file must be created before writing; if that fails,
	                            // playback stops without a toast.
	                            if(!FileUtil.create(downLoadPath)){
	                                FYLog.w("创建音频文件失败");
	                                inputStream.close();
	                                playState = PlayState.STOP;
	                                Utils.runOnMain(new Runnable() {

										@Override
										public void run() {
											if(listener != null)listener.onStop();
										}
									});
	                                return;
	                            }
	                            FileOutputStream fs = null;
	                            try {
	                                fs = new FileOutputStream(downLoadPath);
	                                byte[] buffer = new byte[1024];
	                                int byteCount = 0;
	                                // Copies in 1 KB chunks. Reading this stream drives
	                                // ProgressResponseBody, so the secondary progress moves
	                                // forward as the bytes are written.
	                                while((byteCount = inputStream.read(buffer)) != -1){
	                                    fs.write(buffer, 0, byteCount);
	                                }
	                                fs.flush();
	                                // Runs only after the whole file is written. The player starts
	                                // if the caller asked for it or if play() was pressed during
	                                // the download. If the id has changed, nothing loads, but the
	                                // file stays cached.
	                                Utils.runOnMain(new Runnable() {
										
										@Override
										public void run() {
											if(MediaService.this.id.equals(id)){
				                            	initMP3(downLoadPath,play || playState == PlayState.PLAYING);
				                            }
										}
									});
	                            } catch (Throwable e) {
	                            	Utils.runOnMain(new Runnable() {

										@Override
										public void run() {
											Utils.NetErrorToastShow(MediaService.this);
			                                if(listener != null){
			                                	listener.onStop();
			                                }
										}
										
									});
	                                playState = PlayState.STOP;
	                            	FileUtil.delete(downLoadPath);
	                                FYLog.e(TAG, "input error"+e);
	                            }finally{
	                                inputStream.close();
	                                if(fs != null)fs.close();
	                            }
	                        }else{
	                        	// Any other non-success status, or a missing body, closes whatever
	                        	// body there is and shows the network error.
	                        	FileUtil.close(response == null ? null : response.body());
	                        	Utils.runOnMain(new Runnable() {

									@Override
									public void run() {
										Utils.NetErrorToastShow(MediaService.this);
		                                if(listener != null){
		                                	listener.onStop();
		                                }
									}
									
								});
	                            playState = PlayState.STOP;
	                        }
						}
	                });
				}
			});
		}
	}
	
	/**
	 * Returns silently on an empty path or a missing file. prepare() is synchronous and blocks the
	 * calling thread until the file is ready. With play it starts and sets PLAYING; without it the
	 * state is STOP and the listener gets onStop.
	 */
	private void initMP3(final String path, boolean play){
		FYLog.d(TAG, "initMP3 :"+path);
		if(TextUtils.isEmpty(path) || !FileUtil.exists(path)){
			return;
		}
		if(mp != null){
			mp.release();
			mp = null;
		}
		mp = new MediaPlayer();
		if(seekBar != null){
			seekBar.setProgress(0);
		}
		try {
			mp.setDataSource(path);
			mp.prepare();
			if(play){
				mp.start();
				Utils.runOnMain(new Runnable() {
					
					@Override
					public void run() {
						if(listener != null)listener.onStart();
					}
				});
				playState = PlayState.PLAYING;
			}else{
				playState = PlayState.STOP;
				Utils.runOnMain(new Runnable() {
					
					@Override
					public void run() {
						if(listener != null)listener.onStop();
					}
				});
			}
		} catch (Exception e) {
			// Deleting the file means the next getMp3Data for this id downloads it again rather
			// than retrying the same file.
			FileUtil.delete(path);
			mp.release();
			mp = null;
			FYLog.e(TAG, "", e);
			return;
		}
		
		// After completion the player is kept, so a later play() calls start() on it again instead
		// of reloading the file.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					playState = PlayState.STOP;
					if(listener != null)listener.onStop();
					if(seekBar != null){
						seekBar.setProgress(0);
					}
				} catch (Exception e) {
					FYLog.e(TAG, "", e);
				}
			}
		});
		// An error resets the state and the bar the same way completion does, and releases this
		// player.
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				try {
					playState = PlayState.STOP;
					if(listener != null)listener.onStop();
					if(seekBar != null){
						seekBar.setProgress(0);
					}
					mp.release();
				} catch (Exception e) {
					FYLog.e(TAG, "", e);
				}
				return false;
			}
		});
		// Starts only once; it ticks every 500 ms from now on the Timer's own thread and calls
		// updateSeekBar.
		if(timer == null){
			timerTask = new TimerTask() {

				@Override
				public void run() {
					updateSeekBar();
				}
			};
			timer = new Timer();

			timer.schedule(timerTask, 0, 500);
		}
	}
	/**
	 * Maps the playback position onto the bar's scale as current*max/duration; for example, 30000
	 * ms of 120000 ms on a bar with max 100 gives 3000000/120000 = 25. STOP or a missing player
	 * sets the bar to 0. An IllegalStateException from the player is caught and printed.
	 */
	private void updateSeekBar(){
		try {
			// Read once: the main thread may release the player or drop the seek bar meanwhile.
			SeekBar seekBar = this.seekBar;
			MediaPlayer mp = this.mp;
			if(seekBar == null)return;
			switch (playState) {
				case PLAYING :
				case PAUSE :
					if(mp != null){
						int current = mp.getCurrentPosition();
		    			int duration = mp.getDuration();
						int max = seekBar.getMax();
						int progress = current*max/duration;
						seekBar.setProgress(progress);
					}else{
						seekBar.setProgress(0);
					}
					
					break;
				case STOP :
					seekBar.setProgress(0);
					break;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		FYLog.d(TAG, "-------------------------创建媒体服务--------");
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing phone or a call in progress pauses playback only when it is playing. IDLE does
		// nothing, so playback does not resume after the call.
		telephonyManager.listen(phoneStateListener = new PhoneStateListener(){

			@Override
			public void onCallStateChanged(int state, String phoneNumber) {
				super.onCallStateChanged(state, phoneNumber);
				switch (state) {
					case TelephonyManager.CALL_STATE_RINGING:
						if(playState == PlayState.PLAYING){
							pause();
						}
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						if(playState == PlayState.PLAYING){
							pause();
						}
						break;
					case TelephonyManager.CALL_STATE_IDLE:
						break;
					default:
						break;
				}
			}
			
			
		}, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	public void onDestroy() {
		FYLog.d(TAG, "-------------------------销毁媒体服务--------");
		try {
			if(mp != null){
				mp.release();
				mp = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	/**
	 * Sets PLAYING first, so a download started here or earlier begins playing when it completes.
	 * listener.onStart fires at once, even when audio only starts after a download. If start()
	 * throws IllegalStateException, the track is fetched again with play=true.
	 */
	private void play(){
		playState = PlayState.PLAYING;
        try {
			if(mp != null){
				mp.start();
			}else{
					//自动加载本地音频播放
					getMp3Data(id,true);
			}
			if(listener != null)listener.onStart();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// 自动重新加载音频播放
			getMp3Data(id,true);
		}
	}
	
	private void pause(){
		// Sets PAUSE and calls onPause even when nothing is playing.
		playState = PlayState.PAUSE;
		try {
			if(mp != null && mp.isPlaying()){
				mp.pause();
			}
			if(listener != null)listener.onPause();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 付款成功后的执行
	 */
	private void setSuccess(Activity mContext,String tradeNo , String payMethod, String s){
        // Records the payment only when Countutil has an id; the play-permission cache is cleared
        // in both cases.
        if(!TextUtils.isEmpty(Countutil.getId())){
            Utils.setPay(mContext,Countutil.getId());
        }
        PermisionPalyUtil.clear();
    }
	/**
	 * Posts to the activity's UI thread because init calls this from an executor thread. "Pay"
	 * sends a user who is not logged in to LoginActivity2 and otherwise opens PayUtil.startPOIPay.
	 * Only a success result calls setSuccess. "Cancel" just dismisses the dialog.
	 */
	private void dialog_show(BaseActivity base){
        final BaseActivity activity = base;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new IosAlertDialog(activity).init().setTitle(activity.getString(R.string.paytips))
                        .setMsg(Countutil.getPrice() == null ? activity.getString(R.string.payMsgNoPrice) : activity.getString(R.string.payMsg,Countutil.getPrice()))
                        .setPositiveButton("去支付", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            if(!LoggingService.isLogging()){
                                    Toast.makeText(Utils.getContext(),"请先登录再完成支付",Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    intent.putExtra("login_success_action", "just_finish");
                                    intent.setClass(Utils.getContext(), LoginActivity2.class);
                                    // The login screen is started through Utils.getContext()
                                    // rather than the activity, so it needs
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Utils.getContext().startActivity(intent);
                                    return;
                            }
                                PayUtil.startPOIPay(activity, activity.getRootLayout(), new PayResultCallback() {
                                    @Override
                                    public void resultCode(String con, String resultStatus, int paytype , String s) {
                                        // paytype 1 reads resultStatus "9000" as success, "8000"
                                        // as pending and anything else as failure. paytype 0 reads
                                        // "0" as success, "-1" as a setup or signature error and
                                        // "-2" as cancelled; other codes show nothing.
                                        if(1==paytype){
                                            if (TextUtils.equals(resultStatus, "9000")) {
                                                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                                                FYLog.e("AliPayActivity", "---支付成功");
                                                setSuccess(activity,con,"alipay",s);
                                            } else {
                                                if (TextUtils.equals(resultStatus, "8000")) {
                                                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                                                } else {
                                                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }else if(paytype == 0){
                                            if ("0".equals(resultStatus)) {
                                                Utils.showToast(Utils.getContext(),"支付成功", Toast.LENGTH_LONG);
                                                setSuccess(activity,con,"wxpay",s);
                                            } else if ("-1".equals(resultStatus)) {
                                                Utils.showToast(Utils.getContext(), "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等.", Toast.LENGTH_LONG);
                                            } else if ("-2".equals(resultStatus)) {
                                                Utils.showToast(Utils.getContext(), "取消支付", Toast.LENGTH_LONG);
                                            }
                                        }
                                        
                                    }
                                });
                            }
                        })
                        .setNegativeButton(activity.getString(R.string.payNo), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });
        
    }
	
	/**
	 * The client-facing API; each method reads and writes the service's fields directly.
	 */
	public class MediaServiceBinder extends Binder{
		/**
		 * A null seek bar just detaches it. Otherwise, ending a drag seeks to
		 * progress*duration/max; for example, progress 40 of max 100 on a 200000 ms track seeks to
		 * 80000 ms. The bar is synced right away.
		 */
		public void setSeekBar(SeekBar seekBar){
			
			MediaService.this.seekBar = seekBar;
			if(seekBar == null)return;
			MediaService.this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if(mp == null) return;
					try {
						int progress = seekBar.getProgress();
		    			int duration = mp.getDuration();
						int max = seekBar.getMax();
						mp.seekTo(progress*duration/max);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					
				}
			});
			updateSeekBar();
		}
		
		/**
		 * Changes the wanted track without loading it; an unfinished download for the old id will
		 * then not start a player.
		 */
		public void setId(String id){
			MediaService.this.id = id;
		}
		
		/**
		 * Stops the current player and sets the new id. Then, on the executor, it decides whether
		 * payment is needed. If so, it marks the id as not allowed and shows the dialog unless the
		 * activity is null or finishing; otherwise it fetches the audio on the main thread.
		 */
		public void init(final String id,final boolean play,final BaseActivity activity){
			stop();
			playState = PlayState.STOP;
			MediaService.this.id = id;
			Utils.getExecutor().execute(new Runnable() {
				
				@Override
				public void run() {
			        FYLog.d(TAG, "id:" + Countutil.getId());
			        String price = Countutil.getPrice();
			        boolean value = false;
			        // A price under 1e-5 counts as free: "0" gives value true, while "0.01" or an
			        // empty price gives false. Double.parseDouble throws on a price that is not
			        // numeric.
			        if(!TextUtils.isEmpty(price) && Double.parseDouble(price)<1e-5){
			            value = true;
			        }
			        final boolean needPay = Utils.isNeedPay(MediaService.this,Countutil.getId(),value);
			        FYLog.d(TAG,"detailView.setOnClickListener"+needPay);
			        if(needPay){
			            PermisionPalyUtil.put(Countutil.getId(), false);
			            if(activity == null || activity.isFinishing())return;
		                    dialog_show(activity);
			        }else {
			        	Utils.runOnMain(new Runnable() {
						
							@Override
							public void run() {
					            getMp3Data(id,play);
							}
						});
			        }
		        }
	        });
			
		}
		public void setOnMediaPlayerStateChangedListener(OnMediaPlayerStateChangedListener listener){
			MediaService.this.listener = listener;
		}
		
		public boolean isPlaying(){
			return playState == PlayState.PLAYING;
		}
		
		/**
		 * Shows the payment dialog instead of playing when PermisionPalyUtil does not allow the
		 * current Countutil id.
		 */
		public void play(BaseActivity base){
			if(!PermisionPalyUtil.get(Countutil.getId())){
				dialog_show(base);
			}else{
				MediaService.this.play();
			}
		}
		public void play(){
			MediaService.this.play();
		}
		public void pause(){
			MediaService.this.pause();
		}
		
		/**
		 * Sets STOP first, then stops and releases the player, notifies the listener and resets
		 * the bar. The finally clears mp even if stop() throws.
		 */
		public void stop(){
			MediaService.this.playState = PlayState.STOP;
			try {
				if(mp != null){
					mp.stop();
					mp.release();
					mp = null;
				}
				if(listener != null)listener.onStop();
				updateSeekBar();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}finally{
				mp = null;
			}
		}
	}
	
	/**
	 * Within this service only onStart, onPause and onStop are called.
	 */
	public interface OnMediaPlayerStateChangedListener{
		void onInit();
		void onStart();
		void onPause();
		void onResume();
		void onStop();
		void onRelease();
	}
	
	/**
	 * One per download. enable latches to false the first time the current id differs, so this
	 * download stops updating the bar even if the user returns to the same id later.
	 */
	private class MyProgressListener implements ProgressListener{
		private boolean enable;
        private String currentId;

        public MyProgressListener(String currentId) {
            this.currentId = currentId;
            this.enable = true;
        }

        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            if(contentLength <= 0)return;
            if(MediaService.this.id != null && MediaService.this.id.equals(currentId) && enable) {
                // For example, 51200 of 204800 bytes gives 25. A value of 0 is skipped; the update
                // is posted to the main thread.
                final Integer percent = Long.valueOf(100 * bytesRead / contentLength).intValue();
                if(percent > 0 && percent <= 100)
                Utils.runOnMain(new Runnable() {

					@Override
					public void run() {
						if(seekBar != null){
		                    seekBar.setSecondaryProgress(percent);
		                }
					}
                });
            }else{
                this.enable = false;
            }
        }
	}
}
