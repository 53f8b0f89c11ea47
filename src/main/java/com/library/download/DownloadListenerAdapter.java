/*
 * A DownloadingListener that does nothing: every void callback is empty and every boolean callback
 * returns false, so subclasses override only the events they need. A false from onDownStart or
 * onDownResult lets DefaultDownloadImpl carry on with its own handling.
 */
package com.library.download;

public class DownloadListenerAdapter implements DownloadingListener {


    @Override
    public void onProgress(int id, String url, long downloaded, long length, long downLength, long usedTime, long remainingTime) {
    }

    @Override
    public boolean onDownResult(int id, long current, long total, String file, String url, String mimetype, int status, String message) {

        return false;
    }

    @Override
    public boolean onDownStartOK(int id, String url, String path, String message, long length) {
        return false;
    }

    @Override
    public boolean onDownStart(int id, String url, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    @Override
    public void onBindService(String url, DownloadingService service) {

    }

    @Override
    public void onUnbindService(String url, DownloadingService service) {

    }
}
