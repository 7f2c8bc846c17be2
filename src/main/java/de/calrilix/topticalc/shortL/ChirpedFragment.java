/*
 * Inflates the layout for page 2 of the ShortActivity screen and ties the activity's stage 2 to
 * this fragment's lifetime: stage 2 is initialized and resumed once the activity exists, and
 * paused only when the fragment is destroyed.
 */
package de.calrilix.topticalc.shortL;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.calrilix.topticalc.R;
import de.calrilix.topticalc.tools.Logger;

public class ChirpedFragment extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_chirped, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{

		super.onActivityCreated(savedInstanceState);
		// The cast assumes the host is a ShortActivity, and init must run before resume for the
		// same stage.
		ShortActivity shortActivity = ((ShortActivity) getActivity());
		shortActivity.init(2);
		Logger.debug("Init stage 2");
		shortActivity.resume(2);
		Logger.debug("Resumed 2");

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.debug("onDestroy");
		((ShortActivity) getActivity()).pause(2);
	}

}
