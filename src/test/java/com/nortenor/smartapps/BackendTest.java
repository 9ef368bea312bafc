/*
 * Base class for the app's end-to-end Robolectric tests. Before each test it resets static app
 * state, starts a fresh local BackendServer, and writes its host, port and plain HTTP into the
 * app's shared preferences. After each test it drains background work and stops the server. The
 * helpers start the app at Splash, sign in, follow started activities with next, and poll with
 * waitFor, which idles the main looper between checks because AsyncTask work runs on real threads.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.provider.FirebaseInitProvider;
import com.nortenor.smartapps.backend.BackendServer;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AppData;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs the backend stand-in on a free port of 127.0.0.1 and points the app's host settings at it,
 * as a person would in the host settings screen; helpers to follow the app from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public abstract class BackendTest {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Android creates the manifest's content providers when the process starts; Robolectric doesn't
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // each test is a new start of the app: statics that a process start would reset
        AppData.getInstance().setLoggedOut(false);
        Login.changePasswordFirst = "no";
        MainActivity.pos = 0;
        Data.Account.usertimeout = false;
        Data.Account.forceChangePwd = false;
        MainActivity.clearFlag();
        server = BackendServer.start();
        // The preferences are written before any activity is built, so the Splash started later
        // already connects to this server.
        AppSharedPreferences prefs = AppSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.setHost(server.host());
        prefs.setPort(server.port());
        // The local server is reached over plain HTTP.
        prefs.setHttps(false);
    }

    @After
    public void stopBackend() throws Exception {
        // what the test started in the background ends here, not in the next test
        waitForBackgroundTasks();
        // The server is stopped only after the drain, so no request from this test is still
        // running against it.
        server.stop();
    }

    /** Starts the app at Splash and follows it to AcctListActvity with the Login screen. */
    protected AcctListActvity startToLogin() throws Exception {
        // setup() runs the activity through create, start and resume, and visible() attaches its
        // window so its views can be found and clicked.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().visible().get();
        AcctListActvity login = next(splash);
        waitForLogin(login);
        return login;
    }

    /** Waits for the Login screen, and for its "Please wait" to go: the maintenance check has answered and the taps are set. */
    protected static void waitForLogin(AcctListActvity login) throws InterruptedException {
        waitFor("the Login screen", () -> login.findViewById(R.id.login) != null);
        waitForBackgroundTasks();
    }

    /** Signs in on the Login screen with the user id (or account number) and password given. */
    protected AcctListActvity signIn(String user, String password) throws Exception {
        AcctListActvity activity = startToLogin();
        ((EditText) activity.findViewById(R.id.userid)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        // Returns once the server has received the sign-in call; waiting for what the app does
        // with the answer is left to the caller.
        waitFor("the sign-in to answer", () -> server.calls.contains("AuthenticateNew"));
        return activity;
    }

    /** Signs in and follows the app to MainActivity, once its screen shows the text given. */
    protected MainActivity signInToMain(String user, String password, String shown) throws Exception {
        AcctListActvity activity = signIn(user, password);
        MainActivity main = next(activity);
        // The text check covers the whole decor view, so it matches whether the value sits in the
        // toolbar or in the content.
        waitFor("\"" + shown + "\" on the screen", () -> texts(main.getWindow().getDecorView()).contains(shown));
        return main;
    }

    /** Idles the main looper until the app's background tasks (AsyncTask) have ended, and what they posted has run. */
    protected static void waitForBackgroundTasks() throws InterruptedException {
        // The cast relies on AsyncTask's shared pool being a ThreadPoolExecutor, which exposes
        // both the active count and the queue.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // A single drain isn't enough, because a finished task's posted callback can queue new
        // work. The loop ends only when a final idle leaves the pool with nothing running and
        // nothing queued.
        do {
            waitFor("the background tasks to end", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
            // a task that ended after waitFor's last idle has posted its onPostExecute, which may start another
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty());
    }

    /** Idles the main looper until the condition holds (background tasks run on real threads). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Sixty seconds from now; once past this point the assertion fails the test.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Idling first runs everything already posted, so a condition that holds after pending
            // callbacks returns without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The short sleep lets background threads make progress between idles.
            Thread.sleep(20);
        }
    }

    /** Waits for the next screen (Activity) that the given one starts, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        // This is a one-element array because the lambda can't assign a local variable.
        Intent[] found = new Intent[1];
        waitFor("an Activity started from " + from, () -> {
            // getNextStartedActivity removes each intent it returns, so skipped intents are gone
            // for later calls too.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Intents with no component, such as implicit ones, are logged and skipped.
                if (i.getComponent() != null) {
                    found[0] = i;
                    return true;
                }
                System.out.println("[test] not a screen of the app: " + i);
            }
            return false;
        });
        // The class comes from the intent's component name, and the intent is passed on so the new
        // activity sees its extras.
        Class<T> cls = (Class<T>) Class.forName(found[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, found[0]).setup().visible().get();
    }

    /** The visible texts of a view tree, one a line, indented by depth. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb, 0);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb, int depth) {
        // A hidden view hides its whole subtree: its children are not visited.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are left out, and each line is indented two spaces per level, so depth 3
        // gives six spaces.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(": \"")
                    .append(((TextView) v).getText()).append("\"\n");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), sb, depth + 1);
    }
}
