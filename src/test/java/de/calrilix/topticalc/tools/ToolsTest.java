/*
 * Plain JUnit tests pin down the number rules shared by the calculator fields: decimal formatting,
 * pulse shapes and angle conversion on m, glass dispersion and its inverse, and SpectraLibrary's
 * band names and colours. Glasses is fetched through getInstance and its glass type is changed by
 * several tests, so the after-hook sets it back to 0. glassesFollowTheirDispersionFormulas relies
 * on this, because it reads type 0 without setting it.
 */
package de.calrilix.topticalc.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The number rules that every calculator's fields rest on. */
public class ToolsTest {

    private final M m = M.getInstance();
    private final Glasses glasses = Glasses.getInstance();

    /** The start screen sets English, which the number formats rely on. */
    @Before
    public void english() {
        Locale.setDefault(Locale.ENGLISH);
    }

    @After
    public void bk7() {
        glasses.setGlassType(0);
    }

    @Test
    public void formatDecimalRoundsToTheDigitsAndSwitchesToExponents() {
        // 12.4968431234 at 8 significant digits rounds to 12.496843; 80.0 drops its trailing
        // zeros; very small or large values such as 0.0008 and 1699.74 switch to the exponent
        // form.
        assertEquals("12.496843", m.formatDecimal(new BigDecimal(12.4968431234), 8));
        assertEquals("80", m.formatDecimal(new BigDecimal(80.0), 5));
        assertEquals("0.5", m.formatDecimal(new BigDecimal("0.5"), 4));
        assertEquals(".800E-3", m.formatDecimal(new BigDecimal(0.0008), 8));
        assertEquals(".16997E4", m.formatDecimal(new BigDecimal(1699.74), 3));
        assertEquals("-0.213481", m.formatDecimal(new BigDecimal(-0.21348102), 8));
    }

    @Test
    public void formatKeepsWholeNumbersAndFixesTheDecimals() {
        // A whole number prints without a fraction; otherwise the second argument fixes the
        // decimals, so 33.9654 gives 33.965; with 0 the value 0.5 still prints as 0.5.
        assertEquals("34", m.format(34.0, 1));
        assertEquals("33.965", m.format(33.9654, 3));
        assertEquals("0.5", m.format(0.5, 0));
    }

    @Test
    public void pulseShapesAreHalfAtHalfTheirWidth() {
        assertEquals(0.5, m.gauss(2.0, 1.0), 1e-12);
        assertEquals(0.5, m.sech2(2.0, 1.0), 1e-12);
        assertEquals(0.0, m.sech(100.0), 0.0);
        // A first argument of 0 turns degrees into radians (90 gives π/2), and 1 turns radians
        // into degrees (π gives 180).
        assertEquals(0.5, m.convertDegrees(0.0, 90.0) / Math.PI, 1e-12);
        assertEquals(180.0, m.convertDegrees(1.0, Math.PI), 1e-12);
    }

    @Test
    public void index2lambdaInvertsTheGlassAndClampsToItsRange() {
        // Glass types 0 to 4 each map 1.064 µm to an index and back to the same wavelength.
        for (int glass = 0; glass <= 4; glass++) {
            glasses.setGlassType(glass);
            assertEquals(1.064e-6, glasses.index2lambda(glasses.calc(1.064e-6)), 1e-12);
        }
        glasses.setGlassType(0);
        // An index outside the glass's range clamps to the ends of the table, 300 nm for 2.0 and 3
        // µm for 1.0.
        assertEquals(3e-7, glasses.index2lambda(2.0), 0.0);
        assertEquals(3e-6, glasses.index2lambda(1.0), 0.0);
        glasses.setGlassType(6);
        assertNull(glasses.calc(8e-7));
        // With equal second and fourth arguments the result is the midpoint 2.0 of 1.0 and 3.0.
        assertEquals(2.0, glasses.interpolate(1.0, 1.5, 3.0, 1.5, 1.5), 0.0);
    }

    @Test
    public void glassesFollowTheirDispersionFormulas() {
        assertEquals(1.51078, glasses.calc(8e-7), 1e-5);
        glasses.setGlassType(1);
        assertEquals(1.45332, glasses.calc(8e-7), 1e-5);
        assertEquals(1.000275, glasses.nAir(8e-7), 1e-6);
    }

    @Test
    public void bandNamesTakeTheFirstMatchingRange() {
        SpectraLibrary library = new SpectraLibrary(null, null);
        // Each wavelength is first turned into a frequency, and the band name is looked up from
        // that.
        assertEquals("NIR", library.FrequencyToColor(library.WavelengthToFrequency(1550.0)));
        assertEquals("red", library.FrequencyToColor(library.WavelengthToFrequency(700.0)));
        assertEquals("cyan", library.FrequencyToColor(library.WavelengthToFrequency(510.0)));
        assertEquals("EUV", library.FrequencyToColor(library.WavelengthToFrequency(10.0)));
        // 2e6 nm falls in no band, so the name is empty.
        assertEquals("", library.FrequencyToColor(library.WavelengthToFrequency(2e6)));
    }

    @Test
    public void visibleWavelengthsGetTheirColourAndOthersBlack() {
        SpectraLibrary library = new SpectraLibrary(null, null);
        assertArrayEquals(new int[] {195, 255, 0}, library.WavelengthToRGB(560.0));
        // 800 nm lies outside the visible range, so it gets black.
        assertArrayEquals(new int[] {0, 0, 0}, library.WavelengthToRGB(800.0));
    }
}
