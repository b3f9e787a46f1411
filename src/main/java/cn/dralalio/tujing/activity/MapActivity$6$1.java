/*
 * Handles the result of the map-zip HTTP call. On failure, or on a bad response, it hides the
 * loading view and shows a network-error toast. On success it streams the body into a file named
 * "mapzip" under the map directory and unpacks that zip into the same directory. It then passes
 * MapActivity.loadMap to Utils.runOnMain through MapActivity$6$1$1. It checks isFinishing on entry
 * and again before the load, so a closing activity gets no UI updates and no map load.
 */
package cn.dralalio.tujing.activity;

import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.Utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves the downloaded map zip, unpacks it and then loads the map.
 */
public class MapActivity$6$1 implements Callback {
    /**
     * Enclosing runnable, which supplies the activity (this$0), the request URL and the
     * saved-state bundle.
     */
    public final MapActivity$6 this$1;

    public MapActivity$6$1(MapActivity$6 mapActivity_6) {
        this.this$1 = mapActivity_6;
    }

    @Override
    public void onFailure(Request request, IOException iOException) {
        FYLog.d("MapActivity", "onFailure");
        if (!this.this$1.this$0.isFinishing()) {
            MapActivity.hideLoading(this.this$1.this$0);
            Utils.NetErrorToastShow(MapActivity.getContext(this.this$1.this$0));
        }
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!this.this$1.this$0.isFinishing()) {
            // A null response, a non-successful status or a missing body counts as a network
            // error, and any body is closed because it will never be read.
            if (response == null || !response.isSuccessful() || response.body() == null) {
                FileUtil.close(response == null ? null : response.body());
                MapActivity.hideLoading(this.this$1.this$0);
                Utils.NetErrorToastShow(MapActivity.getContext(this.this$1.this$0));
            } else {
                FYLog.d("MapActivity", "download zip success,requestUrl: " + this.this$1.val$requestUrl);
                InputStream byteStream = response.body().byteStream();
                String downloadPath = FileUtil.getDownloadPath(MapActivity.getContext(this.this$1.this$0), MapActivity.getMapDirectory(this.this$1.this$0), "mapzip");
                // If the file cannot be created, control falls through to the stream close and the
                // error toast after this block.
                if (FileUtil.create(downloadPath)) {
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(downloadPath);
                        int read;
                        // Copies in 1 KB chunks until read returns -1, and writes only the bytes
                        // read each time, so a final read of 300 bytes writes just 300.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            read = byteStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();
                    } catch (Throwable e) {
                        // The partial file is deleted so a truncated zip is never unpacked, and
                        // the finally block still closes both streams before this return takes
                        // effect.
                        MapActivity.hideLoading(this.this$1.this$0);
                        Utils.NetErrorToastShow(MapActivity.getContext(this.this$1.this$0));
                        FileUtil.delete(downloadPath);
                        FYLog.e("MapActivity", "input error" + e);
                        return;
                    } finally {
                        byteStream.close();
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                    // Unpacks into the same map directory the zip was saved under.
                    boolean unZipMap = FileUtil.unZipMap(MapActivity.getContext(this.this$1.this$0), downloadPath, MapActivity.getMapDirectory(this.this$1.this$0));
                    if (!unZipMap) {
                        FYLog.d("MapActivity", "unZipMap :" + unZipMap);
                        MapActivity.hideLoading(this.this$1.this$0);
                        Utils.NetErrorToastShow(MapActivity.getContext(this.this$1.this$0));
                        FileUtil.delete(downloadPath);
                        return;
                    } else if (!this.this$1.this$0.isFinishing()) {
                        // loadMap works on the activity, so it is handed to runOnMain instead of
                        // running on the OkHttp callback thread.
                        Utils.runOnMain(new MapActivity$6$1$1(this));
                        return;
                    } else {
                        return;
                    }
                }
                // Reached only when the download file could not be created, so the unread stream
                // is closed here.
                byteStream.close();
                MapActivity.hideLoading(this.this$1.this$0);
                Utils.NetErrorToastShow(MapActivity.getContext(this.this$1.this$0));
            }
        } else {
            // The activity is finishing, so the body is only released.
            FileUtil.close(response == null ? null : response.body());
        }
    }
}
