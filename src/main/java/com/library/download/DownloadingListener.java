/*
 * Callbacks across a download's life: service bind and unbind, start, confirmed start, progress,
 * and the final result with status and cause. DownloadManager implements it and forwards each call
 * to one registered instance.
 */
package com.library.download;

public interface DownloadingListener {
    void onUnbindService(String url, DownloadingService service);

    void onBindService(String url, DownloadingService service);

    void onProgress(int downId, String url, long downloaded, long contentLength, long speed, long used, long remain);

    boolean onDownStart(int downId, String url, String mimetype, String contentDisposition, long contentLength, AgentWebDownloader.Extra extra);

    boolean onDownStartOK(int downId, String url, String path, String mimetype, long contentLength);

    boolean onDownResult(int downId, long downloaded, long contentLength, String absolutePath, String url, String mimetype, int mStatus, String mCause);
}
