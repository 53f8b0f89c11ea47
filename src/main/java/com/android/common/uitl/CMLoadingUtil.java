/*
 * Starts and stops a loading animation on any view: statLoading loads the loading_image_view
 * animation with the application context and starts it, and stopLoading clears whatever animation
 * the view holds.
 */
package com.android.common.uitl;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.android.common.CMApplication;
import com.belvenex.manager.client.R;

/**
 * 载入页公共类
 *
 */
public class CMLoadingUtil {
    /**
     * 开始加载
     * @param view
     */
    public static void statLoading(View view){
        Animation animation = AnimationUtils.loadAnimation(CMApplication.getApplicationContext(), R.anim.loading_image_view);
        // Replaces any interpolator from the resource, so the animation runs at a constant speed.
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }
    /**
     * 结束加载
     * @param view
     */
    public static  void stopLoading(View view){
        view.clearAnimation();
    }

}
