/*
 * Drives the app in place of a device and user: it keeps its own stack of Robolectric activity
 * controllers and runs each script command against the top one. After each command it idles the
 * app and opens the activities that were started, instead of letting the system resolve them.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device: a scripted phone that hosts the app under Robolectric. It starts the
 * manifest's launcher activity, then follows a script, a command a line, and after each line
 * prints what the screen shows. Run it with
 * {@code mvn -q test -Dtest=Phone -Dscript=stubs/login.txt -Dsurefire.failIfNoSpecifiedTests=false}.
 *
 * <pre>
 * type ID TEXT | click ID | long ID N | select ID N | yes | no | time H M | pick FILE | grant
 * location LAT LON | start CLASS key=VALUE ... | back | db PATH | shot FILE.png
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    /** One running activity, with who started it and for which request code. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private Screen picker;
    private int pickerRequest;
    private int toasts;
    private final StringBuilder events = new StringBuilder();

    /** The phone has its storage card in, as ClientDataActivity expects of a device. */
    public Phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("phone.script", "");
        System.out.println(launch());
        if (!script.isEmpty()) {
            for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    System.out.println(run(line));
                }
            }
        }
    }

    /** Starts the manifest's launcher activity and answers the screen. */
    public String launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open(launcher, null, -1);
        return settle();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Runs one script line and answers what the screen then shows. */
    public String run(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "type":
                ((TextView) find(words[1], 1)).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                find(words[1], 1).performClick();
                break;
            case "long":
                find(words[1], Integer.parseInt(words[2])).performLongClick();
                break;
            case "select":
                ((Spinner) find(words[1], 1)).setSelection(Integer.parseInt(words[2]) - 1);
                break;
            case "yes":
            case "no":
                Dialog dialog = ShadowDialog.getLatestDialog();
                int which = words[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
                if (dialog instanceof android.support.v7.app.AlertDialog) {
                    ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
                } else {
                    ((AlertDialog) dialog).getButton(which).performClick();
                }
                break;
            case "time":
                TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
                String[] time = line.trim().split("\\s+");
                timePicker.updateTime(Integer.parseInt(time[1]), Integer.parseInt(time[2]));
                timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            case "pick":
                Intent picked = new Intent().setData(Uri.fromFile(new File(line.trim().substring(5).trim())));
                // The result goes straight to the activity that asked for the file. That activity
                // was never paused or stopped, unlike a device, where the picker covers it and it
                // resumes afterwards.
                shadowOf(picker.controller.get()).callOnActivityResult(pickerRequest, Activity.RESULT_OK, picked);
                picker = null;
                break;
            case "grant":
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                // Only the granted state changes here. Unlike a device, where the activity's
                // onRequestPermissionsResult follows the user's answer, nothing calls that
                // callback, so the app sees the grant only when it checks again.
                shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                break;
            case "location":
                String[] place = line.trim().split("\\s+");
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(place[1]));
                location.setLongitude(Double.parseDouble(place[2]));
                LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.LOCATION_SERVICE);
                shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
                break;
            case "start":
                String[] parts = line.trim().split("\\s+");
                Intent intent = new Intent().setComponent(registered(parts[1]));
                for (String extra : Arrays.copyOfRange(parts, 2, parts.length)) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
                open(intent, null, -1);
                break;
            case "back":
                top().onBackPressed();
                break;
            case "db":
                return db(words.length > 1 ? words[1] : "");
            case "shot":
                shot(new File(words[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + line);
        }
        return settle();
    }

    /** The database node at path as JSON, read through the Firebase API. */
    public String db(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0] instanceof Map ? new JSONObject((Map<?, ?>) value[0]).toString() : String.valueOf(value[0]);
    }

    private ComponentName registered(String name) throws PackageManager.NameNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        for (ActivityInfo info : context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return new ComponentName(context.getPackageName(), info.name);
            }
        }
        throw new IllegalArgumentException("no registered activity " + name);
    }

    /** The n-th shown view (from 1) of the top activity with that id name. */
    private View find(String id, int n) {
        Activity activity = top();
        int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), viewId, found);
        if (found.size() < n) {
            throw new IllegalArgumentException("no view " + id + " #" + n + " on " + activity.getClass().getSimpleName());
        }
        return found.get(n - 1);
    }

    private static void collect(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private void open(Intent intent, Screen caller, int requestCode) {
        if (!stack.isEmpty()) {
            // Unlike a device, the old activity is paused and stopped before the new one is
            // created; on Android its onStop runs only after the new activity has resumed.
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), caller, requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper's work and gives the app's own threads (the picture loaders) real time,
     * until three rounds in a row find both idle, or the rounds run out.
     */
    private void idle() {
        for (int round = 0, quiet = 0; quiet < 3 && round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            quiet = working() ? 0 : quiet + 1;
        }
    }

    /** Whether the main looper has work queued or a thread that the app started is running. */
    private static boolean working() {
        Thread self = Thread.currentThread();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != self && thread.getContextClassLoader() == self.getContextClassLoader()
                    && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Lets the app work, follows the activities started and finished, and answers the screen. */
    public String settle() {
        boolean moved = true;
        while (moved) {
            idle();
            moved = false;
            // Robolectric keeps one list of started activities for the whole application: the
            // screen on top is taken as the one that started them.
            Screen starter = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            ShadowActivity.IntentForResult next;
            while (starter != null && (next = shadowOf(starter.controller.get()).getNextStartedActivityForResult()) != null) {
                moved = true;
                // A file request is held for a later pick command rather than shown as a chooser.
                if (Intent.ACTION_GET_CONTENT.equals(next.intent.getAction())) {
                    picker = starter;
                    pickerRequest = next.requestCode;
                    events.append("asks for a file: ").append(next.intent.getType()).append('\n');
                } else if (next.intent.getComponent() == null) {
                    events.append(next.intent.getAction()).append(' ').append(next.intent.getData()).append('\n');
                } else {
                    open(next.intent, starter, next.requestCode);
                }
            }
            for (Screen screen : new ArrayList<>(stack)) {
                if (screen.controller.get().isFinishing()) {
                    moved = true;
                    finish(screen);
                }
            }
        }
        return screen();
    }

    private void finish(Screen screen) {
        boolean wasTop = stack.get(stack.size() - 1) == screen;
        stack.remove(screen);
        ShadowActivity finished = shadowOf(screen.controller.get());
        // The finished activity is stopped and destroyed before its caller gets the result. On a
        // device the caller resumes first, and the finishing activity's onStop and onDestroy come
        // later.
        screen.controller.pause().stop().destroy();
        // A result is delivered only to a caller still on the stack, and only for a request code
        // of zero or more. Activities opened by the launcher or by start carry -1, so they never
        // deliver one.
        if (screen.caller != null && screen.requestCode >= 0 && stack.contains(screen.caller)) {
            shadowOf(screen.caller.controller.get()).callOnActivityResult(screen.requestCode,
                    finished.getResultCode(), finished.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.restart().resume();
        }
    }

    private String screen() {
        StringBuilder out = new StringBuilder();
        if (stack.isEmpty()) {
            return out.append("(no activity)\n").append(events).toString();
        }
        Activity activity = top();
        out.append("== ").append(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), "-", out);
        out.append(events);
        events.setLength(0);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:");
            View message = dialog.findViewById(android.R.id.message);
            if (message instanceof TextView) {
                out.append(' ').append(((TextView) message).getText());
            }
            out.append('\n');
        }
        return out.toString();
    }

    /** Each shown text, named by its id or else by the nearest id around it. */
    private static void texts(View view, String id, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException generatedId) {
                // an id made at run time has no name: keep the one around it
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append(id).append(": ").append(text.getText()).append('\n');
            }
            if (text.getError() != null) {
                out.append(id).append(" error: ").append(text.getError()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private void shot(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        events.append("saved ").append(file).append('\n');
    }
}
