package com.library.database.download;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for an app's package, apk file and icon. The fields are public and nothing
 * validates them.
 */
public class BackupApp {

    /**
     * 备份 App
     */
    public String packageName;
    public String appName;
    /** apk fileName */
    public String fileName;
    /** apk filePath */
    public String filePath;
    /** 安装包的大小 */
    public String fileSize;
    /** 安装到手机的位置 */
    public int installType;
    /** app名的图标*/
    public Drawable drawableIcon;

}
