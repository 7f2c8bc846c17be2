/*
 * Drives a three-page calculator for a short light pulse passing through glass: wavelength,
 * spectral width and unstretched duration on the first page, glass dispersion on the second, and
 * the stretched pulse on the third. Every shown value lives in the data table in base units. Each
 * page's views are bound into that table by init, and edits come back through calc, which updates
 * wavelength, bandwidth or thickness, refits the glass index and rewrites the rows from
 * beginEditField through 13. init, resume and pause each take a page number and touch only that
 * page's rows, and pause and resume keep values and unit positions in shared preferences.
 */
package de.calrilix.topticalc.shortL;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.calrilix.topticalc.BaseActivity;
import de.calrilix.topticalc.ChartActivity;
import de.calrilix.topticalc.R;
import de.calrilix.topticalc.listeners.MetricOnItemSelectedListener;
import de.calrilix.topticalc.listeners.PercentOnItemSelectedListener;
import de.calrilix.topticalc.listeners.TimeOnItemSelectedListener;
import de.calrilix.topticalc.listeners.UnitOnEditorActionListener;
import de.calrilix.topticalc.tools.Constants;
import de.calrilix.topticalc.tools.Glasses;
import de.calrilix.topticalc.tools.Launcher;
import de.calrilix.topticalc.tools.Logger;
import de.calrilix.topticalc.tools.M;
import de.calrilix.topticalc.tools.Pref;
import de.calrilix.topticalc.tools.SpinnerConverter;

import java.math.BigDecimal;

/**
 * Implements ChartActivity and SpinnerConverter so listeners can reach the table through calc,
 * convertField, setFactor and the unit conversions; lambda, deltaF, thickness, index, gv, gvd and
 * cpw are the state that calc and calcNewValues work from.
 */
public class ShortActivity extends BaseActivity implements ChartActivity, SpinnerConverter {

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    /**
     * Preferences Key
     */
    private String pref_key = "de.calrilix.topticalc.shortL"; //$NON-NLS-1$

    /**
     * Adapter for the tab sections
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * tabs
     */
    private String[] tabs = new String[]{"Fourier LP properties →", "Glass properties", "← Chirped pulse properties"};

    /**
     * tbw
     */
    private Double tbw = 0.411d;

    /**
     * lambda
     */
    private Double lambda = 800e-9d;

    /**
     * deltaF
     */
    private Double deltaF = 44.1E12d;

    /**
     * pulsewidth
     */
    private Double pulsewidth = 0d;

    /**
     * Acfactor
     */
    private Double Acfactor = 0.7071d;

    /**
     * index
     */
    private Double index = 0d;

    /**
     * gv
     */
    private Double gv = 0d;

    /**
     * gvd
     */
    private Double gvd = 0d;

    /**
     * tod
     */
    private Double tod = 0d;

    /**
     * Thickness of glass
     */
    private Double thickness = 0.01d;

    /**
     * Chirped Pulsewidth
     */
    private Double cpw = 0d;

    /**
     * Rows, by what calcNewValues writes: 0 wavelength, 1 width from deltaF, 2 tbw/deltaF, 3 that
     * over Acfactor, 4 thickness, 5 index, 6 gv, 7 gvd, 8 thickness·index, 9 thickness/gv, 10
     * thickness·gvd, 11 cpw, 12 cpw/Acfactor, 13 deltaF·cpw. Entries naming lambda, thickness and
     * the like copy those fields' values when the instance is built; later assignments to the
     * fields don't reach the table, so updateField stores each result here itself.
     */
    private Object[][] data = {
            // Input object array
            {lambda, null, null, null, 1e-9d, 6},
            {9.414513e-08d, null, null, null, 1e-9d, 6},
            {1e-14d, null, null, null, 1e-15d, 6},
            {1.4142271e-14d, null, null, null, 1e-15d, 6},
            {thickness, null, null, null, 0.01d, 6},
            {index, null, null, null, 1d, 6},
            {gv, null, null, null, 1000d, 7},
            {gvd, null, null, null, 1e-27d, 6},
            {1.5107797e-05d, null, null, null, 0.001d, 6},
            {4.9864472e-11d, null, null, null, 1e-12d, 6},
            {4.4682073e-28d, null, null, null, 1e-30d, 6},
            {cpw, null, null, null, 1e-15d, 6},
            {1.7577e-13d, null, null, null, 1e-15d, 6},
            {pulsewidth, null, null, null, 1d, 6}
    };
    /*
     * data structure contains: 0 - default SI units 1 - TextView Input fields 2 -
     * InputListeners 3 - spinners 4 - multiplication/division factor 5 -
     * Digits of precision
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Init Layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short2);
        // The up arrow's press arrives in onOptionsItemSelected, which passes items Launcher does
        // not claim to the base class.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.pager);
        // The adapter holds one fragment per page and hands back that same instance on every
        // getItem call, which init relies on to find each page's views.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Handle paddings and margins for actionbar
        ViewCompat.setOnApplyWindowInsetsListener(mViewPager, (v, insets) -> {
            // Pads the pager's top by the action bar's height, or 0 when there is none, so page
            // content starts below it; the insets themselves are passed on unchanged.
            int statusBarHeight = (getSupportActionBar() != null) ? getSupportActionBar().getHeight() : 0;
            v.setPadding(v.getPaddingLeft(), statusBarHeight, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
        // Request apply for title
        mViewPager.post(mViewPager::requestApplyInsets);

        // Init Glass Class
        Glasses.getInstance().setGlassType(0);
        // Init Index
        index = Glasses.getInstance().calc(lambda);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Request apply for title
        ViewPager viewPager = findViewById(R.id.pager);
        // Asks for insets again so the listener set in onCreate redoes the top padding with the
        // action bar's current height.
        viewPager.post(viewPager::requestApplyInsets);
    }

    /**
     * Binds page tabNumber's edit fields and spinners into columns 1 and 3 of data, attaches a
     * listener and a default unit position to each row, and then recomputes every row. It returns
     * early when that page's fragment has no view yet, so nothing is bound until it is called
     * again once the view exists.
     */
    public void init(int tabNumber) {
        // Inclusive range of rows the bound page owns; the listener loop below walks from start
        // through end.
        int startIndex = 0;
        int endIndex = 0;
        try {
            if (tabNumber == 0) {
                // getItem returns the held fragment, whose getView is null before its view has
                // been created.
                if (mSectionsPagerAdapter.getItem(0).getView() == null) {
                    return;
                }
                data[0][1] = (TextView) mSectionsPagerAdapter.getItem(0).getView()
                        .findViewById(R.id.editText_short_cw);
                data[0][3] = (Spinner) mSectionsPagerAdapter.getItem(0).getView().findViewById(R.id.spinner_short_cw);
                data[1][1] = (TextView) mSectionsPagerAdapter.getItem(0).getView()
                        .findViewById(R.id.editText_short_sfwhm);
                data[1][3] = (Spinner) mSectionsPagerAdapter.getItem(0).getView()
                        .findViewById(R.id.spinner_short_sfhwm);
                data[2][1] = (TextView) mSectionsPagerAdapter.getItem(0).getView()
                        .findViewById(R.id.editText_short_fwhmpd1);
                data[2][3] = (Spinner) mSectionsPagerAdapter.getItem(0).getView()
                        .findViewById(R.id.spinner_short_fwhmpd);
                data[3][1] = (TextView) mSectionsPagerAdapter.getItem(0).getView()
                        .findViewById(R.id.editText_short_iaw1);
                data[3][3] = (Spinner) mSectionsPagerAdapter.getItem(0).getView()
                        .findViewById(R.id.spinner_short_iaw1);
                startIndex = 0;
                endIndex = 3;
            } else if (tabNumber == 1) {
                if (mSectionsPagerAdapter.getItem(1).getView() == null) {
                    return;
                }
                data[4][1] = (TextView) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.input_tl);
                data[4][3] = (Spinner) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.spinner1);
                // The index row has no spinner, so its column 3 stays null and the spinner step
                // below is skipped for it.
                data[5][1] = (TextView) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.input_iorn);
                data[6][1] = (TextView) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.input_gv);
                data[6][3] = (Spinner) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.spinner_gv);
                data[7][1] = (TextView) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.input_gvd);
                data[7][3] = (Spinner) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.spinner_gvd);
                data[8][1] = (TextView) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.input_op);
                data[8][3] = (Spinner) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.spinner_op);
                data[9][1] = (TextView) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.input_gd);
                data[9][3] = (Spinner) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.spinner_gd);
                data[10][1] = (TextView) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.input_gdd);
                data[10][3] = (Spinner) mSectionsPagerAdapter.getItem(1).getView().findViewById(R.id.spinner_gdd);
                startIndex = 4;
                endIndex = 10;
            } else if (tabNumber == 2) {
                if (mSectionsPagerAdapter.getItem(2).getView() == null) {
                    return;
                }
                data[11][1] = (TextView) mSectionsPagerAdapter.getItem(2).getView()
                        .findViewById(R.id.editText_short_fwhmpd2);
                data[11][3] = (Spinner) mSectionsPagerAdapter.getItem(2).getView()
                        .findViewById(R.id.spinner_short_fwhmpd2);
                data[12][1] = (TextView) mSectionsPagerAdapter.getItem(2).getView()
                        .findViewById(R.id.editText_short_iaw2);
                data[12][3] = (Spinner) mSectionsPagerAdapter.getItem(2).getView()
                        .findViewById(R.id.spinner_short_iaw2);
                // Row 13 likewise has no spinner.
                data[13][1] = (TextView) mSectionsPagerAdapter.getItem(2).getView()
                        .findViewById(R.id.editText_short_tbd2);
                startIndex = 11;
                endIndex = 13;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }

        // Initialize all listeners
        for (int i = startIndex; i <= endIndex; i++) {
            final int field = i;
            TextView v = (TextView) (data[field][1]);
            // Each row gets its own listener, kept in column 2, built with its row number and this
            // activity.
            data[field][2] = new UnitOnEditorActionListener(field, this);
            v.setOnEditorActionListener((UnitOnEditorActionListener) data[field][2]);

            // Spinner part
            Spinner mSpinner = (Spinner) (data[field][3]);
            // Init empty spinner listener
            AdapterView.OnItemSelectedListener listener = null;
            // Position 0 stays for rows without a case below; those rows, 5 and 13, also have no
            // spinner.
            int selection = 0;

            // Wavelength and spectral width
            if (field == 0 || field == 1) {
                // Factors per unit of the base unit; position 4 picks 1e-9, the same factor rows 0
                // and 1 start with in data, so the preset table and the shown unit agree.
                listener = new MetricOnItemSelectedListener(field, this, new Double[]{1d, 0.01d, 0.001d, 1e-6d, 1e-9d, 1e-10d, 1e-12d, 1e-15d});
                selection = 4;

                // Time steps
            } else if (field == 2 || field == 3 || field == 9 || field == 11 || field == 12) {
                // Position 5 is 1e-15, the preset factor of rows 2, 3, 11 and 12; position 4 is
                // 1e-12, the preset factor of row 9.
                listener = new TimeOnItemSelectedListener(field, this, new Double[]{1d, 0.001d, 1e-6d, 1e-9d, 1e-12d, 1e-15d});
                if (field == 9)
                    selection = 4;
                else
                    selection = 5;

                // Group velocity
            } else if (field == 6) {
                // Position 2 is 1e3, row 6's preset factor; entry 0 is Constants.C itself.
                listener = new PercentOnItemSelectedListener(field, this, new Double[]{Constants.C, 0.27777777777778d, 1e3d, 1d, 1e6d});
                selection = 2;

                // Group velocity disp.
            } else if (field == 7) {
                // Position 2 is 1e-27, row 7's preset factor.
                listener = new PercentOnItemSelectedListener(field, this, new Double[]{1d, 1d, 1e-27d});
                selection = 2;

                // Thickness and optical path
            } else if (field == 4 || field == 8) {
                // Position 2 (0.01) matches row 4's preset factor and position 3 (0.001) matches
                // row 8's.
                listener = new PercentOnItemSelectedListener(field, this, new Double[]{1000d, 1d, 0.01d, 0.001d, 1e-6d});

                // Default to mm for the optical path, cm for the thickness
                if (field == 8)
                    selection = 3;
                else
                    selection = 2;

                // Group delay disp.
            } else if (field == 10) {
                // Position 3 is 1e-30, row 10's preset factor.
                listener = new PercentOnItemSelectedListener(field, this, new Double[]{1d, 1d, 1e-15d, 1e-30d});
                selection = 3;
            }

            // Set listener to the spinner field
            if (mSpinner != null) {
                mSpinner.setOnItemSelectedListener(listener);
                // resume's setSelectionFor may later move the spinner from this default to a
                // stored position.
                mSpinner.setSelection(selection);
            }

        }

        // Trigger init calc
        calc(0, convertToUnit(0, get(0, 0)));
    }

    /**
     * Loads page tabNumber's stored base-unit strings, under keys pref_key.row.0, into data, and
     * for rows with a spinner the stored position under pref_key.row.1; a missing key falls back
     * to the current value. lambda, thickness, index, gv, gvd and cpw are read from the same keys
     * so the fields calc uses match the table. It ends with calc(0, ...), which rewrites rows 0
     * through 13 from lambda, deltaF and thickness.
     */
    public void resume(int tabNumber) {
        Logger.debug("Stage: " + tabNumber + ", Resumed");
        // Read last value settings
        try {
            // A tabNumber below 1 means page 0, exactly 1 means page 1, and anything from 2 up
            // means page 2; pause uses the same split.
            if (tabNumber < 1) {
                // These two lines only log what is stored for row 0.
                Logger.debug(Pref.getInstance().getPref(this).getString(pref_key + ".0.0", get(0, 0).toString()));
                Logger.debug(Pref.getInstance().getPref(this).getInt(pref_key + ".0.1", -1));

                // Double.valueOf throws NumberFormatException if a stored string does not parse,
                // and only NullPointerException is caught below.
                lambda = Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".0.0", lambda.toString()));

                set(0, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".0.0", get(0, 0).toString())));
                // setSelectionFor leaves the spinner alone when no position was stored.
                setSelectionFor(0);

                set(1, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".1.0", get(1, 0).toString())));
                setSelectionFor(1);

                set(2, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".2.0", get(2, 0).toString())));
                setSelectionFor(2);

                set(3, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".3.0", get(3, 0).toString())));
                setSelectionFor(3);

            } else if (tabNumber < 2) {
                thickness = Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".4.0", thickness.toString()));

                set(4, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".4.0", get(4, 0).toString())));
                setSelectionFor(4);

                // Row 5 has no spinner, so no position is restored for it.
                index = Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".5.0", index.toString()));

                set(5, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".5.0", get(5, 0).toString())));

                gv = Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".6.0", gv.toString()));

                set(6, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".6.0", get(6, 0).toString())));
                setSelectionFor(6);

                gvd = Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".7.0", gvd.toString()));

                set(7, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".7.0", get(7, 0).toString())));
                setSelectionFor(7);

                set(8, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".8.0", get(8, 0).toString())));
                setSelectionFor(8);

                set(9, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".9.0", get(9, 0).toString())));
                setSelectionFor(9);

                set(10, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".10.0", get(10, 0).toString())));
                setSelectionFor(10);

            } else {
                cpw = Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".11.0", cpw.toString()));

                set(11, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".11.0", get(11, 0).toString())));
                setSelectionFor(11);

                set(12, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".12.0", get(12, 0).toString())));
                setSelectionFor(12);

                set(13, 0, Double.valueOf(
                        Pref.getInstance().getPref(this).getString(pref_key + ".13.0", get(13, 0).toString())));
            }

        } catch (NullPointerException e) {
            // Reached when preferences or a spinner in data is still null; rows of the page after
            // the failing one keep their current values.
            Logger.debug("Preferences still null");
        }

        // Trigger calc
        calc(0, convertToUnit(0, get(0, 0)));
    }

    /**
     * Saves page tabNumber's base-unit values as strings and its spinner positions as ints under
     * the keys resume reads, committing each entry on its own. Row 0 is saved from lambda, and
     * rows 4, 5, 6, 7 and 11 from thickness, index, gv, gvd and cpw rather than from data.
     */
    public void pause(int tabNumber) {
        Logger.debug("Stage: " + tabNumber + ", Paused");
        try {
            if (tabNumber < 1) {
                // commit writes synchronously and returns whether it succeeded; that result is not
                // checked.
                Pref.getInstance().getPref(this).edit().putString(pref_key + ".0.0", lambda.toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".0." + 1, ((Spinner) data[0][3]).getSelectedItemPosition()).commit();

                Pref.getInstance().getPref(this).edit().putString(pref_key + ".1.0", get(1, 0).toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".1." + 1, ((Spinner) data[1][3]).getSelectedItemPosition()).commit();

                Pref.getInstance().getPref(this).edit().putString(pref_key + ".2.0", get(2, 0).toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".2." + 1, ((Spinner) data[2][3]).getSelectedItemPosition()).commit();

                Pref.getInstance().getPref(this).edit().putString(pref_key + ".3.0", get(3, 0).toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".3." + 1, ((Spinner) data[3][3]).getSelectedItemPosition()).commit();

            } else if (tabNumber < 2) {
                Pref.getInstance().getPref(this).edit().putString(pref_key + ".4.0", thickness.toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".4." + 1, ((Spinner) data[4][3]).getSelectedItemPosition()).commit();

                Pref.getInstance().getPref(this).edit().putString(pref_key + ".5.0", index.toString()).commit();
                // No Spinner

                Pref.getInstance().getPref(this).edit().putString(pref_key + ".6.0", gv.toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".6." + 1, ((Spinner) data[6][3]).getSelectedItemPosition()).commit();

                Pref.getInstance().getPref(this).edit().putString(pref_key + ".7.0", gvd.toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".7." + 1, ((Spinner) data[7][3]).getSelectedItemPosition()).commit();

                Pref.getInstance().getPref(this).edit().putString(pref_key + ".8.0", get(8, 0).toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".8." + 1, ((Spinner) data[8][3]).getSelectedItemPosition()).commit();

                Pref.getInstance().getPref(this).edit().putString(pref_key + ".9.0", get(9, 0).toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".9." + 1, ((Spinner) data[9][3]).getSelectedItemPosition()).commit();

                Pref.getInstance().getPref(this).edit().putString(pref_key + ".10.0", get(10, 0).toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".10." + 1, ((Spinner) data[10][3]).getSelectedItemPosition()).commit();

            } else {
                Pref.getInstance().getPref(this).edit().putString(pref_key + ".11.0", cpw.toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".11." + 1, ((Spinner) data[11][3]).getSelectedItemPosition()).commit();

                Pref.getInstance().getPref(this).edit().putString(pref_key + ".12.0", get(12, 0).toString()).commit();
                // Spinner
                Pref.getInstance().getPref(this).edit()
                        .putInt(pref_key + ".12." + 1, ((Spinner) data[12][3]).getSelectedItemPosition()).commit();

                Pref.getInstance().getPref(this).edit().putString(pref_key + ".13.0", get(13, 0).toString()).commit();
                // No Spinner

            }
        } catch (NullPointerException e) {
            // A null spinner, such as on a page init never bound, ends the save at that entry;
            // entries committed before it stay written.
            Logger.debug("Pause had null pointer exception");
        }
    }

    /**
     * Reads the position under pref_key.field.1, the same key pause builds with "." + 1, and
     * throws NullPointerException when a position is stored but column 3 is null; resume catches
     * that.
     */
    private void setSelectionFor(int field) {
        Spinner spinner = (Spinner) (data[field][3]);
        int mPosition = Pref.getInstance().getPref(this).getInt(pref_key + "." + field + "." + 1, -1);
        if (mPosition > -1) {
            spinner.setSelection(mPosition);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.submenu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemID = item.getItemId();

        // Launcher claims an item by returning true; anything else goes to the base class.
        if (Launcher.getInstance().launchWithItemId(itemID, this)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a value typed into row field in its displayed unit, converts it to base units and sets
     * the one driving quantity that row controls: lambda for row 0, deltaF for rows 1 to 3,
     * thickness for rows 4 and 8. Other rows set nothing, so their text is simply rewritten from
     * current state. It then refits the dispersion at lambda, recomputes cpw from the pulse-shape
     * spinner and rewrites rows from beginEditField to 13.
     */
    @Override
    public void calc(int field, Double value) {

        // Rows below this start are not rewritten: a thickness edit leaves rows 0 to 3 as they
        // are, and an optical-path edit leaves rows 0 to 2.
        int beginEditField = 0;

        Chirp calculation = new Chirp();

        switch (field) {
            case 0:
                lambda = convertToBase(field, value);
                break;
            case 1:
                // Δf = C·Δλ/λ², written as (C/λ)²·Δλ/C. E.g. with C = 3e8, λ = 800e-9 and Δλ =
                // 94.1e-9: 3e8·94.1e-9/6.4e-13 ≈ 4.41e13, the default deltaF.
                deltaF = Math.pow((Constants.C / lambda), 2) * convertToBase(field, value) / Constants.C;
                break;
            case 2:
                // Duration to bandwidth through tbw: 0.411 / 9.32e-15 ≈ 4.41e13.
                deltaF = tbw / convertToBase(field, value);
                break;
            case 3:
                // Row 3 shows duration/Acfactor, so the duration is value·Acfactor; e.g. the
                // preset 1.414e-14 times 0.7071 gives 1e-14.
                deltaF = tbw / convertToBase(field, value) / Acfactor;
                break;
            case 4:
                beginEditField = 4;
                thickness = convertToBase(field, value);
                break;
            case 8:
                beginEditField = 3;
                // Uses the index from the previous fit, since the fit below runs after this; e.g.
                // a 0.015 m path with index 1.5 gives 0.01 m.
                thickness = convertToBase(field, value) / index;
                break;
        }

        // Calc Dispersion
        Double[] results = calculation.calcDispersion(Glasses.getInstance(), lambda);
        // Dispersion results
        index = results[0];
        // Every call overwrites index, gv, gvd and tod with the fit results, so a value given to
        // setIndex lasts only until the next calc.
        gv = results[1];
        gvd = results[2];
        tod = results[3];

        // Fallback to prevent crashes
        try {
            // Set PS shape, to get Chirped pulsewidth
            switch (((Spinner) findViewById(R.id.spinner_short_ps)).getSelectedItemPosition()) {
                // Position 0 uses calcChirpedGauss and 1 calcChirpedSech2; any other position, or
                // no such view, keeps the previous cpw.
                case 0:
                    // The input duration tbw/deltaF is the same value row 2 shows.
                    cpw = calculation.calcChirpedGauss(gvd, thickness, tbw / deltaF);
                    break;
                case 1:
                    cpw = calculation.calcChirpedSech2(gvd, thickness, tbw / deltaF);
                    break;
            }
        } catch (NullPointerException e) {
        }

        // Rows are rewritten in order; each call stores a base value in column 0 and refreshes
        // that row's text.
        for (int i = beginEditField; i <= 13; i++)
            calcNewValues(i);
    }

    /**
     * Derives row field's base value from the shared state and shows it; rows outside 0 to 13 are
     * ignored. Row 1 inverts calc's row-1 case as λ²·Δf/C, and row 13 multiplies deltaF by cpw, a
     * product without units, which is why its factor is 1.
     */
    @Override
    public void calcNewValues(int field) {
        // Calc all new values based on lambda, thickness or deltaF
        switch (field) {
            case 0:
                updateField(field, lambda);
                break;
            case 1:
                updateField(field, ((deltaF * Constants.C / Math.pow((Constants.C / lambda), 2))));
                break;
            case 2:
                updateField(field, (tbw / deltaF));
                break;
            case 3:
                updateField(field, (tbw / deltaF / Acfactor));
                break;
            case 4:
                updateField(field, (thickness));
                break;
            case 5:
                updateField(field, (index));
                break;
            case 6:
                updateField(field, (gv));
                break;
            case 7:
                updateField(field, (gvd));
                break;
            case 8:
                updateField(field, (thickness * index));
                break;
            case 9:
                // A gv of 0 gives Infinity here, and convertField shows such a value as 0.
                updateField(field, (thickness / gv));
                break;
            case 10:
                updateField(field, (thickness * gvd));
                break;
            case 11:
                updateField(field, (cpw));
                break;
            case 12:
                updateField(field, (cpw / Acfactor));
                break;
            case 13:
                updateField(field, (deltaF * (cpw)));
                break;

        }
    }

    /**
     * Gaussian of full width ps at half maximum, evaluated at offset tau: exp(−4·ln2·(tau/ps)²),
     * which is 1 at 0 and exactly 0.5 at tau = ps/2.
     */
    private Double gauss(Double ps, Double tau) {
        return Math.exp(Math.log(2) * -4.0 * Math.pow(tau / ps, 2));
    }


    /**
     * Column 0 always holds the base-unit value; convertField then shows it in the row's chosen
     * unit.
     */
    private void updateField(int field, Double value) {
        data[field][0] = value;
        convertField(field);
    }


    /**
     * A new instance per calc holds four coefficient arrays: Cheby0 for the fitted index and
     * Cheby1 to Cheby3 for its first three derivatives, each built from the one before. ChebyFit
     * must therefore run before ChebyDerive modes 0, 1 and 2, in that order.
     */
    public class Chirp {
        private final int maxKoeffs = 40;
        private Double[] Cheby0 = new Double[maxKoeffs];
        private Double[] Cheby1 = new Double[maxKoeffs];
        private Double[] Cheby2 = new Double[maxKoeffs];
        private Double[] Cheby3 = new Double[maxKoeffs];

        private Chirp() {
        }

        /**
         * Fits material over lambdaPoint ± 5e-8 and returns index, group velocity, GVD and 0.
         * Since lambdaPoint is the interval's midpoint, ChebyCalc maps it to y = 0.
         */
        public Double[] calcDispersion(Glasses material, Double lambdaPoint) {
            Double a, b;
            a = lambdaPoint - 5e-08;
            b = lambdaPoint + 5e-08;

            ChebyFit(a, b, material);

            Double[] outResults = new Double[4];

            outResults[0] = ChebyCalc(a, b, Cheby0, maxKoeffs, lambdaPoint);

            // Order matters: mode 1 reads the Cheby1 written by mode 0, and mode 2 reads the
            // Cheby2 written by mode 1.
            ChebyDerive(a, b, 0);
            ChebyDerive(a, b, 1);
            ChebyDerive(a, b, 2);

            // Group velocity = c / (n - λ·dn), GVD = λ³/(2πc²)·d²n/dλ², with derivatives per metre
            // of wavelength.
            Double dn = ChebyCalc(a, b, Cheby1, maxKoeffs, lambdaPoint);
            Double ddn = ChebyCalc(a, b, Cheby2, maxKoeffs, lambdaPoint);
            Double dddn = ChebyCalc(a, b, Cheby3, maxKoeffs, lambdaPoint);

            /* Gruppengeschw. */
            outResults[1] = Constants.C / outResults[0] / (1 - lambdaPoint / outResults[0] * dn);

            /* Dispersion */
            outResults[2] = lambdaPoint * lambdaPoint * lambdaPoint / 2 / Math.PI / Math.pow(Constants.C, 2) * ddn;

            /* TOD is not calculated */
            outResults[3] = 0d;
            return outResults;
        }

        /**
         * τ·√(1 + 16·ln²2·(L·GVD)²/τ⁴). E.g. τ = 1e-14 and L·GVD = 3.6e-28: 1.296e-55/1e-56 =
         * 12.96, times 7.69 ≈ 99.6, and √100.6 ≈ 10.03, so about 1.0e-13.
         */
        public Double calcChirpedGauss(Double gvd, Double thickness, Double fWHM) {
            return fWHM * Math.sqrt(Math.pow(thickness * gvd, 2) / Math.pow(Math.pow(fWHM, 2), 2) * 16.0 * Math.pow(Math.log(2), 2) + 1);
        }

        /**
         * Same form as calcChirpedGauss, with 2.04985² in place of 16·ln²2.
         */
        public Double calcChirpedSech2(Double gvd, Double thickness, Double fWHM) {
            return fWHM * Math.sqrt(Math.pow(thickness * gvd, 2) / Math.pow(Math.pow(fWHM, 2), 2) * Math.pow(2.04985, 2) + 1);
        }

        /**
         * Samples material.calc at the maxKoeffs nodes cos(π(i+½)/N), mapped from [−1, 1] onto
         * [xa, xb], then stores the cosine sums c_j = (2/N)·Σ F_i·cos(πj(i+½)/N) in Cheby0.
         * ChebyCalc adds back only half of c_0, matching this scaling.
         */
        private void ChebyFit(Double xa, Double xb, Glasses material) {

            // Cosine Transform
            int i, j;
            Double w;
            Double[] F = new Double[maxKoeffs];
            Double bma, bpa;

            bma = 0.5 * (xb - xa);
            bpa = 0.5 * (xb + xa);

            for (i = 0; i < maxKoeffs; i++) {

                w = Math.cos(Math.PI * (i + 0.5) / maxKoeffs);
                // w·bma + bpa maps a node in [−1, 1] to a wavelength: w = −1 would give xa and w =
                // 1 would give xb.
                F[i] = material.calc(w * bma + bpa);

            }
            Double fac = 2.0d / maxKoeffs;
            Double sum;
            for (j = 0; j < maxKoeffs; j++) {
                sum = 0.0d;
                for (i = 0; i < maxKoeffs; i++) {
                    sum += F[i] * Math.cos(Math.PI * (j) * (i + 0.5d) / maxKoeffs);
                }
				Cheby0[j] = fac * sum;
			}
		}

		/**
		 * Turns one array's coefficients into those of its derivative, working down from the top,
		 * where the last coefficient is 0 and the one below it is 2(N−1)·c[N−1]. Mode 0 fills
		 * Cheby1 from Cheby0, mode 1 fills Cheby2 from Cheby1, and mode 2 fills Cheby3 from
		 * Cheby2; any other mode changes nothing.
		 */
		private void ChebyDerive(Double xa, Double xb, int mode) {

			// Derivative recurrence: c'[i] = c'[i + 2] + 2 (i + 1) c[i + 1]
			Double cofactor;
			int i = maxKoeffs - 2;

			if (mode == 0) {
				Cheby1[maxKoeffs - 1] = 0d;
				Cheby1[i] = (2 * (i + 1)) * Cheby0[i + 1];
			} else if (mode == 1) {
				Cheby2[maxKoeffs - 1] = 0d;
				Cheby2[i] = (2 * (i + 1)) * Cheby1[i + 1];
			} else if (mode == 2){
				Cheby3[maxKoeffs - 1] = 0d;
				Cheby3[i] = (2 * (i + 1)) * Cheby2[i + 1];
			}
			else {
				return;
			}
			for (i = maxKoeffs - 3; i >= 0; i--) {
				if (mode == 0)
					Cheby1[i] = Cheby1[i + 2] + (2 * (i + 1)) * Cheby0[i + 1];
				else if (mode == 1)
					Cheby2[i] = Cheby2[i + 2] + (2 * (i + 1)) * Cheby1[i + 1];
				else if (mode == 2)
					Cheby3[i] = Cheby3[i + 2] + (2 * (i + 1)) * Cheby2[i + 1];
			}

			// The recurrence gives the derivative in y, which spans [−1, 1]; multiplying by 2/(xb
			// − xa), here 2/1e-7 = 2e7, turns it into a derivative per base unit of wavelength.
			cofactor = 2d / (xb - xa);

			// Korrekturfaktor multiplizieren
			for (i = 0; i <= maxKoeffs - 1; i++) {
				if (mode == 0)
					Cheby1[i] = Cheby1[i] * cofactor;
				else if (mode == 1)
					Cheby2[i] = Cheby2[i] * cofactor;
				else if (mode == 2)
					Cheby3[i] = Cheby3[i] * cofactor;
			}
		}

		/**
		 * Evaluates Σ Koeffs[j]·T_j(y) − Koeffs[0]/2 at x, where y = (2x − xa − xb)/(xb − xa)
		 * places x in [−1, 1]; order sets how many coefficients are used.
		 */
		private Double ChebyCalc(Double xa, Double xb, Double[] Koeffs, int order, Double x) {
			Double y, d, sv;
			int j;

			Double dd = 0d;
			sv = 0d;
			y = (2.d * x - xa - xb) / (xb - xa);
			d = 0d;
			// Clenshaw recurrence
			for (j = order - 1; j > 0; j--) {
				sv = d;
				d = 2.d * y * d - dd + Koeffs[j];
				dd = sv;
			}
			// Final Clenshaw step, adding half of the constant term.
			return (y) * d - dd + 0.5 * Koeffs[0];
		}
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one
	 * of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The page count getCount reports; it starts at 3, one per fragment and per title.
		 */
		private int tabCount = 3;

		/**
		 * New pages, which the constructor replaces with any the fragment manager restored.
		 */
		private Fragment[] fragments = {new FourierFragment(), new GlassFragment(), new ChirpedFragment()};

		public SectionsPagerAdapter(FragmentManager fm) {
			// With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page reaches the resumed
			// state; the other pages stop at started.
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			// After a recreation the fragment manager brings back its own pages, which the
			// ViewPager shows and init must bind, so they take the place of the new ones.
			for (Fragment restored : fm.getFragments())
				fragments[restored instanceof FourierFragment ? 0 : restored instanceof GlassFragment ? 1 : 2] = restored;
		}

		/**
		 * Returns the held instance rather than creating one, so the pager and init see the same
		 * fragment for a page.
		 */
		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from tabs, indexed by page position.
			return tabs[position];
		}

		@Override
		public int getCount() {
			// Show total counts.
			return tabCount;
		}

		public void setCount(int count) {
			this.tabCount = count;
		}
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			// The section number goes into the arguments bundle, where onCreateView reads it back.
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_short, container, false);
			TextView textView = (TextView) rootView.findViewById(R.id.section_label);
			// Needs the arguments that newInstance sets.
			textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
			return rootView;
		}

	}

	@Override
	public void resetField(int field) {
		// Shows the stored value in the selected unit, as convertField does after a calc.
		convertField(field);
	}

	@Override
	public void convertField(int field) {
		// Shows row field's base value divided by its factor, passing the digit count in column 5
		// to formatDecimal. new BigDecimal(double) throws NumberFormatException for NaN or
		// infinite values, which are shown as 0, and a row without a bound view is skipped.
		TextView textField = (TextView) data[field][1];
		BigDecimal newValue;
		try {
			newValue = new BigDecimal(convertToUnit(field, get(field, 0)));
		} catch (java.lang.NumberFormatException e) {
			Logger.debug("NaN, Exception catched");
			newValue = new BigDecimal(0.0d);
		}
		Integer digits = (Integer) data[field][5];

		if (textField != null)
			textField.setText(M.getInstance().formatDecimal(newValue, digits));
	}

	public SectionsPagerAdapter getmSectionsPagerAdapter() {
		return mSectionsPagerAdapter;
	}

	public void setAcFactor(Double acFactor) {
		// Acfactor links rows 2 and 3 and rows 11 and 12; the new value takes effect at the next
		// calc or calcNewValues.
		this.Acfactor = acFactor;
	}

	public void setIndex(Double index) {
		// Until the next calc overwrites it, a row-8 edit divides by this value.
		this.index = index;
	}

	public void setTbw(Double tbw) {
		// tbw links duration and deltaF in calc's row-2 and row-3 cases, in rows 2 and 3, and in
		// the chirp input duration.
		this.tbw = tbw;
	}

	@Override
	public void setFactor(int field, Double factor) {
		// Column 4 is the factor convertToBase multiplies by and convertToUnit divides by; the
		// stored base value is not rescaled here.
		data[field][4] = factor;
	}

	@Override
	public Double convertToBase(int field, Double value) {
		// E.g. 800 typed into a row whose factor is 1e-9 gives 8e-7.
		return value * get(field, 4);
	}

	@Override
	public Double convertToUnit(int field, Double value) {
		// Inverse of convertToBase: 8e-7 with factor 1e-9 gives 800.
		return value / get(field, 4);
	}

	@Override
	public Double get(int field, int column) {
		// Casts to Double, so only columns 0 and 4 can be read this way; column 5 holds an
		// Integer.
		return (Double) data[field][column];
	}

	// [field][type] where type = 0: double value above
	@Override
	public void set(int field, int column, Object obj) {
		// No type check here; get later casts columns 0 and 4 to Double.
		data[field][column] = obj;
	}

}
