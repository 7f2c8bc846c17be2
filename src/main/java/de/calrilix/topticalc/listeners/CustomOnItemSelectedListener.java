/*
 * Turns a spinner selection into a converter update: the value at the selected position of the
 * given array is set as the factor for one field code, and then that field is converted.
 */
package de.calrilix.topticalc.listeners;

import android.view.View;
import android.widget.AdapterView;

import de.calrilix.topticalc.tools.SpinnerConverter;

public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
{
	private int field_code;
	private SpinnerConverter ref;
	private Double [] factors;
	  
	public CustomOnItemSelectedListener (int field, SpinnerConverter r, Double [] f)
	{
		field_code = field;
		ref = r;
		factors = f;
	}
	
	@Override
	public void onItemSelected (AdapterView<?> parent, View view, int pos, long id)
	{
	  // pos must be a valid index into factors, so the array needs at least as many entries as the
	  // spinner has items.
	  ref.setFactor(field_code, factors[pos]);
	  ref.convertField(field_code);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}
}
