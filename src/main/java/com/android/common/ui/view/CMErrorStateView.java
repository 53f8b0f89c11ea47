/*
 * Overlays a covered content view with a status panel for loading, no-network, server failure,
 * timeout, no-data or other errors. The caller first registers the covered view and a callback or
 * click listener through initErrorView, then drives the states with refleshState. refleshState
 * swaps visibility between the covered view and the inflated panel and sets the panel's icon and
 * text. Entering the loading state posts two delayed handler messages, which later report a
 * network error or a timeout through the callback, but only if the view is still loading. Clicking
 * the panel outside the loading state asks the owner to refresh.
 */
package com.android.common.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.uitl.CMAppNetUtils;
import com.android.common.uitl.CMLoadingUtil;
import com.belvenex.manager.client.ManagerApplaction;
import com.belvenex.manager.client.R;

/**
 * 容错状态控件，该控件主要应用于被遮盖的ListView, GridView,
 * LinearLayout等View中的数据类型的错误状态视图控制 。 该控件根据错误类型主要提供了加载状态、
 * 无网络状态、连接服务器失败、连接服务器超时、无自定义数据、其他错误类型
 * 
 * 使用时请参照下列步骤： 
 * 1.initErrorView 需要对该对象进行初始化配置 
 * 2.refleshState 可以手动进行状态配置
 * 
 */
public class CMErrorStateView extends LinearLayout implements View.OnClickListener {

  /**
   * Posts the delayed network check and timeout on the looper of the thread that builds the view;
   * both messages are handled in dispatchMessage below.
   */
  private Handler mHandler;

  /**
   * Message codes for the two timers that only the loading branch of refleshState schedules.
   */
  private static final int HANDLER_WHAT_TIME_OUT = 0;
  private static final int HANDLER_WHAT_TIME_CHECK = 1;

  /* 加载超时刷新回调的默认值 */
  /* 10秒后回调超时命令 */
  private static final int NET_TIME_OUT_DEFAULT_VALUE = 10 * 1000;

  /* 加载数据前检测网络是否可用回调的默认值 */
  /* 1秒后检测网络 */
  private static final int NET_CHECK_DEFAULT_VALUE = 1 * 1000;

  private View mContentView, mContentViewId;
  private View mOtherView;
  private TextView mErrorIcon, mErrorAbout;

  /**
   * Fallback text for ERROR_TYPE_NO_DATA when refleshState gets a null title; an empty title is
   * shown as is.
   */
  private String mNoDateTile = "无数据";

  private ErrorStateViewResult mErrorStateViewResult;

  /**
   * Null until the first refleshState call, so getCurrentErrorType returns null and onClick treats
   * that period as not loading.
   */
  private ErrorType mErrorType;
  private View.OnClickListener mClickListener;

  public CMErrorStateView(Context context, AttributeSet attrs) {
    super(context, attrs);

    mHandler = new Handler() {
      public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        // Both messages recheck the current type when they arrive, so a message left queued after
        // the state has moved on does nothing.
        switch (msg.what) {
          case HANDLER_WHAT_TIME_OUT:
            // The timeout fires only while still loading, for example 10 s after
            // refleshState(ERROR_TYPE_LOADING, ...) if no other state was set in between.
            if (getCurrentErrorType() == ErrorType.ERROR_TYPE_LOADING && mErrorStateViewResult != null) {
              mErrorStateViewResult.onNetTimeOut();
            }
            break;

          case HANDLER_WHAT_TIME_CHECK:
            if (getCurrentErrorType() == ErrorType.ERROR_TYPE_LOADING) {
              // The check runs 1 s into loading and reports only a missing network; an available
              // network gives no callback and leaves the 10 s timeout pending.
              if (!CMAppNetUtils.isNetAvailable() && mErrorStateViewResult != null) {
                mErrorStateViewResult.onNetError();
              }
            }
            break;
        }
      }

    };

    mContentView = View.inflate(context, R.layout.cm_error_state_view, null);
    // Clicks are taken on this inner container rather than on the whole view, and onClick matches
    // its id.
    mContentViewId = mContentView.findViewById(R.id.layout_cm_error_id);

    mErrorIcon = (TextView) mContentView.findViewById(R.id.cm_error_icon);
    mErrorAbout = (TextView) mContentView.findViewById(R.id.textView_cm_error_about);

    addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    mContentViewId.setOnClickListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The screen is gone, so the pending network check and timeout are dropped with it.
    mHandler.removeCallbacksAndMessages(null);
  }

  /**
   * 初始化容错控件代理类,该函数必须首先被调用来初始化
   * 
   * @param otherView 被遮盖的未知类型的View
   * @param errorStateViewResult 回调代理，
   * 
   */
  public void initErrorView(View otherView, ErrorStateViewResult errorStateViewResult) {
    // Sets only the callback and the covered view, so a click listener from the other overload
    // stays in place and both can be active. The covered view must be non-null before
    // refleshState, which changes its visibility in every branch.
    mErrorStateViewResult = errorStateViewResult;
    mOtherView = otherView;
  }

  /**
   * 初始化容错控件代理，除了以代理的方式实现该类，也可以以点击事件的方式实现。
   * 
   * @param otherView 被遮盖的未知类型的View
   * @param tryClickListener 点击事件触发者
   */
  public void initErrorView(View otherView, View.OnClickListener tryClickListener) {
    // Rejects only the case where both arguments are null.
    if ((otherView == null) && (tryClickListener == null)) {
      throw new RuntimeException("params otherView and tryClickListener can not be null");
    }
    mClickListener = tryClickListener;
    mOtherView = otherView;
  }

  /**
   * 代理回掉 点击事件
   */
  public interface ErrorStateViewResult {

    /**
     * 连接超时 将触发 该回调事件
     */
    void onNetTimeOut();

    /**
     * 无网络 将触发 该回调事件
     */
    void onNetError();

    /**
     * 非加载状态下点击错误视图时 将触发该回调事件
     */
    void onNeedRefresh();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_cm_error_id:
        // Clicks during loading are ignored. Otherwise the callback runs first, then the listener,
        // which receives this view rather than the clicked container.
        if (getCurrentErrorType() != ErrorType.ERROR_TYPE_LOADING) {
          if (mErrorStateViewResult != null) {
            mErrorStateViewResult.onNeedRefresh();
          }
          if (mClickListener != null) {
            mClickListener.onClick(this);
          }
        }
        break;
    }
  }

  /**
   * 设置View的错误类型
   */
  public enum ErrorType {

    /**
     * 开始显示被遮盖的View，不开始容错状态控件显示
     */
    ERROR_TYPE_NO_ERROR,

    /**
     * 无网络
     */
    ERROR_TYPE_NO_NET,

    /**
     * 无数据
     */
    ERROR_TYPE_NO_DATA,

    /**
     * 服务器连接失败
     */
    ERROR_TYPE_CONNECT_SERVICE_ERROR,

    /**
     * 服务器连接超时
     */
    ERROR_TYPE_CONNECT_TIME_OUT,

    /**
     * 其他类型
     */
    ERROR_TYPE_OTHER_ERROR,

    /**
     * 加载中状态
     */
    ERROR_TYPE_LOADING
  }

  public ErrorType getCurrentErrorType() {
    return mErrorType;
  }

  /**
   * 根据错误类型刷新视图
   * 
   * @param type 错误类型
   * @param errorTitle 自定义错误标题
   */
  public void refleshState(ErrorType type, String errorTitle) {
    // The type is stored before the switch so that pending timer messages see it. The type must be
    // non-null, because switching on a null enum throws NullPointerException. errorTitle is read
    // only by ERROR_TYPE_NO_DATA.
    mErrorType = type;
    switch (type) {

      /** 开始显示被遮盖的View，不开始容错状态控件显示 */
      case ERROR_TYPE_NO_ERROR: {
        // Pending timer messages stay queued here but find the type no longer loading and do
        // nothing. The icon is reset to the loading look while the panel is hidden.
        mContentView.setVisibility(View.GONE);
        mOtherView.setVisibility(View.VISIBLE);
        mErrorIcon.setBackgroundResource(R.drawable.cm_error_loading);
        mErrorAbout.setText("正在加载…");
        CMLoadingUtil.statLoading(mErrorIcon);
      }
      break;

      /** 服务器连接失败 */
      case ERROR_TYPE_CONNECT_SERVICE_ERROR: {
        mOtherView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mErrorIcon.setBackgroundResource(R.drawable.cm_error_no_net);
        String errorStr =
            ManagerApplaction.getInstance().getResources()
                .getString(R.string.error_connect_service_failure);

        mErrorAbout.setText(errorStr);

        CMLoadingUtil.stopLoading(mErrorIcon);
        mContentView.invalidate();
      }
      break;

      /** 服务器连接超时 */
      case ERROR_TYPE_CONNECT_TIME_OUT: {
        mOtherView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mErrorIcon.setBackgroundResource(R.drawable.cm_error_no_net);

        String errorStr =
            ManagerApplaction.getInstance().getResources()
                .getString(R.string.error_connect_time_out);
        mErrorAbout.setText(errorStr);

        CMLoadingUtil.stopLoading(mErrorIcon);
        mContentView.invalidate();
        // Drops the pending 10 s timeout; a still-queued 1 s check sees that the type is not
        // loading and does nothing.
        mHandler.removeMessages(HANDLER_WHAT_TIME_OUT);
      }
      break;

      /** 其他类型 */
      case ERROR_TYPE_OTHER_ERROR: {
        mOtherView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mErrorIcon.setBackgroundResource(R.drawable.cm_error_no_data);
        String errorStr =
            ManagerApplaction.getInstance().getResources().getString(R.string.error_other_errors);
        mErrorAbout.setText(errorStr);
        CMLoadingUtil.stopLoading(mErrorIcon);
        mContentView.invalidate();
      }
      break;

      /** 加载中状态 */
      case ERROR_TYPE_LOADING: {
        mOtherView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mErrorIcon.setBackgroundResource(R.drawable.cm_error_loading);
        mErrorAbout.setText("正在加载…");
        CMLoadingUtil.statLoading(mErrorIcon);
        mContentView.invalidate();

        // Each timer is removed before it is posted, so entering loading again restarts both
        // timers. Loading at 0 s schedules the check at 1 s and the timeout at 10 s; a second call
        // at 5 s moves them to 6 s and 15 s.
        mHandler.removeMessages(HANDLER_WHAT_TIME_CHECK);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_TIME_CHECK, NET_CHECK_DEFAULT_VALUE);

        mHandler.removeMessages(HANDLER_WHAT_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_TIME_OUT, NET_TIME_OUT_DEFAULT_VALUE);
      }
      break;

      /** 无网络 */
      case ERROR_TYPE_NO_NET: {
        mOtherView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mErrorIcon.setBackgroundResource(R.drawable.cm_error_no_net);
        String errorStr =
            ManagerApplaction.getInstance().getResources()
                .getString(R.string.error_no_net_connected);
        mErrorAbout.setText(errorStr);
        CMLoadingUtil.stopLoading(mErrorIcon);
        mContentView.invalidate();
      }
      break;

      /** 无数据 */
      case ERROR_TYPE_NO_DATA: {
        mOtherView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mErrorIcon.setBackgroundResource(R.drawable.cm_error_no_data);
        mErrorAbout.setText(errorTitle == null ? mNoDateTile : errorTitle);
        CMLoadingUtil.stopLoading(mErrorIcon);
        mContentView.invalidate();
      }
      break;
    }
  }
}
