/*
 * Converts between seven linked pulse quantities: FWHM duration, peak power, repetition rate,
 * pulse energy, pulse distance, duty cycle and average power. Each is shown as a text field paired
 * with a unit spinner. Each row of data holds a base-unit value, its views and listeners, a unit
 * factor and a display precision. calc turns an edited field into base units, updates whichever of
 * fwhm, peak and reprate it affects, and then redraws all seven rows through calcNewValues and
 * updateField. Values and spinner positions are written to preferences in onPause and read back in
 * onResume, which then recomputes everything from the FWHM.
 */
package de.calrilix.topticalc.pulse;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import de.calrilix.topticalc.BaseActivity;
import de.calrilix.topticalc.ChartActivity;
import de.calrilix.topticalc.R;
import de.calrilix.topticalc.listeners.FrequencyOnItemSelectedListener;
import de.calrilix.topticalc.listeners.JouleOnItemSelectedListener;
import de.calrilix.topticalc.listeners.PercentOnItemSelectedListener;
import de.calrilix.topticalc.listeners.PowerOnItemSelectedListener;
import de.calrilix.topticalc.listeners.TimeOnItemSelectedListener;
import de.calrilix.topticalc.listeners.UnitOnEditorActionListener;
import de.calrilix.topticalc.tools.Launcher;
import de.calrilix.topticalc.tools.Logger;
import de.calrilix.topticalc.tools.M;
import de.calrilix.topticalc.tools.Pref;
import de.calrilix.topticalc.tools.SpinnerConverter;
import de.calrilix.topticalc.tools.ToastIt;

import java.math.BigDecimal;

public class PulseActivity extends BaseActivity implements
		SpinnerConverter, ChartActivity {
	/**
	 * Prefix for preference keys: "<prefix>.i.0" stores row i's value as a string and
	 * "<prefix>.i.1" stores its spinner position.
	 */
	private String pref_key = "de.calrilix.topticalc.pulse";
	/**
	 * Multiplier k in pulse energy = fwhm * peak * k, chosen by pulse shape; the rectangular shape
	 * uses 1, so energy is exactly peak times duration.
	 */
	private Double gaussianFactor = 1.0644670194312;
	private Double sech2Factor = 1.1345926571065;
	private Double rectFactor = 1d;
	// 0: fwhm, 1: power, 2: rep. rate, 3: pulse energy
	private Double fwhm = 1e-13, peak = 117.4,
			reprate = 8e7;
	/**
	 * Starts as the Gaussian factor, the value the shape listener assigns for spinner position 0.
	 */
	private Double energyFactor = gaussianFactor;
	/**
	 * Column 0 holds the value in base units, and column 4 is the factor that display units are
	 * multiplied by to reach base units. Column 5 is the precision passed to formatDecimal.
	 * Columns 1 to 3 are null until onCreate fills them.
	 */
	private Object[][] data = {
	// index 0: value, 1: view, 2: onActionListener, 3: Spinner, 4: Spinner
	// factor, 5: precision
			{ fwhm, null, null, null, 1e-15, 5 }, // 0: fwhm [s]
			{ peak, null, null, null, 1d, 5 }, // 1: power [W]
			{ 12.5, null, null, null, 1e-12, 5 }, // 2: rep. rate [Hz]
			{ reprate, null, null, null, 1e6, 8 }, // 3: pulse energy [J]
			{ 12.5, null, null, null, 1e-9, 8 }, // 4: pulse distance [s]
			{ 0.0008, null, null, null, 0.01, 8 }, // 5: duty cycle
			{ 1e-12, null, null, null, 0.001, 8 } }; // 6: average carrier
														// power [W]

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pulse);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// initialize data
		data[0][1] = (TextView) findViewById(R.id.input_fwhmpd);
		data[0][3] = (Spinner) findViewById(R.id.spinner_fwhmpd);
		data[1][1] = (TextView) findViewById(R.id.input_pp);
		data[1][3] = (Spinner) findViewById(R.id.spinner_pp);
		data[2][1] = (TextView) findViewById(R.id.input_rr);
		data[2][3] = (Spinner) findViewById(R.id.spinner_rr);
		data[3][1] = (TextView) findViewById(R.id.input_pe);
		data[3][3] = (Spinner) findViewById(R.id.spinner_pe);
		data[4][1] = (TextView) findViewById(R.id.input_p);
		data[4][3] = (Spinner) findViewById(R.id.spinner_p);
		data[5][1] = (TextView) findViewById(R.id.input_dc);
		data[5][3] = (Spinner) findViewById(R.id.spinner_dc);
		data[6][1] = (TextView) findViewById(R.id.input_avgcp);
		data[6][3] = (Spinner) findViewById(R.id.spinner_avgcp);

		// Each row gets its own editor listener, built with the row index and kept in column 2,
		// plus a unit listener chosen by quantity type.
		for (int i = 0; i < data.length; i++) {
			((TextView) data[i][1])
					.setOnEditorActionListener((UnitOnEditorActionListener) (data[i][2] = new UnitOnEditorActionListener(
							i, this)));
			// set units/listener if available
			Spinner spinner = (Spinner) data[i][3];
			AdapterView.OnItemSelectedListener listener = null;
			int defaultItem = 0;
			switch (i) {
			case 0:
			case 4:
				listener = new TimeOnItemSelectedListener(i, this, new Double[] {
						1.0, 0.001, 1e-6, 1e-9, 1e-12, 1e-15, 1e-18 });
				// Index 5 of the time list is 1e-15, matching row 0's starting factor; index 3 is
				// 1e-9, matching row 4's.
				defaultItem = i == 0 ? 5 : 3;
				break;
			case 1:
			case 6:
				listener = i == 1 ? new PowerOnItemSelectedListener(i,
						this, new Double[] { 1e15, 1e12, 1e9,
								1e6, 1000.0, 1.0, 0.001,
								1e-6, 1e-9, 1e-12 }) : new PowerOnItemSelectedListener(
						i, this, new Double[] { 1e9, 1e6, 1000.0,
								1.0, 0.001, 1e-6, 1e-9, 1e-12 });
				defaultItem = i == 1 ? 5 : 4;
				break;
			case 2:
				listener = new FrequencyOnItemSelectedListener(i, this, new Double[] {
						1e9, 1e6, 1000.0, 1.0 });
				defaultItem = 1;
				break;
			case 3:
				listener = new JouleOnItemSelectedListener(i, this, new Double[] {
						1000.0, 1.0, 0.001, 1e-6, 1e-9, 1e-12 });
				defaultItem = 5;
				break;
			case 5:
				listener = new PercentOnItemSelectedListener(i, this, new Double[] {
						1.0, 0.01 });
				defaultItem = 1;
			}
			// The listener and selection are only applied when the layout provides a spinner for
			// the row.
			if (spinner != null) {
				spinner.setOnItemSelectedListener(listener);
				spinner.setSelection(defaultItem);
			}
		}

		// initialize pulse shape
		((Spinner) findViewById(R.id.spinner_pulse_shape))
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Positions other than 0 to 2 leave energyFactor unchanged; the recompute
						// still runs.
						switch (position) {
						case 0:
							energyFactor = gaussianFactor;
							break;
						case 1:
							energyFactor = sech2Factor;
							break;
						case 2:
							energyFactor = rectFactor;
						}
						// Feeding the current FWHM back through calc redraws every row, so pulse
						// energy and average power pick up the new factor.
						calc(0, convertToUnit(0, get(0, 0)));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Calc base value
		calc(0, convertToUnit(0, get(0, 0)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// restore values
		try {
			// fwhm and row 0's value are both read from the same key, keeping the field and the
			// cached quantity in step; the current values act as defaults when nothing is stored.
			fwhm = Double.valueOf(Pref
					.getInstance()
					.getPref(this)
					.getString(pref_key + ".0.0",
							fwhm.toString()));
			this.set(0, 0, Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".0.0", this.get(0, 0).toString())));
			this.setSelectionFor(0);
			peak = Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".1.0", peak.toString()));
			this.set(1, 0, Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".1.0", this.get(1, 0).toString())));
			this.setSelectionFor(1);
			this.set(2, 0, Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".2.0", this.get(2, 0).toString())));
			this.setSelectionFor(2);
			reprate = Double.valueOf(Pref
					.getInstance()
					.getPref(this)
					.getString(pref_key + ".3.0",
							reprate.toString()));
			this.set(3, 0, Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".3.0", this.get(3, 0).toString())));
			this.setSelectionFor(3);
			this.set(4, 0, Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".4.0", this.get(4, 0).toString())));
			this.setSelectionFor(4);
			this.set(5, 0, Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".5.0", this.get(5, 0).toString())));
			this.setSelectionFor(5);
			this.set(6, 0, Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".6.0", this.get(6, 0).toString())));
			this.setSelectionFor(6);
			
		} catch (NullPointerException e) {
			Logger.debug("Preferences still null");
		}
		setFieldAvailability();
		// Calc base value
		calc(0, convertToUnit(0, get(0, 0)));
	}

	private void setSelectionFor(int i) {
		Spinner s = (Spinner) data[i][3];
		// -1 marks "nothing stored", in which case the spinner keeps its current selection.
		int result = Pref.getInstance().getPref(this).getInt(pref_key + "." + i + ".1", -1);
		if(result > -1) s.setSelection(result);		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each entry is written and committed in its own editor; rows 0, 1 and 3 save the fields
		// fwhm, peak and reprate, and the other rows save column 0 of data.
		Pref.getInstance().getPref(this).edit()
				.putString(pref_key + ".0.0", fwhm.toString()).commit();
		Pref.getInstance().getPref(this).edit()
				.putInt(pref_key + ".0.1", ((Spinner) data[0][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit()
				.putString(pref_key + ".1.0", peak.toString()).commit();
		Pref.getInstance().getPref(this).edit()
				.putInt(pref_key + ".1.1", ((Spinner) data[1][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit()
				.putString(pref_key + ".2.0", this.get(2, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit()
				.putInt(pref_key + ".2.1", ((Spinner) data[2][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit()
				.putString(pref_key + ".3.0", reprate.toString()).commit();
		Pref.getInstance().getPref(this).edit()
				.putInt(pref_key + ".3.1", ((Spinner) data[3][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit()
				.putString(pref_key + ".4.0", this.get(4, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit()
				.putInt(pref_key + ".4.1", ((Spinner) data[4][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit()
				.putString(pref_key + ".5.0", this.get(5, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit()
				.putInt(pref_key + ".5.1", ((Spinner) data[5][3]).getSelectedItemPosition()).commit();
		Pref.getInstance().getPref(this).edit()
				.putString(pref_key + ".6.0", this.get(6, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit()
				.putInt(pref_key + ".6.1", ((Spinner) data[6][3]).getSelectedItemPosition()).commit();
	}

	// ############## Chart Activity START ##############
	@Override
	public void setFactor(int i, Double factor) {
		// Only the factor changes; the stored base value stays put, so convertField can redraw the
		// same quantity in the new unit.
		data[i][4] = factor;
	}

	@Override
	public void resetField(int i) {
		this.convertField(i);
	}

	@Override
	public void convertField(int i) {
		TextView textView = ((TextView) data[i][1]);
		BigDecimal bd;
		try {
			// For example, a base FWHM of 1e-13 s with factor 1e-15 is displayed as 100.
			bd = new BigDecimal(this.convertToUnit(i, this.get(i, 0))
					.doubleValue());
		} catch (NumberFormatException e) {
			// NaN or infinite values, as from a repetition rate of 0, cannot be represented and show 0
			Logger.debug("NaN, Exception catched");
			bd = new BigDecimal(0.0);
		}
		int precision = (Integer) data[i][5];
		textView.setText(M.getInstance().formatDecimal(bd, precision));
	}

	@Override
	public Double convertToBase(int i, Double value) {
		// A value of 100 with factor 1e-15 becomes 1e-13 in base units; convertToUnit divides by
		// the same factor to go back.
		return value * (Double) data[i][4];
	}

	@Override
	public Double convertToUnit(int i, Double value) {
		return value / (Double) data[i][4];
	}

	@Override
	public Double get(int i, int j) {
		// The cast assumes column j holds a Double, which is true for columns 0 and 4.
		return (Double) data[i][j];
	}

	@Override
	public void set(int i, int j, Object object) {
		data[i][j] = object;
	}
	// ############## Chart Activity END ##############

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the submenu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.submenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The launcher reports whether it handled the item; if it did not, the superclass handles
		// it.
		if (Launcher.getInstance()
				.launchWithItemId(id, this)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void calc(int i, Double value) {
		// Rows 0 to 2 set a quantity directly. The other rows invert their display formula and
		// change one quantity while the others stay fixed.
		Double base = this.convertToBase(i, value);
		switch (i) {
		// 0: fwhm, 1: peak, 2: rep. rate, 3: pulse energy
		case 0:
			fwhm = base;
			break;
		case 1:
			peak = base;
			break;
		case 2:
			reprate = base;
			break;
		case 3:
			// Inverse of energy = fwhm * peak * energyFactor: the duration is kept and the peak
			// power is adjusted.
			peak = base / energyFactor / fwhm;
			break;
		case 4:
			// The pulse distance is the period; 12.5e-9 s gives 8e7 Hz. A zero distance gives an
			// infinite rate rather than an exception.
			reprate = 1 / base;
			break;
		case 5:
			// The duty cycle is fwhm * reprate, so at a fixed repetition rate the duration is
			// recomputed; 8e-6 at 8e7 Hz gives 1e-13 s.
			fwhm = 1 / reprate * base;
			break;
		case 6:
			// Inverse of average power = fwhm * peak * energyFactor * reprate; the rate and
			// duration are kept and the peak is solved for.
			peak = base / reprate / fwhm / energyFactor;
		}
		// The edited row is also refreshed, so its text is reformatted from the stored base value.
		for (int j = 0; j <= 6; j++) {
			calcNewValues(j);
		}
		checkPulseOverlap();
	}

	@Override
	public void calcNewValues(int i) {
		switch (i) {
		case 0:
			updateField(i, fwhm);
			break;
		case 1:
			updateField(i, peak);
			break;
		case 2:
			updateField(i, reprate);
			break;
		case 3:
			// With fwhm 1e-13 s, peak 117.4 W and the Gaussian factor, this gives about 1.25e-11
			// J.
			Double pulseEnergy = fwhm * peak * energyFactor;
			updateField(i, pulseEnergy);
			break;
		case 4:
			updateField(i, 1 / reprate);
			break;
		case 5:
			// For example, 1e-13 s at 8e7 Hz gives a duty cycle of 8e-6.
			updateField(i, fwhm * reprate);
			break;
		case 6:
			// Pulse energy times repetition rate: 1.25e-11 J at 8e7 Hz gives about 1e-3 W.
			updateField(i, fwhm * peak * energyFactor * reprate);
		}
	}

	private void checkPulseOverlap() {
		Double fraction = 0d;
		int shape = ((Spinner) findViewById(R.id.spinner_pulse_shape))
				.getSelectedItemPosition();
		switch (shape) {
		case 0:
			// Half the pulse period is the point where neighbouring pulses meet, and it is passed
			// with the FWHM to the shape function.
			fraction = M.getInstance().gauss(fwhm, 1 / reprate / 2);
			break;
		case 1:
			fraction = M.getInstance().sech2(fwhm, 1 / reprate / 2);
			break;
		case 2:
			// Rectangular pulses overlap fully, counted as a fraction of 1, once half the period
			// is no longer longer than half the pulse width.
			if (1 / reprate / 2 <= fwhm / 2)
				fraction = 1d;
		}
		// Anything above 1% triggers the warning, with the fraction shown as a percentage to one
		// decimal place.
		if (fraction > 0.01)
			ToastIt
					.getInstance()
					.createToast(
							getApplicationContext(),
							"Warning! Check for reasonable pulse separation. (Pulses crossing at "
									+ M.getInstance().format(fraction * 100, 1)
									+ "% level)");

	}

	private void updateField(int i, Double value) {
		// Stores the base-unit value before convertField reads it back and converts it to the
		// row's current unit.
		data[i][0] = value;
		convertField(i);
	}

	private void setFieldAvailability() {
	}
}
