/*
 * Feeds the factor at the selected spinner position into the SpinnerConverter for one field, and
 * then triggers that field's conversion.
 */
package de.calrilix.topticalc.listeners;

import android.view.View;
import android.widget.AdapterView;

import de.calrilix.topticalc.tools.Logger;
import de.calrilix.topticalc.tools.SpinnerConverter;

public class PercentOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
{
	private int				field_code = -1;
	private SpinnerConverter ref;
	/**
	 * Two default factors, kept when f is null, so the spinner can offer at most two entries
	 * unless a longer f is given.
	 */
	private Double [] factors = new Double [] {0.0, 2.0};
	  
	public PercentOnItemSelectedListener (int field, SpinnerConverter r, Double [] f)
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
	public void onNothingSelected(AdapterView<?> parent) 
	{
		// Only logs; the converter is left untouched.
		Logger.debug("MetricOnItemSelectListener, nothing selected");
	}
}
