/*
 * Feeds the factor at the selected spinner position into the SpinnerConverter for one field, and
 * then triggers that field's conversion.
 */
package de.calrilix.topticalc.listeners;

import android.view.View;
import android.widget.AdapterView;

import de.calrilix.topticalc.tools.SpinnerConverter;

public class EnergyOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
{
	private int				field_code= -1;
  private SpinnerConverter ref;
  /**
   * Default table of six factors, used unless the constructor gets a non-null array; for example,
   * spinner position 0 yields -6.0.
   */
  private Double [] factors = new Double [] {-6.0, -3.0, 0.0, 3.0, 6.0, 9.0};
  
	public EnergyOnItemSelectedListener (int field, SpinnerConverter r, Double [] f)
	{
		field_code 	= field;
		ref 				= r;
		if (f != null)
			factors = f;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
	{
	  ref.setFactor(field_code, factors[pos]);
	  ref.convertField(field_code);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
