/*
 * Settings and about page shown inside SettingActivity, built from one cached view. Each row
 * dispatches through onClick to a fixed toast, a share chooser, the about screen, this app's store
 * page, a web page or gesture-password creation. onCreateView inflates and wires the view only
 * once, adding a banner ad when the persisted ad flag is on, and reuses that view on later calls.
 * The persisted is_app_store_on flag reveals the gesture password row.
 */
package com.belvenex.manager.client.ui.fragment;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.common.CMApplication;
import com.android.common.ui.activity.AppAboutActivity;
import com.android.common.ui.view.CMTitleBar;
import com.android.common.uitl.CMAppPhoneInformation;
import com.android.common.uitl.PersistTool;
import com.android.common.uitl.ToastUtil;
import com.library.activity.WebViewActivity;
import com.library.ad.QQAdUtil;
import com.belvenex.manager.client.ManagerApplaction;
import com.belvenex.manager.client.R;
import com.zenreza.manager.client.view.lock.NewLockActivity;

public class MyInformationFragment extends Fragment implements View.OnClickListener {

    private View mMainView = null; // 整个主界面
    private ClipboardManager mClipboardManager;
    private CMTitleBar mCMTitleBar;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_check_update_id:
                // Shows a fixed message; no version lookup happens.
                ToastUtil.show("最新版本");
                break;

            case R.id.layout_share_id:
                // Share text comes from a string resource, and the chooser lets the user pick the
                // receiving app.
                String shareText = getResources().getString(R.string.cm_app_share_about);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.putExtra(Intent.EXTRA_TITLE, "good app");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share"));
                break;

            case R.id.layout_app_about__id:
                // Started through the application instance rather than the fragment's activity.
                ManagerApplaction.getInstance().startActivity(AppAboutActivity.class);
                break;

            case R.id.layout_haoping_id:
                // Opens the store page for this app's own package.
                startMarketToOpenApp(CMAppPhoneInformation.getInstance().getMyAppPackageName());
                break;

            case R.id.layout_feedback_id:
                break;

            case R.id.layout_author_recommend_id:
                WebViewActivity.startActivityOpenUrl(getActivity(), "https://mobile.baidu.com/");
                break;
            case R.id.layout_author_recommend_id2:
                // Opens the gesture screen in create mode so the user can set a new password.
                NewLockActivity.ShowGestureActivity(NewLockActivity.GESTURE_ACTION_CREATE_PASSWORD, "MainTabActivity 主页面");
                break;
            default:
                break;
        }
    }


    public static void startMarketToOpenApp(String appPackageName) {
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CMApplication.getApplicationContext().startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept. On a later call it is removed from its previous
        // parent first, because a view that still has a parent cannot be added to another one (the
        // framework throws IllegalStateException).
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_my_information, null);
            if (PersistTool.getBoolean("is_ad_on", false)) {
                QQAdUtil.showBannerAD(getActivity(),
                        (RelativeLayout) mMainView.findViewById(R.id.adcontainer), 1);
            }
            bindEvent();
        } else {
            ((ViewGroup) mMainView.getParent()).removeView(mMainView);
        }
        return mMainView;
    }

    private void bindEvent() {
        mMainView.findViewById(R.id.layout_feedback_id).setOnClickListener(this);
        mMainView.findViewById(R.id.layout_haoping_id).setOnClickListener(this);
        mMainView.findViewById(R.id.layout_share_id).setOnClickListener(this);
        mMainView.findViewById(R.id.layout_check_update_id).setOnClickListener(this);
        mMainView.findViewById(R.id.layout_app_about__id).setOnClickListener(this);
        mMainView.findViewById(R.id.layout_author_recommend_id).setOnClickListener(this);
        mMainView.findViewById(R.id.layout_author_recommend_id2).setOnClickListener(this);


        mCMTitleBar = (CMTitleBar) mMainView.findViewById(R.id.cm_title_bar_id);
        // The left listener finishes the host activity; no second action is set.
        mCMTitleBar.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null);

        // Uses the same persisted flag as the main screen's title bar; this row is only ever made
        // visible here, never hidden.
        boolean isAppOn = PersistTool.getBoolean("is_app_store_on", false);
        if (isAppOn) {
            mMainView.findViewById(R.id.layout_user_pwd_gesture_pwd).setVisibility(View.VISIBLE);
        }
    }
}
