/*
 * A Robolectric test that drives the app like a small console. It launches the launcher Activity,
 * then runs commands from the app.script property, split on semicolons. When app.interactive is
 * set, it also reads commands from stdin until quit or end of input. A stack of Activities mirrors
 * navigation. After each command, settle runs the main looper, pushes any Activity the top one
 * started and pops finished ones. show then prints the top view tree and saves a numbered
 * screenshot.
 */
package cn.dralalio.tujing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;

/**
 * Starts the app under Robolectric from its launcher intent, with the stand-in server up, prints the visible
 * views and writes target/run/screen-N.png after each step. Not matched by surefire's default includes:
 *
 *   mvn -q test -Dtest=RunApp -Dapp.script="type reg_phone_et_phone1 13800000001; click reg_verify_btn_resend1; wait 1500; sms"
 *   mvn -q test-compile exec:exec@run-app        (commands typed on stdin)
 *
 * Commands: click <id> | type <id> <text> | back | wait <ms> | sms (prints the server's last SMS line)
 *           | smscode <id> (types the last SMS code into a field) | dump | quit
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    /**
     * The top of the stack is the foreground Activity. An empty stack means the app has finished.
     */
    private final Deque<Activity> stack = new ArrayDeque<>();
    /**
     * Screenshot counter. The first shot, taken after launch, is screen-0.png.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        ServerProcess.ensureStarted();
        AppHarness.registerManifestServices();
        Intent launch = AppHarness.launcherIntent();
        start(launch);
        show();
        // Blank pieces, such as the one after a trailing ";", are skipped.
        for (String cmd : System.getProperty("app.script", "").split(";")) {
            if (!cmd.isBlank()) exec(cmd.trim());
        }
        if (Boolean.getBoolean("app.interactive")) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            System.out.print("> ");
            System.out.flush();
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                if (!line.isBlank()) exec(line.trim());
                System.out.print("> ");
                System.out.flush();
            }
        }
    }

    private void exec(String cmd) throws Exception {
        System.out.println("$ " + cmd);
        // At most three parts, so the text for type keeps its inner spaces: "type f hello world"
        // gives the text "hello world".
        String[] p = cmd.split("\\s+", 3);
        Activity top = stack.peek();
        switch (p[0]) {
            case "click": find(top, p[1]).performClick(); break;
            case "type": ((TextView) find(top, p[1])).setText(p.length > 2 ? p[2] : ""); break;
            case "back": top.onBackPressed(); break;
            case "wait":
                // The condition is never true, so await runs for its full time. The main looper
                // clock then advances by the same span, which fires delayed posts such as a 1000
                // ms countdown step.
                AppHarness.await(Long.parseLong(p[1]), () -> false);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(p[1])));
                break;
            // sms and unknown commands return early, with no settle and no screenshot.
            case "sms": System.out.println(ServerProcess.lastSmsLine()); return;
            // The code is taken as the second space-separated word of the last SMS line.
            case "smscode": ((TextView) find(top, p[1])).setText(ServerProcess.lastSmsLine().split(" ")[1]); break;
            case "dump": break;
            default: System.out.println("unknown command"); return;
        }
        settle();
        show();
    }

    private View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        // An id of 0 means no such id resource exists. Both that case and an id missing from this
        // screen end in the same exception.
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and makes the Activity visible. The new
        // Activity goes on top before settle follows any launches it makes.
        stack.push(Robolectric.buildActivity(cls, intent).setup().get());
        settle();
    }

    /** Runs pending main-looper work, follows startActivity() and finish(). */
    private void settle() throws Exception {
        // Idling first lets posted work, which may call startActivity or finish, run before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();
        while (!stack.isEmpty()) {
            Activity top = stack.peek();
            Intent next = shadowOf(top).getNextStartedActivity();
            // Starts made through the application context are recorded on the Application, not the
            // Activity, so both places are checked.
            if (next == null) next = shadowOf(top.getApplication()).getNextStartedActivity();
            // An intent with no component is consumed without starting anything, and the loop
            // falls through to the finishing check.
            if (next != null && next.getComponent() != null) {
                start(next);
            } else if (top.isFinishing()) {
                // The loop keeps popping, so several Activities finished in one step are all
                // unwound. start itself calls settle for each new top.
                stack.pop();
            } else {
                break;
            }
        }
    }

    private void show() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("(app finished)");
            return;
        }
        Activity a = stack.peek();
        System.out.println("=== " + a.getClass().getName());
        System.out.print(AppHarness.dump(a.getWindow().getDecorView()));
        File png = AppHarness.screenshot(a, new File("target/run/screen-" + (shots++) + ".png"));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
