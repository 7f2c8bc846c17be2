/*
 * Converts a signal level between power, power ratio, decibels over a reference power, voltage
 * across a termination, voltage ratio and decibels over a reference voltage, keeping all nine
 * fields consistent. A shared table holds, per row, the base-unit value, text view, editor
 * listener, unit spinner, unit factor and rounding digits. Recalculation goes through calc, which
 * converts a displayed value to base units, updates one of four state variables (input power,
 * reference power, reference voltage, termination) and redraws every row through calcNewValues,
 * updateField and convertField. onPause saves state to preferences and onResume restores it, then
 * rebuilds the fields.
 */
package de.calrilix.topticalc.conv;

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
import de.calrilix.topticalc.listeners.CustomOnItemSelectedListener;
import de.calrilix.topticalc.listeners.UnitOnEditorActionListener;
import de.calrilix.topticalc.tools.Launcher;
import de.calrilix.topticalc.tools.Logger;
import de.calrilix.topticalc.tools.M;
import de.calrilix.topticalc.tools.Pref;
import de.calrilix.topticalc.tools.SpinnerConverter;

import java.math.BigDecimal;

public class ConvActivity extends BaseActivity implements ChartActivity,
		SpinnerConverter {

	/**
	 * Prefix for every preference key; ".<row>.0" is appended for a stored base value and
	 * ".<row>.1" for a spinner position.
	 */
	private String pref_key = "de.calrilix.topticalc.conv";

	/**
	 * Base-unit state from which all fields are derived. Column 0 of rows 0, 1, 5 and 8 starts
	 * with the same boxed values, but Double is immutable, so later assignments here leave the
	 * table unchanged; code that needs both to agree sets both.
	 */
	private Double pInput = 1d;
	private Double pRef = 1d;
	private Double vRef = 1d;
	private Double termination = 50d;
	/**
	 * Rows: 0 input power, 1 reference power, 2 power ratio, 3 dB over the reference power, 4
	 * voltage, 5 reference voltage, 6 voltage ratio, 7 dB over the reference voltage, 8
	 * termination. The starting values agree with input power 1 at termination 50: row 4 is
	 * sqrt(1*50) ≈ 7.0710678 and row 7 is 20*log10(7.0710678) ≈ 16.9897.
	 */
	private Object[][] data =
	/* col1: variable, col2: text view, col3: onEditorActionListener, o4: spinner, o5: spinner factor, o6: rounding */
	{ { pInput, null, null, null, 1d, 5 }, { pRef, null, null, null, 1d, 5 },
			{ 1d, null, null, null, 1d, 5 }, { 0d, null, null, null, 1d, 4 },
			{ 7.0710678, null, null, null, 1d, 4 },
			{ vRef, null, null, null, 1d, 4 },
			{ 7.0710678, null, null, null, 1d, 4 },
			{ 16.9897, null, null, null, 1d, 4 },
			{ termination, null, null, null, 1d, 4 } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conv);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Set Fields and Textviews
		data[0][1] = (TextView) findViewById(R.id.editText1);
		data[0][3] = (Spinner) findViewById(R.id.spinner_gdd);
		data[1][1] = (TextView) findViewById(R.id.editText2);
		data[1][3] = (Spinner) findViewById(R.id.spinner2);
		// Rows 2 and 6 get no spinner, so column 3 stays null; the null check below skips them.
		data[2][1] = (TextView) findViewById(R.id.editText3);
		data[3][1] = (TextView) findViewById(R.id.editText4);
		data[3][3] = (Spinner) findViewById(R.id.spinner4);
		data[4][1] = (TextView) findViewById(R.id.editText5);
		data[4][3] = (Spinner) findViewById(R.id.spinner5);
		data[5][1] = (TextView) findViewById(R.id.editText6);
		data[5][3] = (Spinner) findViewById(R.id.spinner6);
		data[6][1] = (TextView) findViewById(R.id.editText8);
		data[7][1] = (TextView) findViewById(R.id.editText9);
		data[7][3] = (Spinner) findViewById(R.id.spinner9);
		data[8][1] = (TextView) findViewById(R.id.editText7);
		data[8][3] = (Spinner) findViewById(R.id.spinner7);
		// k is post-incremented when each row's editor listener is made, so in the rest of the
		// loop body k - 1 is the current row index.
		int k = 0;
		for (Object[] i : data) {
			// the editor action listener is stored in i[2]
			((TextView) i[1])
					.setOnEditorActionListener((UnitOnEditorActionListener) (i[2] = new UnitOnEditorActionListener(
							k++, this)));
			Spinner spinner = (Spinner) i[3];
			int defaultSpinnerSelection = 0;
			AdapterView.OnItemSelectedListener ois = null;
			if (k - 1 == 0 || k - 1 == 1) {
				// Power spinners on rows 0 and 1 offer nine factors from 1e9 down to 1e-15;
				// position 3 is factor 1.
				ois = new CustomOnItemSelectedListener(k - 1, this,
						new Double[] { 1000000000d, 1000000d, 1000d, 1d, 0.001d,
								0.000001d, 0.000000001d, 0.000000000001d,
								0.000000000000001d });
				defaultSpinnerSelection = 3;
			} else if (k - 1 == 3) {
				// Row 3's spinner applies a fixed reference power: positions 1 to 4 set it to
				// 1000, 1, 0.001 or 1e-15 base units, and move row 1's spinner to the entry with
				// the equal factor so the reference reads 1. Position 0 leaves the reference free
				// for editing.
				ois = new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedView, int position, long id) {
						switch (position) {
						case 1:
							pRef = 1000.0;
							set(1, 0, pRef);
							((Spinner) data[1][3]).setSelection(2);
							// The factor is written here as well as selecting the entry, so the
							// display conversion does not depend on row 1's own listener having
							// run.
							data[1][4] = 1000d;
							break;
						case 2:
							pRef = 1d;
							set(1, 0, pRef);
							((Spinner) data[1][3]).setSelection(3);
							data[1][4] = 1d;
							break;
						case 3:
							pRef = 0.001d;
							set(1, 0, pRef);
							((Spinner) data[1][3]).setSelection(4);
							data[1][4] = 0.001d;
							break;
						case 4:
							pRef = 0.000000000000001d;
							set(1, 0, pRef);
							((Spinner) data[1][3]).setSelection(8);
							data[1][4] = 0.000000000000001d;
							break;
						default:
							break;
						}
						setFieldAvailability();
						// Input power is held fixed, so only the ratio and dB rows move; with
						// input power 1, going from position 2 to 3 changes row 3 from 0 to
						// 10*log10(1/0.001) = 30.
						calc(0, convertToUnit(0, get(0, 0)));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}

				};
			} else if (k - 1 == 4 || k - 1 == 5) {
				// Voltage spinners on rows 4 and 5 offer seven factors from 1e9 to 1e-9; position
				// 3 is factor 1.
				ois = new CustomOnItemSelectedListener(k - 1, this,
						new Double[] { 1000000000d, 1000000d, 1000d, 1d, 0.001d,
								0.000001d, 0.000000001d });
				defaultSpinnerSelection = 3;
			} else if (k - 1 == 8) {
				// Termination spinner offers factors 1e6 to 1e-3; position 2 is factor 1.
				ois = new CustomOnItemSelectedListener(k - 1, this,
						new Double[] { 1000000d, 1000d, 1d, 0.001d });
				defaultSpinnerSelection = 2;
			} else if (k - 1 == 7) {
				// Row 7's spinner applies voltage presets: position 1 sets reference 1 and keeps
				// the termination, 2 sets 0.001 at termination 75, 3 sets 0.775 at 600, where
				// 0.775²/600 ≈ 0.001 power. Position 0 applies nothing.
				ois = new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedView, int position, long id) {

						switch (position) {
						case 1:
							vRef = 1d;
							set(5, 0, vRef);
							((Spinner) data[5][3]).setSelection(3);
							data[5][4] = 1d;
							break;
						case 2:
							vRef = 0.001d;
							set(5, 0, vRef);
							termination = 75d;
							set(8, 0, termination);
							((Spinner) data[5][3]).setSelection(4);
							data[5][4] = 0.001d;
							((Spinner) data[8][3]).setSelection(2);
							data[8][4] = 1d;
							break;
						case 3:
							// 775 mV
							vRef = 0.775d;
							set(5, 0, vRef);
							termination = 600d;
							set(8, 0, termination);
							((Spinner) data[5][3]).setSelection(3);
							data[5][4] = 1d;
							((Spinner) data[8][3]).setSelection(2);
							data[8][4] = 1d;
							break;
						}
						// Feeding the current termination back through calc keeps input power and
						// makes the voltage rows follow the new reference and termination.
						calc(8,
								convertToUnit(8,
										get(8, 0)));
						setFieldAvailability();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}

				};
			}
			if (null != spinner) {
				spinner.setOnItemSelectedListener(ois);
				spinner.setSelection(defaultSpinnerSelection);
			}
		}

		// Each call reads its row's base value, converts it to the displayed unit and lets calc
		// convert it back, so the state variable takes the table value and every field is redrawn.
		calc(1, convertToUnit(1, get(1, 0))); // pRef
		calc(0, convertToUnit(0, get(0, 0))); // pInput / Pgdd

		calc(5, convertToUnit(5, get(5, 0)));
		calc(8, convertToUnit(8, get(8, 0)));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// follow this structure:
		// display a value is based on its unit
		// calculation is based on the base unit (unit has 1be factor)
		// VAR(base) VAR is displayed in Unit
		try {
			// Both the state variable and its table cell read the same key; when the key is absent
			// the cell keeps its current content.
			pInput = Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".0.0", pInput.toString()));
			set(0,
					0,
					Double.valueOf(Pref.getInstance()
							.getPref(this)
							.getString(pref_key + ".0.0",
									get(0, 0).toString())));
			setSelectionFor(0);
			pRef = Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".1.0", pRef.toString()));
			set(1,
					0,
					Double.valueOf(Pref.getInstance()
							.getPref(this)
							.getString(pref_key + ".1.0",
									get(1, 0).toString())));
			setSelectionFor(1);
			set(2,
					0,
					Double.valueOf(Pref.getInstance()
							.getPref(this)
							.getString(pref_key + ".2.0",
									get(2, 0).toString())));
			setSelectionFor(3);
			set(3,
					0,
					Double.valueOf(Pref.getInstance()
							.getPref(this)
							.getString(pref_key + ".3.0",
									get(3, 0).toString())));
			setSelectionFor(4);
			set(4,
					0,
					Double.valueOf(Pref.getInstance()
							.getPref(this)
							.getString(pref_key + ".4.0",
									get(4, 0).toString())));
			vRef = Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".5.0", vRef.toString()));
			set(5,
					0,
					Double.valueOf(Pref.getInstance()
							.getPref(this)
							.getString(pref_key + ".5.0",
									get(5, 0).toString())));
			setSelectionFor(5);
			set(6,
					0,
					Double.valueOf(Pref.getInstance()
							.getPref(this)
							.getString(pref_key + ".6.0",
									get(6, 0).toString())));
			setSelectionFor(7);
			set(7,
					0,
					Double.valueOf(Pref.getInstance()
							.getPref(this)
							.getString(pref_key + ".7.0",
									get(7, 0).toString())));
			termination = Double.valueOf(Pref.getInstance().getPref(this)
					.getString(pref_key + ".8.0", termination.toString()));
			set(8,
					0,
					Double.valueOf(Pref.getInstance()
							.getPref(this)
							.getString(pref_key + ".8.0",
									get(8, 0).toString())));
			setSelectionFor(8);
		} catch (NullPointerException e) {
			// A NullPointerException skips the loads still left in the block; the calls below run
			// with whatever was already restored.
			Logger.debug("Preferences still null");
		}
		// Field availability follows the restored spinner positions before the four calc calls
		// rebuild every row from the restored base values.
		setFieldAvailability();
		calc(1, convertToUnit(1, get(1, 0)));
		calc(0, convertToUnit(0, get(0, 0))); // Pgdd
		calc(5, convertToUnit(5, get(5, 0)));
		calc(8, convertToUnit(8, get(8, 0)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each value gets its own edit and synchronous commit. Base values are stored as strings
		// to match Double.valueOf in onResume; positions are stored as ints for setSelectionFor.
		// Rows 2 and 6 have no position key.
		Pref.getInstance().getPref(this)
				.edit()
				.putString(pref_key + ".0.0", pInput.toString())
				.commit();
		Pref.getInstance().getPref(this)
				.edit()
				.putInt(pref_key + ".0.1",
						((Spinner) data[0][3]).getSelectedItemPosition())
				.commit();
		Pref.getInstance().getPref(this)
				.edit()
				.putString(pref_key + ".1.0", pRef.toString()).commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putInt(pref_key + ".1.1",
						((Spinner) data[1][3]).getSelectedItemPosition())
				.commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putString(pref_key + ".2.0", get(2, 0).toString())
				.commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putString(pref_key + ".3.0", get(3, 0).toString())
				.commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putInt(pref_key + ".3.1",
						((Spinner) data[3][3]).getSelectedItemPosition())
				.commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putString(pref_key + ".4.0", get(4, 0).toString())
				.commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putInt(pref_key + ".4.1",
						((Spinner) data[4][3]).getSelectedItemPosition())
				.commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putString(pref_key + ".5.0", vRef.toString()).commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putInt(pref_key + ".5.1",
						((Spinner) data[5][3]).getSelectedItemPosition())
				.commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putString(pref_key + ".6.0", get(6, 0).toString())
				.commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putString(pref_key + ".7.0", get(7, 0).toString())
				.commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putInt(pref_key + ".7.1",
						((Spinner) data[7][3]).getSelectedItemPosition())
				.commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putString(pref_key + ".8.0", termination.toString())
				.commit();
		Pref.getInstance()
				.getPref(this)
				.edit()
				.putInt(pref_key + ".8.1",
						((Spinner) data[8][3]).getSelectedItemPosition())
				.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.submenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (Launcher.getInstance().launchWithItemId(id, this)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void calc(int i, Double value) {
		// value is in the row's displayed unit. Rows 0, 1, 5 and 8 set state directly; the rest
		// solve for input power. Examples at reference 1 and termination 50: row 3 at 3 dB gives
		// 10^0.3 ≈ 1.995; row 4 at 10 gives 100/50 = 2; row 7 at 20 dB gives 10^1 = 10, so 100/50
		// = 2.
		Double v = convertToBase(i, value);
		switch (i) {
		case 0:
			pInput = v;
			break; // P1
		case 1:
			pRef = v;
			break; // pRef
		case 2:
			pInput = v * pRef;
			break; // P1/Pref
		case 3:
			pInput = (Math.pow(10, v / 10.0d)) * pRef;
			break; // P1/dB
		case 4:
			pInput = Math.pow(v, 2) / termination;
			break; // V1 in Volt
		case 5:
			vRef = v;
			break; // vRef
		case 6:
			pInput = Math.pow(v * vRef, 2) / termination;
			break; // V1/vRef
		case 7:
			pInput = Math
					.pow(Math.pow(10, (v) / 20.0d) * vRef,
							2) / termination;
			break; // V1/dBV
		case 8:
			termination = v;
			break; // R
		}

		// now update the other elements
		for (int j = 0; j <= 8; j++) {
			this.calcNewValues(j);
		}
	}

	@Override
	public void calcNewValues(int j) {
		// converts first to base unit but displays in non base unit
		switch (j) {
		case 0:
			updateField(j, pInput);
			break;
		case 1:
			updateField(j, pRef);
			break;
		case 2:
			updateField(j, pInput / pRef);

			break;
		case 3:
			updateField(j, 10 * Math.log10(pInput / pRef));
			break;
		case 4:
			updateField(j, Math.sqrt(pInput * termination));
			break;
		case 5:
			updateField(j, vRef);
			break;
		case 6:
			updateField(j, Math.sqrt(pInput * termination) / vRef);
			break;
		case 7:
			updateField(
					j,
					20 *
					(Math.log10(Math.sqrt(pInput * termination) / vRef)));
			break;
		case 8:
			updateField(j, termination);
		}
	}

	private void setSelectionFor(int ii) {
		Spinner tmp_spinner = (Spinner) data[ii][3];
		// A default of -1 means no position was saved, and the current selection is kept. Only
		// call this for rows that have a spinner.
		int lastSelectedUnit = Pref.getInstance().getPref(this)
				.getInt(pref_key + "." + ii + ".1", -1);
		if (-1 < lastSelectedUnit) {
			tmp_spinner.setSelection(lastSelectedUnit);
		}
	}

	/**
	 * @category Weirdness and sanity checks
	 */
	private void setFieldAvailability() {
		// Reference power is editable only at row 3 position 0, because the other positions impose
		// a preset. For row 7, position 0 enables the reference voltage. The second check always
		// decides the termination field: it is enabled for positions 0 and 1 and disabled for 2
		// and 3, which fix it. That overrides the enable in the first block.
		if (((Spinner) data[3][3]).getSelectedItemPosition() == 0) {
			((TextView) data[1][1]).setEnabled(true);
		} else {
			((TextView) data[1][1]).setEnabled(false);
		}
		if (((Spinner) data[7][3]).getSelectedItemPosition() == 0) {
			((TextView) data[5][1]).setEnabled(true);
			((TextView) data[8][1]).setEnabled(true);
		} else {
			((TextView) data[5][1]).setEnabled(false);
		}
		if (((Spinner) data[7][3]).getSelectedItemPosition() > 1) {
			((TextView) data[8][1]).setEnabled(false);
		} else {
			((TextView) data[8][1]).setEnabled(true);
		}
	}

	private void updateField(int id, Double value) {
		// Only the table cell changes; the state variables are untouched.
		data[id][0] = value;
		convertField(id);
	}

	@Override
	public void setFactor(int id, Double value) {
		// The shown text is not refreshed here; resetField or convertField redraws it with the new
		// factor.
		data[id][4] = value;
	}

	@Override
	public void resetField(int id) {
		convertField(id);
	}

	@Override
	public void convertField(int id) {
		TextView view = (TextView) data[id][1];
		BigDecimal decimal;
		try {
			// The base value is divided by the row factor. new BigDecimal(double) throws
			// NumberFormatException for NaN or infinite input, so such values show as 0. Column
			// 5's digit count is passed to the formatter with the value.
			decimal = new BigDecimal(
                    convertToUnit(id, get(id, 0)).doubleValue());
		} catch (NumberFormatException e) {
			// NaN or infinite values cannot be represented
			Logger.debug("NaN, Exception catched");
			decimal = new BigDecimal(0.0);
		}
		view.setText(M.getInstance().formatDecimal(decimal,
				(Integer) data[id][5]));
	}

	@Override
	public Double convertToBase(int id, Double value) {
		// For example, 5 in a unit with factor 0.001 is 0.005 in base; convertToUnit reverses it:
		// 0.005/0.001 = 5.
		return value * ((Double) data[id][4]);
	}

	@Override
	public Double convertToUnit(int id, Double value) {
		return value / ((Double) data[id][4]);
	}

	@Override
	public Double get(int id, int col) {
		// Only columns 0 and 4 hold Doubles; casting any other column fails.
		return ((Double) data[id][col]);
	}

	@Override
	public void set(int id, int col, Object obj) {
		// The value is stored without recalculating or redrawing.
		data[id][col] = obj;
	}
}
