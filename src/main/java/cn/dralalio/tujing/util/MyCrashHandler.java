/*
 * Installs itself as the default uncaught-exception handler of every thread once instance().init()
 * runs. On any uncaught throwable it logs, appends a timestamped stack trace to a text file at the
 * root of external storage, and then ends the process.
 */
package cn.dralalio.tujing.util;

import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static MyCrashHandler crashHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        FYLog.e("MyCrashHandler", "发生了未处理异常！！");
        Log.e("MyCrashHandler 下面是异常  ", e + "");
        // crashHandler is set by instance(), which is the only way to get a handler to install.
        if (crashHandler != null) {
            try {
                e.printStackTrace();
                // 保存异常日志
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/tujing_crash_log.txt";
                // Opens in append mode, so traces from earlier crashes are kept; an IOException,
                // for example when storage can't be written, is only printed.
                FileOutputStream fos = new FileOutputStream(path, true);
                PrintStream ps = new PrintStream(fos);
                ps.println();
                ps.println(new Date(System.currentTimeMillis()));
                e.printStackTrace(ps);
                ps.flush();
                ps.close();
                fos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // Exits with status 1 whether or not the log was written.
        System.exit(1);
    }

    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private MyCrashHandler() {
    }

    public static MyCrashHandler instance() {
        if (crashHandler == null) {
            synchronized (new Object()) {
                crashHandler = new MyCrashHandler();
            }
        }
        return crashHandler;
    }
}
