/*
 * Builds page 1 of the ShortActivity screen, where a spinner selects the glass type. Each
 * selection sets the type on the shared Glasses instance and sets the activity's index from that
 * glass at row 0's current value. It then recalculates from row 0. Stage 1 is initialized and
 * resumed once the activity exists, and paused only when the fragment is destroyed.
 */
package de.calrilix.topticalc.shortL;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import de.calrilix.topticalc.R;
import de.calrilix.topticalc.tools.Glasses;
import de.calrilix.topticalc.tools.Logger;

public class GlassFragment extends Fragment
{

	private View						rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.fragment_glass, container, false);

		final Spinner spinner = (Spinner) rootView
				.findViewById(R.id.spinner_gt);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Row 0 holds lambda, which the index depends on; a calc from row 0 rewrites every
				// row, this page's too.
				final int lambdaRow = 0;
				final ShortActivity shortActivity = ((ShortActivity) getActivity());
				// The type must be set first, or calc would return the index of the previously
				// selected glass.
				Glasses.getInstance().setGlassType(position);
				// The index is stored before the recalculation below, so the rewritten rows use
				// the new glass.
				shortActivity
						.setIndex(Glasses.getInstance().calc(shortActivity.get(lambdaRow,0)));
				shortActivity.calc(lambdaRow,
						shortActivity.convertToUnit(lambdaRow,shortActivity.get(lambdaRow, 0)));



			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Follows the same init-then-resume order as the other pages, here for stage 1.
		ShortActivity shortActivity = ((ShortActivity) getActivity());
		shortActivity.init(1);
		Logger.debug("Init 1");
		shortActivity.resume(1);
		Logger.debug("Resumed 1");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.debug("onDestroy");
		((ShortActivity) getActivity()).pause(1);
	}

}
