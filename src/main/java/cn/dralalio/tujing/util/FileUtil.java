/*
 * Builds paths under CacheFile.POI_DATA_CACHE. Also gives file helpers: an existence check, create
 * with parent folders, recursive delete, copy, and zip extraction. IOExceptions are logged through
 * FYLog, not thrown.
 */
package cn.dralalio.tujing.util;

import android.content.Context;

import cn.dralalio.tujing.cache.CacheFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具。下载和解压的景点数据都放在景点数据缓存目录下，清除缓存时一并删除
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /** 解压/保存后的景点文件路径前缀：<缓存>/<id>/<type>，调用者再拼上文件名或后缀 */
    public static String getUnzipPath(Context context, String id, String type) {
        // For example, id "12" and type "audio" give "<cache>/12/audio", with no trailing
        // separator.
        return CacheFile.POI_DATA_CACHE + "/" + id + "/" + type;
    }

    /** 下载文件的保存路径：<缓存>/download/<id>.<type> */
    public static String getDownloadPath(Context context, String id, String type) {
        // For example, id "12" and type "zip" give "<cache>/download/12.zip".
        return CacheFile.POI_DATA_CACHE + "/download/" + id + "." + type;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** 创建文件及其上级目录；文件已存在也返回true */
    public static boolean create(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            // The mkdirs result is ignored; if the folder is still missing, createNewFile throws
            // and false is returned.
            if (parent != null && !parent.exists()) parent.mkdirs();
            // An existing file returns true and is left as it is.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            FYLog.e(TAG, e);
            return false;
        }
    }

    /** 删除文件或整个目录 */
    public static void delete(String path) {
        if (path != null) delete(new File(path));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty folder. listFiles
     * returns null for plain files, which are then just deleted; failed deletes go unreported.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    public static void copy(String src, String dest, boolean overwrite) {
        File destFile = new File(dest);
        // An existing destination is kept unless overwrite is set; the destination's folder must
        // already exist.
        if (destFile.exists() && !overwrite) return;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(destFile);
            write(in, out);
        } catch (IOException e) {
            FYLog.e(TAG, e);
        } finally {
            // Both streams are closed even when opening one failed; close accepts null.
            close(in);
            close(out);
        }
    }

    /** 把地图压缩包解压到地图目录（景点数据缓存目录下的相对路径） */
    public static boolean unZipMap(Context context, String zipPath, String mapDirectory) {
        // mapDirectory is taken relative to the data cache folder.
        File dir = new File(CacheFile.POI_DATA_CACHE, mapDirectory);
        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Folder entries only create the folder. File entries create their parents first,
                // since a zip may list a file without its folder.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    write(zip, out);
                } finally {
                    // Each entry's file is closed before the next entry, even when writing fails.
                    out.close();
                }
            }
            // True after the last entry. Any IOException stops extraction, returns false and
            // leaves the files written so far.
            return true;
        } catch (IOException e) {
            FYLog.e(TAG, e);
            return false;
        } finally {
            close(zip);
        }
    }

    private static void write(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // On a ZipInputStream, -1 marks the end of the current entry, so each call copies a single
        // entry.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    public static void close(java.io.Closeable c) {
        if (c == null) return;
        try {
            // Errors while closing are ignored.
            c.close();
        } catch (IOException ignored) {
        }
    }
}
