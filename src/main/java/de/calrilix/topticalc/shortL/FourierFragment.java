/*
 * Builds page 0 of the ShortActivity screen, where a spinner picks one of two fixed pairs of tbw
 * and ac factor values. Each pick shows or hides pager item 2, resizes the pager to match, copies
 * the tbw value into this page's text field and then recalculates from row 0. Stage 0 is
 * initialized once the activity exists, and it is then resumed and paused along with this
 * fragment's own resume and pause.
 */
package de.calrilix.topticalc.shortL;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.calrilix.topticalc.R;
import de.calrilix.topticalc.tools.Logger;

public class FourierFragment extends Fragment{

	/**
	 * Kept in a field so the spinner listener can find the tbw text field after onCreateView has
	 * returned.
	 */
	private View rootView=null;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fourier, container, false);

		Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner_short_ps);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				final ShortActivity mainActivity =(ShortActivity) getActivity();
				FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
				final EditText tbw=(EditText) rootView.findViewById(R.id.editText_short_tbd1);
				// Position 0 keeps item 2 shown with a count of 3. Position 1 hides it and drops
				// the count to 2, so the pager no longer offers that page. Any other position
				// changes nothing, but still commits and recalculates.
				switch(position){
				case 0:
					fragmentTransaction.show(mainActivity.getmSectionsPagerAdapter().getItem(2));
					mainActivity.getmSectionsPagerAdapter().setCount(3);
					mainActivity.getmSectionsPagerAdapter().notifyDataSetChanged();
					mainActivity.setTbw(0.4413);
					mainActivity.setAcFactor(0.7071);
					tbw.setText("0.4413");
					break;
				case 1:
					fragmentTransaction.hide(mainActivity.getmSectionsPagerAdapter().getItem(2));
					mainActivity.getmSectionsPagerAdapter().setCount(2);
					mainActivity.getmSectionsPagerAdapter().notifyDataSetChanged();
					mainActivity.setTbw(0.3148);
					mainActivity.setAcFactor(0.6482);
					tbw.setText("0.3148");
					break;
				}
				fragmentTransaction.commit();
				// Runs after the setters so that calc sees the new tbw and ac factor. It passes
				// row 0's current value, converted to its unit, back into calc.
				mainActivity.calc(0, mainActivity.convertToUnit(0,mainActivity.get(0, 0)));

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		((ShortActivity) getActivity()).init(0);
		Logger.debug("Init 0");
	}


	@Override
	public void onResume()
	{
		super.onResume();
		((ShortActivity) getActivity()).resume(0);

	}

	@Override
	public void onPause()
	{
		super.onPause();
		((ShortActivity) getActivity()).pause(0);

	}
}
