/*
 * Builds a title bar from a layout that holds a back button, a title and a more button. It then
 * applies optional XML attributes for the bar background and for each part's text, color, size,
 * visibility and left icon. Both constructors inflate the layout into this view, look up the three
 * children and only then read the attributes, so the children exist before they are styled. Any
 * attribute left unset keeps the layout's own value. After construction, setters change the title,
 * the back button and the click listeners.
 */
package com.android.common.ui.view;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenex.manager.client.R;

/**
 * 
 * 自定义类为标题栏,继承LinearLayout,通过xml文件布局该类，<br>
 * 具体使用请参照该xml文件。初始化该类时通过AttributeSet拿到需要的自定义
 * 属性，需要通过findViewById拿到的控件有：<br> 返回-- textView_sub_view_back_text<br> 标题--
 * textView_main_tab_title<br> 更多--textView_icon_more_1
 */
public class CMTitleBar extends LinearLayout {

  private View mViewBar;
  private TextView mBackTextView;
  private TextView mTitleTextView;
  private TextView mMoreTextView;

  public CMTitleBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initCMTitleBar(context, attrs);
  }

  public CMTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initCMTitleBar(context, attrs);
  }

  private void initCMTitleBar(Context context, AttributeSet attrs) {
    // Inflating with this as root attaches the layout to this view and returns this view itself,
    // so a barBackground attribute is set on the title bar.
    mViewBar = View.inflate(context, R.layout.cm_title_bar, this);
    findViews();
    initAttributes(context, attrs);
  }

  public void setTitleTextView(String title) {
    mTitleTextView.setText(title);
  }

  public void setOnclick(View.OnClickListener back, View.OnClickListener more) {
    // A null listener is skipped rather than cleared, so an earlier listener on that button stays
    // in place.
    if (mBackTextView != null && back != null) {
      mBackTextView.setOnClickListener(back);
    }
    if (mMoreTextView != null && more != null) {
      mMoreTextView.setOnClickListener(more);
    }
  }

  /**
   * 设置返回按钮的可见性和文字，并清除其图标
   * 
   * @param visibility 返回按钮的可见性
   * @param text 返回显示的文字
   */
  public void setBackTextView(int visibility, String text) {
    // Removes any icon, including one set by the backDrawable attribute, before the new text is
    // shown.
    mBackTextView.setCompoundDrawables(null, null, null, null);
    mBackTextView.setVisibility(visibility);
    mBackTextView.setText(text);
  }

  /**
   * 查找本类中需要引用的View
   */
  private void findViews() {

    // These ids come from cm_title_bar, which must already be inflated; findViewById searches only
    // this view and its children.
    mBackTextView = (TextView) findViewById(R.id.textView_sub_view_back_text);

    mTitleTextView = (TextView) findViewById(R.id.textView_main_tab_title);
    mMoreTextView = (TextView) findViewById(R.id.textView_icon_more_1);
  }

  /**
   * 加载xml中的属性值，用户在引用使用时可以指定
   */
  private void initAttributes(Context context, AttributeSet attrs) {
    Theme theme = context.getTheme();
    // Reads attributes from the layout tag with no default style attribute or resource, so an
    // unset attribute yields the default passed to its getter below.
    TypedArray a =
        theme.obtainStyledAttributes(attrs, R.styleable.CMTitleBar,
            0, 0);
    try {
      Drawable mBackGround_Bar = a.getDrawable(R.styleable.CMTitleBar_barBackground);
      String mTextMainTitle = a.getString(R.styleable.CMTitleBar_mainTitle);
      // A color is applied only when the layout sets it, since every int, -1 included, is a valid
      // color.
      int mTextMainTextColor = a.getColor(R.styleable.CMTitleBar_mainTextColor, -1);
      // getDimension already returns pixels, so the sizes are applied in pixels.
      float mTextMainTextSize = a.getDimension(R.styleable.CMTitleBar_mainTextSize, -1);

      // The value -1 marks an unset visibility; the switch below maps 0, 1 and 2 to VISIBLE,
      // INVISIBLE and GONE and ignores any other value.
      int mTextBackVisibility = a.getInteger(R.styleable.CMTitleBar_backVisibility, -1);
      String mTextBackTitle = a.getString(R.styleable.CMTitleBar_backTitle);
      int mTextBackTextColor = a.getColor(R.styleable.CMTitleBar_backTextColor, -1);
      float mTextBackTextSize = a.getDimension(R.styleable.CMTitleBar_backTextSize, -1);

      Drawable mTextBackDrawalbe = a.getDrawable(R.styleable.CMTitleBar_backDrawable);

      // The more button uses the same -1 marker and the same 0, 1, 2 mapping as the back button.
      int mTextMoreVisibility = a.getInteger(R.styleable.CMTitleBar_moreVisibility, -1);
      String mTextMoreTitle = a.getString(R.styleable.CMTitleBar_moreTitle);
      int mTextMoreTextColor = a.getColor(R.styleable.CMTitleBar_moreTextColor, -1);
      float mTextMoreTextSize = a.getDimension(R.styleable.CMTitleBar_moreTextSize, -1);

      Drawable mTextMoreDrawalbe = a.getDrawable(R.styleable.CMTitleBar_moreDrawable);

      if (mBackGround_Bar != null) {
        mViewBar.setBackground(mBackGround_Bar);
      }

      // An empty or missing title keeps the text already in the layout.
      if (!TextUtils.isEmpty(mTextMainTitle)) {
        mTitleTextView.setText(mTextMainTitle);
      }
      if (a.hasValue(R.styleable.CMTitleBar_mainTextColor)) {
        mTitleTextView.setTextColor(mTextMainTextColor);
      }
      // A size is applied only when it is set: the -1 default fails the check, while a size of 0
      // passes and is applied.
      if (mTextMainTextSize > -1) {
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextMainTextSize);
      }

      if (mTextBackVisibility > -1) {
        switch (mTextBackVisibility) {
          // 显示
          case 0:
            mBackTextView.setVisibility(View.VISIBLE);
            break;
          // 隐藏但占位置
          case 1:
            mBackTextView.setVisibility(View.INVISIBLE);
            break;
          // 隐藏
          case 2:
            mBackTextView.setVisibility(View.GONE);
            break;
          default:
            break;
        }
      }

      if (!TextUtils.isEmpty(mTextBackTitle)) {
        mBackTextView.setText(mTextBackTitle);
      }

      if (a.hasValue(R.styleable.CMTitleBar_backTextColor)) {
        mBackTextView.setTextColor(mTextBackTextColor);
      }

      if (mTextBackTextSize > -1) {
        mBackTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextBackTextSize);
      }
      if (mTextBackDrawalbe != null) {
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size first.
        mTextBackDrawalbe.setBounds(0, 0, mTextBackDrawalbe.getMinimumWidth(),
            mTextBackDrawalbe.getMinimumHeight());
        mBackTextView.setCompoundDrawables(mTextBackDrawalbe, null, null, null);
      }

      if (mTextMoreVisibility > -1) {
        switch (mTextMoreVisibility) {
          // 显示
          case 0:
            mMoreTextView.setVisibility(View.VISIBLE);
            break;
          // 隐藏但占位置
          case 1:
            mMoreTextView.setVisibility(View.INVISIBLE);
            break;
          // 隐藏
          case 2:
            mMoreTextView.setVisibility(View.GONE);
            break;
          default:
            break;
        }
      }

      if (!TextUtils.isEmpty(mTextMoreTitle)) {
        mMoreTextView.setText(mTextMoreTitle);
      }

      if (a.hasValue(R.styleable.CMTitleBar_moreTextColor)) {
        mMoreTextView.setTextColor(mTextMoreTextColor);
      }

      if (mTextMoreTextSize > -1) {
        mMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextMoreTextSize);
      }
      if (mTextMoreDrawalbe != null) {
        mTextMoreDrawalbe.setBounds(0, 0, mTextMoreDrawalbe.getMinimumWidth(),
            mTextMoreDrawalbe.getMinimumHeight());
        // The more icon goes on the left of its text, like the back icon.
        mMoreTextView.setCompoundDrawables(mTextMoreDrawalbe, null, null, null);
      }

    } finally {
      // Recycling in finally returns the TypedArray even if styling throws; the array must not be
      // read after this.
      a.recycle();
    }
  }
}
