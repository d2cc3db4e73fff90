package ru.lorlatro.feelinintercomclient;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.USE_SIP;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import ru.lorlatro.feelinintercomclient.linphone.LinphoneService;
import ru.lorlatro.feelinintercomclient.network.repository.ApiRepository;
import ru.lorlatro.feelinintercomclient.ui.LoginActivity;
import ru.lorlatro.feelinintercomclient.ui.MainActivity;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;
import standin.BackendServer;

/**
 * The host's part of a start, which Android does and Robolectric leaves out: the backend stand-in
 * on loopback, the manifest's content providers, the permissions a user allows and the system's
 * sticky connectivity broadcast; then it launches the launcher activity and, while time runs,
 * follows the app's intents as the system would: started activities are created and shown, finished
 * ones destroyed and the one below resumed, started services created and stopped ones destroyed.
 * The looper's clock keeps up with the real one. An exception the app leaves uncaught, on any
 * thread, ends the run as it would end the app.
 */
public class Host {
    public static final String PACKAGE = "ru.lorlatro.feelinintercomclient";
    private static final long STEP_MS = 10;
    private static volatile Throwable crash;

    public BackendServer backend;
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Intents for other apps (mail, dialer, settings), which the host only keeps.
     */
    public final List<Intent> external = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> started = new HashSet<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;
    private long lastStep = System.currentTimeMillis();

    /**
     * A fresh start of the app, as from its launcher icon.
     */
    public static Host start() {
        BackendServer backend = BackendServer.start(BackendServer.PORT);
        backend.reset();
        Host host = launchApp();
        host.backend = backend;
        return host;
    }

    /**
     * The same with the backend left as it is, running or not.
     */
    public static Host launchApp() {
        Host host = process();
        host.launch(host.app.getPackageManager().getLaunchIntentForPackage(PACKAGE));
        return host;
    }

    /**
     * The app's process with no screen yet, as the system starts it for a push or a widget.
     */
    public static Host process() {
        Host host = new Host();
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, PACKAGE + ".firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, PACKAGE + ".com.squareup.picasso");
        shadowOf(host.app).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, CAMERA, USE_SIP, CALL_PHONE);
        host.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return host;
    }

    /**
     * Starts the app and returns on the login screen.
     */
    public static Host atLogin() {
        Host host = start();
        host.waitFor("login screen", () -> host.top() instanceof LoginActivity, 10000);
        return host;
    }

    /**
     * Starts the app and logs in with the backend's first account, with autologin as given; returns
     * on the main screen.
     */
    public static Host loggedIn(boolean autologin) {
        Host host = atLogin();
        host.logIn(autologin);
        return host;
    }

    /**
     * On the login screen, logs in with the backend's first account; returns on the main screen.
     */
    public void logIn(boolean autologin) {
        Activity login = top();
        ((TextView) login.findViewById(R.id.keyInput)).setText("100200");
        ((TextView) login.findViewById(R.id.pwdInput)).setText("1234");
        ((android.widget.CheckBox) login.findViewById(R.id.autologinCheck)).setChecked(autologin);
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor("main screen", () -> top() instanceof MainActivity, 10000);
    }

    public void launch(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!activities.isEmpty()) {
                finish(activities.get(activities.size() - 1));
            }
        }
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(load(intent).asSubclass(Activity.class), intent).create();
        activities.add(controller);
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            started.add(controller);
        }
        if (below != null) {
            below.stop();
            started.remove(below);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top() {
        return activities.isEmpty() ? null : (T) activities.get(activities.size() - 1).get();
    }

    public ActivityController<? extends Activity> topController() {
        return activities.get(activities.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    /**
     * Lets both clocks run until the condition holds; fails after timeoutMs of real time.
     */
    public void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen: " + describe());
            }
            step();
        }
    }

    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private void step() {
        follow();
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - lastStep)));
        lastStep = now;
        follow();
        if (crash != null) {
            throw new AssertionError("the app crashed", crash);
        }
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Does what the system does with the intents and finishes the app asked for since the last look.
     */
    private void follow() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                boolean wasTop = i == activities.size() - 1;
                finish(activities.get(i));
                if (wasTop && !activities.isEmpty() && !top().isFinishing()) {
                    started.add(topController().restart().resume());
                }
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                launch(intent);
            } else {
                external.add(intent);
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(load(intent).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopService(intent.getComponent().getClassName());
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                stopService(name);
            }
        }
    }

    private void finish(ActivityController<? extends Activity> controller) {
        activities.remove(controller);
        if (started.remove(controller)) {
            controller.pause().stop();
        }
        controller.destroy();
    }

    private void stopService(String name) {
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller != null) {
            controller.destroy();
        }
    }

    private static Class<?> load(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Ends the app's process: every screen and service goes, and the process-wide state with it
     * (Robolectric keeps one class loader for all tests, where Android would start a new process).
     */
    public void close() {
        while (!activities.isEmpty()) {
            finish(activities.get(activities.size() - 1));
        }
        for (String name : new ArrayList<>(services.keySet())) {
            stopService(name);
        }
        // what the app still had queued runs out, and what it asked of the system dies with it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
        while (shadowOf(app).getNextStoppedService() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReflectionHelpers.setStaticField(PropertyUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(ApiRepository.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(App.class, "counter", 0);
        ReflectionHelpers.setStaticField(LinphoneService.class, "startedFromPush", false);
        ReflectionHelpers.setStaticField(org.linphone.core.Core.class, "registered", null);
    }

    /**
     * The message of the dialog shown last, while it shows; else null.
     */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * The top screen's name and the texts it shows, a spinner's items included.
     */
    public String describe() {
        Activity activity = top();
        if (activity == null) {
            return "(no screen)";
        }
        StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName());
        describe(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void describe(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                items.add(list.getAdapter().getItem(i));
            }
            text.append("\n  ").append(items);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
