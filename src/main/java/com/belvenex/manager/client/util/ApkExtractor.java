/*
 * Copies an installed app's APK out of its install location into a readable folder and shares it
 * through the system chooser. extractapk picks a folder on external storage, named after this
 * app's package plus AppAndApks, when storage is mounted, and otherwise uses the app cache
 * directory. It returns the copy's absolute path, or null on an I/O failure. sendApk resolves a
 * package, builds the target name from its label and version, calls extractapk, and attaches the
 * copy to a send intent. The single instance is created lazily and keeps this app's package name
 * for the folder path.
 */
package com.belvenex.manager.client.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.belvenex.manager.client.ManagerApplaction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkExtractor {

	private static ApkExtractor mApkExtractor;

	private String mMyAppName = null;

	/**
	 * Lazy creation without locking; the constructor reads the package name from
	 * ManagerApplaction.getInstance(), so that must be available on the first call.
	 */
	public static ApkExtractor getInstance() {
		if (mApkExtractor == null) {
			mApkExtractor = new ApkExtractor();
		}
		return mApkExtractor;
	}

	private ApkExtractor() {
		mMyAppName = ManagerApplaction.getInstance().getPackageName();
	}

	public String extractapk(PackageInfo packageinfo, String destFileName) {

		File src = new File(packageinfo.applicationInfo.publicSourceDir);
		String directoryName = Environment.getExternalStorageDirectory()
				.toString() + "/" + mMyAppName + "/AppAndApks";

		try {
			File directory;
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				directory = new File(Environment.getExternalStorageDirectory()
						.toString() + "/" + mMyAppName + "/AppAndApks");
			} else {
				directory =
						ManagerApplaction.getInstance().getCacheDir();
			}

			if (!directory.exists()) {
				directory.mkdirs();
			}
			// Example: destFileName "Notes_1.2_12" with storage mounted gives <external>/<package
			// name>/AppAndApks/Notes_1.2_12.apk; the ".apk" suffix is added here, so callers pass
			// the name without it.
			File desFile = new File(directory.getPath() + "/" + destFileName +
					".apk");

			// An existing file of the same name and size is reused without copying; a partial
			// earlier copy is copied again.
			if (!desFile.exists() || desFile.length() != src.length()) {
				desFile.createNewFile();

				// Both streams are closed, also when the copy throws.
				try (InputStream in = new FileInputStream(src);
						OutputStream out = new FileOutputStream(desFile)) {

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					// read returns -1 at the end of the stream, which ends the loop; the fixed
					// 1024-byte buffer keeps memory use constant for any APK size.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				}

			}

			return desFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			System.out.println(e.getMessage() + " in the specified directory.");
			return null;
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return null;
		}
	}

	public void sendApk(String packageName) {
		try {
			PackageManager pm =
					ManagerApplaction.getInstance().getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager
					.GET_PERMISSIONS);
			String packageFilePath = info.applicationInfo.publicSourceDir;
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("application");
			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap
					.getFileExtensionFromUrl(packageFilePath));
			// The type derived from the path's extension replaces the "application" type set
			// above.
			shareIntent.setType(mimeType);
			String appLable = pm.getApplicationLabel(info.applicationInfo).toString();
			// Example: label "Notes", versionName "1.2" and versionCode 12 give "Notes_1.2_12", so
			// each version gets its own file and sharing the same version again reuses the earlier
			// copy.
			appLable += "_" + info.versionName + "_" + info.versionCode;
			String filePath = extractapk(info, appLable);
			Bundle bundle = new Bundle();
			bundle.putString("1", filePath);
			File apkFile = new File(filePath);
			// Made readable by every user, not just the owner, because the file is handed to
			// another app through a file URI.
			apkFile.setReadable(true, false);
			Uri apkURi = Uri.fromFile(apkFile);
			shareIntent.putExtra(Intent.EXTRA_STREAM, apkURi);
			shareIntent.putExtra(Intent.EXTRA_TEXT, info.packageName.toString
					());
			Intent intent = Intent.createChooser(shareIntent, "发送本软件给");
			// The chooser is started from the application context, which is not an activity, so
			// FLAG_ACTIVITY_NEW_TASK is required.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ManagerApplaction.getInstance().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
