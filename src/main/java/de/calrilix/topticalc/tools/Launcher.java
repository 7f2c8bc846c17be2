/*
 * Turns a menu item id into a screen change in two steps. launchWithItemId maps the id to a short
 * string key, and launchWithId maps that key to an activity class and starts it from the caller's
 * activity. An id with no match leaves the key empty, and launchWithId rejects it, so both methods
 * return false in that case.
 */
package de.calrilix.topticalc.tools;

import android.app.Activity;
import android.content.Intent;

import de.calrilix.topticalc.ImprintActivity;
import de.calrilix.topticalc.R;
import de.calrilix.topticalc.TermsOfUseActivity;
import de.calrilix.topticalc.TopticalcActivity;
import de.calrilix.topticalc.conv.ConvActivity;
import de.calrilix.topticalc.fabryperot.FabryPerotActivity;
import de.calrilix.topticalc.focubeam.FocuBeamActivity;
import de.calrilix.topticalc.pulse.PulseActivity;
import de.calrilix.topticalc.refdif.RefDifActivity;
import de.calrilix.topticalc.shortL.ShortActivity;
import de.calrilix.topticalc.specunit.SpecUnitActivity;

public class Launcher {

    //Singleton
    private static Launcher instance = null;

    private Activity activity = null;

    private Launcher()
    {
    }

    /**
     * Lazily creates the single instance on the first call and returns that same object on later
     * calls.
     */
    public static Launcher getInstance() {
        if(instance == null) {
            instance = new Launcher();
        }
        return instance;
    }

    /**
     * launchWithItemId
     * Starts subactivities with passed item of the menu. Return true when
     * successful
     * @param id    Item that carries the name for activity
     * @return      Returns if method was successful
     */
    public boolean launchWithItemId(int id, Activity javaActivity) {
        // Stays empty when no branch matches, so the final call reaches the unknown-intent branch
        // of launchWithId and returns false.
        String intentId = "";

        if (id == R.id.action_spec_unit) {
            intentId = "SUA";
        }
        else if (id == R.id.action_focu_beam) {
            intentId = "FGBA";
        }
        else if (id == R.id.action_fabry_perot) {
            intentId = "FPA";
        }
        else if (id == R.id.action_ref_dif) {
            intentId = "RDA";
        }
        else if (id == R.id.action_pulse) {
            intentId = "PA";
        }
        else if (id == R.id.action_short) {
            intentId = "SA";
        }
        else if (id == R.id.action_conv) {
            intentId = "CA";
        }
        else if (id == R.id.action_imprint) {
            intentId = "I";
        }
        else if (id == R.id.action_tou) {
            intentId = "TOU";
        }
        else if (id == android.R.id.home) {
            // The action bar's up/home button maps to the main screen, which launchWithId starts
            // with CLEAR_TOP.
            intentId = "HOME";
        }
        else {
            Logger.debug("Problem launching over item id. ID: " + id);
        }
        return launchWithId(intentId, javaActivity);
    }

    public boolean launchWithId(String intentId, Activity javaActivity) {
        Intent intent = null;
        Class targetActivityClass = null;

        // Keys are compared by reference with ==, so a key matches only when it is the same String
        // object as the literal, as with the compile-time constants passed by launchWithItemId.
        if (intentId == "SUA")
            targetActivityClass = SpecUnitActivity.class;
        else if (intentId == "FGBA")
            targetActivityClass = FocuBeamActivity.class;
        else if (intentId == "FPA")
            targetActivityClass = FabryPerotActivity.class;
        else if (intentId == "RDA")
            targetActivityClass = RefDifActivity.class;
        else if (intentId == "PA")
            targetActivityClass = PulseActivity.class;
        else if (intentId == "SA")
            targetActivityClass = ShortActivity.class;
        else if (intentId == "CA")
            targetActivityClass = ConvActivity.class;
        else if (intentId == "I")
            targetActivityClass = ImprintActivity.class;
        else if (intentId == "TOU")
            targetActivityClass = TermsOfUseActivity.class;
        else if (intentId == "HOME")
            targetActivityClass = TopticalcActivity.class;
        else {
            // The empty key produced by launchWithItemId for an unmatched id also ends here.
            Logger.debug("Unknown intent: " + intentId);
            return false;
        }

        if (targetActivityClass != null) {
            intent = new Intent(javaActivity, targetActivityClass);

            //If going home, do not create a new activity but
            //navigate to parent activity
            if (targetActivityClass == TopticalcActivity.class) {
                // With CLEAR_TOP, if the main activity is already in the task, the activities
                // above it are finished and it comes to the front, rather than a new copy being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // The caller is not finished, so Back returns to it, except after going HOME, where
            // CLEAR_TOP has removed it.
            javaActivity.startActivity(intent);

            // True only means the intent was handed to startActivity.
            return true;
        } else {
            return false;
        }
    }
}
