/*
 * Opens the picture gallery screen with a JSON picture list and a start index in its intent, then
 * checks the pager's page count, its starting page and the "current / total" label as pages
 * change. It ends by polling until the page showing the third picture hides its spinner. That step
 * needs the picture to be fetched on another thread while the main looper is stepped by hand.
 */
package com.syvodor.www.information.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syvodor.www.information.TestSupport;
import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.Image;
import com.syvodor.www.information.stub.BackendStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A picture set handed over as the web page's plugin does ("imageStr", "index") opens the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoopActivityTest {
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is started through the shared test helper once for the class and stopped
        // after its last test.
        backend = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void pictureSetOpensAtItsIndexAndCountsPages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageLoopActivity.class)
                .putExtra("imageStr", "[{\"src\":\"http://img.example/a.png\"},{\"src\":\"http://img.example/b.png\"},"
                        + "{\"src\":\"http://img.example/c.png\"}]")
                .putExtra("index", 1);
        ImageLoopActivity activity = Robolectric.buildActivity(ImageLoopActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TextView num = activity.findViewById(R.id.num);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The label is one-based: index 1 of 3 pictures reads "2 / 3".
        assertEquals("2 / 3", num.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3 / 3", num.getText().toString());

        // The shown picture arrives from the picture host and the page's spinner goes away.
        long end = System.currentTimeMillis() + 10000;
        View progress;
        do {
            // Stepping Robolectric's paused main looper lets posted work run, while the real sleep
            // below gives other threads time to download.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            progress = shownPage(activity).findViewById(R.id.progressbar);
        } while (progress.getVisibility() != View.GONE && System.currentTimeMillis() < end);
        assertEquals(View.GONE, progress.getVisibility());
    }

    private static View shownPage(ImageLoopActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Each page fragment carries its picture under the "Image" argument, so the page is
            // found by its source rather than by its position.
            Image image = f.getArguments().getParcelable("Image");
            if (image.src.endsWith("c.png")) {
                return f.getView();
            }
        }
        // Reached when no fragment holds the third picture.
        throw new AssertionError("page 3 not shown");
    }
}
