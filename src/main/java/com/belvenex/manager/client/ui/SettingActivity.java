/*
 * Hosts MyInformationFragment in a fragment container under a title bar. The fragment is placed
 * once in onCreate, and back finishes the whole activity.
 */
package com.belvenex.manager.client.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.common.ui.view.CMTitleBar;
import com.belvenex.manager.client.R;
import com.belvenex.manager.client.ui.fragment.MyInformationFragment;

public class SettingActivity extends FragmentActivity {

    private static final String TAG = "MainActivity";

    public static final String ACTION_NAME_VCARD_RESULT = "ACTION_NAME_VCARD_RESULT";


    private CMTitleBar mCMTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mCMTitleBar = (CMTitleBar) findViewById(R.id.cm_title_bar_id);

        MyInformationFragment fragment = new MyInformationFragment();

        // The replace is added to the back stack, but onBackPressed calls finish() directly, so
        // one back press closes the screen instead of first popping the fragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // 替换fragment
        fragmentTransaction.replace(R.id.fragment_container, fragment);

        // 将操作加入回退栈中
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        finish();
    }
}
