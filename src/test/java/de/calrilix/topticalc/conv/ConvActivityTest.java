/*
 * Tests the power and voltage converter by typing into its fields and picking units and references
 * as a user does, then reading the recalculated text of the other fields. Each value goes through
 * Ui.type, which presses Done, so one entry drives every other field, and the expected strings
 * include the screen's rounding. The last test checks that values and spinner positions come back
 * in a new instance of the screen.
 */
package de.calrilix.topticalc.conv;

import static de.calrilix.topticalc.Ui.pick;
import static de.calrilix.topticalc.Ui.text;
import static de.calrilix.topticalc.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import de.calrilix.topticalc.R;
import de.calrilix.topticalc.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConvActivityTest {

    @Test
    public void opensFromStartWithItsDefaults() {
        ConvActivity a = Ui.fromStart(R.id.button_conv, ConvActivity.class);
        assertEquals("1", text(a, R.id.editText1));
        assertEquals("50", text(a, R.id.editText7));
        assertEquals("7.071", text(a, R.id.editText5));
        assertEquals("16.99", text(a, R.id.editText9));
    }

    @Test
    public void decibelsGiveRatioAndVoltage() {
        ConvActivity a = Ui.start(ConvActivity.class);
        type(a, R.id.editText4, "3");
        // 3 dB is a power ratio of 10^0.3 = 1.9953, the value expected in editText3.
        assertEquals("1.9953", text(a, R.id.editText3));
        assertEquals("9.988", text(a, R.id.editText5));
        assertEquals("19.99", text(a, R.id.editText9));
    }

    @Test
    public void voltageGivesThePower() {
        ConvActivity a = Ui.start(ConvActivity.class);
        type(a, R.id.editText5, "10");
        // With the default termination of 50 in editText7, 10 typed in editText5 gives 10² / 50 =
        // 2 in editText1.
        assertEquals("2", text(a, R.id.editText1));
        type(a, R.id.editText8, "2");
        assertEquals("0.08", text(a, R.id.editText1));
        type(a, R.id.editText9, "16.5");
        assertEquals("16.5", text(a, R.id.editText9));
    }

    @Test
    public void zeroPowerShowsZeroForItsUndefinedDecibels() {
        ConvActivity a = Ui.start(ConvActivity.class);
        type(a, R.id.editText1, "0");
        // Zero power has no finite logarithm; the screen is expected to show 0 in the decibel
        // field and 0 for the voltage.
        assertEquals("0", text(a, R.id.editText4));
        assertEquals("0", text(a, R.id.editText5));
    }

    @Test
    public void powerReferenceSetsAndLocksTheReferenceRow() {
        ConvActivity a = Ui.start(ConvActivity.class);
        // Reference position 3 sets the reference row to 1 at spinner2 position 4 and disables
        // editing it; with the power unchanged the dB field then reads 30. Position 0 makes the
        // row editable again.
        pick(a, R.id.spinner4, 3);
        assertEquals("1", text(a, R.id.editText2));
        assertEquals(4, ((Spinner) a.findViewById(R.id.spinner2)).getSelectedItemPosition());
        assertFalse(a.findViewById(R.id.editText2).isEnabled());
        assertEquals("30", text(a, R.id.editText4));
        pick(a, R.id.spinner4, 0);
        assertTrue(a.findViewById(R.id.editText2).isEnabled());
    }

    @Test
    public void voltageReferenceSetsReferenceAndTermination() {
        ConvActivity a = Ui.start(ConvActivity.class);
        pick(a, R.id.spinner9, 3);
        assertEquals("0.775", text(a, R.id.editText6));
        assertEquals("600", text(a, R.id.editText7));
        assertFalse(a.findViewById(R.id.editText7).isEnabled());
        assertEquals("30", text(a, R.id.editText9));
        pick(a, R.id.spinner9, 2);
        assertEquals("1", text(a, R.id.editText6));
        assertEquals("75", text(a, R.id.editText7));
    }

    @Test
    public void textThatIsNoNumberPutsTheFieldBackAndUnitsConvert() {
        ConvActivity a = Ui.start(ConvActivity.class);
        type(a, R.id.editText1, "1 W");
        assertEquals("1", text(a, R.id.editText1));
        pick(a, R.id.spinner_gdd, 4);
        // Each unit pick rescales the shown value from the previous unit: 1 becomes 1000 at
        // position 4, 1e12 at position 7 and 1e15 at position 8. The large values are parsed and
        // compared within 1 because their text need not match a plain number string.
        assertEquals("1000", text(a, R.id.editText1));
        pick(a, R.id.spinner_gdd, 7);
        assertEquals(1e12, Ui.number(a, R.id.editText1), 1);
        pick(a, R.id.spinner_gdd, 8);
        assertEquals(1e15, Ui.number(a, R.id.editText1), 1);
    }

    @Test
    public void valuesAreKeptWhenOpenedAgain() {
        ActivityController<ConvActivity> screen = Ui.open(ConvActivity.class);
        type(screen.get(), R.id.editText4, "3");
        pick(screen.get(), R.id.spinner4, 3);
        ConvActivity again = Ui.reopen(screen, ConvActivity.class);
        assertEquals("1.9953", text(again, R.id.editText1));
        // 33 is the 3 dB that was typed plus the 30 that reference position 3 adds, and editText1
        // keeps 1.9953, so both the value and the spinner position survived the new instance.
        assertEquals("33", text(again, R.id.editText4));
        assertFalse(again.findViewById(R.id.editText2).isEnabled());
    }
}
