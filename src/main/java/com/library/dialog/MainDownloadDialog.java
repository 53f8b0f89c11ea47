/*
 * Shows a bottom-aligned dialog that previews a download and, once confirmed, records it in the
 * download database and signals the download manager. showDialog stores the URL, mimetype, length
 * and disposition in fields, and createDialog fills the views from them. When the OK button is
 * pressed, startDown reads those fields plus the file name the user may have edited. Because one
 * shared instance is reused, these fields carry over between requests. Off Wi-Fi, an extra
 * confirmation gates the start until the user has accepted it once.
 */
package com.library.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.activity.BenefitApplication;
import com.library.database.DBManager;
import com.library.database.download.DownInfo;
import com.library.database.download.DownloadModel;
import com.library.download.DownloadManager;
import com.library.util.CMAndroidViewUtil;
import com.library.util.ToastUtil;
import com.library.util.file.FileHelper;
import com.belvenex.manager.client2.R;

public class MainDownloadDialog implements View.OnClickListener {
    private static final String TAG = "MainDownloadDialog";
    /**
     * Created lazily by getInstance and then reused, so every field below persists from one
     * download request to the next.
     */
    private static MainDownloadDialog mMainMenuDialog = null;

    /**
     * Replaced by each successful showDialog; dismissDialog acts only on the most recent one.
     */
    private Dialog mDialog;
    private Activity mActivity;
    private String mDownUrl; // 下载的URL
    private String mDownMimetype; // 下载的文件类型
    private long mContentLength; // 下载的字节长度
    private String mContentDisposition;
    /**
     * Category code computed in createDialog from the mimetype, possibly a derived one, and copied
     * into the DownInfo by startDown.
     */
    private int mFileType;

    /**
     * Set once the user accepts the mobile-data prompt; afterwards startDown skips the prompt for
     * as long as this shared instance lives.
     */
    private boolean mUserAllow = false;

    /**
     * Returns true only when an active network exists and reports connected; a missing
     * ConnectivityManager gives false.
     */
    public static boolean checkNetworkEnable() {
        ConnectivityManager connManager = (ConnectivityManager) BenefitApplication
                .getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null)
            return false;
        // 检测网络的状态
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same active-network check but also requires the type to be Wi-Fi, so a connected
     * mobile network or no network at all gives false; startDown relies on that false to decide on
     * the prompt.
     */
    public static boolean checkWifiEnable() {
        ConnectivityManager connManager = (ConnectivityManager) BenefitApplication
                .getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null)
            return false;
        // 检测WIFI的状态
        NetworkInfo wifiInfo = connManager.getActiveNetworkInfo();
        if (wifiInfo != null && wifiInfo.isConnected()) {
            if (wifiInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    public static MainDownloadDialog getInstance() {
        if (null == mMainMenuDialog) {
            mMainMenuDialog = new MainDownloadDialog();
        }
        return mMainMenuDialog;
    }

    /**
     * 显示下载对话框
     *
     * @param activity
     */
    public void showDialog(Activity activity, String url, String useragent,
                           String contentDisposition, String mimetype, long contentLength) {
        // A null or empty URL returns before any field is written, so values from the previous
        // request stay in place and no dialog appears.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // These fields must be set here because startDown runs later from the OK button and has no
        // other access to the request.
        mDownUrl = url;
        mDownMimetype = mimetype;
        mActivity = activity;
        mContentLength = contentLength;
        mContentDisposition = contentDisposition;
        mDialog = createDialog(activity, url, useragent, contentDisposition,
                mimetype, contentLength);
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.show();
            }
        }
    }

    /**
     * Kept as fields because startDown reads the name the user typed, not the guessed one.
     */
    private View layoutAll;
    private EditText edit_text_file_name;
    private EditText edit_text_file_name_type;

    private Dialog createDialog(Activity activity, String url, String useragent,
                                String contentDisposition, String mimetype, long contentLength) {

        Dialog dialog = new Dialog(activity, R.style.MMTheme_DataSheet);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_main_down, null);
        // A minimum width larger than any screen makes the content ask for as much width as the
        // window allows, so the sheet spans the full width.
        layout.setMinimumWidth(10000);

        layoutAll = layout.findViewById(R.id.layout_all);
        edit_text_file_name = (EditText) layoutAll.findViewById(R.id.edit_text_file_name);
        edit_text_file_name_type = (EditText) layoutAll.findViewById(R.id.edit_text_file_name_type);
        TextView edit_text_file_size = (TextView) layoutAll.findViewById(R.id.edit_text_file_size);
        TextView edit_text_file_type = (TextView) layoutAll.findViewById(R.id.edit_text_file_type);

        // URLUtil builds a name from the Content-Disposition header if present, otherwise from the
        // URL, adjusting the extension to the mimetype.
        String fileName = URLUtil.guessFileName(url, contentDisposition,
                mimetype);
        // MIME类型和文件后缀的一个单例映射
        String extension = null;
        // The extension comes first from the mimetype, for example application/pdf gives pdf, and
        // falls back to the URL only when that lookup is empty.
        if (!TextUtils.isEmpty(mimetype)) {
            extension = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(mimetype);
            Log.d(TAG, "1extension=" + extension);
        }
        if (TextUtils.isEmpty(extension)) {
            extension = FileHelper.getFileExtensionFromUrl(url);
            Log.d(TAG, "2extension=" + extension);
        }
        // When no mimetype was supplied, it is derived back from the lowercased extension. For
        // example, a URL ending a.PDF yields PDF, then pdf, then application/pdf. Only the local
        // variable changes: mDownMimetype keeps the original empty value, while mFileType uses the
        // derived one.
        if (TextUtils.isEmpty(mimetype) && !TextUtils.isEmpty(extension)) {
            extension = extension.toLowerCase();
            Log.d(TAG, "3extension=" + extension);
            // 后缀转类型
            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    extension);
            Log.d(TAG, "mimetype=" + mimetype);
        }
        String file_size = FileHelper.getFileSize(contentLength);
        edit_text_file_name.setText(fileName);
        edit_text_file_size.setText(file_size);
        edit_text_file_name_type.setText(extension);
        mFileType = FileHelper.getFileType(mimetype);
        edit_text_file_type.setText(FileHelper.getFileTypeName(mFileType));
        CMAndroidViewUtil.setTextViewLeftDrawable(edit_text_file_type,
                FileHelper.getFileTypeRIcon(mFileType), 0.5f);

        // Dismissing first means the sheet closes even when startDown then stops on an empty file
        // name.
        layout.findViewById(R.id.textview_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                startDown();
            }
        });

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 弹出框显示在底部
        lp.gravity = Gravity.BOTTOM;
        // The bottom gravity only takes effect once it is pushed back to the window through this
        // call.
        dialog.onWindowAttributesChanged(lp);

        // Closing by an outside touch or back press only cancels; no record is written.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * 开始下载
     */
    private void startDown() {
        // Uses the edited text from the dialog's view, which still exists after dismissal.
        String file_name = this.edit_text_file_name.getText().toString();
        if (TextUtils.isEmpty(file_name)) {
            ToastUtil.show("下载文件名字不能为空");
            return;
        }
        DownloadModel model = DBManager.getInstance().getDownloadModel();
        // Without a download model, the request is dropped without any message to the user.
        if (model == null) {
            return;
        }
        DownInfo tmp = model.findDownInfoForFileName(file_name);
        DownInfo downInfo = new DownInfo();
        // An earlier record with the same name gives a number one higher. For example, an existing
        // number of 2 gives 3, while no match starts at 0.
        if (tmp != null && !TextUtils.isEmpty(tmp.getFileName())) {
            if (tmp.getUrl().equals(mDownUrl)) { // 同一个URL下的同一个文件名，自动添加1
                downInfo.setFileNameNo(tmp.getFileNameNo() + 1);
            } else {
                // 不同URL下的同一个文件名，自动添加1
                downInfo.setFileNameNo(tmp.getFileNameNo() + 1);
            }
        } else {
            downInfo.setFileNameNo(0);
        }
        downInfo.setFileName(file_name);
        downInfo.setUrl(mDownUrl);
        downInfo.setContentDisposition(mContentDisposition);
        downInfo.setMimetype(mDownMimetype);
        downInfo.setContentLength(mContentLength);
        downInfo.setFileType(mFileType);
        downInfo.setCreateTime(System.currentTimeMillis());
        downInfo.setFilePath(FileHelper.getDownFilePath());
        downInfo.setWifiOnly(1);
        downInfo.setDownType(1);
        // Continues only when the model reports that the record was newly added; otherwise nothing
        // is started.
        if (model.addDownInfoIfNotExists(downInfo)) {
            // The record is already stored at this point, so cancelling the prompt leaves it in
            // the database without signalling the manager. With no network at all, checkWifiEnable
            // is false, so the prompt also appears.
            if (!MainDownloadDialog.checkWifiEnable() && !mUserAllow) {
                new AlertDialog.Builder(mActivity,
                        android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setMessage("您确定要移动网络下下载吗？")
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        notifyDownloadManager();
                                        mUserAllow = true;
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create().show();
            } else {
                notifyDownloadManager();
            }
        }
    }

    /**
     * The new record reaches the download manager only through the database; this call passes
     * nothing else.
     */
    private void notifyDownloadManager() {
        DownloadManager.getInstance().notifyDownloadFromDb();// 通知启动下载
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
    }

}
