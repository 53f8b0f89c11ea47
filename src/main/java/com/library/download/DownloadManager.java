/*
 * Wraps DefaultDownloadImpl in one shared instance that starts and stops downloads and also
 * receives every download callback from it. Each start overload funnels into the five-argument
 * startDownFile, and stored records are replayed through downloadDownInfo. Callbacks update the
 * stored DownInfo where needed, then pass to a single optional DownloadingListener. The
 * DownloadingService handed over on bind is kept until unbind so shutdownNow can reach it.
 */
package com.library.download;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.library.activity.BenefitApplication;
import com.library.database.DBManager;
import com.library.database.download.DownInfo;
import com.library.database.download.DownloadModel;
import com.library.util.file.FileHelper;
import com.library.web.tab.LogUtils;
import com.belvenex.manager.client2.R;

/**
 * 下载类
 */
public class DownloadManager implements DownloadingListener {
    private static final String TAG = "DownloadManager";
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static DownloadManager mDownloadManager = null;
    /**
     * Optional; every callback checks it for null before forwarding, and setting another one
     * replaces it.
     */
    private DownloadingListener mDownloadingListener;
    /**
     * Set in onBindService and cleared in onUnbindService; null means there is nothing to shut
     * down.
     */
    private DownloadingService mDownloadingService;
    private DefaultDownloadImpl mDefaultDownloadImpl;

    public static DownloadManager getInstance() {
        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager();
        }
        return mDownloadManager;
    }

    private DownloadManager() {
        // Passes this as the listener, so each callback from the implementation lands in the
        // overrides below before reaching mDownloadingListener.
        mDefaultDownloadImpl = DefaultDownloadImpl.create(BenefitApplication.getInstance().getApplication(), this);
    }


    /**
     * Returns whatever downloadStartInternal returns, or null when there is no implementation. The
     * shorter overloads pass -1 as contentLength when the size is unknown.
     */
    public String startDownFile(int id, String url, String fileName, String mimetype, long contentLength) {
        LogUtils.d(TAG, "startDownFile id=" + id + " url=" + url + " fileName=" + fileName + " mimetype=" + mimetype + " contentLength=" + contentLength);

        String downloadStartInternal = null;
        if (mDefaultDownloadImpl != null) {
            downloadStartInternal = mDefaultDownloadImpl.downloadStartInternal(id, url, fileName, mimetype, contentLength, null);
        }
        return downloadStartInternal;
    }

    public void startDownFile(int id, String url, String fileName, String mimetype) {
        startDownFile(id, url, fileName, mimetype, -1);
    }

    /**
     * Same as the full overload with no mimetype; these void variants drop its returned value.
     */
    public void startDownFile(int id, String url, String fileName) {
        startDownFile(id, url, fileName, null, -1);
    }

    /**
     * Names the file with URLUtil.guessFileName, which falls back to image/jpeg when the URL gives
     * no type; the whole URL is used as the name only if that guess is empty, and the id is -1.
     */
    public void startDownFile(String url) {
        String fileName = FileHelper.getFileNameFromUrl(url);
        String filename2 = URLUtil.guessFileName(url, null, "image/jpeg");
        LogUtils.d(TAG, "url=" + url + "GlobalFileHelper fileName=" + fileName + " filename2=" + filename2);
        startDownFile(-1, url, TextUtils.isEmpty(filename2) ? url : filename2, null, -1);
    }

    public void stopDownFile(String url) {
        if (mDefaultDownloadImpl != null) {
            mDefaultDownloadImpl.stopDownUrl(url);
        }
    }


    /**
     * Does nothing unless a service is currently bound, that is between onBindService and
     * onUnbindService.
     */
    public void shutdownNow() {
        if (mDownloadingService != null) {
            mDownloadingService.shutdownNow();
        }
    }


    /**
     * Restarts at most one stored download per call, the one that findRecentDownInfoToDown picks.
     */
    public void notifyDownloadFromDb() {
        DownloadModel downloadModel = DBManager.getInstance().getDownloadModel();
        if (downloadModel != null) {
            DownInfo infoToDown = downloadModel.findRecentDownInfoToDown();
            if (infoToDown != null) {
                downloadDownInfo(infoToDown);
            }
        }
    }

    public void downloadDownInfo(DownInfo downInfo) {
        if (downInfo != null) {
            // Rebuilds the target name from the stored base name and its number, so the numbered
            // name kept in the record is used again.
            String fileName = FileHelper.reFileNameAddNO(downInfo.getFileName(), downInfo.getFileNameNo());
            // The stored id comes back as downId in the callbacks, and that is how
            // updateDownInfoDownTypeToDB and onDownResult find this record.
            getInstance().startDownFile(downInfo.getId(), downInfo.getUrl(), fileName, downInfo.getMimetype(), downInfo.getContentLength());
        }
    }

    public void setDownloadingListener(DownloadingListener listener) {
        mDownloadingListener = listener;
    }


    @Override
    public void onBindService(String url, DownloadingService service) {
        // Kept so that shutdownNow has a service to call.
        mDownloadingService = service;
        LogUtils.i(TAG, "onBindService:" + url + "  DownloadingService:" + mDownloadingService);
        if (mDownloadingListener != null) {
            mDownloadingListener.onBindService(url, service);
        }
    }

    @Override
    public void onUnbindService(String url, DownloadingService service) {
        mDownloadingService = null;
        LogUtils.i(TAG, "onUnbindService:" + url);
        if (mDownloadingListener != null) {
            mDownloadingListener.onUnbindService(url, service);
        }
    }

    @Override
    public void onProgress(int downId, String url, long downloaded, long length, long speed, long used, long remain) {
        if (mDownloadingListener != null) {
            mDownloadingListener.onProgress(downId, url, downloaded, length, speed, used, remain);
        }
    }

    @Override
    public boolean onDownStart(int downId, String url, String mimetype, String contentDisposition, long contentLength, AgentWebDownloader.Extra extra) {
        LogUtils.i(TAG, "onDownStart: url=" + url + " contentLength=" + contentLength + " mimetype=" + mimetype);
        // Settings are applied before the listener is called, so the listener sees them and can
        // change the same Extra further. Timeouts are 6000 ms to connect and 5000 ms for the
        // download.
        extra.setOpenBreakPointDownload(true)
                .setIcon(R.mipmap.title_refresh_icon)
                .setConnectTimeOut(1000 * 6)
                .setDownloadTimeOut(1000 * 5)
                .setForceDownload(true);

        if (mDownloadingListener != null) {
            mDownloadingListener.onDownStart(downId, url, mimetype, contentDisposition, contentLength, extra);
        }
        // Always false, whatever the listener returned; the other start and result callbacks do
        // the same.
        return false;
    }

    @Override
    public boolean onDownStartOK(int downId, String url, String path, String mimetype, long contentLength) {
        LogUtils.i(TAG, "onDownStartOK: id=" + downId + " url=" + url + " contentLength=" + contentLength + " mimetype=" + mimetype);
        // Marks the record as down type 2 and stores the content length, which is known once the
        // transfer has begun.
        updateDownInfoDownTypeToDB(downId, 2, contentLength);
        if (mDownloadingListener != null) {
            mDownloadingListener.onDownStartOK(downId, url, path, mimetype, contentLength);
        }
        return false;
    }

    @Override
    public boolean onDownResult(int downId, long downLength, long contentLength, String absolutePath, String url, String mimetype, int mStatus, String mCause) {
        LogUtils.i(TAG, "onDownResult: downloaded" + downLength + " length=" + contentLength + " absolutePath=" + absolutePath + " mimetype=" + mimetype + " url=" + url + " downNetStatus=" + mStatus + " errorMsg=" + mCause);
        // Only the id, the downloaded length and the down type are set on this object before it is
        // passed to updateDownInfo.
        DownInfo downInfo = new DownInfo();
        downInfo.setDownLength(downLength);
        downInfo.setId(downId);
        // Counts as complete only when something arrived and it reaches the expected length; with
        // an unknown length (-1 or 0) the status must also report success, so 0 bytes, or a
        // failed or cancelled download, goes to the failure branch.
        if (downLength > 0 && downLength >= contentLength && (contentLength > 0 || mStatus == DownNetStatus.SUCCESSFULL)) {
            // Asks for a media scan of the finished file, then marks it down type 5.
            FileHelper.scanFileAsync(absolutePath);
            downInfo.setDownType(5);
            LogUtils.d(TAG, "fileType=" + downInfo.getFileType());
            if (!TextUtils.isEmpty(mimetype) && !TextUtils.isEmpty(absolutePath) && FileHelper.getFileType(mimetype) == 2) {
                if (TextUtils.isEmpty(mimetype) && !TextUtils.isEmpty(downInfo.getUrl())) {
                    String fileExtensionFromUrl = FileHelper.getFileExtensionFromUrl(downInfo.getUrl());
                    String mt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
                    mimetype = mt;
                }
                // Opens the finished file with the system when its mimetype maps to file type 2.
                FileHelper.openFileOnSystemStyle(absolutePath, mimetype);
            }
        } else {
            // Status 1028 stores down type 3; every other unfinished result stores 4.
            if (mStatus == 1028) {
                downInfo.setDownType(3);
            } else {
                downInfo.setDownType(4);
            }
        }
        // When no DownloadModel is available the database update is skipped, but the listener is
        // still notified.
        DownloadModel downloadModel = DBManager.getInstance().getDownloadModel();
        if (downloadModel != null) {
            LogUtils.d(TAG, "onDownResult  downloaded=" + downLength);
            downloadModel.updateDownInfo(downInfo);
        }
        if (mDownloadingListener != null) {
            mDownloadingListener.onDownResult(downId, downLength, contentLength, absolutePath, url, mimetype, mStatus, mCause);
        }
        return false;
    }


    /**
     * Writes only the id, the down type and the content length; nothing is written if the model is
     * missing.
     */
    private void updateDownInfoDownTypeToDB(int downId, int downTypeLoading, long contentLength) {
        DownloadModel downloadModel = DBManager.getInstance().getDownloadModel();
        if (downloadModel != null) {
            DownInfo updateDownInfo = new DownInfo();
            updateDownInfo.setId(downId);
            updateDownInfo.setDownType(downTypeLoading);
            updateDownInfo.setContentLength(contentLength);
            downloadModel.updateDownInfo(updateDownInfo);
        }
    }
}
