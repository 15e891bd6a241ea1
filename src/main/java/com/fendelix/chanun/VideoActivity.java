/*
 * Plays video either as live channels fetched from a connected device or from one local file,
 * placing VideoFragment instances into layout containers. startLive checks the device in a BHelper
 * task and then opens live mode with the channel count, while startFile opens file mode with a
 * path and track. onResume builds the fragments through setLayout, and in live mode it does so
 * only after a socket check succeeds; onPause tears them down again. mHandler fades the overlay
 * 4000 ms after it is shown and, in live mode, re-sends a device status report every 60000 ms. In
 * file mode the last fragment added serves as the Calback for track switching and overlay sync.
 */
package com.fendelix.chanun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendelix.chanun.data.AppDataStatic;
import com.fendelix.chanun.data.LibVLCEntity;
import com.fendelix.chanun.popup.ActionItem;
import com.fendelix.chanun.popup.QuickAction;
import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;
import com.fendelix.chanun.utility.MemoryInfoHelper;
import com.fendelix.chanun.utility.SystemHelper;
import com.fendelix.chanun.utility.TrafficStatesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.LibVLC;

public class VideoActivity extends Activity {
	public static final String TOTAL_CHANNEL = "TOTAL_CHANNEL";
	private static final String LIVE_MODE = "LIVE_MODE";
	private static final String ITEM_LOCATION = "ITEM_LOCATION";
	private static final String VIDEO_TRACK = "VIDEO_TRACK";
	/**
	 * Delay in milliseconds before a queued FADE_OUT hides the overlay.
	 */
	private static final int OVERLAY_TIMEOUT = 4000;
	/**
	 * Message codes for mHandler: FADE_OUT hides the overlay and DBTDATA sends the next status
	 * report.
	 */
	private static final int FADE_OUT = 1;
	private static final int DBTDATA = 2;

	private Activity at;
	/**
	 * Set only in file mode by showFragment, so in live mode it stays null and overlay calls skip
	 * it.
	 */
	private Calback mCalback;
	private boolean mOverlayShowing = true;
	private Animation mAnimation;
	/**
	 * Selected channel index in live mode, used both to index AppDataStatic.getListInstance() and
	 * as curchannel in the status report.
	 */
	private int mLastLayout = 0;
	private int mTotalChannel;
	/**
	 * Fragments currently attached; removeFragment detaches each one and empties the list.
	 */
	private List<VideoFragment> listInstance = new ArrayList<VideoFragment>();

	public boolean mLiveMode = true;
	public int mLastVideoTrack = 0;
	private String mFilePath;

	/**
	 * The second runnable reads the BHelper.BOOL flag that the first one sets, so it relies on
	 * BHelper.execute running them in that order. On success the caller is finished. On failure a
	 * Wi-Fi dialog appears only when fromLoadActivity is true; otherwise nothing happens.
	 */
	public static void startLive(final Activity at, final boolean fromLoadActivity) {
		final TAG.TAG_DEVICE tag = new TAG.TAG_DEVICE();
		BHelper bhelper = new BHelper(at);
		bhelper.execute(new Runnable() {
			@Override
			public void run() {
				BHelper.BOOL = tag.get();
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (BHelper.BOOL) {
					Intent intent = new Intent(at, VideoActivity.class);
					intent.putExtra(LIVE_MODE, true);
					intent.putExtra(TOTAL_CHANNEL, tag.mResult);
					at.startActivity(intent);
					at.finish();
				} else {
					if (fromLoadActivity)
						new AlertDialog.Builder(at).setMessage(R.string.check_wifi_connect).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								at.startActivity(new Intent(at, WifiActivity.class));
							}
						}).show();
				}
			}
		});
	}

	/**
	 * The caller is not finished here, so leaving the player returns to it.
	 */
	public static void startFile(Activity at, String location, int lastVideoTrack) {
		Intent intent = new Intent(at, VideoActivity.class);
		intent.putExtra(ITEM_LOCATION, location);
		intent.putExtra(VIDEO_TRACK, lastVideoTrack);
		intent.putExtra(LIVE_MODE, false);
		at.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getIntent().getExtras();
		// Both start methods put LIVE_MODE, and the choice of layout below depends on it.
		mLiveMode = extras.getBoolean(LIVE_MODE);
		setContentView(mLiveMode ? R.layout.activity_video_multiple : R.layout.activity_video);
		at = this;
		mAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		// Both modes need these views because onPause calls hideOverlay.
		mOverlayHeader = findViewById(R.id.player_overlay_header);
		mOverlayMenu = findViewById(R.id.player_overlay_menu);
		if (mLiveMode) {
			mTotalChannel = extras.getInt(TOTAL_CHANNEL);
			BHelper.sharedPreferences(at, false, TOTAL_CHANNEL, mTotalChannel);
			findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TAG.socketUserKey(VideoActivity.this, true);
				}
			});
			findViewById(R.id.btnLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initLayout(v);
				}
			});
		} else {
			// The title shows only the file name, so "/sdcard/a/clip.mp4" shows as "clip.mp4".
			mFilePath = extras.getString(ITEM_LOCATION);
			mLastVideoTrack = extras.getInt(VIDEO_TRACK);
			tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText(new File(mFilePath).getName());
			mSeekbar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A failed socket check offers a dialog that returns to LoadActivity; a successful one
		// builds the layout and starts the 60 s report loop.
		if (mLiveMode) {
			BHelper bhelper = new BHelper(at);
			bhelper.execute(new Runnable() {
				@Override
				public void run() {
					BHelper.BOOL = BHelper.checkSocket();
				}
			}, new Runnable() {
				@Override
				public void run() {
					if (BHelper.BOOL) {
						setLayout();
						sendDbtData(true);
					} else {
						new AlertDialog.Builder(at).setMessage(R.string.socket_error).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								startActivity(new Intent(at, LoadActivity.class));
								finish();
							}
						}).show();
					}
				}
			});
		} else {
			setLayout();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any pending fade and leaves the overlay visible; sendDbtData(false) only cancels
		// the queued report.
		hideOverlay(false);
		if (mLiveMode) {
			sendDbtData(false);
		}
		// Fragments are removed on every pause and rebuilt by setLayout on the next resume.
		removeFragment();
	}

	@Override
	public void onBackPressed() {
		BHelper.onBackPressed(this);
	}

	// MARK: -- Set layout
	protected void initLayout(View v) {
		QuickAction quickAction = new QuickAction(at, 1);
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
				showOverlayTimeout();
			}
		});
		if (mLiveMode) {
			// One item per channel: ids run from 0, labels from 1, so 4 channels give ids 0–3
			// labelled 1–4.
			for (int i = 0; i < mTotalChannel; i++) {
				quickAction.addActionItem(new ActionItem(i, getString(R.string.chanel) + " " + (i + 1), getIcon(mLastLayout, i)));
			}
			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					// Picking the current channel only restarts the overlay timer. A new pick is
					// saved through SystemHelper.writeTextFile and setLayout rebuilds the
					// fragments for it.
					if (mLastLayout == actionId) {
						showOverlayTimeout();
					} else {
						mLastLayout = actionId;
						SystemHelper.writeTextFile(mLastLayout);
						source.getActionItem(pos).setIcon(getIcon(mLastLayout, actionId));
						setLayout();
					}
				}
			});
		} else {
			// Lists one item fewer than the track count, so 3 tracks give items 0 and 1. This
			// needs mCalback, which exists only after setLayout ran in file mode.
			for (int i = 0; i < mCalback.getLibVLC().getVideoTracksCount() - 1; i++) {
				quickAction.addActionItem(new ActionItem(i, getString(R.string.chanel) + " " + (i + 1), getIcon(mLastVideoTrack, i)));
			}
			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					showOverlayTimeout();
					if (mLastVideoTrack != actionId) {
						mLastVideoTrack = actionId;
						source.getActionItem(pos).setIcon(getIcon(mLastVideoTrack, actionId));
						// Switches the track on the fragment's player without rebuilding any
						// fragment.
						mCalback.getLibVLC().setVideoTrack(mLastVideoTrack);
					}
				}
			});
		}
		quickAction.setAnimStyle(5);
		quickAction.show(v);
		// Keeps the overlay visible with no fade queued while the popup is open; dismissing the
		// popup re-arms the timer.
		hideOverlay(false);
	}

	/**
	 * The selected drawable marks the item whose id equals the current choice.
	 */
	private Drawable getIcon(int lastId, int actionId) {
		return getResources().getDrawable(lastId == actionId ? R.drawable.btnchanel_selected : R.drawable.btnselectedchanel_selector);
	}

	private void setLayout() {
		// The default single container, used in file mode and whenever the multiple layout is not
		// chosen.
		int[] ids = { R.id.view0 };
		if (mLiveMode) {
			boolean isMultiple = false;
			findViewById(R.id.view0).setVisibility(isMultiple ? View.GONE : View.VISIBLE);
			findViewById(R.id.view1).setVisibility(isMultiple ? View.VISIBLE : View.GONE);
			findViewById(R.id.view2).setVisibility(isMultiple ? View.VISIBLE : View.GONE);
			if (isMultiple) {
				switch (mTotalChannel) {
				case 2:
					findViewById(R.id.view1top).setVisibility(View.VISIBLE);
					findViewById(R.id.view1bottom).setVisibility(View.VISIBLE);
					findViewById(R.id.v13).setVisibility(View.GONE);
					findViewById(R.id.view2).setVisibility(View.GONE);
					ids = new int[] { R.id.v11, R.id.v12 };
					break;
				case 4:
					findViewById(R.id.v13).setVisibility(View.GONE);
					findViewById(R.id.v23).setVisibility(View.GONE);
					ids = new int[] { R.id.v11, R.id.v12, R.id.v21, R.id.v22 };
					break;
				case 6:
					findViewById(R.id.v13).setVisibility(View.VISIBLE);
					findViewById(R.id.v23).setVisibility(View.VISIBLE);
					ids = new int[] { R.id.v11, R.id.v12, R.id.v13, R.id.v21, R.id.v22, R.id.v23 };
					break;
				}
			}
		}
		// Removes the old fragments first so listInstance holds only the ones created by this
		// call.
		removeFragment();
		for (int i = 0; i < ids.length; i++) {
			LibVLCEntity e;
			if (mLiveMode) {
				BHelper.db("mLastLayout: " + mLastLayout);
				// Every container gets the entity at mLastLayout, which must be a valid index into
				// the shared list.
				e = AppDataStatic.getListInstance().get(mLastLayout);
			} else {
				e = new LibVLCEntity(0, mFilePath);
			}
			BHelper.db("VLC play: " + e.getPath());
			showFragment(VideoFragment.newInstance(e), ids[i]);
		}
		// Shows the overlay and queues its fade once the new fragments are in place.
		showOverlayTimeout();
	}

	private void showFragment(VideoFragment newFragment, int container) {
		BHelper.fragmentReplace(at, container, newFragment);
		listInstance.add(newFragment);
		// In file mode each new fragment replaces the previous Calback.
		if (!mLiveMode)
			mCalback = newFragment;
	}

	private void removeFragment() {
		for (VideoFragment fragment : listInstance) {
			BHelper.fragmentRemove(at, fragment);
		}
		listInstance.clear();
	}

	// MARK: Header and seek bar
	private View mOverlayMenu;
	private View mOverlayHeader;
	public SeekBar mSeekbar;
	private TextView tvTitle;
	/**
	 * Messages arriving after the activity starts finishing are dropped, so no fade or report runs
	 * during teardown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case FADE_OUT:
					hideOverlay(true);
					break;
				case DBTDATA:
					sendDbtData(true);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Lifting a finger toggles the overlay: it fades out if shown, otherwise it appears with a
		// new timeout.
		case MotionEvent.ACTION_UP:
			if (mOverlayShowing)
				hideOverlay(true);
			else
				showOverlayTimeout();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Calling hideOverlay(false) first removes any pending FADE_OUT, so only one fade is ever
	 * queued.
	 */
	protected void showOverlayTimeout() {
		hideOverlay(false);
		Message msg = mHandler.obtainMessage(FADE_OUT);
		mHandler.sendMessageDelayed(msg, OVERLAY_TIMEOUT);
		if (mCalback != null)
			mCalback.showOverlayTimeout();
	}

	/**
	 * When true, runs the fade-out animation and sets both views GONE; when false, shows them at
	 * once without animation. The fragment's own overlay is hidden in both cases, and a pending
	 * fade is always cancelled.
	 */
	protected void hideOverlay(boolean hide) {
		mHandler.removeMessages(FADE_OUT);
		if (mCalback != null)
			mCalback.hideOverlay();
		if (hide) {
			mOverlayHeader.startAnimation(mAnimation);
			mOverlayMenu.startAnimation(mAnimation);
		}
		mOverlayHeader.setVisibility(hide ? View.GONE : View.VISIBLE);
		mOverlayMenu.setVisibility(hide ? View.GONE : View.VISIBLE);
		mOverlayShowing = !hide;
	}

	/**
	 * Removes a queued DBTDATA first, so at most one is pending. When starting, it schedules the
	 * next call in 60000 ms and then collects and sends the current values with tag.set().
	 */
	private void sendDbtData(boolean isStart) {
		mHandler.removeMessages(DBTDATA);
		if (isStart) {
			Message msg = mHandler.obtainMessage(DBTDATA);
			mHandler.sendMessageDelayed(msg, 60000);
			TAG.TAG_DBTDATA tag = new TAG.TAG_DBTDATA();
			tag.curchannel = (short) mLastLayout;
			tag.cpu_clock = SystemHelper.getCPUClockCode();
			tag.cpu_load = SystemHelper.getCPUUsage();
			MemoryInfoHelper memInfo = new MemoryInfoHelper();
			// Both memory figures are divided by 1024 and cast to short, so 2097152 becomes 2048.
			tag.memory_size = (short) Math.round(memInfo.getTotalMemory() / 1024L);
			tag.memory_usage = (short) Math.round(memInfo.getAvailableMemory() / 1024L);
			tag.receive_package_size = TrafficStatesHelper.getReceivedRate();
			tag.device_resolution = SystemHelper.readScreenResolution();
			tag.set();
		}
	}

	/**
	 * Implemented by VideoFragment (showFragment assigns one to mCalback). It exposes the
	 * fragment's LibVLC and lets the activity keep the fragment's overlay in step with its own.
	 */
	protected interface Calback {
		LibVLC getLibVLC();

		void showOverlayTimeout();

		void hideOverlay();
	}

}
