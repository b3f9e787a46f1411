/*
 * source() wraps the delegate's source once, in a ForwardingSource that keeps a running byte count
 * across reads. Every read reports that total, the delegate's content length and an end-of-stream
 * flag to the listener. Later calls get the same buffered source, so the count never restarts.
 */
package cn.dralalio.tujing.download;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装下载的ResponseBody，读取时把进度报告给ProgressListener
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        // The wrapped source is cached, so a second call does not start a fresh byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // At end of stream, read returns -1, and this is not added to the total.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // This fires on every read, including the final one where done is true. The
                    // content length passed on comes straight from the delegate and may be -1 when
                    // unknown.
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
