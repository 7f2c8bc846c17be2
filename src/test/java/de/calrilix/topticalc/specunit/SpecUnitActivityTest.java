/*
 * Robolectric tests drive the spectral unit screen through the shared Ui helpers: each test starts
 * the activity, types text or picks a spinner entry, then reads other fields back as strings. The
 * checks cover the defaults, conversion of a wavelength to frequency, wavenumber, photon energy
 * and band name, the width fields, rejected input, which IME action calculates, unit changes, the
 * refractive index menu and values kept across reopening.
 */
package de.calrilix.topticalc.specunit;

import static de.calrilix.topticalc.Ui.pick;
import static de.calrilix.topticalc.Ui.text;
import static de.calrilix.topticalc.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.calrilix.topticalc.R;
import de.calrilix.topticalc.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpecUnitActivityTest {

    @After
    public void vacuum() {
        Ui.vacuum();
    }

    @Test
    public void opensFromStartWithItsDefaults() {
        SpecUnitActivity a = Ui.fromStart(R.id.button_spec_unit_activity, SpecUnitActivity.class);
        // The frequency is in THz: c / 800 nm = 299792458 / 800e-9 Hz = 374.74057 THz.
        assertEquals("800", text(a, R.id.input_wavelength));
        assertEquals("374.74057", text(a, R.id.input_frequency));
    }

    @Test
    public void wavelengthGivesFrequencyWavenumberEnergyAndBand() {
        SpecUnitActivity a = Ui.start(SpecUnitActivity.class);
        type(a, R.id.input_wavelength, "1550");
        // For 1550 nm: c / 1550e-9 gives 193.41449 THz, 1e7 / 1550 gives 6451.6129 per cm, and
        // 1239.842 / 1550 gives 0.799898 eV.
        assertEquals("193.41449", text(a, R.id.input_frequency));
        assertEquals("6451.6129", text(a, R.id.input_wavenumber));
        assertEquals("0.799898", text(a, R.id.input_photonEnergy));
        assertEquals("NIR", text(a, R.id.colorInfoTV));
    }

    @Test
    public void widthGivesTheOtherWidths() {
        SpecUnitActivity a = Ui.start(SpecUnitActivity.class);
        // The expected values match a 100 GHz width at the default 800 nm: 1 / 100 GHz = 10 ps, c
        // / 100 GHz ≈ 2.998 mm, and −λ²Δν/c ≈ −0.2135 nm, which is negative because wavelength
        // falls as frequency rises.
        type(a, R.id.input_d_frequency, "100");
        assertEquals("10", text(a, R.id.input_beatPeriod));
        assertEquals("-0.213481", text(a, R.id.input_d_wavelength));
        assertEquals("2.9979246", text(a, R.id.input_coherenceLength));
    }

    @Test
    public void textThatIsNoNumberPutsTheStoredValueBack() {
        SpecUnitActivity a = Ui.start(SpecUnitActivity.class);
        // Unparsable text does not change the stored 800 nm, and the dependent frequency keeps its
        // value too.
        type(a, R.id.input_wavelength, "abc");
        assertEquals("800", text(a, R.id.input_wavelength));
        assertEquals("374.74057", text(a, R.id.input_frequency));
    }

    @Test
    public void zeroWavelengthShowsAnInfiniteFrequencyAsZero() {
        SpecUnitActivity a = Ui.start(SpecUnitActivity.class);
        // c / 0 would be infinite; the field shows "0" instead.
        type(a, R.id.input_wavelength, "0");
        assertEquals("0", text(a, R.id.input_frequency));
    }

    @Test
    public void onlyTheDoneActionCalculates() {
        SpecUnitActivity a = Ui.start(SpecUnitActivity.class);
        TextView field = a.findViewById(R.id.input_wavelength);
        field.setText("1550");
        // IME_ACTION_NEXT does not recalculate, so the frequency keeps the value from 800 nm.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals("374.74057", text(a, R.id.input_frequency));
    }

    @Test
    public void anotherUnitShowsTheSameQuantity() {
        SpecUnitActivity a = Ui.start(SpecUnitActivity.class);
        // Spinner index 3 shows 800 nm as 0.8, which is a unit a thousand times larger; for photon
        // energy the same index shows 1.5498 eV as 1549.8023, a unit a thousand times smaller.
        pick(a, R.id.spinner_wavelength, 3);
        assertEquals("0.8", text(a, R.id.input_wavelength));
        pick(a, R.id.spinner_photonEnergy, 3);
        assertEquals("1549.8023", text(a, R.id.input_photonEnergy));
    }

    @Test
    public void indexOfRefractionChangesTheWavelengthOfTheSameFrequency() {
        SpecUnitActivity a = Ui.start(SpecUnitActivity.class);
        // 800 nm in vacuum divided by n = 1.5 gives 533.33333, divided by air's 1.000275 gives
        // 799.78004, and n = 1 gives 800 again.
        Ui.checkIndexMenu(a, R.id.input_wavelength, "1.5", "533.33333", "799.78004", "800");
        assertEquals("374.74057", text(a, R.id.input_frequency));
        // The air menu title carries the same index, 1.000275, that nAir returns in the tools
        // tests.
        assertEquals("air ( n=1.000275)",
                shadowOf(a).getOptionsMenu().findItem(R.id.action_ior_air).getTitle().toString());
    }

    @Test
    public void valueAndUnitAreKeptWhenOpenedAgain() {
        ActivityController<SpecUnitActivity> screen = Ui.open(SpecUnitActivity.class);
        type(screen.get(), R.id.input_wavelength, "1550");
        pick(screen.get(), R.id.spinner_wavelength, 3);
        SpecUnitActivity again = Ui.reopen(screen, SpecUnitActivity.class);
        // 1550 nm comes back in the unit at index 3 as 1.55, and the frequency is recomputed from
        // it.
        assertEquals("1.55", text(again, R.id.input_wavelength));
        assertEquals("193.41449", text(again, R.id.input_frequency));
    }
}
