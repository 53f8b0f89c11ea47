/*
 * Lists the launcher-visible activities of installed apps and keeps them in a lazily created
 * single instance. The list is loaded in the constructor and reloaded by refreshAllApps, or when
 * getAllApps finds it null or empty. It is kept in the reverse of the order the package manager
 * returned. loadingShortCutApp queries shortcut-creating activities anew on each call and caches
 * nothing.
 */
package com.belvenex.manager.client.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.belvenex.manager.client.ManagerApplaction;

import java.util.Collections;
import java.util.List;

public class SysAppHelper {

	private static SysAppHelper mAppHelper;

	private List<ResolveInfo> mResolveInfos;

	public static SysAppHelper getInstance() {
		if (mAppHelper == null) {
			mAppHelper = new SysAppHelper();
		}
		return mAppHelper;
	}

	private SysAppHelper() {
		loadingAllApp();
	}

	public List<ResolveInfo> getAllApps() {
		// An empty result is queried again on every call, since a size below 1 counts as not
		// loaded.
		if (mResolveInfos == null || mResolveInfos.size() < 1) {
			loadingAllApp();
		}
		return mResolveInfos;
	}


	public List<ResolveInfo> loadingShortCutApp() {
		PackageManager PacMan =
				ManagerApplaction.getInstance().getPackageManager();
		Intent IntentShortcut = new Intent(Intent.ACTION_CREATE_SHORTCUT, null);
		IntentShortcut.addCategory(Intent.CATEGORY_DEFAULT);
		return PacMan.queryIntentActivities(IntentShortcut, 0);
	}

	public void refreshAllApps() {
		loadingAllApp();
	}

	private void loadingAllApp() {
		PackageManager PacMan =
				ManagerApplaction.getInstance().getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		mResolveInfos = PacMan.queryIntentActivities(intent, 0);
		// Reverses the returned list in place, so getAllApps hands out this same reversed list
		// object.
		Collections.reverse(mResolveInfos);
	}

}
