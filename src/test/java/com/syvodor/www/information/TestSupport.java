package com.syvodor.www.information;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.syvodor.www.information.stub.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the tests share: the backend stand-in, waiting for replies, starting screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in on loopback and points the app at it, as the start command does. */
    public static BackendStub startBackend() throws Exception {
        BackendStub backend = BackendStub.start(0);
        System.setProperty(AppConfig.SERVER_PROPERTY, backend.getUrl());
        // Called after the server property is set, in the same order as the start command.
        AppConfig.routeNamedHosts();
        return backend;
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the value is non-null (network replies arrive on other threads). */
    public static <T> T await(Callable<T> value) throws Exception {
        // 250 tries, 20 ms apart, allow about 5 s before giving up.
        for (int i = 0; i < 250; i++) {
            // Queued main-thread tasks run first in each round, so callbacks posted from network
            // threads have run before the value is read.
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        // The latest toast shows what the screen reported last before the wait ran out.
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static void awaitToast(String text) throws Exception {
        // true marks the text as seen, and null keeps waiting. The reset makes a later wait for
        // the same text need a new toast.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        ShadowToast.reset();
    }

    /** FileProvider keeps each authority's folders in a static cache; Robolectric gives every test new ones. */
    public static void forgetFileProviderFolders() throws Exception {
        // Reads a private field by name; getDeclaredField throws NoSuchFieldException if
        // FileProvider has no field of that name. Without the clear, cached entries would point at
        // an earlier test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
