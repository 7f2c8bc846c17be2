package de.calrilix.topticalc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.calrilix.topticalc.tools.IndexOfRefraction;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the screens as a user does: start, type and press Done, pick a unit or a menu item.
 */
public final class Ui {

    private Ui() {
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> activity) {
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        idle();
        return controller;
    }

    /** Clicks a start screen button and opens the activity that it starts. */
    public static <T extends Activity> T fromStart(int buttonId, Class<T> activity) {
        Activity start = start(TopticalcActivity.class);
        start.findViewById(buttonId).performClick();
        T opened = Robolectric.buildActivity(activity, started(start)).setup().get();
        idle();
        return opened;
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return open(activity).get();
    }

    /** Leaves the screen and opens it again as a new activity. */
    public static <T extends Activity> T reopen(ActivityController<T> controller, Class<T> activity) {
        controller.pause().stop().destroy();
        return start(activity);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static double number(Activity activity, int id) {
        return Double.parseDouble(text(activity, id));
    }

    public static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    public static void pick(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    public static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /** Answers the refractive index dialog with the given text. */
    public static void enterIndex(Activity activity, String index) {
        menu(activity, R.id.action_ior_user_defined);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input_ior_user_defined)).setText(index);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Picks a typed index, air and vacuum in the refractive index menu and reads the field after
     * each; then a typed text that is no number must leave the field as it was and give a toast.
     */
    public static void checkIndexMenu(Activity activity, int fieldId, String index,
            String withIndex, String withAir, String withVacuum) {
        enterIndex(activity, index);
        assertEquals(withIndex, text(activity, fieldId));
        menu(activity, R.id.action_ior_air);
        assertEquals(withAir, text(activity, fieldId));
        menu(activity, R.id.action_ior_vacuum);
        assertEquals(withVacuum, text(activity, fieldId));
        enterIndex(activity, "n");
        assertEquals("The entered index is not a valid index. Please try again.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(withVacuum, text(activity, fieldId));
    }

    /** The index of refraction is shared by all screens: tests that change it set vacuum back. */
    public static void vacuum() {
        IndexOfRefraction.getInstance().setAirIndex(false);
        IndexOfRefraction.getInstance().setIndex(1.0);
    }

    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
