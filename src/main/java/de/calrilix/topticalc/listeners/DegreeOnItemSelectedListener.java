/*
 * Turns a spinner selection into a converter update: the selected position indexes factors, that
 * value becomes the factor for field_code in the SpinnerConverter, and the field is then
 * converted.
 */
package de.calrilix.topticalc.listeners;

import android.view.View;
import android.widget.AdapterView;

import de.calrilix.topticalc.tools.SpinnerConverter;

public class DegreeOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
{
	private int field_code;
	private SpinnerConverter ref;
	private Double [] factors = new Double [] {};
	  
	public DegreeOnItemSelectedListener (int field, SpinnerConverter r, Double [] f)
	{
		field_code = field;
		ref = r;
		// A null f leaves the empty default array in place.
		if (f != null)
			factors = f;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
	  ref.setFactor(field_code, factors[pos]);
	  ref.convertField(field_code);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}
}
