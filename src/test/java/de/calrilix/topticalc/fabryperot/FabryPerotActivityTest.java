/*
 * Tests the Fabry-Perot screen, where mirror spacing, free spectral ranges, finesse, reflectivity
 * and loss rows recalculate each other as values are typed. The index test changes the index of
 * refraction that all screens share, so vacuum runs after every test, even a failing one, and
 * resets it to 1.
 */
package de.calrilix.topticalc.fabryperot;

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
public class FabryPerotActivityTest {

    @After
    public void vacuum() {
        Ui.vacuum();
    }

    @Test
    public void opensFromStartWithItsDefaults() {
        FabryPerotActivity a = Ui.fromStart(R.id.button_fabry_perot, FabryPerotActivity.class);
        assertEquals("100", text(a, R.id.editText1));
        assertEquals("10", text(a, R.id.editText6));
        assertEquals("99", text(a, R.id.editText9));
    }

    @Test
    public void spacingGivesTheFreeSpectralRanges() {
        FabryPerotActivity a = Ui.start(FabryPerotActivity.class);
        type(a, R.id.editText1, "50");
        // Halving the default spacing of 100 doubles the range in editText4: 1.499 at 100 becomes
        // 2.9979 at 50.
        assertEquals("2.9979", text(a, R.id.editText4));
        assertEquals("1.499", text(a, R.id.editText2));
        assertEquals("0.1", text(a, R.id.editText5));
    }

    @Test
    public void finesseGivesTheReflectivityRows() {
        FabryPerotActivity a = Ui.start(FabryPerotActivity.class);
        type(a, R.id.editText6, "100");
        assertEquals("98.44", text(a, R.id.editText7));
        assertEquals("96.91", text(a, R.id.editText8));
        // 150 lies outside the reflectivity row's range, so the typed text is dropped and both
        // fields keep what finesse 100 gave.
        type(a, R.id.editText7, "150");
        assertEquals("98.44", text(a, R.id.editText7));
        assertEquals("100", text(a, R.id.editText6));
    }

    @Test
    public void reflectivityOutsideZeroToOneIsNotTaken() {
        FabryPerotActivity a = Ui.start(FabryPerotActivity.class);
        type(a, R.id.editText9, "120");
        assertEquals("99", text(a, R.id.editText9));
        type(a, R.id.editText9, "90");
        assertEquals("90", text(a, R.id.editText9));
    }

    @Test
    public void lossRatioRowsGiveTheLosses() {
        FabryPerotActivity a = Ui.start(FabryPerotActivity.class);
        type(a, R.id.editText12, "81");
        assertEquals("0.1", text(a, R.id.editText10));
        assertEquals("40.5", text(a, R.id.editText11));
        type(a, R.id.editText11, "60");
        assertEquals("0.1", text(a, R.id.editText10));
    }

    @Test
    public void zeroSpacingShowsAnInfiniteFreeSpectralRangeAsZero() {
        FabryPerotActivity a = Ui.start(FabryPerotActivity.class);
        type(a, R.id.editText1, "0");
        // Zero spacing makes the range infinite; the screen is expected to show that as 0.
        assertEquals("0", text(a, R.id.editText2));
    }

    @Test
    public void textThatIsNoNumberPutsTheFieldBackAndUnitsConvert() {
        FabryPerotActivity a = Ui.start(FabryPerotActivity.class);
        // A lone minus sign is no number, so the field goes back to 100; spinner2 position 1 then
        // shows 100 as 10.
        type(a, R.id.editText1, "-");
        assertEquals("100", text(a, R.id.editText1));
        pick(a, R.id.spinner2, 1);
        assertEquals("10", text(a, R.id.editText1));
    }

    @Test
    public void indexOfRefractionChangesTheFrequencies() {
        FabryPerotActivity a = Ui.start(FabryPerotActivity.class);
        // At the default spacing the field reads 1.499 in vacuum; index 2 halves it to 0.7495, and
        // air gives 1.4985, just below the vacuum value.
        Ui.checkIndexMenu(a, R.id.editText4, "2", "0.7495", "1.4985", "1.499");
    }

    @Test
    public void valuesAreKeptWhenOpenedAgain() {
        ActivityController<FabryPerotActivity> screen = Ui.open(FabryPerotActivity.class);
        type(screen.get(), R.id.editText1, "50");
        type(screen.get(), R.id.editText6, "100");
        pick(screen.get(), R.id.spinner4, 2);
        FabryPerotActivity again = Ui.reopen(screen, FabryPerotActivity.class);
        assertEquals("50", text(again, R.id.editText1));
        assertEquals("100", text(again, R.id.editText6));
        // 2997.9 is the 2.9979 of spacing 50 rescaled by spinner4 position 2, so the typed spacing
        // and the unit pick were both kept.
        assertEquals("2997.9", text(again, R.id.editText4));
    }
}
