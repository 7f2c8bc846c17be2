/*
 * Maps a pulse-shape spinner position to a fixed factor through a switch instead of an array, sets
 * it on the SpinnerConverter for one field, and then converts that field.
 */
package de.calrilix.topticalc.listeners;

import android.view.View;
import android.widget.AdapterView;

import de.calrilix.topticalc.tools.SpinnerConverter;

public class PulseShapeOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
{
	private int field_code;
	private SpinnerConverter ref;
	  
	public PulseShapeOnItemSelectedListener (int field, SpinnerConverter r)
	{
		field_code = field;
		ref = r;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
	{
    Double pulse_width_factor=0.0;
		// maps the selected pulse shape to its factor; other positions keep 0.0
		switch (pos)
		{
		  case 0:
		    pulse_width_factor = 0.0;
		  break;
		  case 1:
		    pulse_width_factor = 3.0;
		  break;
		  case 2 :
		    pulse_width_factor = 6.0;
		  break;		  
		}
	  
	  // For example, pos 1 sets 3.0 before the conversion runs, and pos 5 falls through the switch
	  // and sets 0.0.
	  ref.setFactor(field_code, pulse_width_factor);
	  ref.convertField(field_code);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}
}
