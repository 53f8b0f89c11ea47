/*
 * Installs three launcher apps through TestDevice and starts MainActivity. It then prints the
 * title bar, any tip, each list row with its lock state, a showing dialog, and every activity
 * start queued so far. Last, it draws the window into a PNG. It asserts nothing; its output is the
 * printed report and the image.
 */
package com.belvenex.manager.client;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenex.manager.client.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, the host's part only: Robolectric builds the app from its manifest, a few launcher
 * apps are installed on the device, the launcher activity is launched, and what the screen shows
 * is printed and drawn to target/app-launch.png. Run: mvn -q test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        TestDevice.installLauncherApp("com.tencent.mm", "WeChat");
        TestDevice.installLauncherApp("com.android.contacts", "Contacts");
        TestDevice.installLauncherApp("org.example.notes", "Notes");
        MainActivity activity = TestDevice.startMain();

        System.out.println("== main screen ==");
        View back = activity.findViewById(R.id.textView_sub_view_back_text);
        // The back text is printed only when it is visible, so the report shows whether the main
        // screen offers a way back.
        System.out.println("title: " + text(activity, R.id.textView_main_tab_title)
                + "   left: " + (back.getVisibility() == View.VISIBLE ? text(activity, back.getId()) : "(hidden)")
                + "   right: " + text(activity, R.id.textView_icon_more_1));
        if (activity.findViewById(R.id.textView_tips).getVisibility() == View.VISIBLE) {
            System.out.println("tip: " + text(activity, R.id.textView_tips));
        }
        ListView list = (ListView) activity.findViewById(R.id.xListView);
        System.out.println("list (" + list.getAdapter().getCount() + " apps):");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh, with no recycled view, so it shows the lock state the store
            // holds at this moment.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.textView_app_name)).getText()
                    + (row.findViewById(R.id.imageView_app_lock).isSelected() ? "  [locked]" : "  [unlocked]"));
        }
        // The latest dialog may already be dismissed, so isShowing is checked as well.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + ((TextView) dialog.findViewById(R.id.dialog_content)).getText()
                    + "  [" + ((TextView) dialog.findViewById(R.id.dialog_ok_button)).getText() + "]");
        }
        // The loop prints each queued intent once and stops at null. An implicit intent has no
        // component, so its action is printed instead.
        for (Intent started; (started = TestDevice.nextStartedActivity()) != null; ) {
            System.out.println("started: " + (started.getComponent() != null
                    ? started.getComponent().getClassName() : started.getAction()) + " " + started.getExtras());
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; createBitmap throws on a zero size, so the
        // activity must be laid out by then. NATIVE graphics mode makes the draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app-launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static String text(MainActivity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
