/*
 * Keeps twelve linked Fabry-Perot quantities in step: mirror spacing and four values derived from
 * it, finesse and two reflectivities derived from it, and reflectivity and losses with two ratios
 * derived from them. Each row of fpData holds a value in base units, its text field, editor
 * listener, unit spinner, unit factor and decimal places. calc turns an entered value into base
 * units and updates one of four state fields (MirrorSpacing, Finesse, Reflectivity, Losses).
 * calcNewValues then rebuilds every row from those four fields. onCreate must wire views before
 * onResume restores stored values and spinner positions, and onPause writes them back.
 */
package de.calrilix.topticalc.fabryperot;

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
import de.calrilix.topticalc.listeners.FrequencyOnItemSelectedListener;
import de.calrilix.topticalc.listeners.LengthOnItemSelectedListener;
import de.calrilix.topticalc.listeners.MetricOnItemSelectedListener;
import de.calrilix.topticalc.listeners.PercentOnItemSelectedListener;
import de.calrilix.topticalc.listeners.UnitOnEditorActionListener;
import de.calrilix.topticalc.tools.Constants;
import de.calrilix.topticalc.tools.IndexOfRefraction;
import de.calrilix.topticalc.tools.Launcher;
import de.calrilix.topticalc.tools.Logger;
import de.calrilix.topticalc.tools.M;
import de.calrilix.topticalc.tools.Pref;
import de.calrilix.topticalc.tools.SpinnerConverter;
import de.calrilix.topticalc.tools.ToastIt;

import java.math.BigDecimal;

/**
 * Implements the row-indexed callbacks (calc, calcNewValues, convertField, setFactor, resetField,
 * get, set, convertToBase, convertToUnit) that the listeners built in onCreate receive through
 * this.
 */
public class FabryPerotActivity extends BaseActivity implements ChartActivity, SpinnerConverter {

	/**
	 * Preference keys are this prefix plus "." + row + ".0" for the base value and ".1" for the
	 * spinner position.
	 */
	private String pref_key = "de.calrilix.topticalc.fabryperot";
	/**
	 * Field initializers run in order, so fpData row 0 starts with this 0.1. Later changes to
	 * MirrorSpacing reach fpData only through calcNewValues. With the row-0 factor 1e-3, 0.1 shows
	 * as 100.
	 */
	private Double MirrorSpacing = 1.0e-1;
	private Double Finesse = 10.0;
	/**
	 * A fraction between 0 and 1; row 10's factor 0.01 shows 0.99 as 99.
	 */
	private Double Reflectivity = 0.99;
	private Double Losses = 0.0;
	/**
	 * Stays null until onCreateOptionsMenu runs, and newAirIndex returns early while it is null.
	 */
	private Menu menu = null;
	/*
	 * Container fpData
	 * 1. position -> input/output value type Double
	 * 2. position -> input field obj type TextView
	 * 3. position -> editor action listener type UnitOnEditorActionListener
	 * 4. position -> spinner obj type Spinner
	 * 5. position -> factor type Double
	 * 6. position -> number of decimal places Int
	 */
	private Object fpData[][] = {
			//0	
			{MirrorSpacing, null, null, null, 1.0e-3, 2},
			//1
			{7.4948115e8, null, null, null, 1.0e9, 5},
			//2
			{2.5, null, null, null, 100.0, 5},
			//3
			{1.4989623e9, null, null, null, 1.0e9, 5},
			//4
			{5.0, null, null, null, 100.0, 5},
			//5
			{0.85477364, null, null, null, 0.01, 4},
			//6
			{0.73133659, null, null, null, 0.01, 4},
			//7
			{Finesse, null, null, null, 1.0, 3},
			//8
			{0.5, null, null, null, 0.01, 4},
			//9
			{1.0, null, null, null, 0.01, 4},
			//10
			{Reflectivity, null, null, null, 0.01, 4},
			//11
			{Losses, null, null, null, 0.01, 4}
	};
	
	public FabryPerotActivity() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		this.setContentView(R.layout.activity_fabry_perot);
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Column 1 gets the text field and column 3 the spinner. View ids do not follow row order
		// (row 5 uses editText7, row 7 uses editText6), so this mapping is the only link between
		// rows and views.
		this.fpData[0][1] = (TextView) this.findViewById(R.id.editText1);
		this.fpData[0][3] = (Spinner) this.findViewById(R.id.spinner2);
		
		this.fpData[1][1] = (TextView) this.findViewById(R.id.editText2);
		this.fpData[1][3] = (Spinner) this.findViewById(R.id.spinner_gdd);
		
		this.fpData[2][1] = (TextView) this.findViewById(R.id.editText3);
		this.fpData[2][3] = (Spinner) this.findViewById(R.id.spinner3);
		
		this.fpData[3][1] = (TextView) this.findViewById(R.id.editText4);
		this.fpData[3][3] = (Spinner) this.findViewById(R.id.spinner4);

		this.fpData[4][1] = (TextView) this.findViewById(R.id.editText5);
		this.fpData[4][3] = (Spinner) this.findViewById(R.id.spinner5);
		
		this.fpData[5][1] = (TextView) this.findViewById(R.id.editText7);
		this.fpData[5][3] = (Spinner) this.findViewById(R.id.spinner6);
		
		this.fpData[6][1] = (TextView) this.findViewById(R.id.editText8);
		this.fpData[6][3] = (Spinner) this.findViewById(R.id.spinner7);
		
		this.fpData[7][1] = (TextView) this.findViewById(R.id.editText6);
		// Finesse has no unit spinner. The loop skips it, onResume never calls setSelectionFor(7),
		// and onPause stores no position for it.
		this.fpData[7][3] = null;
		
		this.fpData[8][1] = (TextView) this.findViewById(R.id.editText11);
		this.fpData[8][3] = (Spinner) this.findViewById(R.id.spinner10);
		
		this.fpData[9][1] = (TextView) this.findViewById(R.id.editText12);
		this.fpData[9][3] = (Spinner) this.findViewById(R.id.spinner11);
		
		this.fpData[10][1] = (TextView) this.findViewById(R.id.editText9);
		this.fpData[10][3] = (Spinner) this.findViewById(R.id.spinner8);
		
		this.fpData[11][1] = (TextView) this.findViewById(R.id.editText10);
		this.fpData[11][3] = (Spinner) this.findViewById(R.id.spinner9);

		for (int x = 0; x < this.fpData.length; x++) {
			// The listener keeps the row index x so its callbacks into this activity address the
			// right row.
			this.fpData[x][2] = new UnitOnEditorActionListener(x, this);
			((TextView) this.fpData[x][1]).setOnEditorActionListener((UnitOnEditorActionListener) this.fpData[x][2]);
			// No branch matches row 7, so oial stays null there; this is harmless because that
			// row's spinner is also null.
			AdapterView.OnItemSelectedListener oial = null;
			Spinner spinner = (Spinner) fpData[x][3];
			int sel = 0;
			if (x == 0) {
				//metric
				sel = 2;
				// sel = 2 picks 1e-3 from this array, matching row 0's initial factor in fpData.
				Double factor[] = { 1.0, 1e-2, 1e-3, 1e-6, 1e-9, 1e-10, 1e-12, 1e-15};
				oial = new MetricOnItemSelectedListener(x, this, factor);
			}
			else if (x == 1 || x == 3) {
				//frequency
				sel = 3;
				// sel = 3 picks 1e9, matching the initial factor of rows 1 and 3.
				Double factor[] = { 1.0, 1e3, 1e6, 1e9, 1e12};
				oial = new FrequencyOnItemSelectedListener(x, this, factor);
				
			}
			else if (x == 2 || x == 4) {
				//length
				sel = 1;
				// sel = 1 picks 1e2, matching the initial factor 100.0 of rows 2 and 4.
				Double factor[] = { 1.0, 1e2, 1e3, 1e6, 1e9, 1e12};
				oial = new LengthOnItemSelectedListener(x, this, factor);
			}
			else if (x == 5 || x == 6 || x == 8 || x == 9 || x == 10 || x == 11) {
				//ratio
				sel = 1;
				// sel = 1 picks 1e-2, matching the initial factor 0.01 of the ratio rows.
				Double factor[] = { 1.0, 1e-2};
				oial = new PercentOnItemSelectedListener(x, this, factor);
			}
			// The listener is attached before setSelection, so the initial selection also reaches
			// it.
			if (spinner != null) {
				spinner.setOnItemSelectedListener(oial);
				spinner.setSelection(sel);
			}
		}
		//Calc MirrorSpacing
		calc(0, this.convertToUnit(0, this.get(0, 0)));
		
		//Calc Finesse
		calc(7, this.convertToUnit(7, this.get(7, 0)));
		
		//Calc Reflectivity
		calc(10, this.convertToUnit(10, this.get(10, 0)));
		
		//Calc Losses
		calc(11, this.convertToUnit(11, this.get(11, 0)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A NullPointerException anywhere in this block skips the remaining rows, which keep their
		// current values. The calc calls after the catch still run.
		try {
			// The stored ".0.0" value is in base units because onPause writes MirrorSpacing
			// itself, not the displayed number.
			this.MirrorSpacing = Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".0.0", this.MirrorSpacing.toString()));
			this.set(0, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".0.0", this.MirrorSpacing.toString())));
			// The spinner position is restored after the value, so the unit change applies to the
			// restored number.
			this.setSelectionFor(0);
			
			this.set(1, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".1.0", this.get(1, 0).toString())));
			setSelectionFor(1);
			
			this.set(2, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".2.0", this.get(2, 0).toString())));
			setSelectionFor(2);
			
			this.set(3, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".3.0", this.get(3, 0).toString())));
			setSelectionFor(3);
			
			this.set(4, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".4.0", this.get(4, 0).toString())));
			setSelectionFor(4);

			this.set(5, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".5.0", this.get(5, 0).toString())));
			setSelectionFor(5);

			this.set(6, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".6.0", this.get(6, 0).toString())));
			setSelectionFor(6);

			// Only the value is restored for Finesse; it has no spinner position.
			this.Finesse = Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".7.0", this.Finesse.toString()));
			this.set(7, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".7.0", this.get(7, 0).toString())));

			this.set(8, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".8.0", this.get(8, 0).toString())));
			setSelectionFor(8);

			this.set(9, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".9.0", this.get(9, 0).toString())));
			setSelectionFor(9);

			this.Reflectivity = Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".10.0", this.Reflectivity.toString()));
			this.set(10, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".10.0", this.get(10, 0).toString())));
			setSelectionFor(10);

			this.Losses = Double.valueOf(Pref.getInstance().getPref(this).getString(pref_key + ".11.0", this.Losses.toString()));
			this.set(11, 0, Double.valueOf(Pref.getInstance().getPref(this).getString(this.pref_key + ".11.0", this.get(11, 0).toString())));
			setSelectionFor(11);
			
		}
		catch(NullPointerException e) {
			Logger.debug("Preferences still null");
		}
		// The four calc calls that follow feed each independent row back through a
		// convertToUnit/convertToBase round trip. Reflectivity (10) is handled before Losses (11)
		// because the Losses bound depends on the current Reflectivity. Each call rewrites all
		// twelve fields.
		this.setFieldAvailability();
		//Calc MirrorSpacing
		calc(0, this.convertToUnit(0, this.get(0, 0)));
		
		//Calc Finesse
		calc(7, this.convertToUnit(7, this.get(7, 0)));
		
		//Calc Reflectivity
		calc(10, this.convertToUnit(10, this.get(10, 0)));
		
		//Calc Losses
		calc(11, this.convertToUnit(11, this.get(11, 0)));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// MirrorSpacing equals fpData[0][0] once calcNewValues has run. Every put is committed on
		// its own, synchronously.
		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".0.0", this.MirrorSpacing.toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(this.pref_key + ".0.1", ((Spinner) this.fpData[0][3]).getSelectedItemPosition()).commit();

		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".1.0", this.get(1, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(this.pref_key + ".1.1", ((Spinner) this.fpData[1][3]).getSelectedItemPosition()).commit();

		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".2.0", this.get(2, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(this.pref_key + ".2.1", ((Spinner) this.fpData[2][3]).getSelectedItemPosition()).commit();

		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".3.0", this.get(3, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(this.pref_key + ".3.1", ((Spinner) this.fpData[3][3]).getSelectedItemPosition()).commit();

		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".4.0", this.get(4, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(this.pref_key + ".4.1", ((Spinner) this.fpData[4][3]).getSelectedItemPosition()).commit();

		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".5.0", this.get(5, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(this.pref_key + ".5.1", ((Spinner) this.fpData[5][3]).getSelectedItemPosition()).commit();

		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".6.0", this.get(6, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(this.pref_key + ".6.1", ((Spinner) this.fpData[6][3]).getSelectedItemPosition()).commit();

		// Only Finesse's value is saved, since row 7 has no spinner.
		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".7.0", this.Finesse.toString()).commit();

		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".8.0", this.get(8, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(this.pref_key + ".8.1", ((Spinner) this.fpData[8][3]).getSelectedItemPosition()).commit();

		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".9.0", this.get(9, 0).toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(this.pref_key + ".9.1", ((Spinner) this.fpData[9][3]).getSelectedItemPosition()).commit();

		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".10.0", this.Reflectivity.toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(this.pref_key + ".10.1", ((Spinner) this.fpData[10][3]).getSelectedItemPosition()).commit();

		Pref.getInstance().getPref(this).edit().putString(this.pref_key + ".11.0", this.Losses.toString()).commit();
		Pref.getInstance().getPref(this).edit().putInt(this.pref_key + ".11.1", ((Spinner) this.fpData[11][3]).getSelectedItemPosition()).commit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.index_of_refraction, menu);
		// Kept so newAirIndex can retitle the air item and reapply the air index after later
		// calculations.
		this.menu = menu;
		this.newAirIndex();
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The parent item only consumes the click; its sub-items are handled below.
		if (id == R.id.action_ior) {
			return true;
		}
		// Vacuum mode clears the air flag so newAirIndex will not overwrite the index. All rows
		// are then recomputed so the frequency rows use the new value.
		if (id == R.id.action_ior_vacuum) {
			IndexOfRefraction.getInstance().setAirIndex(false);
			IndexOfRefraction.getInstance().setIndex(Constants.N_VACUUM);
			for (int x = 0; x <= 11; x++)
				this.calcNewValues(x);
			ToastIt.getInstance().createToast(this.getApplicationContext(), "Index of refraction updated to n=" + IndexOfRefraction.getInstance().getIndex());
			return true;
		}
		if (id == R.id.action_ior_air) {
			IndexOfRefraction.getInstance().setAirIndex(true);
			// With the air flag now set, newAirIndex writes the air value into the shared index
			// before the rows are recomputed.
			this.newAirIndex();
			for (int x = 0; x <= 11; x++)
				this.calcNewValues(x);
			ToastIt.getInstance().createToast(this.getApplicationContext(), "Index of refraction updated to n=" + IndexOfRefraction.getInstance().getIndex());
			return true;
		}
		if (id == R.id.action_ior_user_defined) {
			final LayoutInflater factory = LayoutInflater.from(this);
			View textEntryView = factory.inflate(R.layout.prompts, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(textEntryView);

			final EditText userInput = (EditText) textEntryView.findViewById(R.id.input_ior_user_defined);
			builder.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,final int id) {
					// On unparsable input ior stays null, so the toast is shown and the index and
					// fields are left unchanged.
					Double ior = null;
					try {
						ior = Double.valueOf(userInput.getText().toString().trim());
					} catch (NumberFormatException nfe) {
						ToastIt.getInstance().createToast(getApplicationContext(), "The entered index is not a valid index. Please try again.");				
						dialog.dismiss();
					}
					// ignore null
					if (ior != null) {
						// Clearing the air flag keeps the next newAirIndex call, run after every
						// calc, from replacing the user's index.
						IndexOfRefraction.getInstance().setAirIndex(false);
						IndexOfRefraction.getInstance().setIndex(ior);
						for (int x = 0; x <= 11; x++)
							calcNewValues(x);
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
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			return true;
		}

		// Any other item goes to Launcher, and falls back to the platform only if Launcher does
		// not handle it.
		if (Launcher.getInstance().launchWithItemId(id, this)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each case inverts the matching formula in calcNewValues. For example, row 2 given 2.5 with
	 * factor 100 gives a base value of 250, so MirrorSpacing = 0.25 / 250 = 0.001. calcNewValues
	 * then gives 0.25 / 0.001 = 250, which shows as 2.5 again.
	 */
	@Override
	public void calc(int which, Double value) {
		switch (which) {
		case 0: //MirrorSpacing (global)
			this.MirrorSpacing = this.convertToBase(which, value);
			break;
		case 1: //Frequency (lambda/4)
			this.MirrorSpacing = (IndexOfRefraction.getInstance().getN() / 4.0) / this.convertToBase(which, value);
			break;
		case 2: //Wavelength
			this.MirrorSpacing = 0.25 / this.convertToBase(which, value);
			break;
		case 3: //Frequency (lambda/2)
			this.MirrorSpacing = (IndexOfRefraction.getInstance().getN() / 2.0) / this.convertToBase(which, value);
			break;
		case 4: //Wavelength
			this.MirrorSpacing = 0.5 / this.convertToBase(which, value);
			break;
		// Example: R = 0.5 gives Finesse = 1.5708 × 0.7071 / 0.5 ≈ 2.221. Out-of-range input
		// leaves Finesse unchanged, but the refresh at the end still rewrites this field from the
		// old Finesse, so the entry reverts.
		case 5: //Finesse / Reflectivity
			//check interval 0.0 < R < 1.0
			if (this.convertToBase(which, value) > 0.0 && this.convertToBase(which, value) < 1.0)
			this.Finesse = 0.5 * Math.PI * Math.sqrt(this.convertToBase(which, value)) / (1.0 - this.convertToBase(which, value));
			break;
		// Same as case 5 with twice the numerator, so the same reflectivity gives double the
		// finesse.
		case 6: //Finesse * pi/2 / Reflectivity
			//check interval 0.0 < R < 1.0
			if (this.convertToBase(which, value) > 0.0 && this.convertToBase(which, value) < 1.0)
			this.Finesse = Math.PI * Math.sqrt(this.convertToBase(which, value)) / (1.0 - this.convertToBase(which, value));
			break;
		case 7: //Finesse
			this.Finesse = this.convertToBase(which, value);
			break;
		// Inverts calcNewValues case 8: from v = 0.5(1 − L/(1 − R))², it follows that √(2v) = 1 −
		// L/(1 − R). With R = 0.99 and v = 0.5, Losses becomes 0.
		case 8: //Losses / Reflectivity
			//check for interval 0.0 < L < 0.5
			if (this.convertToBase(which, value) > 0.0 && this.convertToBase(which, value) < 0.5)
			this.Losses = (1.0 - Math.sqrt(2.0 * this.convertToBase(which, value))) * (1.0 - Reflectivity);
			break;
		case 9: //Losses (Reflectivity)
			//check for interval 0.0 < L < 1.0
			if (this.convertToBase(which, value) > 0.0 && this.convertToBase(which, value) < 1.0)
			this.Losses = (1.0 - Math.sqrt(this.convertToBase(which, value))) * (1.0 - Reflectivity);
			break;
		// Losses must stay below 1 − R. Example: R = 0.99 with Losses 0.02 exceeds 0.01, so Losses
		// becomes 0.01 − 1e-9.
		case 10: //Reflectivity
			//check for interval 0.0 < R < 1.0
			if (this.convertToBase(which, value) > 0.0 && this.convertToBase(which, value) < 1.0) {
				this.Reflectivity = this.convertToBase(which, value);
				if (this.Losses > (1.0 - Reflectivity)) {
					this.Losses = 1.0 - 0.000000001 - Reflectivity;
				}
			}
			break;
		// Any value outside 0 to 1 − R, negative ones included, is replaced by a value just under
		// 1 − R instead of being rejected.
		case 11: //Losses
			if (this.convertToBase(which, value) >= 0.0 && this.convertToBase(which, value) <= (1.0 - Reflectivity)) {
				this.Losses = this.convertToBase(which, value);
			}
			else {
				this.Losses = 1.0 - 0.00000001 - Reflectivity;
			}
			break;
		default: break;
		}
		// After any single change all twelve rows are recomputed. newAirIndex then reapplies the
		// air index if air mode is on.
		for (int x = 0; x <= 11; x++)
			this.calcNewValues(x);
		//update "air" index
		this.newAirIndex();
	}

	/**
	 * Formats each row from the four state fields; calc must have set them first.
	 */
	@Override
	public void calcNewValues(int which) {
		switch (which) {
		case 0: //global
			this.updateField(which, this.MirrorSpacing);
			break;
		case 1: //Frequency (lambda/4)
			this.updateField(which, (IndexOfRefraction.getInstance().getN() / 4.0) / this.MirrorSpacing);
			break;
		case 2: //Wavelength
			this.updateField(which, 0.25 / this.MirrorSpacing);
			break;
		case 3: //Frequency (lambda/2)
			this.updateField(which, (IndexOfRefraction.getInstance().getN() / 2.0) / this.MirrorSpacing);
			break;
		case 4: //Wavelength
			this.updateField(which, 0.5 / this.MirrorSpacing);
			break;
		// Solves F = (π/2)√R/(1 − R) for R. With a = (π/(2F))² and t = a + 2, R² − tR + 1 = 0, and
		// the smaller root t/2 − √(t²/4 − 1) lies in (0, 1). For F = 10, t ≈ 2.024674, giving R ≈
		// 0.854774, the row's initial value.
		case 5: {//Finesse
			Double tmp = Math.pow(0.5 * Math.PI / this.Finesse,2.0) + 2.0;
			tmp = 0.5 * tmp - Math.sqrt((0.25 * tmp * tmp - 1.0));
			this.updateField(which, tmp);
		} break;
		// Same solution with a = (π/F)². For F = 10, t ≈ 2.098696, giving R ≈ 0.731337, the row's
		// initial value.
		case 6: {//Finesse * pi/2
			Double tmp = Math.pow(Math.PI / this.Finesse,2.0) + 2.0;
			tmp = 0.5 * tmp - Math.sqrt((0.25 * tmp * tmp - 1.0));
			this.updateField(which, tmp);
		} break;
		case 7: //Finesse
			this.updateField(which, this.Finesse);
			break;
		// With the defaults L = 0 and R = 0.99 this gives 0.5, and row 9 gives 1.0, matching their
		// initial values.
		case 8: //Losses / Reflectivity
			this.updateField(which, 0.5 * Math.pow(1.0 - this.Losses / (1.0 - this.Reflectivity), 2.0));
			break;
		case 9: //Losses
			this.updateField(which, Math.pow(1.0 - this.Losses / (1.0 - this.Reflectivity), 2.0));
			break;
		case 10: //Reflectivity
			this.updateField(which, this.Reflectivity);
			break;
		case 11: //Losses
			this.updateField(which, this.Losses);
			break;
		default: break;
		}
	}

	/**
	 * Stores the base value first, because convertField reads it back from column 0.
	 */
	private void updateField(int which, Double value) {
		this.fpData[which][0] = value;
		this.convertField(which);
	}

	/**
	 * A stored position of -1 means none was saved, and the spinner keeps its selection. This is
	 * only called for rows whose spinner is non-null.
	 */
	private void setSelectionFor(int which) {
		Spinner spinner = (Spinner) this.fpData[which][3];
		int selected = Pref.getInstance().getPref(this).getInt(this.pref_key + "." + which + ".1", -1);
		if (selected > -1)
			spinner.setSelection(selected);
	}

	private void setFieldAvailability() {
	}

	/**
	 * Only the factor changes; the base value in column 0 stays, so the next convertField shows
	 * the same quantity in the new unit.
	 */
	@Override
	public void setFactor(int which, Double factor) {
		this.fpData[which][4] = factor;
	}

	@Override
	public void resetField(int which) {
		// Redisplays the stored base value in the current unit.
		this.convertField(which);
	}

	@Override
	public void convertField(int which) {
		BigDecimal shown;
		try {
			// BigDecimal rejects NaN and infinite doubles with NumberFormatException, which the
			// catch below handles.
			shown = new BigDecimal(this.convertToUnit(which, this.get(which, 0)).doubleValue());
		} catch (NumberFormatException e) {
			// NaN or infinite values, as from a mirror spacing of 0, cannot be represented and show 0
			Logger.debug("NaN, Exception catched");
			shown = new BigDecimal(0.0);
		}
		((TextView) this.fpData[which][1]).setText(M.getInstance().formatDecimal(shown, (Integer) this.fpData[which][5]));
	}

	/**
	 * Base = shown × factor, e.g. 2.5 × 100 = 250; convertToUnit divides by the same factor.
	 */
	@Override
	public Double convertToBase(int which, Double input) {
		return input * (Double) this.fpData[which][4];
	}

	@Override
	public Double convertToUnit(int which, Double input) {
		return input / (Double) this.fpData[which][4];
	}

	/**
	 * Only columns 0 and 4 hold Double values; the cast fails for the view, listener and Integer
	 * columns.
	 */
	@Override
	public Double get(int i, int j) {
		//row = which, column = type
		return (Double) this.fpData[i][j];
	}

	/**
	 * No type check is made, so callers must store the type that the column's readers cast to.
	 */
	@Override
	public void set(int row, int column, Object to) {
		this.fpData[row][column] = to;

	}
	
	/**
	 * The air item's title always shows 1.000277, formatted to seven significant digits. The
	 * shared index is reset to it only while air mode is on, so a vacuum or user-defined index
	 * survives.
	 */
	private void newAirIndex() {
		if (menu == null)
			return;
		MenuItem menuItemAir = menu.findItem(R.id.action_ior_air);
		menuItemAir.setTitle("air ( n=" + String.format("%.7g", 1.000277) + ")");
		if (IndexOfRefraction.getInstance().isAirIndex()) {
			IndexOfRefraction.getInstance().setIndex(1.000277);
		}
	}
	

}
