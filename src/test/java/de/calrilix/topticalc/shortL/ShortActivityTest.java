/*
 * Tests the short pulse screen, whose fields lie on the pages of a ViewPager: Fourier-limited
 * pulse, glass and chirped pulse. A value typed on one page recalculates fields on the others, so
 * tests that read the chirped page first turn to the middle page. The pulse shape decides how many
 * pages the adapter offers.
 */
package de.calrilix.topticalc.shortL;

import static de.calrilix.topticalc.Ui.pick;
import static de.calrilix.topticalc.Ui.text;
import static de.calrilix.topticalc.Ui.type;
import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import de.calrilix.topticalc.R;
import de.calrilix.topticalc.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShortActivityTest {

    private static ViewPager pager(ShortActivity a) {
        return a.findViewById(R.id.pager);
    }

    /** Turns to the glass page, so that the ViewPager also builds the chirped page. */
    private static ShortActivity withAllPages(ShortActivity a) {
        pager(a).setCurrentItem(1);
        Ui.idle();
        return a;
    }

    @Test
    public void opensFromStartWithThreePages() {
        ShortActivity a = Ui.fromStart(R.id.button_short, ShortActivity.class);
        assertEquals("800", text(a, R.id.editText_short_cw));
        assertEquals("10.0068", text(a, R.id.editText_short_fwhmpd1));
        // Shape position 0 gives three pages, whose titles are read straight from the adapter.
        assertEquals(3, pager(a).getAdapter().getCount());
        assertEquals("Fourier LP properties →", pager(a).getAdapter().getPageTitle(0));
        assertEquals("Glass properties", pager(a).getAdapter().getPageTitle(1));
        assertEquals("← Chirped pulse properties", pager(a).getAdapter().getPageTitle(2));
    }

    @Test
    public void pulseWidthGivesSpectralWidthAndChirpedPulse() {
        ShortActivity a = withAllPages(Ui.start(ShortActivity.class));
        // Typing 20 on the first page must update the spectral width there and the chirped
        // duration on the third page, whose views exist only after withAllPages.
        type(a, R.id.editText_short_fwhmpd1, "20");
        assertEquals("47.1046", text(a, R.id.editText_short_sfwhm));
        assertEquals("28.2845", text(a, R.id.editText_short_iaw1));
        assertEquals("65.0913", text(a, R.id.editText_short_fwhmpd2));
    }

    @Test
    public void glassPageGivesDelayAndDispersion() {
        ShortActivity a = withAllPages(Ui.start(ShortActivity.class));
        assertEquals("196371.5", text(a, R.id.input_gv));
        assertEquals("50.9239", text(a, R.id.input_gd));
        type(a, R.id.input_tl, "2");
        // Doubling the glass length to 2 doubles the group delay from 50.9239 to 101.848; glass
        // position 1 then changes the index.
        assertEquals("101.848", text(a, R.id.input_gd));
        assertEquals("893.641", text(a, R.id.input_gdd));
        pick(a, R.id.spinner_gt, 1);
        assertEquals("1.45332", text(a, R.id.input_iorn));
    }

    @Test
    public void sech2LeavesTwoPagesAndItsTimeBandwidthProduct() {
        ShortActivity a = Ui.start(ShortActivity.class);
        pick(a, R.id.spinner_short_ps, 1);
        assertEquals(2, pager(a).getAdapter().getCount());
        assertEquals("0.3148", text(a, R.id.editText_short_tbd1));
        // The spectral width is kept, so the duration scales with the time-bandwidth product:
        // 10.0068 × 0.3148 / 0.4413 ≈ 7.138. With this shape the adapter drops to two pages, and
        // position 0 restores three.
        assertEquals("7.13832", text(a, R.id.editText_short_fwhmpd1));
        pick(a, R.id.spinner_short_ps, 0);
        assertEquals(3, pager(a).getAdapter().getCount());
        assertEquals("0.4413", text(a, R.id.editText_short_tbd1));
    }

    @Test
    public void pagesStillCalculateWhenTheScreenIsRecreated() {
        ActivityController<ShortActivity> screen = Ui.open(ShortActivity.class);
        // recreate builds the activity and its pages anew; typing afterwards checks that the new
        // pages still recalculate.
        screen.recreate();
        Ui.idle();
        type(screen.get(), R.id.editText_short_fwhmpd1, "20");
        assertEquals("47.1046", text(screen.get(), R.id.editText_short_sfwhm));
    }

    @Test
    public void textThatIsNoNumberPutsTheFieldBackAndUnitsConvert() {
        ShortActivity a = Ui.start(ShortActivity.class);
        // red is no number, so 800 comes back; spinner_short_cw position 3 shows it as 0.8.
        type(a, R.id.editText_short_cw, "red");
        assertEquals("800", text(a, R.id.editText_short_cw));
        pick(a, R.id.spinner_short_cw, 3);
        assertEquals("0.8", text(a, R.id.editText_short_cw));
    }

    @Test
    public void valuesAreKeptWhenOpenedAgain() {
        ActivityController<ShortActivity> screen = Ui.open(ShortActivity.class);
        type(screen.get(), R.id.editText_short_cw, "1030");
        // input_tl is on the glass page and is found without turning, because the ViewPager also
        // builds the page next to the current one.
        type(screen.get(), R.id.input_tl, "2");
        ShortActivity again = Ui.reopen(screen, ShortActivity.class);
        assertEquals("1030", text(again, R.id.editText_short_cw));
        assertEquals("2", text(again, R.id.input_tl));
    }
}
