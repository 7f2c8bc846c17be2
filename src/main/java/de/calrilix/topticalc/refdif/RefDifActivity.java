/*
 * Computes refraction at a boundary between air and a glass of index n. From the wavelength, the
 * index, the incidence angle alpha, the refraction angle beta or the Brewster angle, it derives
 * all the others plus Fresnel reflectance and transmittance for p and s polarisation. Each row of
 * data pairs a base-unit value with its text field, spinner and unit factor. An edit goes to calc,
 * which updates index, alpha and beta; calcNewValues then rewrites every row, and convertField
 * redraws it in its unit. onResume restores values and spinner positions from preferences and
 * onPause saves them; the TIR flag set during the redraw decides which fields stay enabled.
 */
package de.calrilix.topticalc.refdif;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import de.calrilix.topticalc.BaseActivity;
import de.calrilix.topticalc.ChartActivity;
import de.calrilix.topticalc.R;
import de.calrilix.topticalc.listeners.DegreeOnItemSelectedListener;
import de.calrilix.topticalc.listeners.MetricOnItemSelectedListener;
import de.calrilix.topticalc.listeners.PercentOnItemSelectedListener;
import de.calrilix.topticalc.listeners.UnitOnEditorActionListener;
import de.calrilix.topticalc.tools.Glasses;
import de.calrilix.topticalc.tools.Launcher;
import de.calrilix.topticalc.tools.Logger;
import de.calrilix.topticalc.tools.M;
import de.calrilix.topticalc.tools.Pref;
import de.calrilix.topticalc.tools.SpinnerConverter;
import de.calrilix.topticalc.tools.ToastIt;

import java.math.BigDecimal;

/**
 * Implements SpinnerConverter and ChartActivity; the listeners built in onCreate receive this
 * activity together with their row index.
 */
public class RefDifActivity extends BaseActivity implements SpinnerConverter, ChartActivity {
    /**
     * Prefix of every preference key. Keys append ".row.0" for a stored value and ".row.1" for a
     * spinner position; row 9 is used for the glass spinner.
     */
    private String pref_key = "de.calrilix.topticalc.refdif";

	/**
	 * Working state in base units: index is dimensionless, alpha and beta are radians. They reach
	 * data only when calcNewValues runs, since data captured the boxed values when it was built.
	 */
	private Double index = 1.5107797;
    private Double alpha = 0.;
    private Double beta = 0.;
    /**
     * Set by the beta-side reflectance helpers during the redraw and read right after by calc to
     * enable or disable fields.
     */
    private boolean TIR = false;

    /**
     * One row per displayed quantity, with the value in base units (metres, radians, fractions).
     * Factor is the base size of the selected unit, e.g. 1e-9 for nm or π/180 for degrees. The
     * last column is the digit count handed to the formatter.
     */
    private Object[][] data = {
		// { value, TextField, Listener, Spinner, Factor, UnitDigitsPrecision }
		{ 800.0e-9, null, null, null, 1.0e-9, 4 }, // lambda
		{ index, null, null, null, 1.0, 4 }, // n
		{ alpha, null, null, null, 0.017453292519943, 2 }, // alpha
		{ beta, null, null, null, 0.017453292519943, 2 }, // beta
		{ 0., null, null, null, 1e-2, 3}, // PAlpha
		{ 0., null, null, null, 1e-2, 3}, // PBeta
		{ 0., null, null, null, 1e-2, 3}, // TAlpha
		{ 0., null, null, null, 1e-2, 3}, // TBeta
        { 0.98609, null, null, null, 0.017453292519943, 2 }, // Brewster angle in radians

	};    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ref_dif);
        // Activate back button on action title bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Starts with glass type 0 so the wavelength-to-index conversion has a glass before the
		// first calc; the glass spinner and the saved preference may change it later.
		Glasses.getInstance().setGlassType(0);

		// Binds each row to its views. The layout ids do not follow row order: row 0 (wavelength)
		// uses editText3 and row 1 (index) uses editText1. Row 1 gets no spinner.
		data[0][1]  = (TextView) findViewById(R.id.editText3);
		data[0][3]  = (Spinner) findViewById(R.id.spinner3);
		
		data[1][1]  = (TextView) findViewById(R.id.editText1);
		
		data[2][1]  = (TextView) findViewById(R.id.editText4);
		data[2][3]  = (Spinner) findViewById(R.id.spinner4);
		
		data[3][1]  = (TextView) findViewById(R.id.editText5);
		data[3][3]  = (Spinner) findViewById(R.id.spinner5);
		
		data[4][1]  = (TextView) findViewById(R.id.editText6);
		data[4][3]  = (Spinner) findViewById(R.id.spinner6);
		
		data[5][1]  = (TextView) findViewById(R.id.editText7);
		data[5][3]  = (Spinner) findViewById(R.id.spinner7);

		data[6][1]  = (TextView) findViewById(R.id.editText8);
		data[6][3]  = (Spinner) findViewById(R.id.spinner8);

		data[7][1]  = (TextView) findViewById(R.id.editText9);
		data[7][3]  = (Spinner) findViewById(R.id.spinner9);

		data[8][1]  = (TextView) findViewById(R.id.editText2);
		data[8][3]  = (Spinner) findViewById(R.id.spinner_gdd);

        // set Listener
		for(int i = 0; i < data.length; i++) {
			Object field = data[i][1];
			// Each row gets its own editor listener, kept in column 2 alongside the row.
			data[i][2] = new UnitOnEditorActionListener(i, this);
			((TextView) field).setOnEditorActionListener((UnitOnEditorActionListener) data[i][2]);
			
			Spinner spinner = (Spinner) data[i][3];
			// Row 1 has no spinner and gets no listener, so the null check below skips it.
			int defaultItem = 0;
			AdapterView.OnItemSelectedListener listener = null;

			if (i == 0) {
				// Wavelength units from metres down to 1e-15; item 4 selects 1e-9, matching the
				// row's initial factor.
				listener = new MetricOnItemSelectedListener(i, this, new Double[]{1e0, 1e-2, 1e-3, 1e-6, 1e-9, 1e-10, 1e-12, 1e-15});
				defaultItem = 4;
			} else if (i == 2 || i == 3 || i == 8) { /* angle */
				// Angle rows offer radians or degrees; item 1 (degrees) matches the factor π/180
				// set in data.
				listener = new DegreeOnItemSelectedListener(i, this, new Double[]{1e0, 0.017453292519943});
				defaultItem = 1;
			} else if (i == 4 || i == 5 || i == 6 || i == 7) { /* percent */
				// Reflectance and transmittance rows offer fraction or percent; item 1 (percent)
				// matches the factor 1e-2.
				listener = new PercentOnItemSelectedListener(i, this, new Double[]{1e0, 1e-2});
				defaultItem = 1;
			}

			if (spinner != null) {
				spinner.setOnItemSelectedListener(listener);
				spinner.setSelection(defaultItem);
			}
		}

		// Special Spinner Glass type
		Spinner spinner_glass = (Spinner) findViewById(R.id.spinner2);
		spinner_glass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> spinner_glassParent, View spinner_view,
					int spinner_glassPosition, long spinner_glassId) {
				// Changing glass recomputes the index from the current wavelength. get(0,0) is in
				// metres and calc expects the displayed unit, so the value is converted first.
				Glasses.getInstance().setGlassType(spinner_glassPosition);
				setFieldAvailability(spinner_glassPosition);
				calc(0, convertToUnit(0, get(0,0)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// initiate system by calculation
		calc(0, convertToUnit(0, get(0,0)));
		// After the wavelength pass, re-applies alpha through its range check so beta and every
		// row follow the new index.
		calc(2, convertToUnit(2, get(2,0)));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restore Preferences
		try {
			set(0, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".0.0", get(0,0).toString())));
			// setSelectionFor leaves the spinner untouched when no position is stored.
			setSelectionFor(0);
			// index, alpha and beta are restored both into the working fields and into data, so
			// the two agree before the recalculation below.
			index = Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".1.0", index.toString()));
			set(1, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".1.0", index.toString())));
			/* angles */
			alpha = Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".2.0", alpha.toString()));
			set(2, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".2.0", alpha.toString())));
			setSelectionFor(2);
			beta = Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".3.0", beta.toString()));
			set(3, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".3.0", beta.toString())));
			setSelectionFor(3);
			/* percent */
			set(4, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".4.0", get(4,0).toString())));
			setSelectionFor(4);
			set(5, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".5.0", get(5,0).toString())));
			setSelectionFor(5);
			set(6, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".6.0", get(6,0).toString())));
			setSelectionFor(6);
			set(7, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".7.0", get(7,0).toString())));
			setSelectionFor(7);
			set(8, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".8.0", get(8,0).toString())));
			setSelectionFor(8);
		} catch (NullPointerException e) {
			// A NullPointerException anywhere in the restore stops it at that point; rows set
			// before it keep their restored values.
			Logger.debug("Preferences still null");
		}

		Spinner spinner_glass = (Spinner) findViewById(R.id.spinner2);
		
		// Glass position defaults to 0 when nothing is stored, matching onCreate.
		int pos = Pref.getInstance().getPref(this).getInt(pref_key+".9.1", 0);
		spinner_glass.setSelection(pos);
		Glasses.getInstance().setGlassType(pos);
		setFieldAvailability(pos);

		// Recalculating from the restored wavelength replaces the restored index with the glass
		// value. Alpha then recomputes beta and every displayed row.
		calc(0, convertToUnit(0, get(0,0)));
		calc(2, convertToUnit(2, get(2,0)));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// save Preferences 
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".0.0", get(0,0).toString()).commit();
		// Each key is committed separately. Values are written in base units, so onResume puts
		// them back into data without conversion.
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".0.1", ((Spinner)data[0][3]).getSelectedItemPosition()).commit();

		// Rows 1 to 3 are saved from the working fields rather than from data. Row 1 has no
		// spinner, so there is no ".1.1" key.
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".1.0", index.toString()).commit();

		/* angles */
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".2.0", alpha.toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".2.1", ((Spinner)data[2][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".3.0", beta.toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".3.1", ((Spinner)data[3][3]).getSelectedItemPosition()).commit();
		/* percent */
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".4.0", get(4,0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".4.1", ((Spinner)data[4][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".5.0", get(5,0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".5.1", ((Spinner)data[5][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".6.0", get(6,0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".6.1", ((Spinner)data[6][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".7.0", get(7,0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".7.1", ((Spinner)data[7][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".8.0", get(8,0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".8.1", ((Spinner)data[8][3]).getSelectedItemPosition()).commit();

		// The glass spinner uses the extra key ".9.1", outside the data rows.
		Pref.getInstance().getPref(this).edit().putInt(pref_key+".9.1", ((Spinner) findViewById(R.id.spinner2)).getSelectedItemPosition()).commit();
	}
	
	private void setSelectionFor(int val) {
		Spinner spinner = (Spinner) data[val][3];
		// -1 marks that nothing is stored, since valid positions start at 0.
		int position = Pref.getInstance().getPref(this).getInt(pref_key + "."+val+".1", -1);
		if (position > -1)
			spinner.setSelection(position);
	}
	
	private void setFieldAvailability(int val) {
		// Wavelength input is disabled for glass type 5
		TextView field_lambda = (TextView) findViewById(R.id.editText3);
		Spinner spinner_lambda = (Spinner) findViewById(R.id.spinner3);
    	if (val == 5) {
			field_lambda.setEnabled(false);
			spinner_lambda.setEnabled(false);
    	} else {
			// Re-enables both views, so switching away from type 5 restores wavelength input.
			field_lambda.setEnabled(true);
			spinner_lambda.setEnabled(true);
    	}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.submenu, menu);
		return true;		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// Ids that Launcher does not handle fall back to the default handling.
		if (!Launcher.getInstance().launchWithItemId(id, this)) {
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	
	/**
	 * Takes the changed value of a field and recalculates all fields
	 * @param i position of the changed field in data
	 * @param value new value of the field in its selected unit
	 */
	@Override
	public void calc(int i, Double value) {
		// perform the calculations here
		switch(i) {
			case 0:
				// The glass model turns the wavelength in metres into an index, then Snell's law
				// with n = 1 on the alpha side gives beta. Example: n 1.5108 and alpha 30° give
				// sin β = 0.5/1.5108 = 0.331, so β ≈ 19.33°.
				index = Glasses.getInstance().calc(convertToBase(i, value));
                beta = Math.asin(Math.sin(alpha)/index);
				break;
			case 1:
				index = convertToBase(i, value);
                beta = Math.asin(Math.sin(alpha)/index);
				break;
            case 2:
                // Alpha outside 0 to π/2 is ignored, but beta is still recomputed and all fields
                // redrawn, so the box shows the old alpha again.
                if (convertToBase(i, value) >= 0 && convertToBase(i, value) <= Math.PI/2)
                    alpha = convertToBase(i, value);
                beta = Math.asin(Math.sin(alpha)/index);
				break;
            case 3:
                // Beta entered from the glass side gives alpha = asin(n sin β); π/2 itself is
                // excluded. Above the critical angle, about 41.45° for n 1.5108, the argument
                // exceeds 1 and alpha becomes NaN; β = 45° gives 1.068.
                if (convertToBase(i, value) >= 0 && convertToBase(i, value) < Math.PI/2) {
                    alpha = Math.asin(index*Math.sin(convertToBase(i, value)));
                    beta = convertToBase(i, value);
                }
				break;
            case 8:
                // Brewster angle θB gives n = tan θB, and the cosine check avoids dividing by
                // zero. For example, 56.50° gives back n ≈ 1.5108.
                if (Math.cos(convertToBase(i, value)) != 0.0) {
                    index = Math.sin(convertToBase(i, value))/Math.cos(convertToBase(i, value));
                    beta = Math.asin(Math.sin(alpha)/index);
                }
				break;
		}

		// Redraws rows 0 to 8 in order. Rows 5 and 7 both set TIR, so its value after the loop
		// comes from row 7, which uses the same test as row 5.
		for (int idx = 0; idx <= 8; idx++)
									calcNewValues(idx);

		// Enable or disable the angle fields and the result spinners depending on TIR
		TextView et_alpha = (TextView) findViewById(R.id.editText4);
		Spinner sp_alpha = (Spinner) findViewById(R.id.spinner4);
		TextView et_beta = (TextView) findViewById(R.id.editText5);
		Spinner sp_beta = (Spinner) findViewById(R.id.spinner5);
		Spinner sp_p_alpha = (Spinner) findViewById(R.id.spinner6);
		Spinner sp_p_beta = (Spinner) findViewById(R.id.spinner7);
		Spinner sp_s_alpha = (Spinner) findViewById(R.id.spinner8);
		Spinner sp_s_beta = (Spinner) findViewById(R.id.spinner9);
		
		// On TIR the edited angle stays editable and the other one is locked: an alpha edit locks
		// beta, and any other edit locks alpha. The four result spinners are locked as well.
		if (TIR) {
			ToastIt.getInstance().createToast(this, "Total internal reflexion occurred");
			Logger.debug("TIR occured");
			// Disable corresponding value except r and t
			switch (i) {
			case 2:	
				et_beta.setEnabled(!TIR);
				sp_beta.setEnabled(!TIR);
				break;
			default:
				et_alpha.setEnabled(!TIR);
				sp_alpha.setEnabled(!TIR);
				break;
			}
			sp_p_alpha.setEnabled(!TIR);
			sp_p_beta.setEnabled(!TIR);
			sp_s_alpha.setEnabled(!TIR);
			sp_s_beta.setEnabled(!TIR);
		} else {
			// Without TIR every angle field and result spinner is enabled again, undoing any
			// earlier lock.
			et_alpha.setEnabled(!TIR);
			sp_alpha.setEnabled(!TIR);
			et_beta.setEnabled(!TIR);
			sp_beta.setEnabled(!TIR);
			sp_p_alpha.setEnabled(!TIR);
			sp_p_beta.setEnabled(!TIR);
			sp_s_alpha.setEnabled(!TIR);
			sp_s_beta.setEnabled(!TIR);
		}
	}

	@Override
	public void calcNewValues(int i) {
		// add cases for each view
		switch(i) {
			case 0:
				// lambda from index
				updateField(i, Glasses.getInstance().index2lambda(index));
				break;
			case 1:
				// refraction index
				updateField(i, index);
				break;
            case 2:
                // angle of incidence
                updateField(i, alpha);
                break;
            case 3:
                updateField(i, beta);
                break;
            case 4:
                // p-polarised reflection on alpha side
                updateField(i, pReflectionAlpha());
                break;
            case 5:
                // p-polarised transmission on beta side
                updateField(i, 1.0-pReflectionBeta());
                break;
            case 6:
                updateField(i, sReflectionAlpha());
                break;
            case 7:
                // Rows 5 and 7 show transmittance 1 − R for light leaving the glass at beta. On
                // TIR the helpers return 1, so these rows show 0.
                updateField(i, 1.0-sReflectionBeta());
                break;
            case 8:
                // Brewster angle
                updateField(i, Math.atan(index));
                break;
		}
	}

	// Fresnel reflectances for p and s polarisation

    private Double pReflectionAlpha() {
        // angle is the refracted angle inside the glass, equal to beta when beta came from alpha.
        // Rp = (n cos α − cos θt)² / (n cos α + cos θt)².
        Double angle = Math.asin(Math.sin(alpha)/index);
        return Math.pow((index*Math.cos(alpha)-Math.cos(angle)),2)/Math.pow((index*Math.cos(alpha)+Math.cos(angle)),2);
    }

    private Double sReflectionAlpha() {
        Double angle = Math.asin(Math.sin(alpha)/index);
        // Rs = (cos α − n cos θt)² / (cos α + n cos θt)².
        return Math.pow((Math.cos(alpha)-index*Math.cos(angle)),2)/Math.pow((Math.cos(alpha)+index*Math.cos(angle)),2);
    }

    // Sets TIR and returns 1, all light reflected, if total internal reflexion occurs
    private Double pReflectionBeta() {
        // radicand is n sin β, the sine of the exit angle in air. Above 1 there is no real exit
        // angle and asin yields NaN, so angle is only used after the TIR test has passed.
        Double radicand = Math.sin(beta)*index;
        Double angle = Math.asin(radicand);
        TIR = false;
        if (isTIR(radicand)) {
            TIR = true;
            return 1.0;
        }
        // Glass-to-air formula divided through by n: Rp = (cos β / n − cos θ)² / (cos β / n + cos
        // θ)².
        return Math.pow((1.0/index*Math.cos(beta)-Math.cos(angle)),2)/Math.pow((1.0/index*Math.cos(beta)+Math.cos(angle)),2);
    }

    private Double sReflectionBeta() {
        Double radicand = Math.sin(beta)*index;
        Double angle = Math.asin(radicand);
        // Resets and sets TIR exactly as pReflectionBeta does, so either call leaves the same
        // flag.
        TIR = false;
        if (isTIR(radicand)) {
            TIR = true;
            return 1.0;
        }
        // Same for s polarisation: Rs = (cos β − cos θ / n)² / (cos β + cos θ / n)².
        return Math.pow((Math.cos(beta)-1.0/index*Math.cos(angle)),2)/Math.pow((Math.cos(beta)+1.0/index*Math.cos(angle)),2);
    }

    // if 1-sin^2 is negative, we have a total internal reflexion
    private boolean isTIR(Double radicand) {
        // A radicand of 1.068 gives 1 − 1.141 = −0.141 < 0, so TIR; exactly 1 is not TIR. A NaN
        // radicand gives NaN, and NaN < 0 is false.
        Double result = (1-Math.pow(radicand,2));
        return result < 0;
    }

    private void updateField(int i, Double value) {
        // Stores the base-unit value first, because convertField reads it back from data.
        data[i][0] = value;
        convertField(i);
    }
	
	/**
	 * Set the new factor of a field
	 * @param i position of the field in data
	 * @param newfactor new value of the factor
	 */
	@Override
	public void setFactor(int i, Double newfactor) {
		// Only the factor changes and the base value stays, so a later convertField shows the same
		// quantity in the new unit. For example, 800e-9 m shows as 800 with 1e-9 and as 0.8 with
		// 1e-6.
		data[i][4] = newfactor;
	}
	
	/**
	 * Updates the field with its stored base unit value, shown in the selected unit.
	 * 
	 * @param i
	 *            position of the field in data
	 */
	@Override
	public void resetField(int i) {
		// Shows the stored value in the selected unit, as every calc does.
		convertField(i);
	}
	
	@Override
	public void convertField(int i) {
		TextView field = ((TextView) data[i][1]);
		
		BigDecimal right;
		try {
			// new BigDecimal throws NumberFormatException for NaN or infinity, such as alpha after
			// a beta above the critical angle, so those rows show 0.
			right = new BigDecimal(convertToUnit(i, get(i, 0)));
		} catch (NumberFormatException nfe) {
			Logger.debug("NaN, TIR occurred, Exception catched");
			right = new BigDecimal(0);
		}
		// The digit count comes from the row's last column, e.g. 4 for wavelength and 2 for
		// angles.
		Integer length = (Integer) data[i][5];
		field.setText(M.getInstance().formatDecimal(right, length));
	}
	
	/**
	 * Converts a value from the field's unit to the base unit
	 * @param i position of the field in data
	 * @param value value in the field's unit
	 */
	@Override
	public Double convertToBase(int i, Double value) {
		// For example, 30 in degrees times π/180 gives 0.5236 rad.
		return value * (Double) data[i][4];
	}
	
	/**
	 * Converts a value from the base unit to the field's unit
	 * @param i position of the field in data
	 * @param value value in the base unit
	 */
	@Override
	public Double convertToUnit(int i, Double value) {
		// Inverse of convertToBase: 800e-9 m divided by 1e-9 shows as 800.
		return value / (Double) data[i][4];
	}

	/**
	 * Returns a value
	 * @param row row in data
	 * @param column column in data
	 */
	@Override
	public Double get(int row, int column) {
		// Only columns 0 and 4 hold Doubles; other columns fail this cast.
		return (Double) data[row][column];
	}	

	@Override
	public void set(int row, int column, Object value) {
		// There is no type check, so column 0 must receive a Double because get casts it back.
		data[row][column] = value;
	}
}
