/*
 * Main settings menu whose buttons each open a screen through MainActivity.setFragment. The
 * fragment keeps a reference to its host from onAttach, so it only works when attached to
 * MainActivity.
 */
package com.fendelix.chanun;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendelix.chanun.data.AppDataStatic;
import com.fendelix.chanun.tag.TAG;

public class MenuFragment extends Fragment implements View.OnClickListener {

	private MainActivity mainActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws if the host activity is not MainActivity.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_main, container, false);
		// Every id in this array must exist in fragment_settings_main, or findViewById returns
		// null and setOnClickListener throws.
		final int[] ids = new int[] { R.id.btnDisplay, R.id.btnSound, R.id.btnQuality, R.id.btnSDCard,
				R.id.btnDateTime, R.id.btnOperation, R.id.btnExit, R.id.btnSystem, R.id.btnSensitivity,
				R.id.btnPlayback };
		for (int id : ids)
			view.findViewById(id).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlayback:
			// Playback resets the shared AppDataStatic state first, clearing the file list,
			// setting position to -1 and raising getNewList, so that PlaybackFragment does not
			// reuse values left from an earlier session.
			AppDataStatic.pageSelected = 0;
			AppDataStatic.intRectype = 0;
			AppDataStatic.listFile=null;
			AppDataStatic.position = -1;
			AppDataStatic.getNewList = true;
			AppDataStatic.sURL = "";
			mainActivity.setFragment(new PlaybackFragment());
			break;
		case R.id.btnDisplay:
			mainActivity.setFragment(new DisplayFragment());
			break;

		case R.id.btnSound:
			mainActivity.setFragment(new SoundFragment());
			break;

		case R.id.btnQuality:
			mainActivity.setFragment(new QualityFragment());
			break;

		case R.id.btnSystem:
			mainActivity.setFragment(new SystemFragment());
			break;

		case R.id.btnDateTime:
			mainActivity.setFragment(new DateTimeFragment());
			break;

		case R.id.btnSDCard:
			mainActivity.setFragment(new SDCardFragment());
			break;

		case R.id.btnSensitivity:
			mainActivity.setFragment(new SensitivityFragment());
			break;

		case R.id.btnOperation:
			mainActivity.setFragment(new OperationFragment());
			break;

		case R.id.btnExit:
			// Exit makes the same call as MainActivity's home button.
			TAG.socketUserKey(mainActivity, false);
			break;

		}

	}

}
