/*
 * Robolectric tests of the spot detail screen, opened with a Poi under poi_extra taken from the
 * server's spot list, or from a simulated push. setUp starts the server, registers manifest
 * services and gives every media source a one-minute duration; tearDown clears ShareUtil's static
 * WeChat API. Tests wait for the page request to end, then check the HTML loaded into the WebView,
 * the retry after a network error, audio play, pause, seek and stop through the screen's
 * MediaService binder, the pay prompt, WeChat and QQ sharing, and saving a camera photo. Private
 * fields are read by reflection through field.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.squareup.okhttp.OkHttpClient;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.push.NotificationClickHandlerTest;
import cn.dralalio.tujing.service.MediaService;
import cn.dralalio.tujing.share.ShareUtil;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

/** DetailActivity opened as the list opens it (a Poi under "poi_extra"), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerProcess.ensureStarted();
        AppHarness.registerManifestServices();
        // Robolectric's MediaPlayer needs media info for each data source; every source gets a
        // 60000 ms duration, giving the seek bar a range to move over.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** ShareUtil keeps the WeChat API (made with this test's Application) in a static: drop it for later tests. */
    @After
    public void tearDown() throws Exception {
        // Reflection because the field is private; passing null as the receiver works only because
        // wx_api is static.
        Field api = ShareUtil.class.getDeclaredField("wx_api");
        api.setAccessible(true);
        api.set(null, null);
    }

    private static Poi spot(long id) throws IOException {
        // Takes the spot as the server lists it, so its name and price match the server.
        for (Poi p : JsonUtil.getPoiList(HttpUtil.getHttpResult(HttpUtil.GET_SS_LIST).body().string())) {
            if (p.getPoiId() == id) return p;
        }
        // For ids the list lacks, such as 999999 in the share test, only an id and a fixed name
        // are set.
        Poi p = new Poi();
        p.setPoiId(id);
        p.setPoiName("无名");
        return p;
    }

    /**
     * Returns the controller unstarted, so a test can change the activity's fields, such as the
     * progress listener or the HTTP client, before setup runs; a null continuePlayMp3 is stored as
     * an extra with a null value.
     */
    private static ActivityController<DetailActivity> build(long id, String continuePlayMp3) throws IOException {
        return Robolectric.buildActivity(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailActivity.class).putExtra("poi_extra", spot(id)).putExtra("continuePlayMp3", continuePlayMp3));
    }

    /** Starts the screen and waits until its page request has ended (the progress layout hides on every outcome). */
    private static DetailActivity start(long id, String continuePlayMp3) throws Exception {
        DetailActivity a = build(id, continuePlayMp3).setup().get();
        assertTrue(AppHarness.await(10000, () -> gone(a, R.id.progress_layout)));
        return a;
    }

    private static boolean gone(Activity a, int id) {
        // Any state other than VISIBLE counts, so both INVISIBLE and GONE pass.
        return a.findViewById(id).getVisibility() != View.VISIBLE;
    }

    private static ShadowWebView.LoadDataWithBaseURL loaded(Activity a) {
        // The WebView is the first child of webView_ly; getLastLoadDataWithBaseURL stays null
        // until loadDataWithBaseURL has been called, which the tests read as no page shown.
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.webView_ly)).getChildAt(0);
        return shadowOf(web).getLastLoadDataWithBaseURL();
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so callers need no checked exception
            // and the test fails with the cause.
            throw new AssertionError(e);
        }
    }

    private static MediaService.MediaServiceBinder media(DetailActivity a) {
        // Read on each call, so it gives the binder the screen holds at that moment.
        return (MediaService.MediaServiceBinder) field(a, "mediaServiceBinder");
    }

    @Test
    public void showsSpotNameAndServersHtmlThroughProgressBody() throws Exception {
        // Slot 0 keeps the byte count of the latest unfinished callback, slot 1 the count sent
        // with done; an array because the lambda can only change captured state through it.
        final long[] read = {0, 0};
        ActivityController<DetailActivity> c = build(1002, null);
        DetailActivity a = c.get();
        // Set on the unstarted activity, so the listener is in place before setup sends the
        // request.
        a.progressListener = (bytesRead, contentLength, done) -> read[done ? 1 : 0] = bytesRead;
        c.setup();
        assertTrue(AppHarness.await(10000, () -> loaded(a) != null));

        assertTrue(AppHarness.dump(a.getWindow().getDecorView()).contains("\"天坛公园\""));
        ShadowWebView.LoadDataWithBaseURL page = loaded(a);
        assertEquals("https://tourguide.example", page.baseUrl);
        assertTrue(page.data, page.data.contains("明清两代帝王祭天"));
        assertEquals("text/html", page.mimeType);
        assertTrue(gone(a, R.id.progress_layout));
        // A done callback must have come with a positive count no smaller than the last partial
        // one: 512 partial then 2048 done passes, while no done callback leaves slot 1 at 0 and
        // fails.
        assertTrue(read[1] > 0 && read[1] >= read[0]);
    }

    @Test
    public void missingPageSaysSoOtherFailuresOfferRetry() throws Exception {
        // Spot 1004 has no detail page on the server: the screen toasts, loads nothing and keeps
        // the retry view hidden.
        DetailActivity missing = start(1004, null);
        assertTrue(AppHarness.await(2000, () -> ShadowToast.showedToast("暂时没有详情，请稍后再试")));
        assertNull(loaded(missing));
        assertTrue(gone(missing, R.id.error_view));

        // The latch holds the request inside the interceptor so the progress layout can be seen
        // before the failure; fail[0] decides between throwing an IOException and sending the real
        // request.
        final CountDownLatch gate = new CountDownLatch(1);
        final boolean[] fail = {true};
        ActivityController<DetailActivity> c = build(1002, null);
        ((OkHttpClient) field(c.get(), "client")).interceptors().add(chain -> {
            try {
                // Waits at most ten seconds; if the latch were never opened, the request would go
                // on after that.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (fail[0]) throw new IOException("network down");
            return chain.proceed(chain.request());
        });
        DetailActivity a = c.setup().get();
        // While the request is held, progress must still show.
        assertFalse(gone(a, R.id.progress_layout));
        gate.countDown();
        // The IOException must show the error view, hide progress and leave nothing loaded.
        assertTrue(AppHarness.await(10000, () -> !gone(a, R.id.error_view)));
        assertTrue(gone(a, R.id.progress_layout));
        assertNull(loaded(a));

        // Cleared before the retry tap, so the repeated request passes the same interceptor; the
        // latch is already open, so it no longer waits.
        fail[0] = false;
        ((ViewGroup) a.findViewById(R.id.error_view)).getChildAt(1).performClick();
        // The retry succeeds once the page is loaded and the error view is hidden again.
        assertTrue(AppHarness.await(10000, () -> loaded(a) != null && gone(a, R.id.error_view)));
    }

    /** True once the downloaded MP3 really plays: with the clock moving, the service moves the seek bar. */
    private static boolean moves(SeekBar seek) throws InterruptedException {
        return AppHarness.await(10000, () -> {
            // The main looper's clock is moved 100 ms on each poll; a shadow looper that never
            // idles would leave the progress at 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return seek.getProgress() > 0;
        });
    }

    @Test
    public void audioPlaysPausesSeeksAndStopsOnLeaving() throws Exception {
        DetailActivity a = start(1002, null);
        ImageButton play = (ImageButton) a.findViewById(R.id.btn_play2);
        SeekBar seek = (SeekBar) a.findViewById(R.id.mp3_play_seek);
        play.performClick();
        assertTrue(moves(seek));
        // While playing, the button shows the pause icon; getCreatedFromResId gives the resource
        // the drawable came from.
        assertEquals(R.drawable.icon_pause_normal, shadowOf(play.getDrawable()).getCreatedFromResId());

        seek.setProgress(50);
        // Setting the progress alone does not seek; the listener's onStopTrackingTouch, the call a
        // released drag makes, does.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // A condition that is never true turns await into a plain 1.2 second wait before the
        // position is checked.
        AppHarness.await(1200, () -> false);
        // Playback goes on from the sought position, so progress cannot be below 50.
        assertTrue(seek.getProgress() >= 50);
        play.performClick();
        assertFalse(media(a).isPlaying());
        assertEquals(R.drawable.icon_play_normal, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        assertTrue(media(a).isPlaying());
        MediaService.MediaServiceBinder binder = media(a);
        // The binder is kept before leaving, so its state can still be read after the screen is
        // gone.
        a.onBackPressed();
        assertFalse(binder.isPlaying());

        // Opened from a map screen with continuePlayMp3 "true": the audio goes on after leaving.
        DetailActivity fromMap = start(1002, "true");
        fromMap.findViewById(R.id.btn_play2).performClick();
        assertTrue(moves((SeekBar) fromMap.findViewById(R.id.mp3_play_seek)));
        fromMap.onBackPressed();
        // The first screen's binder reports the second screen's playback, so both screens reach
        // one service, which keeps playing after this exit.
        assertTrue(binder.isPlaying());
        // Stopped so the audio does not carry into later tests.
        binder.stop();
    }

    @Test
    public void paidSpotAsksToPayInsteadOfPlaying() throws Exception {
        // Spot 1004 is not owned by the current user, so tapping play raises the pay dialog.
        DetailActivity a = start(1004, null);
        a.findViewById(R.id.btn_play2).performClick();
        assertTrue(AppHarness.await(3000, () -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.dump(dialog.getWindow().getDecorView()).contains(a.getString(R.string.paytips)));
        // Half a second lets any late playback start before asserting that nothing plays.
        AppHarness.await(500, () -> false);
        assertFalse(media(a).isPlaying());
    }

    /** Opens the detail a push names by its id and name alone: its price is unknown. */
    private static DetailActivity pushed(String id, String name) throws Exception {
        // deliver builds the intent from a push that opens DetailActivity with a JSON holding only
        // id and name; both values go in unescaped, so they must not contain quotes.
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, NotificationClickHandlerTest.deliver(
                "\"after_open\":\"go_activity\",\"activity\":\"DetailActivity\"", "{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}")).setup().get();
        assertTrue(AppHarness.await(10000, () -> gone(a, R.id.progress_layout)));
        // Play is tapped for the caller, so the pushed screen either asks to pay or starts
        // playing.
        a.findViewById(R.id.btn_play2).performClick();
        return a;
    }

    @Test
    public void aPushedDetailAsksToPayWithoutAnAmountAndPlaysOnceACodeIsRedeemed() throws Exception {
        // For both ids the prompt is the text without an amount, because a pushed screen knows no
        // price.
        DetailActivity free = pushed("1111", "祈年殿");
        assertTrue(AppHarness.await(3000, () -> CdkeyActivityTest.dialogWithText(free.getString(R.string.payMsgNoPrice))));
        DetailActivity paid = pushed("1001", "故宫博物院");
        assertTrue(AppHarness.await(3000, () -> CdkeyActivityTest.dialogWithText(paid.getString(R.string.payMsgNoPrice))));
        assertFalse(media(paid).isPlaying());

        // A new user redeems a code covering spot 1001; the paid screen opened above must then see
        // the spot as owned.
        CdkeyActivityTest.signInNewUser("13716000001");
        CdkeyActivity cdkey = Robolectric.buildActivity(CdkeyActivity.class).setup().get();
        CdkeyActivityTest.redeem(cdkey, "TJ6P3F9Z");
        assertTrue(AppHarness.await(5000, () -> CdkeyActivityTest.dialogWithText("确定使用兑换码么")));
        CdkeyActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "兑换");
        assertTrue(AppHarness.await(5000, () -> !Utils.isNeedPay(paid, "1001", false)));
        AtomicBoolean loaded = new AtomicBoolean();
        // The listener flags that a MediaPlayer was really created, so playing is not only a
        // reported state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> loaded.set(true));
        paid.findViewById(R.id.btn_play2).performClick();
        assertTrue(AppHarness.await(10000, () -> media(paid).isPlaying() && loaded.get()));
        media(paid).stop();
    }

    private static SendMessageToWX.Req share(DetailActivity a, int target) throws Exception {
        // The count of sent requests is taken before the tap, so only a request made by this share
        // counts.
        int before = WXAPIFactory.SENT.size();
        ((cn.dralalio.tujing.view.TitleBarView) a.findViewById(R.id.title_bar)).getRightButton().performClick();
        // The share menu is a popup window, found through the application's shadow instead of the
        // activity's views.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(target).performClick();
        // That choice is expected to end in the toast asking to install QQ first; null is returned
        // since no WeChat request is made.
        if (target == R.id.share_qq) {
            assertTrue(AppHarness.await(10000, () -> ShadowToast.showedToast("请先安装QQ")));
            return null;
        }
        assertTrue(AppHarness.await(10000, () -> WXAPIFactory.SENT.size() > before));
        return WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
    }

    @Test
    public void wechatShareSendsTitleUrlAndThumbnail() throws Exception {
        DetailActivity a = start(1002, null);
        SendMessageToWX.Req req = share(a, R.id.share_wx_friend);
        String url = HttpUtil.getShareDetailUrl(1002);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("天坛公园", req.message.title);
        assertEquals("分享来自" + a.getString(R.string.app_name) + "天坛公园的景区详情,点击链接查看：" + url,
                req.message.description);
        assertEquals(url, req.message.mediaObject.webpageUrl);
        byte[] thumb = req.message.thumbData;
        // The thumbnail must be JPEG data, and a JPEG stream starts with the bytes 0xFF 0xD8.
        assertTrue(thumb != null && thumb.length > 2 && (thumb[0] & 0xff) == 0xff && (thumb[1] & 0xff) == 0xd8);
    }

    @Test
    public void withoutIconWechatGetsNoThumbnailAndQqStillShares() throws Exception {
        // Id 999999 is not on the server's list, so the screen gets the bare Poi from spot, with
        // no icon to use as a thumbnail.
        DetailActivity a = start(999999, null);
        SendMessageToWX.Req req = share(a, R.id.share_wx_timeline);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(HttpUtil.getShareDetailUrl(999999), req.message.mediaObject.webpageUrl);
        assertNull(req.message.thumbData);
        // Called only for its QQ toast check; its null result is ignored.
        share(a, R.id.share_qq);
    }

    @Test
    public void cameraPhotoIsSavedToPictures() throws Exception {
        DetailActivity a = start(1002, null);
        // Storage is marked mounted, so the screen can write to the public Pictures directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // The camera's answer is a small bitmap under the data extra, as a thumbnail capture
        // returns it.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        File[] photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one .jpg must be found, so the Pictures directory has to start empty.
        assertTrue(photos != null && photos.length == 1 && photos[0].getName().endsWith(".jpg"));
    }
}
