/*
 * Optical focusing calculator screen that keeps a small state in SI units (wavelength, focal
 * length, pupil diameter, FWHM beam diameter) and derives twelve displayed quantities from it,
 * including NA, f-number, rim intensity and the FWHM and 1/e² focal spot sizes. Every edit goes
 * through calc, which converts the typed value to base units, changes the one state variable it
 * drives, refreshes the air index and then rewrites all twelve rows via calcNewValues. The data
 * table ties each row to its view, listener, spinner, unit factor and display precision, and
 * convertToBase and convertToUnit multiply or divide by that factor. Values and spinner positions
 * are saved in onPause and restored in onResume. After restoring, pupil, wavelength and rim
 * intensity are replayed through calc to rebuild the derived state.
 */
package de.calrilix.topticalc.focubeam;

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
import de.calrilix.topticalc.listeners.MetricOnItemSelectedListener;
import de.calrilix.topticalc.listeners.PercentOnItemSelectedListener;
import de.calrilix.topticalc.listeners.UnitOnEditorActionListener;
import de.calrilix.topticalc.tools.Constants;
import de.calrilix.topticalc.tools.Glasses;
import de.calrilix.topticalc.tools.IndexOfRefraction;
import de.calrilix.topticalc.tools.Launcher;
import de.calrilix.topticalc.tools.Logger;
import de.calrilix.topticalc.tools.M;
import de.calrilix.topticalc.tools.Pref;
import de.calrilix.topticalc.tools.SpinnerConverter;
import de.calrilix.topticalc.tools.ToastIt;

import java.math.BigDecimal;

public class FocuBeamActivity extends BaseActivity implements SpinnerConverter, ChartActivity {

	/**
	 * Prefix of preference keys: "<prefix>.<row>.0" holds a row's value as a string in base units
	 * and "<prefix>.<row>.1" its spinner position; rows 0, 1 and 8 have no spinner and store only
	 * the value.
	 */
	private String pref_key = "de.calrilix.topticalc.focubeam";

	// lambda: the wavelength of light
	private Double lambda = 0.80e-6;
	// f: the focal length
	private Double f = 0.005;
	// pupil: the pupil diameter/diameter of hit area on first optical surface
	private Double pupil = 0.005;
	// beam: the fwhm beam diameter
	private Double beam = 0.050;

	// spot: diameter of the focused spot
	private Double spot = 0D;

	/**
	 * Focal spot factors written by calcK: ke2 for the 1/e² width and kfwhm for the FWHM, each
	 * used as spot = factor × λ / NA in calcNewValues rows 10 and 9.
	 */
	private Double ke2 = 0D;
	private Double kfwhm = 0D;

	/**
	 * Stays null until onCreateOptionsMenu runs; newAirIndex returns early while it is null.
	 */
	private Menu menu = null;

	/**
	 * Column 0 holds the value in base units (metres, or a plain ratio for rim intensity), and the
	 * TextView shows value / column 4, e.g. row 2 stores 0.005 m and shows 5 at factor 0.001.
	 * setFactor can replace column 4, which changes the shown number but not the stored base
	 * value.
	 */
	private Object[][] data = new Object[][] {
			// value, TextView, UnitOnEditorActionListener, Spinner (or null if unused), unit factor, decimal places
			{ 0.5, null, null, null 		,1D	,6} //0 = NA
			,{ 0.1, null, null, null		,1D	,6} //1 = FN
			,{ 0.005, null, null, null 		,0.001	,4} //2 = pupil
			,{ 0.005, null, null, null 		,0.001	,4} //3 = f
			,{ 0.800e-6, null, null, null 		,1e-9	,4} //4 = lambda (in meter)
			,{ 0.5, null, null, null 		,0.01	,5} //5 = relative intensity on rim
			,{ 0.005, null, null, null 		,0.001	,4} //6 = beam fwhm (in meter)
			,{ 0.008493, null, null, null 		,0.001	,4} //7 = beam e^-2 (in meter)
			,{ 0.53116, null, null, null 		,1D	,5} //8 = kfwhm
			,{ 8.499e-7, null, null, null 		,1e-9	,3} //9 = spot fwhm
			,{ 1.37e-6, null, null, null 		,1e-9	,3} //10 = spot e^-2
			,{ 0.5, null, null, null 		,0.01	,2} //11 = e^-2 on rim
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focu_beam);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Rows 0, 1 and 8 get no spinner, so their column 3 stays null.
		data[0][1] = (TextView) findViewById(R.id.input_na);
		data[1][1] = (TextView) findViewById(R.id.input_fn);
		data[2][1] = (TextView) findViewById(R.id.input_pd);
		data[2][3] = (Spinner) findViewById(R.id.spinner_pd);
		data[3][1] = (TextView) findViewById(R.id.input_fl);
		data[3][3] = (Spinner) findViewById(R.id.spinner_fl);
		data[4][1] = (TextView) findViewById(R.id.input_wl);
		data[4][3] = (Spinner) findViewById(R.id.spinner_wl);
		data[5][1] = (TextView) findViewById(R.id.input_rim);
		data[5][3] = (Spinner) findViewById(R.id.spinner_rim);
		data[6][1] = (TextView) findViewById(R.id.input_fwhm);
		data[6][3] = (Spinner) findViewById(R.id.spinner_fwhm);
		data[7][1] = (TextView) findViewById(R.id.input_1e);
		data[7][3] = (Spinner) findViewById(R.id.spinner_1e);
		data[8][1] = (TextView) findViewById(R.id.input_kf);
		data[9][1] = (TextView) findViewById(R.id.input_fwhmk);
		data[9][3] = (Spinner) findViewById(R.id.spinner_fwhmk);
		data[10][1] = (TextView) findViewById(R.id.input_1e2);
		data[10][3] = (Spinner) findViewById(R.id.spinner_1e2);
		data[11][1] = (TextView) findViewById(R.id.input_fwhmpd);
		data[11][3] = (Spinner) findViewById(R.id.spinner_fwhmpd);

		for (int i = 0; i < data.length; i++) {
			TextView tv = (TextView) data[i][1];
			// One editor listener per row, built with its row index and this activity; the
			// TextView cast relies on every row having been given a view above.
			data[i][2] = new UnitOnEditorActionListener(i, this);
			tv.setOnEditorActionListener((UnitOnEditorActionListener) data[i][2]);

			AdapterView.OnItemSelectedListener listener = null;
			Spinner sp = null;
			int selection = 0;
			if (null != data[i][3]) {
				sp = (Spinner) data[i][3];
			}
			// Length rows share one metric factor list; selection 2 picks 0.001 (mm), and
			// selection 4 picks 1e-9 (nm) for the wavelength and spot rows, matching the factors
			// in column 4 of data.
			if (i == 2 || i == 3 || i == 4 || i == 6 || i == 7 || i == 9 || i == 10) {
				listener= new MetricOnItemSelectedListener(i, this, new Double[] { 1D, 0.01D, 0.001D, 1e-6, 1e-9, 1e-12});
				selection = 2;
				if (i == 4 || i == 9 || i == 10) selection = 4;
			}
			// Percentage rows: selection 1 is factor 0.01, so a typed 50 means 0.5.
			if (i == 5 || i == 11) {
				listener= new PercentOnItemSelectedListener(i, this, new Double[] { 1D, 0.01D});
				selection = 1;
			}
			if (null != sp) {
				sp.setOnItemSelectedListener(listener);
				sp.setSelection(selection);
			}
		}
		// The stored base value is turned back into display units because calc converts its
		// argument to base units again. Pupil must be set before the rim step, which derives beam
		// from pupil/2.
		calc(2, convertToUnit(2, get(2, 0)));
		calc(4, convertToUnit(4, get(4, 0)));
		// Rim intensity 50 at factor 0.01 is 0.5, and ln 0.5 = −ln 2 makes beam equal to the
		// pupil, e.g. a 5 mm pupil gives a 5 mm FWHM beam.
		calc(5, 50D);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each stored string falls back to the current value when its key is absent, so a first
		// launch keeps the defaults from data.
		try {

			set(0, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".0.0", get(0,0).toString())));
			set(1, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".1.0", get(1,0).toString())));
			// pupil, f and lambda are read from the same keys as rows 2, 3 and 4, because onPause
			// saves these fields rather than the rows.
			pupil = (Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".2.0", pupil.toString())));
			set(2, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".2.0", get(2,0).toString())));
			setSelectionFor(2);
			f = (Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".3.0", f.toString())));
			set(3, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".3.0", get(3,0).toString())));
			setSelectionFor(3);
			lambda = (Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".4.0", lambda.toString())));
			set(4, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".4.0", get(4,0).toString())));
			setSelectionFor(4);
			set(5, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".5.0", get(5,0).toString())));
			setSelectionFor(5);
			set(6, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".6.0", get(6,0).toString())));
			setSelectionFor(6);
			set(7, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".7.0", get(7,0).toString())));
			setSelectionFor(7);
			set(8, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".8.0", get(8,0).toString())));
			set(9, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".9.0", get(9,0).toString())));
			setSelectionFor(9);
			set(10, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".10.0", get(10,0).toString())));
			setSelectionFor(10);
			set(11, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".11.0", get(11,0).toString())));
			setSelectionFor(11);
		} catch (NullPointerException e) {
			// Any NullPointerException skips the remaining restores; the recalculation below still
			// runs on whatever was restored.
			Logger.debug("Preferences still null");
		}
		setFieldAvailability();
		// Same replay order as onCreate, but the rim intensity now comes from row 5 instead of a
		// fixed 50. Beam therefore follows the saved rim value, and the saved rows 6 and 7 are
		// recomputed from it.
		calc(2, convertToUnit(2, get(2, 0)));
		calc(4, convertToUnit(4, get(4, 0)));
		calc(5, convertToUnit(5, get(5, 0)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each key gets its own edit and commit, so every write is persisted synchronously before
		// the next one.
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".0.0", get(0, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".1.0", get(1, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".2.0", pupil.toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".2.1", ((Spinner) data[2][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".3.0", f.toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".3.1", ((Spinner) data[3][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".4.0", lambda.toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".4.1", ((Spinner) data[4][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".5.0", get(5, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".5.1", ((Spinner) data[5][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".6.0", get(6, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".6.1", ((Spinner) data[6][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".7.0", get(7, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".7.1", ((Spinner) data[7][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".8.0", get(8, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".9.0", get(9, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".9.1", ((Spinner) data[9][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".10.0", get(10, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".10.1", ((Spinner) data[10][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit().putString(pref_key + ".11.0", get(11, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(pref_key + ".11.1", ((Spinner) data[11][3]).getSelectedItemPosition()).commit();
	}

	/**
	 * Leaves the spinner untouched when no position was saved (default −1); callers pass only rows
	 * that have a spinner.
	 */
	private void setSelectionFor(int target){
		Spinner sp = ((Spinner) data[target][3]);
		int pos = Pref.getInstance().getPref(this).getInt(pref_key + "." + target + ".1", -1);
		if (pos > -1) {
			sp.setSelection(pos);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.index_of_refraction, menu);
		// The menu is kept so newAirIndex can retitle the air item. Calling it here also sets the
		// index from the current lambda when air mode is on, without recomputing the fields.
		this.menu = menu;
		newAirIndex();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Selecting the parent entry itself needs no action.
		if (id == R.id.action_ior) {
			return true;
		} else if (id == R.id.action_ior_vacuum) {
			// Turning air mode off first keeps later newAirIndex calls from overwriting the vacuum
			// index. All rows are then redrawn from unchanged base values, so only the
			// index-dependent ones (NA, FN, spot sizes) change.
			IndexOfRefraction.getInstance().setAirIndex(false);
			IndexOfRefraction.getInstance().setIndex(Constants.N_VACUUM);
			for (int i = 0; i <= 11; i++){
				calcNewValues(i);
			}
			ToastIt.getInstance().createToast(getApplicationContext(), "Index of refraction updated to n=" + IndexOfRefraction.getInstance().getIndex());
			return true;
		} else if (id == R.id.action_ior_air) {
			// The flag must be set before newAirIndex, which writes the index only in air mode.
			IndexOfRefraction.getInstance().setAirIndex(true);
			newAirIndex();
			for (int i = 0; i <= 11; i++){
				calcNewValues(i);
			}
			ToastIt.getInstance().createToast(getApplicationContext(), "Index of refraction updated to n=" + IndexOfRefraction.getInstance().getIndex());
			return true;
		} else if (id == R.id.action_ior_user_defined) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View promptView = layoutInflater.inflate(R.layout.prompts, null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setView(promptView);

			final EditText userInput = (EditText) promptView.findViewById(R.id.input_ior_user_defined);

			// setup a dialog window
			alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Double enteredIndex = null;
					// Unparsable input shows a toast, closes the dialog and leaves the index as it
					// was.
					try {
						enteredIndex = Double.valueOf(userInput.getText().toString().trim());
					} catch (NumberFormatException e) {
						ToastIt.getInstance().createToast(getApplicationContext(), "The entered index is not a valid index. Please try again.");
						dialog.dismiss();
						return;
					}

					if (null != enteredIndex) {
						// As with vacuum, air mode is turned off so the typed index is not
						// replaced on the next wavelength change.
						IndexOfRefraction.getInstance().setAirIndex(false);
						IndexOfRefraction.getInstance().setIndex(enteredIndex);
						for (int i = 0; i <= 11; i++){
							calcNewValues(i);
						}
						ToastIt.getInstance().createToast(getApplicationContext(), "Index of refraction updated to n=" + IndexOfRefraction.getInstance().getIndex());
					}
				}
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			// Create an alert dialog
			AlertDialog alert = alertDialogBuilder.create();

			// show it
			alert.show();
			return true;
		}

		// Any other item id is offered to the Launcher, falling through to the base handler when
		// the Launcher does not take it.
		if (Launcher.getInstance().launchWithItemId(id, this)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void calc(int fieldId, Double update) {
		// update is in the row's display unit; each case converts it to base and changes at most
		// one state variable. Rows 10 and 11 have no case, so an edit there only triggers the
		// refresh below, which overwrites them from the current state.
		switch (fieldId) {
		// Solves NA = n·pupil/(2f) for f, e.g. pupil 5 mm, NA 0.5 and n 1 give f = 5 mm; row 0's
		// factor of 1 makes the conversion a no-op.
		case 0: // NA
			//f = pupil/2/NA * n  /* uses SI units */
			f = convertToBase(fieldId, pupil / 2D / update * IndexOfRefraction.getInstance().getIndex());
			break;
		// Inverse of FN = f/(n·pupil): FN 1 with a 5 mm pupil and n 1 gives f = 5 mm.
		case 1: // FN
			//f = pupil*FN * n  /* uses SI units */
			f = convertToBase(fieldId, pupil * update * IndexOfRefraction.getInstance().getIndex());
			break;
		case 2: // pupil_d
			pupil = convertToBase(fieldId, update);
			break;
		case 3: // f
			f = convertToBase(fieldId, update);
			break;
		case 4: //lambda
			lambda = convertToBase(fieldId, update);
			break;
		// Inverts gauss for the FWHM diameter w at radius r = pupil/2: w = √(−4 ln2 r² / ln I).
		// Values outside (0, 1) would make the log zero or non-negative, so beam is left
		// unchanged. For example, I = 1/16 gives ln I = −4 ln2, so w = r, half the pupil.
		case 5: //beam rim
			if (convertToBase(fieldId, update) > 0 && convertToBase(fieldId, update) < 1) {
				beam = Math.sqrt(Math.log(2D) * -4D * Math.pow(pupil / 2D, 2D) / Math.log(convertToBase(fieldId, update))); //fwhm
			}
			break;
		case 6: // beam fwhm
			beam = convertToBase(fieldId, update); //fwhm
			break;
		// The 1/e² width is divided by WIDTH_CONVERSION to get the FWHM, the inverse of row 7 in
		// calcNewValues.
		case 7: // beam e^-2
			beam = convertToBase(fieldId, update / Constants.WIDTH_CONVERSION); //fwhm
			break;
		case 8: //speckle size
			spot = convertToBase(fieldId, update);
			break;
		case 9: //gaussian fwhm speckle size
			spot = convertToBase(fieldId, update / Constants.WIDTH_CONVERSION);
			break;
		}
		// In air mode the index follows the new lambda, so it is refreshed before the fields.
		newAirIndex();
		for (int i = 0; i <= 11; i++) {
			calcNewValues(i);
		}
	}

	@Override
	public void calcNewValues(int fieldId){
		Double update = 0D;
		switch (fieldId) {
		// NA = n·pupil/(2f): pupil 5 mm, f 5 mm and n 1 give 0.5. FN below equals 1/(2·NA), here
		// 1.
		case 0: // setting NA
			update = pupil / 2D / f * IndexOfRefraction.getInstance().getIndex();
			updateField(fieldId, update);
			break;
		case 1: // setting FN
			update = f / pupil / IndexOfRefraction.getInstance().getIndex();
			updateField(fieldId, update);
			break;
		case 2: // setting pupil diameter
			updateField(fieldId, pupil);
			break;
		case 3: // setting the focal length
			updateField(fieldId, f);
			break;
		case 4: // setting the wavelength
			updateField(fieldId, lambda);
			break;
		// Relative intensity at the pupil rim r = pupil/2 for the FWHM beam; a beam equal to the
		// pupil gives 0.5.
		case 5: // setting relative intensity on rim
			updateField(fieldId, gauss(beam, pupil / 2D)); // gauss
			break;
		case 6: // setting fwhm beam
			updateField(fieldId, beam); // fwhm
			break;
		case 7: // setting 1/e^2 beam
			updateField(fieldId, beam * Constants.WIDTH_CONVERSION); // 1/e^2 beam width
			break;
		case 8: // setting k factor for fwhm
			calcK();
			updateField(fieldId, kfwhm);
			break;
		// kfwhm·λ/n·2f/pupil equals kfwhm·λ/NA. With the defaults k = 0.53116, λ = 0.8 µm and NA =
		// 0.5, it gives about 0.85 µm, the default in row 9.
		case 9: // setting fwhm focussed beam
			calcK();
			updateField(fieldId, kfwhm * lambda / IndexOfRefraction.getInstance().getIndex() /pupil *2D*f);
			break;
		case 10: // setting 1/e^2 width of focussed beam
			calcK();
			updateField(fieldId, ke2 * lambda / IndexOfRefraction.getInstance().getIndex() /pupil *2D*f);
			break;
		// Rim intensity relative to the 1/e² diameter d = beam·WIDTH_CONVERSION, computed as
		// exp(−2·(pupil/d)²); a 1/e² diameter equal to the pupil gives e⁻² ≈ 0.135.
		case 11: // setting 1e2 on rim
			updateField(fieldId, Math.exp(Math.pow(pupil / beam / Constants.WIDTH_CONVERSION, 2D) * -2D));
			break;
		}
	}

	/**
	 * Gaussian intensity relative to the peak at the given radius for a FWHM diameter beamwidth;
	 * radius = beamwidth/2 gives exactly 0.5.
	 */
	private Double gauss(Double beamwidth, Double radius) {
		return Math.exp(Math.log(2D) * -4D * Math.pow(radius / beamwidth, 2));
	}

	private void setFieldAvailability() {
	}
	
	/**
	 * Chooses the spot factors from x, the ratio of 1/e² beam diameter to pupil diameter, and
	 * writes the chosen model's text into the label textView6 on every call. fwhm_m and e2_m are
	 * fitted curves in x for a truncated beam. e2_airy reduces to 2/(πx) while the 1/e² beam is
	 * narrower than 2f, and is 0 otherwise.
	 */
	private void calcK(){
		TextView tv = (TextView)findViewById(R.id.textView6);
		Double x = beam * Constants.WIDTH_CONVERSION / pupil;
		Double fwhm_m = (0.7125 / (Math.pow( Math.abs( x - 0.2161 ), 2.179 ) ) + 1.029 - 0.6445 / (Math.pow( Math.abs( x - 0.2161 ), 2.221 ) ) )*0.5;
		// For x below 0.2816 the base is negative, and a fractional power of it yields NaN. The
		// comparison below is then false, so the pure model is chosen.
		Double e2_m = (0.646 / (Math.pow( x - 0.2816, 1.821 ) ) + 1.6449 - 0.532 / (Math.pow( x - 0.2816, 1.891 ) ) )*0.5;
		
		Double x_truncated = beam * Constants.WIDTH_CONVERSION /2D/f;
		Double e2_airy;
		if (x_truncated<1D){
			e2_airy = 2D / Math.PI /x_truncated * pupil /2D /f;
		} else {
			e2_airy = 0D;
		}
		// use the truncated fit only where both its values exceed the pure values
		if (e2_m>e2_airy && fwhm_m>(e2_airy/Constants.WIDTH_CONVERSION)){
			ke2 = e2_m ;
			kfwhm = fwhm_m;
			tv.setText(R.string.focuBeamText_truncate);
		} else {
			// In the pure branch the FWHM factor is derived from the 1/e² factor by the same
			// WIDTH_CONVERSION used for beam widths.
			ke2 = e2_airy;
			kfwhm = e2_airy / Constants.WIDTH_CONVERSION;
			tv.setText(R.string.focuBeamText_pure);
		}
	}

	/**
	 * Stores the base value and redraws its TextView; this is the path by which calcNewValues
	 * changes the display.
	 */
	private void updateField(int id, Double update) {
		data[id][0] = update;
		convertField(id);
	}

	/**
	 * Does not redraw; convertField, via resetField, then shows the stored base value in the new
	 * unit.
	 */
	@Override
	public void setFactor(int id, Double factor) {
		data[id][4] = factor;
	}

	@Override
	public void resetField(int id) {
		convertField(id);
	}

	@Override
	public void convertField(int id) {
		TextView input = (TextView) data[id][1];
		BigDecimal internalUnit;
		try {
			internalUnit = new BigDecimal(convertToUnit(id, get(id, 0)).doubleValue());
		} catch (NumberFormatException e) {
			// NaN or infinite values, as from a pupil of 0, cannot be represented and show 0
			Logger.debug("NaN, Exception catched");
			internalUnit = new BigDecimal(0.0);
		}
		// Column 5 sets the digits passed to formatDecimal, e.g. 4 for lengths in mm and 3 for
		// spot sizes in nm.
		final Integer decimalPlaces = (Integer) data[id][5];
		String result = M.getInstance().formatDecimal(internalUnit, decimalPlaces);
		input.setText(result);
	}

	@Override
	public Double convertToBase(int id, Double value) {
		return value * (Double) data[id][4];
	}

	@Override
	public Double convertToUnit(int id, Double value) {
		return (value / (Double) data[id][4]);
	}

	/**
	 * element must be 0 or 4, because the other columns hold views, listeners or an Integer.
	 */
	@Override
	public Double get(int id, int element) {
		return (Double) data[id][element];
	}

	@Override
	public void set(int id, int element, Object value) {
		data[id][element] = value;
	}

	/**
	 * Computes the air index for the current lambda and shows it in the air menu title with seven
	 * significant digits. The index itself is replaced only in air mode, and nothing at all
	 * happens before the menu exists.
	 */
	private void newAirIndex() {
		if (null == menu) {
			return;
		}

		Double air = Glasses.getInstance().nAir(lambda);
		menu.findItem(R.id.action_ior_air).setTitle("air ( n=" + String.format("%.7g", air) + ")");
		if (IndexOfRefraction.getInstance().isAirIndex()) {
			IndexOfRefraction.getInstance().setIndex(air);
		}
	}
}
