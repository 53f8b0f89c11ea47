/*
 * Lazily created singleton giving lock-screen error feedback: a shake animation on a view and a
 * short vibration.
 */
package com.zenreza.manager.client.view.lock;

import android.app.Service;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.android.common.CMApplication;
import com.belvenex.manager.client.ManagerApplaction;
import com.belvenex.manager.client.R;

public class NewLockUtil {
	private static NewLockUtil mNewLockUtil;
	/**
	 * Fetched once from the application when the singleton is first built.
	 */
	private static Vibrator mVibrator;

	public static NewLockUtil getInstance() {
		if (mNewLockUtil == null) {
			mNewLockUtil = new NewLockUtil();
		}
		return mNewLockUtil;
	}

	private NewLockUtil() {
		mVibrator = (Vibrator) ManagerApplaction.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
	}

	/**
	 * 调用短震动
	 */
	public void shakeShortPhone() {
		// Vibrates for 100 milliseconds.
		mVibrator.vibrate(100);
	}

	/**
	 * 震动view
	 */
	public void shakeView(View tView) {
		// Loads the shake animation anew on each call, using the application context.
		tView.startAnimation(AnimationUtils.loadAnimation(CMApplication.getApplicationContext(), R.anim.shake));
	}
}
