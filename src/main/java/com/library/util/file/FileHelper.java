/*
 * Static helpers for downloaded files on Android. They build and cache a download directory under
 * external storage, parse file names and extensions out of URLs and Content-Disposition headers,
 * and format byte counts and transfer rates. MIME types are mapped to FileCategoryType codes, and
 * from there to icon resources and Chinese display names; the MIME-string overloads of
 * getFileTypeRIcon and getFileTypeName both go through getFileType first. Other methods reach the
 * system through the application context from BenefitApplication: MediaStore id lookups,
 * media-scanner broadcasts, deleting files, and opening a file in another app.
 */
package com.library.util.file;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.library.activity.BenefitApplication;
import com.library.web.tab.LogUtils;
import com.belvenex.manager.client2.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件的相关处理
 */
public class FileHelper {
    private static final String TAG = "FileHelper";
    private static final String APP_NAME = "StarFish";
    private static final String DOWN_FILES = "down_files";
    /**
     * Cached absolute download directory; it is null until getDownFilePath first runs, then
     * returned unchanged for the life of the process.
     */
    private static String DOWN_FILE_PATH = null;

    /**
     * True only when external storage is mounted read-write; read-only media counts as absent.
     */
    private static boolean isHasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * @return 获取下载文件的路径
     */
    public static String getDownFilePath() {
        // Once the path is set, it is returned without checking the storage state again or whether
        // the directory still exists.
        if (!TextUtils.isEmpty(DOWN_FILE_PATH)) {
            return DOWN_FILE_PATH;
        }
        // With media mounted this is the app's external cache dir.
        String path = getDiskExternalCacheDir() + "/" + APP_NAME;

        // The resulting path is <base>/StarFish/down_files, and mkdirs also creates the StarFish
        // parent when it is missing.
        File file = new File(path, DOWN_FILES);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Throwable e) {
            LogUtils.i(TAG, "create dir exception");
        }

        DOWN_FILE_PATH = file.getAbsolutePath();
        return DOWN_FILE_PATH;
    }


    private static String getDiskExternalCacheDir() {
        //SD卡可用状态
        File file = BenefitApplication.getInstance().getApplication().getExternalCacheDir();
        // The app's external cache dir is used while media is mounted; otherwise that File is null
        // and the storage root's path is returned instead.
        if (isHasSdcard()) {
            return file.getAbsolutePath();
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 文件名称的处理，重复添加计数
     */
    public static String reFileNameAddNO(String filename, int no) {
        // Empty names, names without a dot, and counts of zero or less come back unchanged.
        if (TextUtils.isEmpty(filename) || !filename.contains(".") || no <= 0) {
            return filename;
        }
        // The count goes before the last dot, so "a.tar.gz" with 2 becomes "a.tar(2).gz", and
        // ".cfg" with 1 becomes "(1).cfg".
        int index = filename.lastIndexOf(".");
        return filename.substring(0, index) + "(" + no + ")" + filename.substring(index);
    }

    /**
     * 获取文件类型图标
     *
     * @param type 类型
     * @return 返回资源id
     */
    public static int getFileTypeRIcon(int type) {
        // The starting value is always overwritten because the default branch also assigns; ALL
        // and any unknown code get the others icon.
        int id = R.mipmap.file_type_apk_icon;
        switch (type) {
            case FileCategoryType.Apk://apk
                id = R.mipmap.file_type_apk_icon;
                break;
            case FileCategoryType.Audio://音频
                id = R.mipmap.file_type_audio_icon;
                break;
            case FileCategoryType.Font:
                id = R.mipmap.file_type_font_icon;
                break;
            case FileCategoryType.Image://图片
                id = R.mipmap.file_type_image_icon;

                break;
            case FileCategoryType.Text://文本
                id = R.mipmap.file_type_text_icon;

                break;
            case FileCategoryType.Video://视频
                id = R.mipmap.file_type_video_icon;

                break;
            case FileCategoryType.Zip_or_Rar://压缩包
                id = R.mipmap.file_type_zip_icon;
                break;
            case FileCategoryType.Others://其他
            default:
                id = R.mipmap.file_type_others_icon;
                break;
        }
        return id;
    }

    public static int getFileTypeRIcon(String mimetype) {
        int type = getFileType(mimetype);
        return getFileTypeRIcon(type);
    }

    public static String getFileTypeName(String mimetype) {
        int type = getFileType(mimetype);
        return getFileTypeName(type);
    }

    public static int getFileType(String mimetype) {
        int type = FileCategoryType.Others;
        if (!TextUtils.isEmpty(mimetype)) {
            // Major types are matched by case-sensitive prefix, so "image/png" gives Image. The
            // application types need an exact match, so "application/x-rar-compressed" falls to
            // Others, as do null and empty input.
            if (mimetype.startsWith("image")) {//图片类型
                type = FileCategoryType.Image;
            } else if (mimetype.startsWith("video")) {//视频类型
                type = FileCategoryType.Video;
            } else if (mimetype.startsWith("audio")) {//音频类型
                type = FileCategoryType.Audio;
            } else if (mimetype.startsWith("text")) {//文本类型
                type = FileCategoryType.Text;
            } else if (mimetype.equals("application/x-font")) {
                type = FileCategoryType.Font;
            } else if (mimetype.equals("application/zip") || mimetype.equals("application/rar")) {//压缩包类型
                type = FileCategoryType.Zip_or_Rar;
            } else if (mimetype.equals("application/vnd.android.package-archive")) {//apk软件类型
                type = FileCategoryType.Apk;
            }
        }
        return type;
    }

    public static String getFileTypeName(int type) {
        // ALL and any unknown code fall through to the default unknown-type name.
        String name = "未知文件类型";
        switch (type) {
            case FileCategoryType.Apk://apk
                name = "程序软件";
                break;
            case FileCategoryType.Audio://音频
                name = "音频文件";
                break;
            case FileCategoryType.Font:
                name = "字体文件";
                break;
            case FileCategoryType.Image://图片
                name = "图片文件";
                break;
            case FileCategoryType.Text://文本
                name = "文本文件";
                break;
            case FileCategoryType.Video://视频
                name = "视频文件";
                break;
            case FileCategoryType.Zip_or_Rar://压缩包
                name = "压缩文件";
                break;
            case FileCategoryType.Others://其他
            default:
                name = "未知文件类型";
                break;
        }
        return name;
    }


    /**
     * 文件大小显示
     */
    public static String getFileSize(long size) {
        // Negative sizes get the unknown label. Sizes under 1024 are returned as bare byte counts
        // with no unit, so 0 gives "0".
        if (size < 0) {
            return "未知";
        }
        double d_size = size;
        if (d_size / 1024 / 1024 / 1024 >= 1) {
            // Each branch divides by 1024 per step and rounds half up to two places; for example,
            // 1536 bytes gives 1.5 and then "1.50K", and 1048576 gives "1.00M".
            return new BigDecimal(d_size / 1024 / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP) + "G";
        } else if (d_size / 1024 / 1024 >= 1) {
            return new BigDecimal(d_size / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP) + "M";
        } else if (d_size / 1024 >= 1) {
            return new BigDecimal(d_size / 1024).setScale(2, BigDecimal.ROUND_HALF_UP) + "K";
        } else {
            return size + "";
        }
    }

    /**
     * 根据下载文件字节数和时间得到速度大小
     */
    public static String getDonwSpeed(long total, long duration) {
        // A zero or negative duration yields an empty string instead of a division by zero.
        if (duration <= 0) {
            return "";
        }
        // Duration is in milliseconds. The product and the quotient are computed in long
        // arithmetic, so the fraction is dropped before widening to double: 3000 bytes in 2000 ms
        // gives 1500, shown as "1.46KB".
        double d_speed = total * 1000 / duration;
        String speed = (long) d_speed + "B";

        // Rates below 1024 bytes per second are given in bytes.
        if (d_speed / 1024 / 1024 >= 1) {
            speed = new BigDecimal(d_speed / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP) + "MB";
        } else if (d_speed / 1024 >= 1) {
            speed = new BigDecimal(d_speed / 1024).setScale(2, BigDecimal.ROUND_HALF_UP) + "KB";
        }
        return speed;
    }

    /**
     * 根据系列链接获取文件扩展名
     */
    public static String getFileExtensionFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // 完整路径
            String fullName = getFileNameFromUrl(url);
            if (!fullName.isEmpty()) {
                // 点最后出现的位置
                int dotIndex = fullName.lastIndexOf(".");
                if (dotIndex >= 0) {
                    // 扩展名+参数
                    String extAndParam = fullName.substring(dotIndex + 1);
                    // 参数开始位置
                    int paramIndex = extAndParam.indexOf("&");
                    if (paramIndex >= 0) {
                        return extAndParam.substring(0, paramIndex);
                    } else
                        return extAndParam;
                }
            }
        }

        return "";
    }

    /**
     * 从URL的字符串获取文件名
     */
    public static String getFileNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // 移除"#"后面的hash字符串
            int sharpIndex = url.lastIndexOf("#");
            if (sharpIndex > 0) {
                url = url.substring(0, sharpIndex);
            }
            // 移除"?"后面的查询字符串
            int queryIndex = url.lastIndexOf("?");
            if (queryIndex > 0) {
                url = url.substring(0, queryIndex);
            }
            // 移除路径，只保留文件名
            int slashIndex = url.lastIndexOf(File.separator);
            if (slashIndex >= 0) {
                url = url.substring(slashIndex + 1);
            }
        }
        return url;
    }

    /**
     * 从ContentDisposition中获取文件名
     */
    public static String getFileNameFromContentDisposition(String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return "";
        } else {
            // Takes the value of the last "filename=" in any case, without its quotes or the
            // parameters after it; the file name keeps its case.
            Pattern p = Pattern.compile(".*filename=\"?([^\";]*)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            } else {
                return "";
            }
        }
    }

    /**
     * 根据路径地址获取相对应的文件id
     *
     * @param filePath 文件的地址
     * @param isVideo  是否是视频类型
     * @return 对应的id
     */
    public static long getSystemDbFileId(String filePath, boolean isVideo) {

        // The isVideo flag picks the external video or images table. The Video column constants
        // also serve the images query because _ID and DATA name the shared _id and _data columns.
        Uri uri = isVideo ? MediaStore.Video.Media.getContentUri("external")
                : MediaStore.Images.Media.getContentUri("external");

        String selectionArgs[] = {filePath};

        String columns[] = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
        // Rows are matched on the exact stored path, and the first row's id is returned; 0 means
        // there was no cursor or no matching row.
        Cursor cur = BenefitApplication.getInstance().getApplication().getContentResolver().query(uri, columns, MediaStore.Video.Media.DATA + "=?", selectionArgs, null);
        if (cur == null) {
            return 0;
        }
        long id = 0;
        if (cur.moveToFirst()) {
            id = cur.getLong(0);
        }

        cur.close();
        return id;
    }

    /**
     * 删除文件或者文件夹
     *
     * @param path 本地路径
     */
    public static void deleteFileOrFiles(String path) {
        File myFiles = new File(path);

        if (!myFiles.exists()) {
            return;
        }
        if (myFiles.isFile()) {
            myFiles.delete();
        } else {
            // For a directory, only its direct files are deleted; subdirectories and the directory
            // itself are left, and the results of delete are ignored.
            for (File file : myFiles.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private Bitmap getImageThumbnail(long id) {
        Bitmap bitmap = null;
        ContentResolver contentResolver = BenefitApplication.getInstance().getApplication().getContentResolver();
        // Fetches the MediaStore micro thumbnail for an image row id, such as getSystemDbFileId
        // returns with isVideo false.
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        return bitmap;
    }

    private Bitmap getVideoThumbnail(long id) {
        Bitmap bitmap = null;
        ContentResolver contentResolver = BenefitApplication.getInstance().getApplication().getContentResolver();
        // Same as the image case, but for a video row id from the video table.
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        return bitmap;
    }


    /**
     * 文件被创建或者被修改，更新到系统数据库
     * <p>
     * path : 文件路径
     */
    public static void scanFileAsync(String path) {
        // The broadcast only asks the media scanner to index this one file, and the method returns
        // before any scanning finishes.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(path)));
        BenefitApplication.getInstance().getApplication().sendBroadcast(scanIntent);
    }

    /**
     * 扫描本文件夹最新的文件
     *
     * @param path
     */
    public static void scanFilesAsync(String path) {
        // The directory is sent as a file URI under this literal action string, not under a
        // framework constant.
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR");
        scanIntent.setData(Uri.fromFile(new File(path)));
        BenefitApplication.getInstance().getApplication().sendBroadcast(scanIntent);
    }

    /**
     * 用系统应用打开文件
     *
     * @param path 文件路径
     * @param mime 文件格式
     */
    public static void openFileOnSystemStyle(String path, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File file = new File(path);

        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            LogUtils.d(TAG, "getApplication=" + BenefitApplication.getInstance().getApplication());
            LogUtils.d(TAG, "file=" + file);

            Uri contentUri = FileProvider.getUriForFile(BenefitApplication.getInstance().getApplication(), "com.belvenex.manager.client.fileprovider", file);
            intent.setDataAndType(contentUri, mime);
        } else {
            intent.setDataAndType(Uri.fromFile(file), mime);
        }
        // If no installed app handles the given MIME type, startActivity throws
        // ActivityNotFoundException, which is not caught here.
        BenefitApplication.getInstance().getApplication().startActivity(intent);
    }
}
