/*
 * Menu page for quality settings: each of its two icons opens its own settings fragment through
 * MainActivity.setFragment, and onStart fills in both subtitle texts through
 * SettingsAbstract.tvSub.
 */
package com.fendelix.chanun;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class QualityFragment extends Fragment {
	private MainActivity mainActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.quality, container, false);
		
		// Maps each icon id to the fragment it opens. The fragments are made once per view
		// creation, and repeated taps reuse the same instance.
		Map<Integer,Fragment> map = new HashMap<>();
		map.put(R.id.quality_iv_display_quality, new DisplayQualityFragment());
		map.put(R.id.quality_iv_camera_brightness, new CameraBrightnessFragment());
		
		for (final int id : map.keySet()) {
			rootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainActivity.setFragment(map.get(id));
				}
			});
		}
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Done on every start, so the subtitles are refreshed each time the page returns.
		SettingsAbstract.tvSub(mainActivity, R.id.quality_tv_display_quality_top);
		SettingsAbstract.tvSub(mainActivity, R.id.quality_tv_camera_brightness_top);
	}
}
