/*
 * Tests the pulse screen, where pulse duration, repetition rate, spacing, energy, average and peak
 * power and duty cycle recalculate each other as values are typed or a pulse shape is picked.
 */
package de.calrilix.topticalc.pulse;

import static de.calrilix.topticalc.Ui.pick;
import static de.calrilix.topticalc.Ui.text;
import static de.calrilix.topticalc.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.calrilix.topticalc.R;
import de.calrilix.topticalc.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PulseActivityTest {

    @Test
    public void opensFromStartWithItsDefaults() {
        PulseActivity a = Ui.fromStart(R.id.button_pulse, PulseActivity.class);
        assertEquals("100", text(a, R.id.input_fwhmpd));
        assertEquals("117.4", text(a, R.id.input_pp));
        assertEquals("80", text(a, R.id.input_rr));
        assertEquals("12.496843", text(a, R.id.input_pe));
        assertEquals("0.9997474", text(a, R.id.input_avgcp));
    }

    @Test
    public void repetitionRateGivesSpacingAndAveragePower() {
        PulseActivity a = Ui.start(PulseActivity.class);
        type(a, R.id.input_rr, "40");
        assertEquals("25", text(a, R.id.input_p));
        // The energy is held, so the average power follows the rate: halving 80 to 40 halves
        // 0.9997474 to 0.4998737, and the spacing becomes 25.
        assertEquals("0.4998737", text(a, R.id.input_avgcp));
        assertEquals("12.496843", text(a, R.id.input_pe));
    }

    @Test
    public void energyAndAveragePowerGiveThePeakPower() {
        PulseActivity a = Ui.start(PulseActivity.class);
        type(a, R.id.input_pe, "25");
        // Doubling the energy to 25 roughly doubles the peak power; an average power of 1 at rate
        // 80 then brings the energy back to 12.5 and the peak to 117.43.
        assertEquals("234.86", text(a, R.id.input_pp));
        type(a, R.id.input_avgcp, "1");
        assertEquals("117.43", text(a, R.id.input_pp));
        type(a, R.id.input_dc, "0.0016");
        // At the unchanged rate, a duty cycle of 0.0016 is expected to give a duration of 200,
        // twice the default 100.
        assertEquals("200", text(a, R.id.input_fwhmpd));
    }

    @Test
    public void pulseShapeChangesTheEnergy() {
        PulseActivity a = Ui.start(PulseActivity.class);
        pick(a, R.id.spinner_pulse_shape, 1);
        assertEquals("13.320118", text(a, R.id.input_pe));
        pick(a, R.id.spinner_pulse_shape, 2);
        assertEquals("11.74", text(a, R.id.input_pe));
        // assertNull checks that neither shape pick showed a toast during this test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlappingPulsesGiveAWarning() {
        PulseActivity a = Ui.start(PulseActivity.class);
        // A duration of 10000000 is long against the spacing of the pulses, so the warning toast
        // must appear; only the start of its text is compared.
        type(a, R.id.input_fwhmpd, "10000000");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Warning! Check for reasonable pulse separation."));
    }

    @Test
    public void zeroRepetitionRateShowsAnInfiniteSpacingAsZero() {
        PulseActivity a = Ui.start(PulseActivity.class);
        type(a, R.id.input_rr, "0");
        assertEquals("0", text(a, R.id.input_p));
    }

    @Test
    public void textThatIsNoNumberPutsTheFieldBackAndUnitsConvert() {
        PulseActivity a = Ui.start(PulseActivity.class);
        // Empty text is no number, so 80 comes back; spinner_rr position 2 then shows it as 80000.
        type(a, R.id.input_rr, "");
        assertEquals("80", text(a, R.id.input_rr));
        pick(a, R.id.spinner_rr, 2);
        assertEquals("80000", text(a, R.id.input_rr));
    }

    @Test
    public void valuesAreKeptWhenOpenedAgain() {
        ActivityController<PulseActivity> screen = Ui.open(PulseActivity.class);
        type(screen.get(), R.id.input_rr, "40");
        pick(screen.get(), R.id.spinner_p, 4);
        PulseActivity again = Ui.reopen(screen, PulseActivity.class);
        assertEquals("40", text(again, R.id.input_rr));
        // 25000 is the spacing 25 from rate 40 shown at spinner_p position 4, so both the typed
        // rate and the unit pick were kept.
        assertEquals("25000", text(again, R.id.input_p));
    }
}
