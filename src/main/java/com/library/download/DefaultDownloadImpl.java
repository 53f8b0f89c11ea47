/*
 * Turns a download request into a file download. It resolves a target file, then returns early if
 * a listener claims the request, the file is already complete, or the URL or path is already
 * queued. Otherwise it registers the URL and path pair in ExecuteTasksMap and hands a DownloadTask
 * to Downloader. The instance is also the task's listener: it forwards progress, results and
 * service binding to the DownloadingListener taken from its configuration, and it clears the queue
 * entry when a result arrives. ExtraServiceImpl holds that configuration; each start works on a
 * clone, or on a passed-in copy, that carries the per-request URL, name, mimetype and length.
 */
package com.library.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.library.web.tab.LogUtils;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class DefaultDownloadImpl extends DownloadListenerAdapter {
    private static final String TAG = "DefaultDownloadImpl";
    private Context mContext;
    private ExtraServiceImpl mCloneExtraServiceImpl = null;
    private ExtraServiceImpl mExtraServiceImpl;

    private DownloadingListener mDownloadingListener;


    /**
     * Shared by all instances; incrementAndGet means the first task gets 2, and each later task a
     * higher number.
     */
    private static volatile AtomicInteger NOTICATION_ID = new AtomicInteger(1);

    /**
     * Per-request values written by downloadStartInternal and read by preDownload and
     * performDownload; performDownload clears them after handing off.
     */
    private String url;
    private long contentLength;
    private String fileName;
    private String mimetype;
    private int id;

    /**
     * Only a non-clone configuration binds the context and listener and becomes the template for
     * later clones; a clone is kept only as the current per-request configuration.
     */
    DefaultDownloadImpl(ExtraServiceImpl extraServiceImpl) {
        if (!extraServiceImpl.isCloneObject) {
            bind(extraServiceImpl);
            mExtraServiceImpl = extraServiceImpl;
        } else {
            mCloneExtraServiceImpl = extraServiceImpl;
        }
    }

    private void bind(ExtraServiceImpl extraServiceImpl) {
        this.mContext = extraServiceImpl.mContext;
        this.mDownloadingListener = extraServiceImpl.downloadingListener;
    }


    /**
     * Synchronized so two starts on the same instance cannot interleave their writes to the
     * request fields. It returns the target path when a download was handed off, and null in every
     * other case.
     */
    public synchronized String downloadStartInternal(int id, String url, String fileName, String mimetype, long contentLength, ExtraServiceImpl extraServiceImpl) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.contentLength = contentLength;
        this.mimetype = mimetype;

        // A passed-in configuration is used as is and has its fields overwritten below; otherwise
        // the bound template is cloned, and a clone failure aborts with null.
        if (extraServiceImpl == null)
            try {
                extraServiceImpl = (ExtraServiceImpl) mExtraServiceImpl.clone();
            } catch (CloneNotSupportedException e) {
                if (LogUtils.isDebug()) {
                    e.printStackTrace();
                }
                LogUtils.i(TAG, " clone object failure !!! ");
                return null;
            }
        LogUtils.i(TAG, "set mimetype=" + this.mimetype);
        extraServiceImpl.setUrl(url).setMimetype(this.mimetype).setFileName(this.fileName).setContentLength(this.contentLength);
        this.mCloneExtraServiceImpl = extraServiceImpl;
        LogUtils.i(TAG, " clone a extraServiceImpl :   aty:" + mCloneExtraServiceImpl + "  :" + mCloneExtraServiceImpl.getMimetype());
        return preDownload();
    }

    private String preDownload() {
        // A listener that returns true from onDownStart takes over the request, and nothing
        // further happens here.
        if (mDownloadingListener != null && mDownloadingListener.onDownStart(id, url, fileName, mimetype, contentLength, mCloneExtraServiceImpl)) {
            return null;
        }

        LogUtils.i(TAG, "fileName=" + fileName + " url=" + url);

        File file = getFile(fileName, url);

        if (file == null) {
            LogUtils.i(TAG, "新建文件失败");
            return null;
        }
        LogUtils.i(TAG, "新建文件路径=" + file.getAbsolutePath());
        // Counts as complete only when the length is known and positive. For example,
        // contentLength 1000 with a file of 1000 bytes matches, but an unknown length of -1 never
        // does.
        if (file.exists() && file.length() >= contentLength && contentLength > 0) {
            // The listener gets a success result first; only if it returns false does
            // AgentWebUtils receive the file.
            if (mDownloadingListener != null && mDownloadingListener.onDownResult(id, file.length(), file.length(),
                    file.getAbsolutePath(), url, mimetype, DownNetStatus.SUCCESSFULL, null)) {
                return null;
            }
            AgentWebUtils.getCommonFileIntentCompat(file);
        } else if (ExecuteTasksMap.getInstance().contains(url) || ExecuteTasksMap.getInstance().contains(file.getAbsolutePath())) {
            // 已在下载队列中，不重复下载
        } else {


            // When the request is not forced and checkNetworkType reports a value above 1, the
            // file goes to showDialog instead of being downloaded; otherwise the download starts
            // at once.
            if (!(mCloneExtraServiceImpl.isForceDownload()) && AgentWebUtils.checkNetworkType(mContext) > 1) {
                showDialog(file);
            } else {
                return performDownload(file);
            }
        }
        return null;
    }

    /**
     * Marks the configuration as forced so the network check in preDownload passes for this
     * configuration later, then downloads directly.
     */
    private void forceDownload(File file) {
        mCloneExtraServiceImpl.setForceDownload(true);
        performDownload(file);
    }

    private void showDialog(File file) {
    }

    /**
     * Publishes the string to the observers of Downloader's shared observable.
     */
    public void stopDownUrl(String s) {
        Downloader.mObservable.notifyObservers(s);
    }

    @Override
    public void onProgress(int id, String url, long downloaded, long length, long downLength, long usedTime, long remainingTime) {
        if (mDownloadingListener != null) {
            // Locking on the listener keeps callbacks from several download threads from running
            // at the same time.
            synchronized (mDownloadingListener) {
                if (mDownloadingListener != null)
                    mDownloadingListener.onProgress(id, url, downloaded, length, downLength, usedTime, remainingTime);
            }
        }
    }

    /**
     * Any message delivered to this callback starts a forced download of the file and is reported
     * as handled.
     */
    private Handler.Callback createCallback(final File file) {

        return new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                forceDownload(file);
                return true;
            }
        };
    }

    private String performDownload(File file) {
        try {
            // The pair is queued before the task is built, so a second request for the same URL or
            // path is skipped by preDownload.
            ExecuteTasksMap.getInstance().addTask(url, file.getAbsolutePath());
            DownloadTask task = new DownloadTask(NOTICATION_ID.incrementAndGet(), this, mContext, file, mCloneExtraServiceImpl);
            task.setMimetype(mimetype);
            task.setId(id);
            new Downloader().download(task);
            // Clears the request fields so a later preDownload cannot reuse this request's values.
            url = null;
            fileName = null;
            contentLength = -1;
            mimetype = null;
        } catch (Throwable ignore) {
            if (LogUtils.isDebug()) {
                ignore.printStackTrace();
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * Resolves a name, then creates the file through AgentWebUtils; any exception gives null.
     */
    private File getFile(String fileName, String url) {
        try {
            if (TextUtils.isEmpty(fileName)) {
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    fileName = uri.getPath().substring(uri.getPath()
                            .lastIndexOf('/') + 1);
                }
            }
            // Keeps the last 64 characters so the extension survives; for example, a 70-character
            // name loses its first 6.
            if (!TextUtils.isEmpty(fileName) && fileName.length() > 64) {
                fileName = fileName.substring(fileName.length() - 64,
                        fileName.length());
            }
            if (TextUtils.isEmpty(fileName))
                fileName = AgentWebUtils.md5(url);
            String name = fileName;
            // Double quotes, which can come from Content-Disposition values, are stripped from the
            // name.
            if (name.contains("\"")) {
                name = fileName.replace("\"", "");
            }

            // The third argument is the inverse of the breakpoint-download setting.
            return AgentWebUtils.createFileByName(mContext,
                    name, !mCloneExtraServiceImpl.isOpenBreakPointDownload());
        } catch (Throwable ignore) {
            if (LogUtils.isDebug())
                ignore.printStackTrace();
        }
        return null;
    }


    @Override
    public void onBindService(String url, DownloadingService service) {
        if (mDownloadingListener != null)
            synchronized (mDownloadingListener) {
                mDownloadingListener.onBindService(url, service);
            }
    }

    @Override
    public void onUnbindService(String url, DownloadingService service) {
        if (mDownloadingListener != null) {
            synchronized (mDownloadingListener) {
                mDownloadingListener.onUnbindService(url, service);
            }
        }
    }


    @Override
    public boolean onDownResult(int id, long current, long total, String filePath, String url, String mimetype, int status, String message) {
        // The queue entry is removed by file path, matching the pairing that
        // ExecuteTasksMap.removeTask expects.
        ExecuteTasksMap.getInstance().removeTask(filePath);
        LogUtils.d(TAG, "mDownloadingListener.result  mimetype=" + mimetype);

        if (mDownloadingListener != null) {
            return mDownloadingListener.onDownResult(id, current, total, filePath, url, mimetype, status, message);

        }
        return false;
    }

    @Override
    public boolean onDownStartOK(int id, String url, String fileName, String mimetype, long contentLength) {
        if (mDownloadingListener != null) {
            synchronized (mDownloadingListener) {
                mDownloadingListener.onDownStartOK(id, url, fileName, mimetype, contentLength);
            }
        }
        // The listener's answer is ignored; the result is always the adapter default, which is
        // false.
        return super.onDownStartOK(id, url, fileName, mimetype, contentLength);
    }

    /**
     * A flat list of URL and path pairs, guarded by a non-fair lock it inherits. For example,
     * addTask(u1, /p1) then addTask(u2, /p2) gives [u1, /p1, u2, /p2], and removeTask(/p1) leaves
     * [u2, /p2].
     */
    public static class ExecuteTasksMap extends ReentrantLock {

        private static volatile ExecuteTasksMap sInstance = null;

        private LinkedList<String> mTasks = null;

        private ExecuteTasksMap() {
            super(false);
            mTasks = new LinkedList<String>();
        }

        static ExecuteTasksMap getInstance() {
            // Double-checked creation on a volatile field, so only one map is ever published.
            if (sInstance == null) {
                synchronized (ExecuteTasksMap.class) {
                    if (sInstance == null) {
                        sInstance = new ExecuteTasksMap();
                    }
                }
            }
            return sInstance;
        }

        // 移除文件路径及其前面的URL
        void removeTask(String url) {
            // The check runs under the lock. The argument must be a path, because removing index
            // and then index - 1 relies on each path following its URL.
            try {
                lock();
                int index = mTasks.indexOf(url);
                if (index == -1)
                    return;
                mTasks.remove(index);
                mTasks.remove(--index);

            } finally {
                unlock();
            }
        }

        void addTask(String url, String srcjname) {
            try {
                lock();
                mTasks.add(url);
                mTasks.add(srcjname);
            } finally {
                unlock();
            }
        }

        /**
         * Because URLs and paths share one list, a single call matches either kind.
         */
        boolean contains(String url) {
            try {
                lock();
                return mTasks.contains(url);
            } finally {
                unlock();
            }
        }
    }

    /**
     * Builds a configuration holding the context and listener; its create() then binds a new
     * instance to it.
     */
    public static DefaultDownloadImpl create(Context context, DownloadingListener listener) {
        return new ExtraServiceImpl().setContext(context).setDownloadingListener(listener).create();
    }


    /**
     * Per-download configuration. The icon and breakpoint fields it writes are inherited. mContext
     * is transient, so it is left out when the object is serialized.
     */
    public static class ExtraServiceImpl extends AgentWebDownloader.ExtraService implements Cloneable, Serializable {

        private transient Context mContext;
        private boolean isForceDownload = false;
        private DownloadingListener downloadingListener;
        private boolean enableIndicator = true;

        private long id;

        protected String url;
        protected long contentLength;
        protected String fileName;
        protected String mimetype;
        private boolean isParallelDownload = true;
        private DefaultDownloadImpl mDefaultDownload;
        /**
         * False on the original and set true by clone; the DefaultDownloadImpl constructor
         * branches on it.
         */
        private boolean isCloneObject = false;

        public ExtraServiceImpl setDownloadingListener(DownloadingListener downloadingListener) {
            this.downloadingListener = downloadingListener;
            return this;
        }

        @Override
        public boolean isForceDownload() {
            return this.isForceDownload;
        }


        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return this.id;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        protected ExtraServiceImpl setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public String getFileName() {
            return fileName;
        }

        @Override
        protected ExtraServiceImpl setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }


        @Override
        public int getIcon() {
            return icon;
        }


        @Override
        public String getMimetype() {
            LogUtils.d(TAG, "1getMimetype=" + mimetype);
            return mimetype;
        }

        @Override
        protected ExtraServiceImpl setMimetype(String mimetype) {
            this.mimetype = mimetype;
            LogUtils.d(TAG, "1setMimetype=" + mimetype);
            return this;
        }

        @Override
        public long getContentLength() {
            return contentLength;
        }

        @Override
        protected ExtraServiceImpl setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        ExtraServiceImpl setWebView() {

            return this;
        }

        ExtraServiceImpl setContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        @Override
        public ExtraServiceImpl setForceDownload(boolean isForce) {
            this.isForceDownload = isForce;
            return this;
        }

        ExtraServiceImpl setWebView(WebView webView) {
            return this;
        }

        @Override
        public ExtraServiceImpl setEnableIndicator(boolean enableIndicator) {
            this.enableIndicator = enableIndicator;
            return this;
        }

        @Override
        public ExtraServiceImpl setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        @Override
        public ExtraServiceImpl setParallelDownload(boolean parallelDownload) {
            isParallelDownload = parallelDownload;
            return this;
        }

        @Override
        public ExtraServiceImpl setOpenBreakPointDownload(boolean open) {
            this.isOpenBreakPointDownload = open;
            return this;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // Marks the copy so a DefaultDownloadImpl built from it does not treat it as the
            // template.
            ExtraServiceImpl extra = (ExtraServiceImpl) super.clone();
            extra.isCloneObject = true;
            return extra;
        }

        DefaultDownloadImpl create() {
            // Keeps a back-reference to the instance bound to this configuration.
            this.mDefaultDownload = new DefaultDownloadImpl(this);
            return mDefaultDownload;

        }

        @Override
        public synchronized void performReDownload() {
            LogUtils.i(TAG, "performReDownload:" + mDefaultDownload);
        }

    }


}
