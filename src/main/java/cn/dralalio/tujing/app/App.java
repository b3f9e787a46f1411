/*
 * Runs once per process before any activity. It sets up Utils, the crash handler, cache
 * directories, the image loader and push handlers, in that order. The remaining methods return
 * fixed strings and the launcher icon resource.
 */
package cn.dralalio.tujing.app;

import android.app.Application;

import cn.dralalio.tujing.cache.CacheFile;
import cn.dralalio.tujing.push.MessageHandler;
import cn.dralalio.tujing.push.NotificationClickHandler;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.MyCrashHandler;
import cn.dralalio.tujing.util.Utils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 应用入口：初始化全局上下文、崩溃日志、图片加载和推送；也是AppUtil.getApp()返回的应用信息
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        MyCrashHandler.instance().init();
        // Runs before the image loader is configured with a disk cache under
        // CacheFile.IMAGE_LOADER_CACHE.
        CacheFile.initCacheDir();
        // Images loaded without their own options are cached in memory and on disk, with no disk
        // size limit. ImageLoader must be initialised here before any load call, such as the map
        // icons.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(CacheFile.IMAGE_LOADER_CACHE)))
                .defaultDisplayImageOptions(options)
                .build());
        // Push messages and notification taps go to the two handlers.
        PushAgent agent = PushAgent.getInstance(this);
        agent.setMessageHandler(new MessageHandler());
        agent.setNotificationClickHandler(new NotificationClickHandler());
    }

    public int getLauncherLogo() {
        return R.drawable.ic_launcher;
    }

    public String getAboutSite() {
        return "www.travel-portal.example";
    }

    public String getAboutCopyright() {
        return "Copyright © travel-portal.example All Rights Reserved";
    }
}
