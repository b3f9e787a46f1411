/*
 * Resolves the app's cache root inside the image loader's own-cache directory and derives the
 * image and data cache paths from it. clearCache deletes both subtrees and then runs a general
 * cache clear, while initCacheDir creates the root and puts a .nomedia marker in it.
 */
package cn.dralalio.tujing.cache;

import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.Utils;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class CacheFile {
    public static final String TUJING_CACHE_PATH = StorageUtils.getOwnCacheDirectory(Utils.getContext(), "tujing").getAbsolutePath();
    public static final String IMAGE_LOADER_CACHE = TUJING_CACHE_PATH + "/cache/image"; //图片缓存路径
    public static final String POI_DATA_CACHE = TUJING_CACHE_PATH  + "/cache/files"; //poi数据缓存

    public static void clearCache() {
        FileUtil.delete(IMAGE_LOADER_CACHE);

        FileUtil.delete(POI_DATA_CACHE);

        Utils.clearAllCache(Utils.getContext());
    }

    public static void initCacheDir() {
        File file = new File(TUJING_CACHE_PATH);
        if(!file.exists()){
            file.mkdir();
        }
        // Checked again because mkdir can fail; the marker is only created when the root exists,
        // and an existing marker returns early.
        if(file.exists()){
            File noMedia = new File(TUJING_CACHE_PATH,".nomedia");
            if(noMedia.exists()){
                return;
            }
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
