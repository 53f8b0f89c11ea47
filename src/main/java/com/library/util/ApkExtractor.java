/*
 * Reads APK archives and installed packages through one cached PackageManager, and starts system
 * activities to open, share or install apps. The archive methods parse the file with
 * getPackageArchiveInfo and point the parsed ApplicationInfo at the file so its icon can load.
 * They then compare its versionCode with any installed copy to fill a BackupApp. The launch
 * methods start activities from the application context, so each adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.library.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.library.activity.BenefitApplication;
import com.library.database.download.BackupApp;

import java.io.File;

public class ApkExtractor {
	/**
	 * Created on the first getInstance call and reused afterward.
	 */
	private static ApkExtractor mApkExtractor;
	private PackageManager mPackageManager;

	public static ApkExtractor getInstance() {
		if (mApkExtractor == null)
			mApkExtractor = new ApkExtractor();

		return mApkExtractor;
	}

	private ApkExtractor() {
		mPackageManager = BenefitApplication.getInstance().getApplication()
				.getPackageManager();
	}

	/**
	 * 获取apk文件icon
	 * 
	 * @param file
	 *            apk文件路径
	 * @return apk的图标，获取失败时为null
	 */
	public Drawable getApkIcon(String file) {
		// A null result means the path could not be parsed as a package archive.
		PackageInfo apkInfo = mPackageManager.getPackageArchiveInfo(file,
				PackageManager.GET_ACTIVITIES);
		if (apkInfo != null) {
			ApplicationInfo appInfo = apkInfo.applicationInfo;
			// loadIcon resolves resources through these paths, so pointing them at the archive
			// lets it read the icon of an APK that is not installed.
			appInfo.sourceDir = file;
			appInfo.publicSourceDir = file;
			try {
				return appInfo.loadIcon(mPackageManager);
			} catch (OutOfMemoryError e) {
				// An icon too large to decode yields null instead of crashing the caller.
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * 获取Apk的包名和安装状态
	 * @param filePath
	 * @return
	 */
	public BackupApp getPackageNameInstallType(String filePath) {
		// If the archive cannot be parsed, this object is returned with packageName and
		// installType left at BackupApp's defaults.
		BackupApp backupApp = new BackupApp();
		PackageInfo apkInfo = mPackageManager.getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		if (apkInfo != null) {
			backupApp.packageName = apkInfo.applicationInfo.packageName;
			PackageInfo pinfo;
			try {
				// installType is 0 when the package is not installed (getPackageInfo throws,
				// caught below), 1 when the archive's versionCode is at most the installed one,
				// and 2 when it is newer. Example: archive 12 and installed 10 give 2; archive 10
				// and installed 10 give 1.
				pinfo = mPackageManager.getPackageInfo(
						backupApp.packageName,
						PackageManager.GET_PERMISSIONS);
				if (pinfo == null) {
					backupApp.installType = 0;
					return backupApp;
				}
				if (apkInfo.versionCode <= pinfo.versionCode) {
					backupApp.installType = 1;
					return backupApp;
				} else {
					backupApp.installType = 2;
					return backupApp;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception, so any lookup failure is reported as not installed.
			backupApp.installType = 0;
			return backupApp;
		}
		return backupApp;
	}

	/**
	 * 查找Apk
	 * @param filePath
	 * @return
	 */
	public BackupApp findBackupAppFromSdcard(String filePath) {
		// Same result as getPackageNameInstallType, plus the archive's icon in drawableIcon.
		BackupApp backupApp = new BackupApp();
		PackageInfo apkInfo = mPackageManager.getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		if (apkInfo != null) {
			ApplicationInfo appInfo = apkInfo.applicationInfo;
			backupApp.packageName = appInfo.packageName;
			appInfo.sourceDir = filePath;
			appInfo.publicSourceDir = filePath;
			try {
				// On OutOfMemoryError, drawableIcon stays unset while packageName and installType
				// are still filled in.
				backupApp.drawableIcon = appInfo.loadIcon(mPackageManager);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			PackageInfo pinfo;
			try {
				pinfo = mPackageManager.getPackageInfo(
						backupApp.packageName,
						PackageManager.GET_PERMISSIONS);
				if (pinfo == null) {
					backupApp.installType = 0;
					return backupApp;
				}
				if (apkInfo.versionCode <= pinfo.versionCode) {
					backupApp.installType = 1;
					return backupApp;
				} else {
					backupApp.installType = 2;
					return backupApp;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			backupApp.installType = 0;
			return backupApp;
		}
		return backupApp;
	}

	/**
	 * 打开Apk
	 * @param packageName 包名
	 */
	public void openAPK(String packageName) {
		PackageManager pm = BenefitApplication.getInstance().getApplication()
				.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		// A package that is not installed or has no launcher activity has no launch intent and
		// is not started.
		if (intent != null) {
			// 从Application上下文启动需要NEW_TASK
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BenefitApplication.getInstance().getApplication().startActivity(intent);
		}
	}

	/**
	 * 发送APK
	 * @param packageName
	 */
	public void sendApk(String packageName) {
		try {
			// Throws for a package that is not installed; the catch below then prints the trace
			// and shows no chooser.
			PackageInfo packInfo = mPackageManager.getPackageInfo(packageName,
					PackageManager.GET_PERMISSIONS);
			String apkFilePath = packInfo.applicationInfo.publicSourceDir;
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("application");
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					MimeTypeMap.getFileExtensionFromUrl(apkFilePath));
			shareIntent.setType(type);
			mPackageManager.getApplicationLabel(packInfo.applicationInfo).toString();
			Bundle apkDetails = new Bundle();
			apkDetails.putString("1", apkFilePath);
			File file = new File(apkFilePath);
			// Makes the APK readable by every user so the app receiving the file Uri can open it.
			file.setReadable(true, false);
			Uri fileUri = Uri.fromFile(file);
			shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			shareIntent.putExtra(Intent.EXTRA_TEXT, packInfo.packageName.toString());
			Intent chooserIntent = Intent.createChooser(shareIntent, "发送本软件给");
			chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BenefitApplication.getInstance().getApplication()
					.startActivity(chooserIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 安装Apk
	 * @param file
	 *            the apk file
	 */
	public void installAPK(File file) {    
		// ACTION_VIEW on a file Uri with the package-archive MIME type hands the file to the
		// system installer.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		BenefitApplication.getInstance().getApplication().startActivity(intent);
	}
}
