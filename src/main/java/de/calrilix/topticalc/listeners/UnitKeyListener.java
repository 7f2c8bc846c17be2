/*
 * Listens for Enter or D-pad center key presses on an input view and parses its text as a number.
 * It then either hands the value to ChartActivity.calc for this field or, if parsing fails, asks
 * the activity to reset the field.
 */
package de.calrilix.topticalc.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import de.calrilix.topticalc.ChartActivity;

public class UnitKeyListener implements View.OnKeyListener
{
	private int field_code;
	private ChartActivity ref;
	
	public UnitKeyListener (int position, ChartActivity r){
		field_code = position;
		ref = r;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{   
	    // Only key-down events are handled, so a single press triggers processing once rather than
	    // on both down and up.
	    if ((event.getAction() == KeyEvent.ACTION_DOWN))
	    {
					System.out.println(16);
					System.out.println(keyCode);
	        switch (keyCode)
	        {
	            case KeyEvent.KEYCODE_DPAD_CENTER:
	            case KeyEvent.KEYCODE_ENTER:
	            	// The view must be a TextView for this cast; returning true consumes the key,
	            	// while any other key returns false and is handled elsewhere.
	            	processAction(((TextView) v).getText().toString());
	            	return true;
	        }
	    }
	    return false;
	}

	// parses the entered value and recalculates, or resets the field on invalid input
	private boolean processAction(String s){
		Double value = 0.0;
		try
		{
		  // Surrounding whitespace is trimmed, so " 2.5 " becomes 2.5; text such as "abc" or an
		  // empty field throws and leads to the reset.
		  value = Double.valueOf(s.trim());
		}
		catch (NumberFormatException e)
		{
		  ref.resetField(field_code);
			return false;
		}
		ref.calc(field_code, value);
		return true;
	}
}
