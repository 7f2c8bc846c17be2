/*
 * When the soft keyboard's Done action fires, parses the text field as a number and passes it to
 * ChartActivity.calc for this field, or resets the field when the text is not a number.
 */
package de.calrilix.topticalc.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.calrilix.topticalc.ChartActivity;

public class UnitOnEditorActionListener implements TextView.OnEditorActionListener{
	private int field_code;
	private ChartActivity ref;
	
	public UnitOnEditorActionListener (int position, ChartActivity r){
		field_code = position;
		ref = r;
	}

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if  (actionId == EditorInfo.IME_ACTION_DONE)  {
			processAction(v.getText().toString());
    }
    // Returning false leaves the action unconsumed, so the editor's default handling still runs,
    // even after a Done.
    return false;
  }

	// parses the entered value and recalculates, or resets the field on invalid input
	private boolean processAction(String s){
		Double value = 0.0;
		try
		{
		  // Trimming lets " 4 " parse as 4.0; an empty field throws and leads to resetField.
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
