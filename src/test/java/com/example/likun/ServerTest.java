package com.example.likun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        App.jiekou = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's calls answer on it), for at most 30 s. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the activity starts the screen (its class, or its simple name), and returns that intent. */
    protected Intent waitForStart(final Activity activity, final String next) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                String name = started[0] == null || started[0].getComponent() == null ? ""
                        : started[0].getComponent().getClassName();
                return name.equals(next) || name.endsWith("." + next);
            }
        });
        return started[0];
    }

    protected Intent waitForStart(Activity activity, Class<?> next) throws Exception {
        return waitForStart(activity, next.getName());
    }

    /** A call to the stand-in as the app makes it, for setting up what a test starts from. */
    protected JSONObject call(String path, Object... keysAndValues) throws Exception {
        return server.call(path, new JSONObject(stubserver.Store.map(keysAndValues)));
    }

    protected static String pwd(String password) {
        return it.sauronsoftware.base64.Base64.encode("WKD@pbc" + password);
    }
}
