/*
 * Converts one spectral value between wavelength, frequency, wavenumber and photon energy, and a
 * spectral width between d_wavelength, d_frequency, beat period, lifetime, d_wavenumber, coherence
 * length and d_photon energy. Each of the eleven rows of the data table holds a base-unit value,
 * an input field, an editor listener, a unit spinner, a unit factor and a display precision. An
 * edited row is turned into base units, and calc maps it onto one of two anchors: the frequency in
 * row 1 or the d_frequency in row 5. calcNewValues then rebuilds that group from its anchor and
 * shows it through convertField. Menu choices for the index of refraction recompute every row, and
 * the air choice takes its index from the current frequency in newAirIndex. Row values and spinner
 * positions are saved in onPause and read back in onResume.
 */
package de.calrilix.topticalc.specunit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.calrilix.topticalc.BaseActivity;
import de.calrilix.topticalc.ChartActivity;
import de.calrilix.topticalc.R;
import de.calrilix.topticalc.listeners.EnergyOnItemSelectedListener;
import de.calrilix.topticalc.listeners.FrequencyOnItemSelectedListener;
import de.calrilix.topticalc.listeners.LengthOnItemSelectedListener;
import de.calrilix.topticalc.listeners.MetricOnItemSelectedListener;
import de.calrilix.topticalc.listeners.TimeOnItemSelectedListener;
import de.calrilix.topticalc.listeners.UnitOnEditorActionListener;
import de.calrilix.topticalc.tools.Constants;
import de.calrilix.topticalc.tools.Glasses;
import de.calrilix.topticalc.tools.IndexOfRefraction;
import de.calrilix.topticalc.tools.Launcher;
import de.calrilix.topticalc.tools.Logger;
import de.calrilix.topticalc.tools.M;
import de.calrilix.topticalc.tools.Pref;
import de.calrilix.topticalc.tools.SpectraLibrary;
import de.calrilix.topticalc.tools.SpinnerConverter;
import de.calrilix.topticalc.tools.ToastIt;

import java.math.BigDecimal;

/**
 * The editor and spinner listeners built in onCreate each receive a row index and this activity,
 * so the interface methods below are all addressed by row number.
 */
public class SpecUnitActivity extends BaseActivity implements SpinnerConverter, ChartActivity {
    /**
     * Prefix of the preference keys. "<prefix>.<row>.0" holds a row's base-unit value as a string
     * and "<prefix>.<row>.1" holds its spinner position.
     */
    private String pref_key = "de.calrilix.topticalc.specunit";

    // columns: value in base unit, input field, editor listener, unit spinner, unit factor, precision
    private Object[][] data =  {
            {( 800 / 1E9 ),   null, null, null, ( 1 / 1E9 ),  ( 8 )},
            {( 3.7474057e+14 ),   null, null, null, ( 1E12 ), ( 8 )},

            {( 1250000d ),   null, null, null, 100d,           ( 8 )},
            {( 1.5498023 ),   null, null, null, 1d,              ( 8 )},

            {( 1 / 1E9 ),     null, null, null, ( 1 / 1E9),  ( 8 )},
            {( -4.6842572e+11 ), null, null, null, ( 1E9 ),  ( 8 )},
            {( -2.1348102e-12 ), null, null, null, ( 1 / 1E12 ), ( 8 )},
            {( -3.397656e-13 ),  null, null, null, ( 1 / 1E12 ), ( 8 )},
            {( -1562.5 ),  null, null, null, ( 100d),  ( 8 )},
            {( -0.00064 ),  null, null, null, ( 1 / 1E3 ),  ( 8 )},
            {( -0.0019372529 ),  null, null, null, ( 1 / 1E3 ),  ( 8 )},
    };

    /**
     * Receives the wavelength on every recomputation of row 0. It is created before the first calc
     * at the end of onCreate, which needs it.
     */
    private SpectraLibrary spectraLibrary = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spec_unit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Columns 1 and 3 start as null in the table and are filled here. Every later method casts
        // them, so they must be set before the loop below and before any calc.
        data[0][1] = (TextView) findViewById(R.id.input_wavelength);
        data[0][3] = (Spinner) findViewById(R.id.spinner_wavelength);
        data[1][1] = (TextView) findViewById(R.id.input_frequency);
        data[1][3] = (Spinner) findViewById(R.id.spinner_frequency);
        data[2][1] = (TextView) findViewById(R.id.input_wavenumber);
        data[2][3] = (Spinner) findViewById(R.id.spinner_wavenumber);
        data[3][1] = (TextView) findViewById(R.id.input_photonEnergy);
        data[3][3] = (Spinner) findViewById(R.id.spinner_photonEnergy);
        data[4][1] = (TextView) findViewById(R.id.input_d_wavelength);
        data[4][3] = (Spinner) findViewById(R.id.spinner_d_wavelength);
        data[5][1] = (TextView) findViewById(R.id.input_d_frequency);
        data[5][3] = (Spinner) findViewById(R.id.spinner_d_frequency);
        data[6][1] = (TextView) findViewById(R.id.input_beatPeriod);
        data[6][3] = (Spinner) findViewById(R.id.spinner_beatPeriod);
        data[7][1] = (TextView) findViewById(R.id.input_lifeTime);
        data[7][3] = (Spinner) findViewById(R.id.spinner_lifeTime);
        data[8][1] = (TextView) findViewById(R.id.input_d_wavenumber);
        data[8][3] = (Spinner) findViewById(R.id.spinner_d_wavenumber);
        data[9][1] = (TextView) findViewById(R.id.input_coherenceLength);
        data[9][3] = (Spinner) findViewById(R.id.spinner_coherenceLength);
        data[10][1] = (TextView) findViewById(R.id.input_d_photonEnergy);
        data[10][3] = (Spinner) findViewById(R.id.spinner_d_photonEnergy);

        int spinnerPosition = 0;

        for (int i = 0; i < data.length; i++) {
            // add data to EditText
            Object[] row = data[i];
            TextView editText = (TextView) row[1];
            // Shows the raw base value, such as 8.0E-7 for row 0. The two calc calls at the end of
            // onCreate redisplay rows 0 to 10 in their selected units.
            editText.setText(row[0].toString());

            // add editor action listeners to EditText
            data[i][2] = new UnitOnEditorActionListener(i, this);
            editText.setOnEditorActionListener((UnitOnEditorActionListener) data[i][2]);

            // add on item selected listener to Spinner
            AdapterView.OnItemSelectedListener onItemSelectedListener = null;
            Spinner spinner = (Spinner) data[i][3];

            spinnerPosition = 0;

            // Each factor array lists the base-unit multiplier of each spinner entry in order.
            // spinnerPosition picks the entry equal to the row's initial column-4 factor: row 0
            // and row 4 use position 4, which is 1E-9, and row 9 uses position 2, which is 1E-3.
            if (i == 0 || i == 4 || i == 9) {
                // wavelength, d_wavelength, coherenceLength
                Double[] factors = {1d, 1E-2, 1E-3, 1E-6, 1E-9, 1E-10, 1E-12, 1E-15};
                onItemSelectedListener = new MetricOnItemSelectedListener(i, SpecUnitActivity.this, factors);
                spinnerPosition = (i == 9) ? 2 : 4;
            } else if (i == 1 || i == 5) {
                // frequency, d_frequency
                Double[] factors = {1d, 1E3, 1E6, 1E9, 1E12};
                onItemSelectedListener = new FrequencyOnItemSelectedListener(i, SpecUnitActivity.this, factors);
                // Row 1 position 4 is 1E12 and row 5 position 3 is 1E9, which match their column-4
                // factors.
                spinnerPosition = (i == 5) ? 3 : 4;
            } else if (i == 2 || i == 8) {
                // wavenumber, d_wavenumber
                Double[] factors = {1d, 1E2, 1E3, 1E6, 1E9, 1E12};
                onItemSelectedListener = new LengthOnItemSelectedListener(i, SpecUnitActivity.this, factors);
                // Position 1 is 1E2, the factor 100 of both rows 2 and 8.
                spinnerPosition = 1;
            } else if (i == 3 || i == 10) {
                // photon energy, d_photoEnergy
                Double[] factors = {1E6, 1E3, 1d, 1E-3, 1E-6, 1E-9};
                onItemSelectedListener = new EnergyOnItemSelectedListener(i, SpecUnitActivity.this, factors);
                // This array runs from large to small factors, so row 3 position 2 is 1 and row 10
                // position 3 is 1E-3.
                spinnerPosition = (i == 10) ? 3 : 2;
            } else if (i == 6 || i == 7) {
                // beat period, lifetime
                Double[] factors = {1d, 1E-3, 1E-6, 1E-9, 1E-12, 1E-15};
                onItemSelectedListener = new TimeOnItemSelectedListener(i, SpecUnitActivity.this, factors);
                // Position 4 is 1E-12, the factor of both rows 6 and 7.
                spinnerPosition = 4;
            }

            spinner.setOnItemSelectedListener(onItemSelectedListener);
            spinner.setSelection(spinnerPosition);
        }

        spectraLibrary = new SpectraLibrary((TextView) findViewById(R.id.colorInfoTV), findViewById(R.id.v_specUnit_colorInfo));

        // calc expects a value in the displayed unit, hence convertToUnit. The order matters
        // because calc(4) reads the frequency in row 1, which calc(0) has just set.
        calc(0, convertToUnit(0, get(0, 0)));
        calc(4, convertToUnit(4, get(4, 0)));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Values are stored in base units, so each parsed string goes straight into column 0 with
        // no unit conversion. The current value is the fallback when no key exists.
        try {
            set(0, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".0.0", get(0, 0).toString())));
            setSelectionFor(0);

            set(1, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".1.0", get(1, 0).toString())));
            setSelectionFor(1);

            set(2, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".2.0", get(2, 0).toString())));
            setSelectionFor(2);

            set(3, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".3.0", get(3, 0).toString())));
            setSelectionFor(3);

            set(4, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".4.0", get(4, 0).toString())));
            setSelectionFor(4);

            set(5, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".5.0", get(5, 0).toString())));
            setSelectionFor(5);

            set(6, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".6.0", get(6, 0).toString())));
            setSelectionFor(6);

            set(7, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".7.0", get(7, 0).toString())));
            setSelectionFor(7);

            set(8, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".8.0", get(8, 0).toString())));
            setSelectionFor(8);

            set(9, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".9.0", get(9, 0).toString())));
            setSelectionFor(9);

            set(10, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".10.0", get(10, 0).toString())));
            setSelectionFor(10);
        } catch (NullPointerException e) {
            Logger.debug("Preferences still null");
        }

        setFieldAvailability();
        // calc(0) also refreshes row 4 from the restored d_frequency in row 5, so calc(4)
        // reproduces that d_frequency up to rounding. In effect, the restored wavelength and
        // d_frequency decide every other row.
        calc(0, convertToUnit(0, get(0, 0)));
        calc(4, convertToUnit(4, get(4, 0)));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every row stores its value and its spinner position. Each commit is a separate
        // synchronous write.
        Pref.getInstance().getPref(this).edit().putString(pref_key + ".0.0", get(0, 0).toString()).commit();
        // The ".1" key is read back by setSelectionFor, which treats a missing key as -1.
        Pref.getInstance().getPref(this).edit().putInt(pref_key + ".0.1", ((Spinner) data[0][3]).getSelectedItemPosition()).commit();

        Pref.getInstance().getPref(this).edit().putString(pref_key + ".1.0", get(1, 0).toString()).commit();
        Pref.getInstance().getPref(this).edit().putInt(pref_key + ".1.1", ((Spinner) data[1][3]).getSelectedItemPosition()).commit();

        Pref.getInstance().getPref(this).edit().putString(pref_key + ".2.0", get(2, 0).toString()).commit();
        Pref.getInstance().getPref(this).edit().putInt(pref_key + ".2.1", ((Spinner) data[2][3]).getSelectedItemPosition()).commit();

        Pref.getInstance().getPref(this).edit().putString(pref_key + ".3.0", get(3, 0).toString()).commit();
        Pref.getInstance().getPref(this).edit().putInt(pref_key + ".3.1", ((Spinner) data[3][3]).getSelectedItemPosition()).commit();

        Pref.getInstance().getPref(this).edit().putString(pref_key + ".4.0", get(4, 0).toString()).commit();
        Pref.getInstance().getPref(this).edit().putInt(pref_key + ".4.1", ((Spinner) data[4][3]).getSelectedItemPosition()).commit();

        Pref.getInstance().getPref(this).edit().putString(pref_key + ".5.0", get(5, 0).toString()).commit();
        Pref.getInstance().getPref(this).edit().putInt(pref_key + ".5.1", ((Spinner) data[5][3]).getSelectedItemPosition()).commit();

        Pref.getInstance().getPref(this).edit().putString(pref_key + ".6.0", get(6, 0).toString()).commit();
        Pref.getInstance().getPref(this).edit().putInt(pref_key + ".6.1", ((Spinner) data[6][3]).getSelectedItemPosition()).commit();

        Pref.getInstance().getPref(this).edit().putString(pref_key + ".7.0", get(7, 0).toString()).commit();
        Pref.getInstance().getPref(this).edit().putInt(pref_key + ".7.1", ((Spinner) data[7][3]).getSelectedItemPosition()).commit();

        Pref.getInstance().getPref(this).edit().putString(pref_key + ".8.0", get(8, 0).toString()).commit();
        Pref.getInstance().getPref(this).edit().putInt(pref_key + ".8.1", ((Spinner) data[8][3]).getSelectedItemPosition()).commit();

        Pref.getInstance().getPref(this).edit().putString(pref_key + ".9.0", get(9, 0).toString()).commit();
        Pref.getInstance().getPref(this).edit().putInt(pref_key + ".9.1", ((Spinner) data[9][3]).getSelectedItemPosition()).commit();

        Pref.getInstance().getPref(this).edit().putString(pref_key + ".10.0", get(10, 0).toString()).commit();
        Pref.getInstance().getPref(this).edit().putInt(pref_key + ".10.1", ((Spinner) data[10][3]).getSelectedItemPosition()).commit();
    }

    /**
     * Get value of {@link Spinner} at defined row from saved preferences
     * and set the selected item to it.
     *
     * @param row  row Spinner is located
     */
    private void setSelectionFor(int row) {
        Spinner spinner = (Spinner) data[row][3];
        // -1 is the result for a missing key, and in that case the spinner keeps the position
        // chosen in onCreate.
        int selection   = Pref.getInstance().getPref(this).getInt(pref_key + "." + row + ".1", -1);

        if (selection > -1) {
            spinner.setSelection(selection);
        }
    }

    /**
     * Null until onCreateOptionsMenu runs. newAirIndex returns early while it is null.
     */
    private Menu optionsMenu = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.index_of_refraction, menu);
        optionsMenu = menu; // remember menu for later use

        newAirIndex(); // refresh air index shown in menu

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_ior) {
            // do nothing
            return true;
        } else if (id == R.id.action_ior_vacuum) {
            // Rows 1 and 5 keep their stored anchors, and the loop rebuilds all eleven rows from
            // them. Rows 0, 2, 4, 8 and 9 are the ones whose formulas read getN().
            IndexOfRefraction.getInstance().setAirIndex(false);
            IndexOfRefraction.getInstance().setIndex(Constants.N_VACUUM);
            for (int i=0; i<=10; i++) {
                calcNewValues(i);
            }
            ToastIt.getInstance().createToast(getApplicationContext(), "Index of refraction updated to n=" + IndexOfRefraction.getInstance().getIndex());
            return true;
        } else if (id == R.id.action_ior_air) {
            // setAirIndex(true) must come first, because newAirIndex writes nair into the index
            // only while isAirIndex() is true.
            IndexOfRefraction.getInstance().setAirIndex(true);
            newAirIndex();
            for (int i=0; i<=10; i++) {
                calcNewValues(i);
            }
            // %.7g prints seven significant digits; for example, 1.00027 becomes 1.000270.
            ToastIt.getInstance().createToast(getApplicationContext(), "Index of refraction updated to n=" + String.format("%.7g", IndexOfRefraction.getInstance().getIndex()));
            return true;
        } else if (id == R.id.action_ior_user_defined) {
            // ask for index
            LayoutInflater li = LayoutInflater.from(this);
            View promptsView = li.inflate(R.layout.prompts, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SpecUnitActivity.this);
            alertDialogBuilder.setView(promptsView);

            // Declared final so the anonymous OK listener below can read it.
            final EditText userInput = (EditText) promptsView
                    .findViewById(R.id.input_ior_user_defined);

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Double index;

                                    // Text that Double.valueOf rejects shows a toast and closes
                                    // the dialog with the index unchanged.
                                    try {
                                        String unsafeStr = userInput.getText().toString().trim();
                                        index            = Double.valueOf(unsafeStr);
                                    } catch (NumberFormatException e) {
                                        ToastIt.getInstance().createToast(getApplicationContext(), "The entered index is not a valid index. Please try again.");
                                        dialog.dismiss();
                                        return;
                                    }

                                    if (index != null) {
                                        // A user-defined value switches air mode off, so later
                                        // calls of newAirIndex leave it in place.
                                        IndexOfRefraction.getInstance().setAirIndex(false);
                                        IndexOfRefraction.getInstance().setIndex(index);
                                        for (int i=0; i<=10; i++) {
                                            calcNewValues(i);
                                        }
                                        ToastIt.getInstance().createToast(getApplicationContext(), "Index of refraction updated to n=" + IndexOfRefraction.getInstance().getIndex());
                                    }
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();

            return true;
        }
        // Any other item id goes to Launcher, and if Launcher does not handle it, the base class
        // does.
        if (Launcher.getInstance().launchWithItemId(id, this)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Calculates the according values to the changed field
     *
     * @param row current row
     * @param input double value
     */
    @Override
    public void calc(int row, Double input) {
        Double c = 0d;
        Double k = 0d;

        int startUpdateAt = 0;
        int stopUpdateAt  = 0;

        // Rows 0 to 3 write the frequency anchor in row 1, and rows 4 to 10 write the d_frequency
        // anchor in row 5. c and k both only carry that anchor value.
        switch(row) {
            case 0: // convert wavelength to frequency
                // Inverse of calcNewValues row 0, which sets wavelength to getN() / frequency. For
                // example, an input of 800 with factor 1E-9 becomes 8E-7 before the division.
                k = IndexOfRefraction.getInstance().getN() / convertToBase(row, input);
                data[1][0] = k;

                startUpdateAt = 0;
                // Rows 0 to 4 are refreshed, so d_wavelength in row 4 is rebuilt with the new
                // frequency while d_frequency in row 5 stays.
                stopUpdateAt  = 4;
                break;
            case 1: // frequency
                c = convertToBase(row, input);
                data[1][0] = c;

                startUpdateAt = 0;
                stopUpdateAt  = 3;
                break;
            case 2: // convert wavenumber to frequency
                c = convertToBase(row, input) * IndexOfRefraction.getInstance().getN();
                data[1][0] = c;

                startUpdateAt = 0;
                stopUpdateAt  = 3;
                break;
            case 3: // convert photon energy to frequency
                // Inverse of calcNewValues row 3, which multiplies the frequency by Constants.EV.
                k = convertToBase(row, input) / Constants.EV;
                data[1][0] = k;

                startUpdateAt = 0;
                stopUpdateAt  = 3;
                break;
            case 4: // d_wavelength to d_frequency
                // Inverse of calcNewValues row 4: d_frequency = -frequency² · d_wavelength /
                // getN(), which needs row 1 to hold the current frequency. A positive d_wavelength
                // gives a negative d_frequency, as in the initial table.
                k = -(get(1, 0) * get(1, 0)) * convertToBase(row, input) / IndexOfRefraction.getInstance().getN();
                data[5][0] = k;

                startUpdateAt = 4;
                stopUpdateAt  = 10;
                break;
            case 5: // d_frequency
                k = convertToBase(row, input);
                data[5][0] = k;

                startUpdateAt = 4;
                stopUpdateAt  = 10;
                break;
            case 6: // beatPeriod to d_frequency
                // Beat period is 1 / d_frequency, so a base value of 1E-12 gives 1E12.
                k = (1 / convertToBase(row, input));
                data[5][0] = k;

                startUpdateAt = 4;
                stopUpdateAt  = 10;
                break;
            case 7: // lifeTime to d_frequency
                // Lifetime is 1 / (2π · d_frequency), so a base lifetime of 1E-12 gives about
                // 1.59E11.
                k = (1 / convertToBase(row, input)) / 2 / Math.PI;
                data[5][0] = k;

                startUpdateAt = 4;
                stopUpdateAt  = 10;
                break;
            case 8: // d_wavenumber to d_frequency
                // Inverse of calcNewValues row 8, which divides d_frequency by getN().
                k = (convertToBase(row, input) * IndexOfRefraction.getInstance().getN());
                data[5][0] = k;

                startUpdateAt = 4;
                stopUpdateAt  = 10;
                break;
            case 9: // coherence length to d_frequency
                // Coherence length and d_frequency are reciprocal through getN(), the same
                // relation as wavelength and frequency in case 0. Signs carry through, which is
                // why the negative initial d_frequency matches the negative initial coherence
                // length.
                k = IndexOfRefraction.getInstance().getN() / convertToBase(row, input);
                data[5][0] = k;

                startUpdateAt = 4;
                stopUpdateAt  = 10;
                break;
            case 10: // d_photonEnergy to d_frequency
                k = convertToBase(row, input) / Constants.EV;
                data[5][0] = k;

                startUpdateAt = 4;
                stopUpdateAt  = 10;
                break;
        }

        // recalculate the fields of the group the input belongs to
        for (int i=startUpdateAt; i<=stopUpdateAt; i++) {
            calcNewValues(i);
        }

        // Runs after the group is refreshed because the air index depends on the new frequency. In
        // air mode, the index it stores applies from the next recalculation on.
        newAirIndex();
    }

    /**
     * Re-calculate values on field with index "row"
     *
     * @param row current row
     */
    @Override
    public void calcNewValues(int row) {
        // Reads only the anchors in rows 1 and 5, so rows of a group can be rebuilt in any order
        // once calc has set the anchor. A row outside 0 to 10 does nothing.
        switch (row) {
            case 0: // calc wavelength
                updateField(row, IndexOfRefraction.getInstance().getN() / get(1, 0));
                // Passes the wavelength in base units, read back after updateField has stored it.
                spectraLibrary.setWavelengthToResult(get(0, 0));
                break;
            case 1: // calc frequency
                updateField(row, get(1, 0));
                break;
            case 2: // calc wavenumber
                updateField(row, get(1, 0) / IndexOfRefraction.getInstance().getN());
                break;
            case 3: // photon energy
                updateField(row, get(1, 0) * Constants.EV);
                break;
            case 4: // d_wavelength
                // The only row that needs both anchors, which is why case 0 of calc includes row 4
                // in its refresh.
                updateField(row, -get(5, 0) * IndexOfRefraction.getInstance().getN() / get(1, 0) / get(1, 0));
                break;
            case 5: // d_frequency
                updateField(row, get(5, 0));
                break;
            case 6: // beatPeriod
                updateField(row, 1 / get(5, 0));
                break;
            case 7: // lifeTime
                // Uses the same 1 / (2π · d_frequency) relation as calc case 7, so the two
                // round-trip.
                updateField(row, 1 / get(5, 0) / 2 / Math.PI);
                break;
            case 8: // d_wavenumber
                updateField(row, get(5, 0) / IndexOfRefraction.getInstance().getN());
                break;
            case 9: // coherence length
                updateField(row, IndexOfRefraction.getInstance().getN() / get(5, 0));
                break;
            case 10: // d photon energy
                updateField(row, get(5, 0) * Constants.EV);
                break;
            default:
                // nothing to do
        }
    }

    /**
     * Set result value in corresponding field
     * @param row  current row
     * @param value result value in base unit
     */
    private void updateField(int row, Double value) {
        // Stored first because convertField reads the value back from column 0.
        data[row][0] = value;

        // show to user
        convertField(row);
    }

    /**
     * Changes only the unit factor and leaves the base value in column 0, so a later convertField
     * shows the same quantity in the new unit. The factor must be a Double, since get and both
     * conversions cast column 4 to Double.
     */
    @Override
    public void setFactor(int row, Double factor) {
        data[row][4] = factor;
    }

    /**
     * Reset display text of one field back to default value
     *
     * @param row  current row
     */
    @Override
    public void resetField(int row) {
        // Shows the stored value from column 0 in the selected unit, with its precision.
        convertField(row);
    }

    /**
     * Convert number in field to current unit.
     *
     * @param row  current row
     */
    @Override
    public void convertField(int row) {
        TextView field = (TextView) data[row][1];

        BigDecimal bigD;
        try {
            // new BigDecimal(double) takes the exact binary value of the converted number before
            // it is formatted.
            bigD = new BigDecimal( convertToUnit(row, get(row, 0)).doubleValue() );
        } catch (NumberFormatException e) {
            // NaN or infinite values, as from an input of 0, cannot be represented and show 0
            Logger.debug("NaN, Exception catched");
            bigD = new BigDecimal(0.0);
        }
        // Column 5 holds Integer values, 8 in every row, so this cast must stay Integer.
        Integer precision   = (Integer) data[row][5];

        field.setText(M.getInstance().formatDecimal(bigD, precision));
    }

    /**
     * Convert current units to base units
     *
     * @param row   row value/unit is located at
     * @param value value to convert
     * @return conversion result as Double
     */
    @Override
    public Double convertToBase(int row, Double value) {
        // The factor is base units per displayed unit; for example, 800 with factor 1E-9 gives
        // 8E-7.
        return value * (Double) data[row][4];
    }

    /**
     * Convert base units to current units
     *
     * @param row   row value/unit is located at
     * @param value value to convert
     * @return conversion result as Double
     */
    @Override
    public Double convertToUnit(int row, Double value) {
        // Exact inverse of convertToBase. It is used for display and to hand calc a value in
        // displayed units, as onCreate and onResume do.
        return value / (Double) data[row][4];
    }

    @Override
    public Double get(int row, int column) {
        // Meaningful for columns 0 and 4 only. Once filled, columns 1 to 3 hold views and
        // listeners and column 5 holds an Integer, so the cast would throw ClassCastException.
        return (Double) data[row][column];
    }

    @Override
    public void set(int row, int column, Object input) {
        // Accepts any object, but anything written to column 0 or 4 must be a Double or later get
        // and conversion calls fail.
        data[row][column] = input;
    }

    private void newAirIndex() {
        // menu is not available yet on initialization
        if (optionsMenu == null) {
             return;
        }

        MenuItem menuItem = optionsMenu.findItem(R.id.action_ior_air);

        // update item in menu with current index information
        Double f       = get(1, 0);
        // Divides Constants.C by the stored frequency instead of using getN(), so the wavelength
        // passed to nAir does not depend on the current index.
        Double lambdaL = Constants.C / f;
        Double nair    = Glasses.getInstance().nAir(lambdaL);
        menuItem.setTitle("air ( n=" + String.format("%.7g", nair) + ")");

        // Only in air mode does the computed nair replace the index; otherwise only the menu title
        // changes.
        if (IndexOfRefraction.getInstance().isAirIndex()) {
            IndexOfRefraction.getInstance().setIndex(nair);
        }
    }

    private void setFieldAvailability() {
    }
}
