/*
 * Tests the refraction screen: glass and wavelength give the index, and an angle on either side of
 * the surface gives the other angle, the Brewster angle and the reflected and transmitted shares.
 * The screen starts with BK7 at 800, index 1.511.
 */
package de.calrilix.topticalc.refdif;

import static de.calrilix.topticalc.Ui.pick;
import static de.calrilix.topticalc.Ui.text;
import static de.calrilix.topticalc.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import de.calrilix.topticalc.R;
import de.calrilix.topticalc.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefDifActivityTest {

    @Test
    public void opensFromStartWithBk7At800nm() {
        RefDifActivity a = Ui.fromStart(R.id.button_ref_dif, RefDifActivity.class);
        assertEquals("800", text(a, R.id.editText3));
        assertEquals("1.511", text(a, R.id.editText1));
    }

    @Test
    public void angleOfIncidenceGivesRefractionBrewsterAndFresnelRows() {
        RefDifActivity a = Ui.start(RefDifActivity.class);
        type(a, R.id.editText4, "45");
        // From air at 45° into index 1.511, sin 45° / 1.511 ≈ 0.468 gives 28°, atan 1.511 gives
        // the Brewster angle 56, and each pair of Fresnel rows adds up to about 100 (0.89 + 99.1,
        // 9.46 + 90.5).
        assertEquals("28", text(a, R.id.editText5));
        assertEquals("56", text(a, R.id.editText2));
        assertEquals("0.89", text(a, R.id.editText6));
        assertEquals("99.1", text(a, R.id.editText7));
        assertEquals("9.46", text(a, R.id.editText8));
        assertEquals("90.5", text(a, R.id.editText9));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void glassSetsTheIndexAndAirLocksTheWavelength() {
        RefDifActivity a = Ui.start(RefDifActivity.class);
        // Glass position 3 gives 1.711 and leaves the wavelength editable; position 5 gives index
        // 1 and disables the wavelength field and its unit spinner.
        pick(a, R.id.spinner2, 3);
        assertEquals("1.711", text(a, R.id.editText1));
        assertTrue(a.findViewById(R.id.editText3).isEnabled());
        pick(a, R.id.spinner2, 5);
        assertEquals("1", text(a, R.id.editText1));
        assertFalse(a.findViewById(R.id.editText3).isEnabled());
        assertFalse(a.findViewById(R.id.spinner3).isEnabled());
    }

    @Test
    public void angleInsideBeyondTheCriticalOneIsTotalInternalReflexion() {
        RefDifActivity a = Ui.start(RefDifActivity.class);
        // 45° inside the glass exceeds the critical angle asin(1 / 1.511) ≈ 41.4°, so the screen
        // toasts, disables the outside angle and shows 0 in both transmitted rows.
        type(a, R.id.editText5, "45");
        assertEquals("Total internal reflexion occurred", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.editText4).isEnabled());
        assertEquals("0", text(a, R.id.editText7));
        assertEquals("0", text(a, R.id.editText9));
    }

    @Test
    public void textThatIsNoNumberPutsTheFieldBackAndUnitsConvert() {
        RefDifActivity a = Ui.start(RefDifActivity.class);
        // nm is no number, so 800 comes back; spinner3 position 3 shows it as 0.8.
        type(a, R.id.editText3, "nm");
        assertEquals("800", text(a, R.id.editText3));
        pick(a, R.id.spinner3, 3);
        assertEquals("0.8", text(a, R.id.editText3));
    }

    @Test
    public void valuesAndGlassAreKeptWhenOpenedAgain() {
        ActivityController<RefDifActivity> screen = Ui.open(RefDifActivity.class);
        type(screen.get(), R.id.editText4, "45");
        pick(screen.get(), R.id.spinner2, 1);
        RefDifActivity again = Ui.reopen(screen, RefDifActivity.class);
        // The glass pick must come back as spinner position 1 together with its index 1.453 and
        // the typed angle.
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner2)).getSelectedItemPosition());
        assertEquals("1.453", text(again, R.id.editText1));
        assertEquals("45", text(again, R.id.editText4));
    }
}
