/*
 * Checks the app's navigation under Robolectric: the start screen buttons, its links and menu, the
 * terms and imprint pages, and the menu that every calculator shares. Ui.start builds a screen and
 * Ui.started takes the next intent that screen asked to start, so each assertion reads the intent
 * that the click just before it produced; no target activity is run. Links are followed by
 * resolving their implicit intent against the manifest, and the web pages are read from what the
 * shadow of their WebView recorded.
 */
package de.calrilix.topticalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.calrilix.topticalc.conv.ConvActivity;
import de.calrilix.topticalc.fabryperot.FabryPerotActivity;
import de.calrilix.topticalc.focubeam.FocuBeamActivity;
import de.calrilix.topticalc.pulse.PulseActivity;
import de.calrilix.topticalc.refdif.RefDifActivity;
import de.calrilix.topticalc.shortL.ShortActivity;
import de.calrilix.topticalc.specunit.SpecUnitActivity;
import de.calrilix.topticalc.tools.Launcher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * BUTTONS and CALCULATORS are read pairwise by index, so both must keep the same order and
     * length: the button at index i must start the class at index i.
     */
    private static final int[] BUTTONS = {R.id.button_spec_unit_activity,
            R.id.button_focu_beam_activity, R.id.button_fabry_perot, R.id.button_ref_dif,
            R.id.button_pulse, R.id.button_short, R.id.button_conv};
    private static final Class<?>[] CALCULATORS = {SpecUnitActivity.class, FocuBeamActivity.class,
            FabryPerotActivity.class, RefDifActivity.class, PulseActivity.class,
            ShortActivity.class, ConvActivity.class};

    @Test
    public void eachButtonOpensItsCalculator() {
        Activity start = Ui.start(TopticalcActivity.class);
        for (int i = 0; i < BUTTONS.length; i++) {
            start.findViewById(BUTTONS[i]).performClick();
            assertEquals(CALCULATORS[i].getName(), Ui.started(start).getComponent().getClassName());
        }
    }

    @Test
    public void linksOpenTermsAndImprintThroughTheManifest() {
        Activity start = Ui.start(TopticalcActivity.class);
        assertEquals(TermsOfUseActivity.class.getName(), followLink(start, R.id.textView4));
        assertEquals(ImprintActivity.class.getName(), followLink(start, R.id.imprintTextView));
    }

    private static String followLink(Activity start, int textViewId) {
        TextView view = start.findViewById(textViewId);
        // The text must carry exactly one URLSpan; clicking it starts an intent that names no
        // component, so the class comes from resolving it through the manifest, where
        // MATCH_DEFAULT_ONLY only matches filters that have the DEFAULT category.
        URLSpan[] links = ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(view);
        Intent intent = Ui.started(start);
        return start.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .activityInfo.name;
    }

    @Test
    public void imprintMenuOpensImprintAndTerms() {
        Activity start = Ui.start(TopticalcActivity.class);
        Ui.menu(start, R.id.action_imprint);
        assertEquals(ImprintActivity.class.getName(), Ui.started(start).getComponent().getClassName());
        Ui.menu(start, R.id.action_tou);
        assertEquals(TermsOfUseActivity.class.getName(), Ui.started(start).getComponent().getClassName());
    }

    @Test
    public void termsAndImprintShowTheirHtml() {
        assertTrue(html(Ui.start(TermsOfUseActivity.class)).contains("<b>Terms of use</b>"));
        assertTrue(html(Ui.start(ImprintActivity.class)).contains("mailto:"));
    }

    private static String html(Activity activity) {
        WebView webView = activity.findViewById(R.id.webView1);
        // Reads the data passed to the last loadDataWithBaseURL call on this WebView, so the check
        // covers pages that are loaded that way.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** Robolectric does not carry out navigateUpTo, so this reads where the up arrow leads. */
    @Test
    public void upArrowOfTermsAndImprintLeadsToStart() {
        for (Class<? extends AppCompatActivity> screen : List.of(TermsOfUseActivity.class, ImprintActivity.class)) {
            AppCompatActivity activity = Ui.start(screen);
            // Checks both that the up arrow is shown and which activity the parent intent names.
            assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            assertEquals(TopticalcActivity.class.getName(),
                    activity.getSupportParentActivityIntent().getComponent().getClassName());
        }
    }

    @Test
    public void everyCalculatorMenuNavigatesThroughLauncher() {
        for (Class<?> calculator : CALCULATORS) {
            Activity activity = Ui.start(calculator.asSubclass(Activity.class));
            Ui.menu(activity, R.id.action_conv);
            assertEquals(ConvActivity.class.getName(), Ui.started(activity).getComponent().getClassName());
            Ui.menu(activity, R.id.action_tou);
            assertEquals(TermsOfUseActivity.class.getName(), Ui.started(activity).getComponent().getClassName());
            // android.R.id.home is the up arrow item; the start screen intent must carry
            // FLAG_ACTIVITY_CLEAR_TOP so that going home clears the activities above an existing
            // start screen instead of stacking a new one.
            Ui.menu(activity, android.R.id.home);
            Intent home = Ui.started(activity);
            assertEquals(TopticalcActivity.class.getName(), home.getComponent().getClassName());
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void launcherRefusesAnIdItDoesNotKnow() {
        Activity start = Ui.start(TopticalcActivity.class);
        // action_ior is an item id the launcher does not handle: it must return false and start
        // nothing, which assertNull checks because Ui.started gives null when no intent is queued.
        assertFalse(Launcher.getInstance().launchWithItemId(R.id.action_ior, start));
        assertNull(Ui.started(start));
    }
}
