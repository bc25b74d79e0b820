/*
 * Starts a BackendStub and puts its URL in the AppConfig.SERVER_PROPERTY system property. It then
 * builds the launcher activity, makes it visible and runs the main looper for a while. The decor
 * view is measured and laid out at a fixed 1080 x 1920 pixels. Its visible texts are printed by a
 * depth-first walk, and the same tree is drawn into a bitmap of that size; NATIVE graphics mode
 * lets that draw produce real pixels. The backend is stopped last.
 */
package com.syvodor.www.information;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvodor.www.information.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the manifest's launcher activity as the host does, prints
 * the texts on screen and writes target/start/screen.png, with the backend stand-in running on
 * loopback. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start(0);
        // The property is set before the activity is built, so the launch already sees the URL.
        System.setProperty(AppConfig.SERVER_PROPERTY, backend.getUrl());
        System.out.println("backend stand-in: " + backend.getUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().visible().get();
        // Each of the 30 rounds sleeps 100 ms of wall time, letting replies from other threads
        // post to the main looper, then runs 100 ms of main-looper time. That comes to about 3 s
        // of each in all.
        for (int i = 0; i < 30; i++) {
            // Lets the first requests to the stand-in come back and reach the screen.
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs fix the size whatever the emulated display is. The layout and the bitmap
        // use the same 1080 x 1920, so the drawing fills the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/screen.png");
        // The path is relative to the working directory; mkdirs creates target/start when it does
        // not yet exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        backend.stop();
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so their text is printed too; views
        // with empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
