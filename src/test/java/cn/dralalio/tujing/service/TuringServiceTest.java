/*
 * Tests the map screen's voice assistant on spot 1002: holding the robot view or pressing media
 * keys starts and stops speech recognition, and what is heard either names a POI, which then
 * plays, or goes to the chatbot, whose reply is spoken. SpeechRecognizer.setHeard sets what the
 * next recognition returns and SpeechSynthesizer.lastSpoken reads what was last spoken; the @After
 * method clears the heard text so no test leaks it into the next. progress reads the latest
 * showing ProgressDialog, which follows the listening, recognising and thinking states. openSpot
 * also serves the other map test classes.
 */
package cn.dralalio.tujing.service;

import static cn.dralalio.tujing.activity.CdkeyActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.dralalio.tujing.activity.ScopeMapActivity;
import cn.dralalio.tujing.activity.ScopeMapActivityTest;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.tujing.R;

/** The voice assistant of the map screens (AbstractMapActivity with TuringService), on the free iBeacon spot 1002. */
@RunWith(RobolectricTestRunner.class)
public class TuringServiceTest {

    /**
     * Opens the spot's map as the spot list does (ScopeMapActivity, the spot under "poi_extra"), answers the
     * auto-guide dialog with the given button, and waits for the spot's POIs.
     */
    public static ActivityController<ScopeMapActivity> openSpot(long id, String autoGuideAnswer) throws Exception {
        Poi spot = ScopeMapActivityTest.spot(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScopeMapActivity.class).putExtra("poi_extra", spot);
        // Only create runs here because the auto-guide dialog is shown during onCreate and must be
        // answered before the rest of the lifecycle.
        ActivityController<ScopeMapActivity> controller = Robolectric.buildActivity(ScopeMapActivity.class, intent).create();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), autoGuideAnswer);
        // The remaining lifecycle steps run after the answer, then the test waits for a non-empty
        // POI list and a bound media binder, which most calls on the map depend on.
        ScopeMapActivity map = controller.start().postCreate(null).resume().visible().get();
        assertTrue(AppHarness.await(10000, () -> !map.getPoiList().isEmpty() && map.getMedia() != null));
        return controller;
    }

    private static String progress() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not a ProgressDialog or has been dismissed, so a null
        // result means no progress is shown.
        return d instanceof ProgressDialog && d.isShowing() ? shadowOf((ProgressDialog) d).getMessage().toString() : null;
    }

    /**
     * Press and release with nothing run between them, so listening ends at once and recognition
     * returns the heard text.
     */
    private static void hold(View robot) {
        robot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        robot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @After
    public void hearNothing() {
        // Clears the heard text, so a test that sets none gets the "heard nothing" path.
        SpeechRecognizer.setHeard(null);
    }

    @Test
    public void holdingTheRobotAndSayingAPoiNamePlaysThatPoi() throws Exception {
        ScopeMapActivity map = openSpot(1002, "取消").get();
        AudioManager audio = (AudioManager) map.getSystemService(Context.AUDIO_SERVICE);
        SpeechRecognizer.setHeard("回音壁");
        View robot = map.findViewById(R.id.gif_turing_robot);
        // Pressing shows "正在聆听" and turns Bluetooth SCO on while listening.
        robot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("正在聆听", progress());
        assertTrue(audio.isBluetoothScoOn());
        robot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs one main-looper task at a time, up to 20, to catch the short-lived "小蜂正在思考" dialog
        // before later tasks dismiss it, which a full idle would run past.
        for (int i = 0; i < 20 && !"小蜂正在思考".equals(progress()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("小蜂正在思考", progress());
        // The two parts of the result ("回音" sn 1, "壁" sn 2) are joined before the POI search.
        assertTrue(AppHarness.await(10000, () -> map.getMedia().isPlaying()));
        // After the POI plays, SCO is off again and no progress dialog remains.
        assertEquals("回音壁", map.getShownPoi().getPoiName());
        assertFalse(audio.isBluetoothScoOn());
        assertEquals(null, progress());
    }

    @Test
    public void aQuestionMatchingNoPoiPausesTheGuideAndSpeaksTheChatbotsAnswer() throws Exception {
        ScopeMapActivity map = openSpot(1002, "取消").get();
        // The guide is playing first so the test can show that a question pauses it.
        map.findViewById(R.id.btn_play2).performClick();
        assertTrue(AppHarness.await(10000, () -> map.getMedia().isPlaying()));
        SpeechRecognizer.setHeard("今天天气怎么样");
        hold(map.findViewById(R.id.gif_turing_robot));
        // The pause happens as soon as the robot is released, with no wait.
        assertFalse(map.getMedia().isPlaying());
        // String.valueOf turns a not-yet-spoken null into "null" so the poll does not throw; the
        // spoken answer contains the question.
        assertTrue(AppHarness.await(2000, () -> String.valueOf(SpeechSynthesizer.lastSpoken()).contains("今天天气怎么样")));
        // No POI matched, so the shown POI stays the spot itself.
        assertEquals(1002, map.getShownPoi().getPoiId());
    }

    @Test
    public void hearingNothingOrAFailingChatbotSpeakTheirRepliesAndACancelledReplyIsDropped() throws Exception {
        ScopeMapActivity map = openSpot(1002, "取消").get();
        // Nothing was set to be heard, so the assistant speaks its "didn't hear" reply.
        hold(map.findViewById(R.id.gif_turing_robot));
        assertTrue(AppHarness.await(2000, () -> "抱歉，我没有听清楚。".equals(SpeechSynthesizer.lastSpoken())));

        final TuringService.TuringServiceBinder[] turing = new TuringService.TuringServiceBinder[1];
        // Binds straight to TuringService to call requestTuring; the idle that follows delivers
        // onServiceConnected before the binder is used.
        map.bindService(new Intent(map, TuringService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                turing[0] = (TuringService.TuringServiceBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty request gets the failure reply.
        turing[0].requestTuring("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("脑回路不通，无法思考", SpeechSynthesizer.lastSpoken());

        // Cancelling right after the request drops its reply, so the last spoken text is still the
        // earlier failure reply.
        turing[0].requestTuring("你好");
        turing[0].cancleAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("脑回路不通，无法思考", SpeechSynthesizer.lastSpoken());
    }

    @Test
    public void mediaButtonsStartAndStopListening() throws Exception {
        ScopeMapActivity map = openSpot(1002, "取消").get();
        // MEDIA_NEXT starts listening and MEDIA_PAUSE ends it, moving the dialog to "正在识别".
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        assertEquals("正在聆听", progress());
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        assertEquals("正在识别", progress());

        SpeechRecognizer.setHeard("祈年殿");
        Application app = RuntimeEnvironment.getApplication();
        // A media button broadcast with the PLAY key also goes through recognition; "祈年殿" must
        // lead to POI 1111 being shown and played.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)));
        assertTrue(AppHarness.await(10000, () -> map.getShownPoi().getPoiId() == 1111 && map.getMedia().isPlaying()));
    }
}
