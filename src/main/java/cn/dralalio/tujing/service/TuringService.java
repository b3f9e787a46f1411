/*
 * A bound Android service that joins iFlytek speech recognition, iFlytek cloud speech synthesis
 * and the Turing chat request API, and reports what happens to one registered TuringListener. A
 * client binds and sets the listener through TuringServiceBinder. It can then start recognition,
 * receive the joined text in onRecognizeResult, pass it to requestTuring, and speak the reply with
 * startTTS. Bluetooth SCO audio is switched on only while recognition runs. A request id shared by
 * requestTuring and MyHttpConnectionListener lets replies to superseded or cancelled requests be
 * dropped.
 */
package cn.dralalio.tujing.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.speech.JsonParser;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.turing.androidsdk.HttpRequestListener;
import com.turing.androidsdk.TuringManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TuringService extends Service{

    private static final String TAG = TuringService.class.getSimpleName();
    private SpeechRecognizer speechRecognizer;
    private SpeechSynthesizer mSpeechSynthesizer;
    private TuringManager turingManager;
    /**
     * Id of the latest request sent through requestTuring, or -1 before any. A reply is delivered
     * only while it equals the listener's uniqueId.
     */
    private long currentUniqueTuringId=-1;
    /**
     * Only one listener is held at a time, and every callback checks it for null because results
     * can arrive before a client has set it.
     */
    private TuringListener listener;
    /**
     * One instance serves both as TuringManager's callback and as the id source for the binder, so
     * resetUniqueId and the reply checks read the same uniqueId.
     */
    MyHttpConnectionListener myHttpConnectionListener = new MyHttpConnectionListener();

    @Override
    public void onCreate() {
        super.onCreate();
        // Both engines and the TuringManager are built here, before any bind, because the binder
        // methods use them without null checks.
        initSpeechRecognizer();
        turingManager = new TuringManager(this, "YOUR_TURING_API_KEY", "YOUR_TURING_SECRET");
        turingManager.setHttpRequestListener(myHttpConnectionListener);
        initTTS();
    }

    private void initSpeechRecognizer() {
        speechRecognizer = SpeechRecognizer.createRecognizer(this, new InitListener() {
            @Override
            public void onInit(int code) {
                Log.d(TAG, "SpeechRecognizer init() code = " + code);
                if (code != 0) {
                    FYLog.d("初始化失败，错误码："+code);
                }
            }
        });
        speechRecognizer.setParameter("params", null);
        speechRecognizer.setParameter("result_type", "json");
        // In milliseconds: up to 4000 of leading silence is allowed, 1000 of trailing silence ends
        // the utterance, and speech_timeout caps a session at 10000.
        speechRecognizer.setParameter("vad_bos", "4000");
        speechRecognizer.setParameter("vad_eos", "1000");
        speechRecognizer.setParameter("asr_ptt", "0");
        speechRecognizer.setParameter("audio_format", "wav");
        speechRecognizer.setParameter("speech_timeout", "10000");
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        // Partial results are keyed by the "sn" field of each result. LinkedHashMap keeps arrival
        // order, and a repeated sn replaces its earlier text.
        private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
        @Override
        public void onBeginOfSpeech() {
            FYLog.d(TAG,"开始说话");
            // Clearing at the start of speech keeps text from the previous session out of this
            // one.
            mIatResults.clear();
        }

        @Override
        public void onError(SpeechError speechError) {
            FYLog.w(TAG, "onError：" + speechError.getPlainDescription(true));
            // Partial text is dropped on error, so a later session does not pick it up.
            mIatResults.clear();
            stopBluetoothSco();
            if (listener != null){
                listener.onRecognizeError(speechError.getErrorCode());
            }
        }

        @Override
        public void onEndOfSpeech() {
            FYLog.d(TAG,"检测到了语音的尾端点，已经进入识别过程，不再接受语音输入");
            if (listener != null){
                listener.onEndOfSpeech();
            }
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            FYLog.d(TAG,"语音识别结果："+recognizerResult.getResultString());
            // SCO is stopped on every result, not only the last. Later calls simply repeat the
            // stop.
            stopBluetoothSco();
            String text = JsonParser.parseIatResult(recognizerResult
                    .getResultString());
            // If the result is not valid JSON, sn stays null and the text is stored under the null
            // key, which LinkedHashMap permits.
            String sn = null;
            try {
                sn = new JSONObject(recognizerResult.getResultString())
                        .optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mIatResults.put(sn, text);
            // Only the last result joins the parts. For example, sn 1 "hello " and sn 2 "world"
            // give "hello world". The map is not cleared here; the next begin or error does that.
            if (isLast){
                StringBuilder resultBuffer = new StringBuilder();
                for (String key : mIatResults.keySet()) {
                    resultBuffer.append(mIatResults.get(key));
                }
                String result = resultBuffer.toString();
                FYLog.d(TAG,"最终语音识别结果："+result);
                if (listener == null){
                    FYLog.d(TAG,"listener为空");
                    return ;
                }
                FYLog.d(TAG,"识别结果："+result);
                listener.onRecognizeResult(result);
            }

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };



    private void initTTS() {
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(this, new InitListener() {
            @Override
            public void onInit(int code) {
                FYLog.d(TAG,"InitListener init() code = " + code);
                if (code != 0){
                    FYLog.d("初始化失败,错误码："+code);
                }
            }
        });
        mSpeechSynthesizer.setParameter("params", null);
        // Cloud synthesis, with audio focus requested while speaking.
        mSpeechSynthesizer.setParameter("engine_type", "cloud");
        mSpeechSynthesizer.setParameter("request_audio_focus", "true");
        mSpeechSynthesizer.setParameter("audio_format", "wav");
    }

    private SynthesizerListener speechSynthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            FYLog.d(TAG,"TTS开始播放");
        }

        @Override
        public void onSpeakPaused() {
            FYLog.d(TAG,"TTS暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            FYLog.d(TAG,"TTS继续播放");
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        // Completion is only logged; no listener method reports synthesis results.
        @Override
        public void onCompleted(SpeechError speechError) {
            if (speechError == null){
                FYLog.d(TAG,"播放完成");
            }else{
                FYLog.d(TAG,"播放出错："+speechError.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }
    };
    @Override
    public void onDestroy() {
        // Null checks guard against creation having failed, so destroy is called only on engines
        // that exist.
        if (speechRecognizer != null){
            speechRecognizer.destroy();
        }
        if (mSpeechSynthesizer != null){
            mSpeechSynthesizer.destroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned on each bind, but every binder acts on this one service's
        // fields.
        return new TuringServiceBinder();
    }

    public class TuringServiceBinder extends Binder{

        /**
         * Replaces any earlier listener; passing null silences all callbacks.
         */
        public void setTuringListener(TuringListener l){
            listener = l;
        }
        public void startRecognize(){
            FYLog.d(TAG,"startRecognize");
            // SCO is started before listening so the recognizer can take input over a Bluetooth
            // headset; it is stopped on the first result or error, or here if listening fails to start.
            startBluetoothSco();
            // A non-zero code means listening did not start, so SCO is released at once and the
            // code goes to onRecognizeError.
            int code = speechRecognizer.startListening(mRecognizerListener);
            if (code != 0){
                FYLog.e(TAG,"启动语音识别,错误码："+code);
                stopBluetoothSco();
                if (listener != null)listener.onRecognizeError(code);
            }else{
                FYLog.d(TAG,"准备成功，开始识别");
                if (listener != null)listener.onRecognizeStart();
            }
        }
        public void stopRecognize(){
            FYLog.d(TAG,"stopRecognize");
            // Stops taking audio but still lets the recognizer deliver a result for what was
            // heard.
            speechRecognizer.stopListening();
        }
        public void cancleRecognize(){
            FYLog.d(TAG,"cancleRecognize");
            if (speechRecognizer.isListening()){
                speechRecognizer.cancel();
            }
        }
        public void startTTS(String text){
            FYLog.d(TAG,"startTTS");
            // Stopping first means only one utterance plays; the new text replaces any that is
            // playing.
            if (mSpeechSynthesizer.isSpeaking()){
                mSpeechSynthesizer.stopSpeaking();
            }
            mSpeechSynthesizer.startSpeaking(text, speechSynthesizerListener);
        }
        public void stopTTS(){
            FYLog.d(TAG,"stopTTS");
            mSpeechSynthesizer.stopSpeaking();
        }
        public void requestTuring(String q){
            FYLog.d(TAG,"requestTuring");
            // A new id is recorded before the request is sent, so replies to any earlier request
            // no longer match and are ignored.
            currentUniqueTuringId = myHttpConnectionListener.resetUniqueId();
            turingManager.requestTuring(q);
        }
        public void cancleAll(){
            FYLog.d(TAG, "cancleAll");
            if (speechRecognizer.isListening()){
                speechRecognizer.cancel();
            }
            // Only the listener's id moves here, not currentUniqueTuringId, so a reply still in
            // flight fails the match and is dropped. The next requestTuring makes the two equal
            // again.
            myHttpConnectionListener.resetUniqueId();
            if (mSpeechSynthesizer.isSpeaking()){
                mSpeechSynthesizer.stopSpeaking();
            }
        }
        /**
         * Both queries read engine state directly, so they reflect the engines rather than any
         * flag kept here.
         */
        public boolean isListening(){
            return speechRecognizer.isListening();
        }
        public boolean isSpeaking(){
            return mSpeechSynthesizer.isSpeaking();
        }
    }

    private class MyHttpConnectionListener implements HttpRequestListener{
        private long uniqueId = -1;

        /**
         * Uses the wall-clock time in milliseconds as the id, moved on by one when that is not newer,
         * so a cancel in the same millisecond as the request still changes it.
         */
        long resetUniqueId() {
            // Example: with uniqueId 1000 and the clock also at 1000, the new id is 1001.
            uniqueId = Math.max(System.currentTimeMillis(), uniqueId + 1);
            return uniqueId;
        }
        @Override
        public void onSuccess(String result) {
            // Equal only if no cancleAll or newer request has changed uniqueId since this request
            // was sent.
            if (currentUniqueTuringId != uniqueId) {
                FYLog.d(TAG, "onSuccess，uniqueID不符，本次请求已经废弃");
                return ;
            }
            if (listener == null) {
                FYLog.d(TAG,"listener为空");
                return;
            }
            if (result != null) {
                FYLog.d(TAG, "result" + result);
                // Only the "text" field of the JSON reply is passed on; the rest of the reply is
                // not used.
                com.alibaba.fastjson.JSONObject resultObject = JsonUtil.parseObject(result);
                String text = JsonUtil.getString(resultObject, "text");
                listener.onTuringSuccess(text);
            } else {
                FYLog.w(TAG, "result为空");
                listener.onTuringFail("result为空");
            }

        }

        @Override
        public void onFail(int code, String error) {
            // Same stale check as onSuccess, so the listener never sees a failure for an abandoned
            // request.
            if (currentUniqueTuringId != uniqueId) {
                FYLog.d(TAG, "onFail，uniqueID不符，本次请求已经废弃");
                return;
            }
            FYLog.d(TAG, "onFail code:" + code + " | error:" + error);
            if (listener != null){
                listener.onTuringFail(error);
            }
        }
    }

    /**
     * Callbacks cover two phases: recognition (start, end of speech, result, error) and the Turing
     * reply (success or failure). They are called from the engines' and TuringManager's callbacks.
     */
    public interface TuringListener{
        void onRecognizeStart();
        void onRecognizeResult(String result);
        void onEndOfSpeech();
        void onRecognizeError(int errorCode);
        void onTuringSuccess(String reslt);
        void onTuringFail(String error);
    }

    public void startBluetoothSco() {
        //开启SCO蓝牙
        AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        // Routing is switched to SCO before the link is started; stopBluetoothSco undoes both in
        // the same order.
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
    }

    public void stopBluetoothSco() {
        AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }
}
