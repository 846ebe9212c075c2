package com.valnevan.flughafenapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app's screens as Android does and reads what they show. */
final class App {
    private App() {
    }

    static FlughafenappActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valnevan.flughafenapp");
        FlughafenappActivity activity = (FlughafenappActivity) Robolectric
                .buildActivity(FlughafenappActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens Einstellungen from the main screen's menu. */
    static einstellungen settings(FlughafenappActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return next(main, einstellungen.class);
    }

    /** Opens a manager through its entry in Einstellungen. */
    static <T extends Activity> T manager(FlughafenappActivity main, String key, Class<T> type) {
        einstellungen settings = settings(main);
        pref(settings, key);
        return next(settings, type);
    }

    /** Clicks the preference with the given key in the settings list. */
    static void pref(einstellungen settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(key);
    }

    /** Runs the main looper until the condition holds, for work done off the UI thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    static void click(Dialog dialog, int which) {
        Button button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static List<String> entries(AdapterView<?> view) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            result.add(view.getAdapter().getItem(i).toString());
        }
        return result;
    }

    /** The texts of the rows or tiles that a list shows. */
    static List<String> grid(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        // A layout pass at the list's own size, so that a reload shows in its children.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        List<String> result = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            result.add(((TextView) view.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return result;
    }

    static List<String> grid(FlughafenappActivity activity) {
        return grid(activity, R.id.my_recycler_view);
    }

    /** The row or tile that shows the given name. */
    static View row(Activity activity, int list, String name) {
        ViewGroup view = activity.findViewById(list);
        grid(activity, list);
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    static void tap(FlughafenappActivity activity, String name) {
        row(activity, R.id.my_recycler_view, name).performClick();
        idle();
    }

    static WebView web(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.main)).getChildAt(0);
    }

    static boolean key(Activity activity, int keyCode) {
        boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
        return down;
    }
}
