/*
 * An Activity base class whose onCreate only calls the framework implementation and adds no
 * behaviour of its own.
 */
package com.google.ad;

import android.app.Activity;
import android.os.Bundle;

public class GoogleAdmobBaseActivity
  extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
}
