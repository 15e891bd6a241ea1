/*
 * Sound settings screen for microphone, guide voice and volume, backed by a TAG_AUDIOPARAMRES.
 * Clicking any of the three value views opens a choice list built from the tag's matching string
 * array. It passes mRunSet along, so the chosen value is sent.
 */
package com.fendelix.chanun;

import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;

public class SoundFragment extends SettingsAbstract {
	private TextView tvMic;
	private TextView tvGuideVoice;
	private TextView tvVolume;
	private TAG.TAG_AUDIOPARAMRES tag = new TAG.TAG_AUDIOPARAMRES();
	public SoundFragment() {
		resource = R.layout.sound;
		mTag = tag;
	}
	@Override
	protected void initComponent() {
		tvMic = tvSub(R.id.sound_tv_mic);
		tvSub(R.id.sound_tv_mic_top);
		tvSub(R.id.sound_tv_mic_bottom);
		tvGuideVoice = tvSub(R.id.sound_tv_sound);
		tvSub(R.id.sound_tv_sound_top);
		tvSub(R.id.sound_tv_sound_bottom);
		tvVolume = tvSub(R.id.sound_tv_volume);
		tvSub(R.id.sound_tv_volume_top);
		tvSub(R.id.sound_tv_volume_bottom);
		ids = new int[]{
			R.id.sound_tv_mic,
			R.id.sound_tv_sound,
			R.id.sound_tv_volume
		};
		// For the last identifier, doParamReq greys out or relabels these views, while the mic row
		// stays editable.
		locks = new int[]{
			R.id.sound_tv_sound,
			R.id.sound_tv_volume
		};
	}
	@Override
	protected void initGet() {
		tvMic.setText(tag.mic);
		tvGuideVoice.setText(tag.guide_voice);
		tvVolume.setText(tag.volume);
	}
	@Override
	protected void initSet() {
		// Reads back the texts the choice dialog wrote, so the tag holds all three current values
		// when set() sends it.
		tag.guide_voice = tvGuideVoice.getText().toString();
		tag.mic = tvMic.getText().toString();
		tag.volume = tvVolume.getText().toString();
	}
	@Override
	protected void initClick(int id) {
		switch (id) {
			case R.id.sound_tv_mic:BHelper.showChoice(mainActivity, tvMic, BHelper.listChoice(tag.micStrings), mRunSet);
				break;
			case R.id.sound_tv_sound:BHelper.showChoice(mainActivity, tvGuideVoice, BHelper.listChoice(tag.guide_voiceStrings), mRunSet);
				break;
			case R.id.sound_tv_volume:BHelper.showChoice(mainActivity, tvVolume, BHelper.listChoice(tag.volumeStrings), mRunSet);
				break;
		}
	}
}
