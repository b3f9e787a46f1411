/*
 * Callback contract for reporting download progress as bytes read against the total length.
 */
package cn.dralalio.tujing.download;

/**
 * 进度接口
 */

public interface ProgressListener
{
	void update(long bytesRead, long contentLength, boolean done);
}
