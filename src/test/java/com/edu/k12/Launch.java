/*
 * Runs a single app start under Robolectric with native graphics, so drawing produces real pixels.
 * It points HTTP at TestServer first, finds the launcher activity through the package manager, and
 * drives it through startup. After idling the main looper, it prints the visible texts of the view
 * tree and renders the decor view into a 480×800 PNG.
 */
package com.edu.k12;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (README): starts the API stand-in, lets Robolectric create K12App and launch the
 * manifest's launcher activity, prints the screen's visible texts and writes target/start.png.
 * Left out of the normal test run by its name; run with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Started before the activity, so requests made while the activity is created already
        // reach the test server.
        TestServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup() runs create through resume and makes the window visible, so the view tree is
        // populated.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // The condition is always true, so this runs exactly one idle pass, executing the
        // main-looper tasks queued so far.
        TestServer.idleUntil(() -> true);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName());
        printTexts(root);
        // EXACTLY specs force a 480×800 root whatever its content wants, so the layout matches the
        // bitmap size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start.png");
        // The relative path resolves against the working directory, and the stream closes even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group skips its
        // whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text is printed as is. An empty EditText prints its hint in brackets, and
            // an empty TextView without a hint prints nothing.
            if (text.length() > 0) {
                System.out.println(text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
