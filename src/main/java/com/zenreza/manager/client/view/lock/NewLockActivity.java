/*
 * Lock screen activity whose two tabs, a gesture page and a number page, stay in step with a
 * ViewPager in both directions. The GESTURE_ACTION extra decides whether the pages set passwords
 * or check one. The fragments report back through runNextStepCheck, which either shows the page
 * still lacking a password or finishes. onCreate also starts a background request for ad settings,
 * and a main-thread handler stores the returned flags. The static sWaitingUnlock flag is raised in
 * onStart for a check and cleared once the fragment reports success.
 */
package com.zenreza.manager.client.view.lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.common.CMApplication;
import com.android.common.uitl.PersistTool;
import com.android.common.uitl.ToastUtil;
import com.library.ad.QQAdUtil;
import com.library.web.tab.LogUtils;
import com.belvenex.manager.client.ManagerApplaction;
import com.belvenex.manager.client.R;
import com.belvenex.manager.client.net.HttpConnectionHelper;
import com.belvenex.manager.client.util.AppLockUtil;

import org.json.JSONObject;

public class NewLockActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "MainTabActivity";
	/**
	 * Tab ids; the tab-change listener maps an id back to its index by position here, so the order
	 * must match text_Array and intImageViewArray.
	 */
	private String[] txt_Array = { "map", "place" };
	// 这里的数组数据是两种模式：手势与数字密码
	private final int[] text_Array = { R.string.gesture_password, R.string.digital_password };

	private int[] intImageViewArray = { R.drawable.new_lock_point, R.drawable.new_lock_point };
	private FragmentTabHost mTabHost;
	private ViewPager viewpager;
	private LockPagerAdapter adapter;

	/**
	 * Built on the main thread during construction, so it uses that thread's looper and
	 * handleMessage runs on the UI thread even though the worker thread posts the result.
	 */
	private final Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 7:
				String result = (String) msg.obj;
				LogUtils.d(TAG, "result=" + result);

				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);

						// Missing keys default to true; a parse failure is logged and leaves the
						// stored flags as they were.
						boolean is_ad_on = json.optBoolean("is_ad_on", true);
						boolean is_app_store_on = json.optBoolean("is_app_store_on", true);

						LogUtils.d(TAG, "is_ad_on=" + is_ad_on);
						LogUtils.d(TAG, "is_app_store_on=" + is_app_store_on);

						PersistTool.saveBoolean("is_ad_on", is_ad_on);
						PersistTool.saveBoolean("is_app_store_on", is_app_store_on);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	/**
	 * Only the gesture key is checked; a stored number password alone counts as not set.
	 */
	public static boolean isSetPassword() {
		return PersistTool.getString(
				NewLockGestureFragment.GESTURE_PASSWORD_PERSIST_KEY, null) != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_lock);

		// 解锁的意图 1:设置密码;2:解锁密码
		mCurrentGestureActionId = getIntent().getExtras().getInt(GESTURE_ACTION, -1);
		// The extra must be present; a missing key yields -1 and aborts creation with an
		// exception.
		if (mCurrentGestureActionId == -1) {
			throw new RuntimeException("Intent GESTURE_ACTION can not be null!!");
		}

		initialTabHost();

		findViewById(R.id.textView_sub_view_back_text).setOnClickListener(this);

		// Page left by the last check: runNextStepCheck saves 0 when isOk is true, else 1.
		int currentTabIndex = PersistTool.getInt("current_tab_index", 0);
		mTabHost.setCurrentTab(currentTabIndex);

		// 启动新线程查询广告
		new Thread(new Runnable() {
			public void run() {
				try {
					String result = HttpConnectionHelper
							.get("https://apps.example/SoftLock/ActionAdInit.json",
									null, null);
					Message msg = mProgressHandler.obtainMessage();
					msg.what = 7;
					msg.obj = result;
					mProgressHandler.sendMessage(msg);
				}
				catch (Exception e) {

					e.printStackTrace();
				}
			}
		}).start();
		// The handler message cannot run until onCreate returns, so this reads the flag stored by
		// an earlier launch, or false on the first run.
		if (PersistTool.getBoolean("is_ad_on", false)) {
			showBannerAD();
		}
	}

	/**
	 * 构建Tabhost上的Indicator视图，指定文字与图标
	 */
	private View getIndicatorView(String text, int imageId) {
		View view = LayoutInflater.from(NewLockActivity.this).inflate(R.layout.view_tab_item_lock, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_item);
		tv.setText(text);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(imageId), null, null);
		return view;
	}

	private void initialTabHost() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);// 实例化TabHost对象，得到TabHost
		mTabHost.setup(this, getSupportFragmentManager(), R.id.container);

		for (int i = 0; i < txt_Array.length; i++) {
			TabHost.TabSpec tab = mTabHost.newTabSpec(txt_Array[i]);
			tab.setIndicator(getIndicatorView(getString(text_Array[i]), intImageViewArray[i]));
			// Index 0 gets the gesture fragment and every other index the number fragment,
			// matching LockPagerAdapter.getItem.
			mTabHost.addTab(tab, i == 0 ? NewLockGestureFragment.class : NewLockNumberFragment.class, null);
		}

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Maps a tab id to its page index; viewpager is assigned below, before onCreate
				// selects a tab.
				for (int i = 0; i < txt_Array.length; i++) {
					if (tabId.equals(txt_Array[i])) {
						viewpager.setCurrentItem(i);
					}
				}
			}
		});

		viewpager = (ViewPager) findViewById(R.id.container);
		adapter = new LockPagerAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Swiping to a page selects the tab with the same index.
				mTabHost.setCurrentTab(arg0);
			}

		});

	}

	public ViewPager getViewPager() {
		return viewpager;
	}

	private class LockPagerAdapter extends FragmentPagerAdapter {
		public LockPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Two pages, one per entry of text_Array; getItem returns null for any other position,
			// which this count keeps from being requested.
			return text_Array.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new NewLockGestureFragment();
				break;
			case 1:
				fragment = new NewLockNumberFragment();
				break;
			}
			return fragment;

		}
	}

	private long exitTime = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_login_by_other_mode:

			break;

		case R.id.textView_sub_view_back_text:

			AppLockUtil.clickHomeKey();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press only shows the toast. A second press within
		// 2000 ms, e.g. 1500 ms later, calls AppLockUtil.clickHomeKey instead of the default back
		// behaviour.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtil.show("Press again to exit the app");
			exitTime = System.currentTimeMillis();
		} else {

			AppLockUtil.clickHomeKey();

		}
	}

	private int mCanTryTimes = 4;
	public static final String GESTURE_ACTION = "GESTURE_ACTION";
	public static final int GESTURE_ACTION_CREATE_PASSWORD = 1;
	public static final int GESTURE_ACTION_CHECK_PASSWORD = 2;
	public static final int GESTURE_ACTION_RESET_PASSWORD = 4;

	private int mCurrentGestureActionId = -1;

	// 解锁界面显示后，输入正确密码之前为true
	private static boolean sWaitingUnlock = false;

	public static boolean isWaitingUnlock() {
		return sWaitingUnlock;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only check mode raises the flag; create mode leaves it as it was.
		if (mCurrentGestureActionId == GESTURE_ACTION_CHECK_PASSWORD) {
			sWaitingUnlock = true;
		}
	}

	public static void ShowGestureActivity(int actionId, String fromSource) {
		// Starts the empty subclass NewLockActivity2; NEW_TASK is added because the intent is
		// started from the application, not from an activity.
		Intent intent = new Intent(CMApplication.getApplicationContext(), NewLockActivity2.class);
		intent.putExtra(GESTURE_ACTION, actionId);// 1:设置密码;2:解锁密码;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ManagerApplaction.getInstance().startActivity(intent);
	}

	public int getGestureActionId() {
		return mCurrentGestureActionId;
	}

	public void runNextStepCheck(boolean isOk) {
		// Create mode finishes only when both passwords exist, testing the number one first. With
		// only the gesture saved, tab 1 (number) is shown.
		if (mCurrentGestureActionId == GESTURE_ACTION_CREATE_PASSWORD) {
			// 当前密码模式
			String numberPassword = PersistTool.getString(NewLockNumberFragment.GESTURE_NUMBERS_KEY, null);
			String gesturePassword = PersistTool.getString(NewLockGestureFragment.GESTURE_PASSWORD_PERSIST_KEY,
					null);

			if (TextUtils.isEmpty(numberPassword)) {
				ToastUtil.show("Please set the number password");
				mTabHost.setCurrentTab(1);
			}
			else if (TextUtils.isEmpty(gesturePassword)) {
				ToastUtil.show("Please set the gesture password");
				mTabHost.setCurrentTab(0);
			}
			else {
				finish();
			}

		}
		else if (mCurrentGestureActionId == GESTURE_ACTION_CHECK_PASSWORD) {

			// Check mode always finishes here; isOk only chooses the tab restored on the next
			// launch. Other ids, such as reset, do nothing.
			sWaitingUnlock = false;
			finish();
			PersistTool.saveInt("current_tab_index", isOk ? 0 : 1);
		}
	}

	private void showBannerAD() {
		QQAdUtil.showBannerAD(this, (RelativeLayout) findViewById(R.id.adcontainer), 123);
	}

}
