/*
 * Base fragment for settings screens that fetch a parameter tag, show its values in text views and
 * send edits back. onStart has the subclass bind its views, then either fills them straight from
 * mTag or fetches the tag first through doParamReq. Each click rebuilds mRunSet, which copies the
 * views into the tag, sends the tag and toasts the reply. initClick decides when mRunSet runs.
 */
package com.fendelix.chanun;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;
import com.fendelix.chanun.utility.Helper;

abstract public class SettingsAbstract extends Fragment implements View.OnClickListener {
	protected MainActivity mainActivity;
	protected TAG mTag;
	protected int[] ids = new int[] {};
	protected int[] locks = new int[]{};
	protected int resource;
	private String mToast;
	protected Runnable mRunSet;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(resource, container, false);
    }
	@Override
	public void onStart() {
		super.onStart();
		// Must come first, because the branches below read ids and locks, and initGet uses the
		// views that initComponent binds.
		initComponent();
		// For this command nothing is fetched, and the views are filled from the tag's current
		// fields.
		if (mTag.cmdGet == TAG.CMD_QUALITYPARAM_REQ) {
			for (int id : ids) mainActivity.findViewById(id).setOnClickListener(this);
			initGet();
		}
		else doParamReq();
	}
	public void doParamReq() {
		Runnable[] run = new Runnable[] {
			new Runnable() {
				@Override
				public void run() {
					// The second runnable reads BHelper.BOOL to learn whether get() succeeded; on
					// failure the socket error string id goes to BHelper.TOAST instead.
					if(mTag.get()) BHelper.BOOL = true;
					else BHelper.TOAST = R.string.socket_error;
				}
			},
			new Runnable() {
				@Override
				public void run() {
					if (BHelper.BOOL) {
						for (int id : ids) mainActivity.findViewById(id).setOnClickListener(SettingsAbstract.this);
						// When the identifier equals the last entry of TAG.IDENTIFIERS, each view
						// in locks is disabled and greyed. The exception is sound_tv_sound, whose
						// header text is replaced instead.
						if (TAG.IDENTIFIER == TAG.IDENTIFIERS[TAG.IDENTIFIERS.length - 1]) {
							for (int id : locks) {
								if (id == R.id.sound_tv_sound) ((TextView)mainActivity.findViewById(R.id.sound_tv_sound_top)).setText(R.string.sound_tv_sound_top_2848);
								else {
									TextView tv = (TextView)mainActivity.findViewById(id);
									tv.setEnabled(false);
									tv.setTextColor(Color.GRAY);
								}
							}
						}
						initGet();
					}
				}
			}
		};
		(new BHelper(mainActivity)).execute(run);
	}
	abstract protected void initComponent();
	abstract protected void initGet();
	abstract protected void initSet();
	abstract protected void initClick(int id);
	@Override
	public void onClick(View v) {
		mRunSet = new Runnable() {
			@Override
			public void run() {
				(new BHelper(mainActivity)).execute(
					new Runnable() {
						@Override
						public void run() {
							initSet();
							// mToast is shared by the two runnables: the first stores the reply of
							// set(), and the second shows it.
							mToast = "";
							mToast = mTag.set();
						}
					},
					new Runnable() {
						@Override
						public void run() {
							Helper.showToast(mainActivity, mToast);
						}
					});
			}
		};
		initClick(v.getId());
	}
	protected TextView tvSub(int id) {
		return tvSub(mainActivity, id);
	}
	public static TextView tvSub(Activity at, int id) {
		final TextView tv = (TextView) at.findViewById(id);
		ViewTreeObserver vto = tv.getViewTreeObserver();
		// The listener is never removed, so on every layout pass the text size is recomputed from
		// the view's height through px2sp.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {  
				tv.setTextSize(BHelper.px2sp(tv.getHeight()));
			}
		});
		return tv;
	}
}
