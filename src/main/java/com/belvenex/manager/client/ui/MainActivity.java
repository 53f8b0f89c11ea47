/*
 * Main screen that lists installed apps, with apps known to the lock store and apps on a fixed
 * frequent-use list ordered first. The base activity's hooks find the views, set up the list and
 * bind events. onCreateInitViews shows the gesture screen in check or create mode, schedules the
 * repeat tasks and starts OrderListTask, whose background sort fills the adapter and clears the
 * loading state on the main thread. Event binding wires the title bar to a web page and to
 * SettingActivity, prompts for permission settings when AppLockUtil.isNoSwitch() is false, and on
 * API 23+ requests missing runtime permissions. onResume re-reads that same switch to show or hide
 * the tips banner, and onPause/onResume report session time to the analytics agent.
 */
package com.belvenex.manager.client.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.ui.BaseActivity;
import com.android.common.ui.view.CMErrorStateView;
import com.android.common.ui.view.CMTitleBar;
import com.android.common.uitl.PersistTool;
import com.library.activity.WebViewActivity;
import com.library.ad.QQAdUtil;
import com.belvenex.manager.client.R;
import com.belvenex.manager.client.adapter.AppAdapter;
import com.belvenex.manager.client.broadcast.AppManagerBroadcast;
import com.belvenex.manager.client.util.AppLockUtil;
import com.belvenex.manager.client.util.EaseDialogUtil;
import com.belvenex.manager.client.util.LockJsonSaveUtil;
import com.belvenex.manager.client.util.SysAppHelper;
import com.umeng.analytics.MobclickAgent;
import com.zenreza.manager.client.view.lock.NewLockActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";


    public static final String ACTION_NAME_VCARD_RESULT = "ACTION_NAME_VCARD_RESULT";


    private CMTitleBar mCMTitleBar;
    private CMErrorStateView mErrorView;

    private ListView mListView;
    private AppAdapter mAdapter;
    private List<ResolveInfo> mAllApps;

    private TextView mTextViewTips;

    public static final String APP_PACKAGE_NAME_SET_NAME = "APP_PACKAGE_NAME_SET_NAME";
    //常用APP包名列表，排序时靠前显示

    private static final String USE_APP_LIST_MANY_TIMES = "com.tencent.mobileqq,com.eg.android.AlipayGphone,com.tencent.mm,com.tencent.qqlive,com.youku.phone,com.taobao.taobao,com.jingdong.app.mall,com.sina.weibo,com.qihoo360.mobilesafe,com.baidu.BaiduMap," +
            "com.tencent.mtt,com.tencent.news,com.ifeng.news2,com.ss.android.article.news";
    private static final String SYS_APP_LIST_MANY_TIMES = "com.android.contacts,com.android.mms,com.tencent.mm，com.android.browser";
    /**
     * Joined list of preferred package names; OrderListTask checks membership with String.contains
     * against this single string, and matching apps move to the front of their group.
     */
    private static final String SYS_USE_APP_LIST_MANY_TIMES = USE_APP_LIST_MANY_TIMES + "," + SYS_APP_LIST_MANY_TIMES;

    @Override
    protected void onCreateBindEvent() {
        // Clicks on the tips banner go through OnClickView, which opens the permission settings
        // screen.
        mTextViewTips.setOnClickListener(this);

        // The first listener opens a fixed web page in the in-app browser; the second opens
        // SettingActivity.
        mCMTitleBar.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startActivityOpenUrl(MainActivity.this, "https://mobile.baidu.com/");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        // Binds the error view to the list and maps each callback to the matching display state;
        // only the state shown changes, and no reload starts here.
        mErrorView.initErrorView(mListView, new CMErrorStateView.ErrorStateViewResult() {
            @Override
            public void onNeedRefresh() {
                mErrorView.refleshState(CMErrorStateView.ErrorType.ERROR_TYPE_LOADING, null);
            }

            @Override
            public void onNetTimeOut() {
                mErrorView.refleshState(CMErrorStateView.ErrorType.ERROR_TYPE_CONNECT_TIME_OUT, null);
            }

            @Override
            public void onNetError() {
                mErrorView.refleshState(CMErrorStateView.ErrorType.ERROR_TYPE_NO_NET, null);
            }
        });

        // When the switch check is false, a dialog is shown whose button opens the permission
        // settings screen; onResume shows the tips banner under the same condition.
        if (!AppLockUtil.isNoSwitch()) {
            EaseDialogUtil.showSystemSetDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLockUtil.startSetPermissionActivity();
                }
            });
        }
        // Runtime permission requests exist only from API 23 (M), so older devices only log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e(TAG, "checkAndRequestPermission1");
            checkAndRequestPermission();

        } else {
            Log.e(TAG, "checkAndRequestPermission2");

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects each of the three permissions that is not yet granted and asks for all of them
        // in one request with code 1024. For example, if only storage is denied, a one-element
        // array is requested; if all are granted, no request is made.
        Log.e(TAG, "checkAndRequestPermission3");

        List<String> lackedPermission = new ArrayList();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }


        if (lackedPermission != null && lackedPermission.size() > 0) {
            String[] str = new String[lackedPermission.size()];
            lackedPermission.toArray(str);
            requestPermissions(str, 1024);
        }
    }


    /**
     * Handles the return from the usage access settings screen. While hasPermission() is still
     * false, the same screen is opened again with code 1101, so the user keeps returning there
     * until access is granted. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS) {
            if (!hasPermission()) {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
            }
        }
    }

    private static final int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 1101;

    /**
     * Usage stats access is an app op, not a runtime permission, so it is read through
     * AppOpsManager. On KitKat and below mode stays MODE_ALLOWED, so the check returns true
     * there.
     */
    private boolean hasPermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = AppOpsManager.MODE_ALLOWED;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 统计时长
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked again on every resume, so the banner hides once the user comes back from
        // settings with the switch on.
        if (AppLockUtil.isNoSwitch()) {
            mTextViewTips.setVisibility(View.GONE);
        } else {
            mTextViewTips.setVisibility(View.VISIBLE);
        }
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onCreateFindViews() {
        mCMTitleBar = (CMTitleBar) findViewById(R.id.cm_title_bar_id);

        mErrorView = (CMErrorStateView) findViewById(R.id.cm_error_view_id);
        mListView = (ListView) findViewById(R.id.xListView);

        mTextViewTips = (TextView) findViewById(R.id.textView_tips);

        // Persisted flag, false by default; when true, the title bar shows its back-text entry.
        boolean isAppOn = PersistTool.getBoolean("is_app_store_on", false);
        if (isAppOn) {
            mCMTitleBar.setBackTextView(View.VISIBLE, "精品软件");
        }

    }

    @Override
    protected void onCreateInitViews() {
        // On start, an existing password is checked; if none is set, the user is sent to create
        // one.
        if (NewLockActivity.isSetPassword()) {
            NewLockActivity.ShowGestureActivity(NewLockActivity.GESTURE_ACTION_CHECK_PASSWORD, "MainTabActivity 主页面");
        } else {
            NewLockActivity.ShowGestureActivity(NewLockActivity.GESTURE_ACTION_CREATE_PASSWORD, "MainTabActivity 主页面");
        }
        AppManagerBroadcast.setRepeatTasks();


        mAdapter = new AppAdapter();
        mListView.setAdapter(mAdapter);
        // Loading state stays until OrderListTask.onPostExecute switches it to NO_ERROR.
        mErrorView.refleshState(CMErrorStateView.ErrorType.ERROR_TYPE_LOADING, null);
        // The empty array only satisfies the varargs signature; doInBackground ignores params and
        // loads the apps itself.
        new OrderListTask().execute(new ArrayList[0]);

        // Banner ad appears only when the persisted "is_ad_on" flag is true (default false).
        if (PersistTool.getBoolean("is_ad_on", false)) {
            showBannerAD();
        }
    }

    private void showBannerAD() {
        QQAdUtil.showBannerAD(this,
                (RelativeLayout) findViewById(R.id.adcontainer), 123);
    }

    @Override
    protected void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.layout_app_update_id:
                break;
            case R.id.textView_tips:
                AppLockUtil.startSetPermissionActivity();
                break;
        }
    }

    @Override
    protected int onCreateGetContentView() {
        return R.layout.activity_main;
    }

    /**
     * Builds two groups: apps for which LockJsonSaveUtil.isContainsTheApp is true, then all
     * others. Within each group, listed packages go to the front with addFirst, which reverses
     * their relative order, while the rest keep scan order. Example: scanning A (contained,
     * listed), B (contained), C (contained, listed), D (not contained) gives [A], [A,B], [C,A,B],
     * then [C,A,B,D].
     */
    class OrderListTask extends AsyncTask<ArrayList<ResolveInfo>, Void, List<ResolveInfo>> {
        @Override
        protected List<ResolveInfo> doInBackground(ArrayList<ResolveInfo>... params) {
            LinkedList<ResolveInfo> usedApps = new LinkedList<ResolveInfo>();
            LinkedList<ResolveInfo> LastedApps = new LinkedList<ResolveInfo>();
            // mAllApps is assigned on the worker thread, here only.
            mAllApps = SysAppHelper.getInstance().getAllApps();
            for (ResolveInfo appInfo : mAllApps) {
                if (LockJsonSaveUtil.isContainsTheApp(appInfo.activityInfo.packageName)) {
                    if (SYS_USE_APP_LIST_MANY_TIMES.contains(appInfo.activityInfo.packageName)) {
                        usedApps.addFirst(appInfo);
                    } else {
                        usedApps.addLast(appInfo);
                    }
                } else {
                    if (SYS_USE_APP_LIST_MANY_TIMES.contains(appInfo.activityInfo.packageName)) {
                        LastedApps.addFirst(appInfo);
                    } else {
                        LastedApps.addLast(appInfo);
                    }
                }
            }
            // Appending the second group after the first gives the final order.
            usedApps.addAll(LastedApps);
            return usedApps;
        }

        @Override
        protected void onPostExecute(List<ResolveInfo> sortedApps) {
            super.onPostExecute(sortedApps);

            // Runs on the main thread, so the adapter and error view can be updated here.
            mAdapter.refreshAllApps(sortedApps);
            mErrorView.refleshState(CMErrorStateView.ErrorType.ERROR_TYPE_NO_ERROR, null);
        }
    }

}
