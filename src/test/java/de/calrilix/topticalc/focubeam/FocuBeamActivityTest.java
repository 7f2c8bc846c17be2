/*
 * Tests the focused beam screen: focal length, pupil, numerical aperture, f-number and the spot
 * sizes they give, and how the refractive index menu changes them. The index is shared by all
 * screens, so vacuum runs after every test to reset it.
 */
package de.calrilix.topticalc.focubeam;

import static de.calrilix.topticalc.Ui.pick;
import static de.calrilix.topticalc.Ui.text;
import static de.calrilix.topticalc.Ui.type;
import static org.junit.Assert.assertEquals;

import de.calrilix.topticalc.R;
import de.calrilix.topticalc.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FocuBeamActivityTest {

    @After
    public void vacuum() {
        Ui.vacuum();
    }

    @Test
    public void opensFromStartWithItsDefaults() {
        FocuBeamActivity a = Ui.fromStart(R.id.button_focu_beam_activity, FocuBeamActivity.class);
        assertEquals("0.5", text(a, R.id.input_na));
        assertEquals("5", text(a, R.id.input_pd));
        assertEquals("5", text(a, R.id.input_fl));
    }

    @Test
    public void focalLengthGivesApertureAndSpots() {
        FocuBeamActivity a = Ui.start(FocuBeamActivity.class);
        type(a, R.id.input_fl, "10");
        // With the default pupil of 5, focal length 10 gives aperture 5 / (2 × 10) = 0.25 and
        // f-number 10 / 5 = 2; the spot strings are expected in the exponent form shown.
        assertEquals("0.25", text(a, R.id.input_na));
        assertEquals("2", text(a, R.id.input_fn));
        assertEquals(".16997E4", text(a, R.id.input_fwhmk));
        assertEquals(".27394E4", text(a, R.id.input_1e2));
    }

    @Test
    public void rimIntensityGivesTheBeamWidths() {
        FocuBeamActivity a = Ui.start(FocuBeamActivity.class);
        type(a, R.id.input_rim, "13.5");
        assertEquals("2.942", text(a, R.id.input_fwhm));
        assertEquals("4.997", text(a, R.id.input_1e));
    }

    @Test
    public void textSaysWhichFormulaGaveTheSpot() {
        FocuBeamActivity a = Ui.start(FocuBeamActivity.class);
        assertEquals(a.getString(R.string.focuBeamText_truncate), text(a, R.id.textView6));
        type(a, R.id.input_fwhm, "0.5");
        assertEquals(a.getString(R.string.focuBeamText_pure), text(a, R.id.textView6));
    }

    @Test
    public void zeroPupilShowsAnInfiniteFNumberAsZero() {
        FocuBeamActivity a = Ui.start(FocuBeamActivity.class);
        type(a, R.id.input_pd, "0");
        // A zero pupil would give an infinite f-number, which is expected to show as 0.
        assertEquals("0", text(a, R.id.input_fn));
    }

    @Test
    public void textThatIsNoNumberPutsTheFieldBackAndUnitsConvert() {
        FocuBeamActivity a = Ui.start(FocuBeamActivity.class);
        // f is no number, so 5 comes back; spinner_fl position 3 then shows the same length as
        // 5000.
        type(a, R.id.input_fl, "f");
        assertEquals("5", text(a, R.id.input_fl));
        pick(a, R.id.spinner_fl, 3);
        assertEquals("5000", text(a, R.id.input_fl));
    }

    @Test
    public void indexOfRefractionChangesApertureAndFNumber() {
        FocuBeamActivity a = Ui.start(FocuBeamActivity.class);
        // Index 1.5 raises the aperture from 0.5 to 0.75 and air gives 0.50014; after entering 1.5
        // again the f-number is 0.66667, that is 1 / (2 × 0.75), just as 2 was 1 / (2 × 0.25).
        // That index stays set until vacuum runs.
        Ui.checkIndexMenu(a, R.id.input_na, "1.5", "0.75", "0.50014", "0.5");
        Ui.enterIndex(a, "1.5");
        assertEquals("0.66667", text(a, R.id.input_fn));
    }

    @Test
    public void valuesAreKeptWhenOpenedAgain() {
        ActivityController<FocuBeamActivity> screen = Ui.open(FocuBeamActivity.class);
        type(screen.get(), R.id.input_fl, "10");
        pick(screen.get(), R.id.spinner_wl, 3);
        FocuBeamActivity again = Ui.reopen(screen, FocuBeamActivity.class);
        assertEquals("10", text(again, R.id.input_fl));
        assertEquals("0.25", text(again, R.id.input_na));
        // spinner_wl position 3 shows the wavelength as 0.8; that pick, the typed focal length and
        // the aperture it gave all come back in the new instance.
        assertEquals("0.8", text(again, R.id.input_wl));
    }
}
