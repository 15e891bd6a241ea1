/*
 * Plays one media path through a LibVLC player drawn onto a SurfaceView, and in playback mode
 * wires the host activity's buttons and seek bar to that player. onResume builds the player, and
 * onPause, onDestroy and exit tear it down. Surface changes attach the player's output. LibVLC
 * calls back through setSurfaceLayout and its event handler, and both feed the single mHandler,
 * which resizes the view, restores the video track and finishes on end of media. mHandler also
 * runs a SHOW_PROGRESS loop, started by showOverlayTimeout and stopped by hideOverlay, that pushes
 * the play time into the seek bar about once a second.
 */
package com.fendelix.chanun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fendelix.chanun.data.LibVLCEntity;
import com.fendelix.chanun.utility.BHelper;

import java.lang.ref.WeakReference;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;
import org.videolan.libvlc.NativeCrashHandler;

public class VideoFragment extends Fragment
        implements SurfaceHolder.Callback, IVideoPlayer, VideoActivity.Calback {

    private static final String TAG = "VideoFragment";
    private static final String VIDEO_URL = "VIDEO_URL";
    private static final String NETWORK_CARCHING = "NETWORK_CARCHING";
    /**
     * Both codes are negative and are matched by MyHandler before anything else; any other message
     * reaching mHandler is treated as a libvlc event carrying an "event" int in its data bundle.
     */
    private static final int VIDEO_SIZE_CHANGED = -1;
    private static final int SHOW_PROGRESS = -2;

    /**
     * A mHandler provided to the LibVLC
     */
    private EventHandler mEventHandler;

    /**
     * Set on the first size change in playback mode and never cleared, so the activity's last
     * video track is applied once per fragment instance, not once per player.
     */
    private boolean mFlagVieoTrack = false;

    private Context mContext;
    /**
     * libVLC
     */
    private LibVLC libvlc;

    private SurfaceHolder holder;
    private ViewGroup mContainer;

    private int mVideoWidth;
    private int mVideoHeight;
    private SurfaceView mSurface;
    private String mFilePath;
    private int mNetworkCaching;

    /**
     * Host activity cast in onAttach; it supplies mLiveMode, the seek bar, the control buttons and
     * the overlay calls.
     */
    private VideoActivity at;

    /**
     * Only logs; registered on the NativeCrashHandler singleton in createPlayer.
     */
    public NativeCrashHandler.OnNativeCrashListener nativecrashListener = new NativeCrashHandler.OnNativeCrashListener() {

        @Override
        public void onNativeCrash() {
            Log.e("vlcdebug", "nativecrash");
        }

    };

    /**
     * The caching value and path travel in the fragment arguments, which Android keeps when it
     * recreates the fragment, and onCreateView reads them back.
     */
    public static VideoFragment newInstance(LibVLCEntity libVLCEntity) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putInt(NETWORK_CARCHING, libVLCEntity.getNetworkCaching());
        args.putString(VIDEO_URL, libVLCEntity.getPath());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a VideoActivity, otherwise this cast throws ClassCastException.
        at = (VideoActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_player, container, false);

        mContainer = container;
        mContext = getActivity();
        mNetworkCaching = getArguments().getInt(NETWORK_CARCHING);
        mFilePath = getArguments().getString(VIDEO_URL);
        mSurface = (SurfaceView) view.findViewById(R.id.player_surface);

        holder = mSurface.getHolder();
        // Registering the callback is what makes surfaceChanged attach the player's video output
        // to this surface.
        holder.addCallback(this);


        // In live mode no buttons or seek bar listener are set, so only the surface is shown.
        if (!at.mLiveMode) {
            final int[] ids = new int[]{
                    R.id.btnPlayback_backward,
                    R.id.btnPlayback_forward,
                    R.id.btnPlayback_layout,
                    R.id.btnPlayback_next,
                    R.id.btnPlayback_play,
                    R.id.btnPlayback_previous,
                    R.id.btnPlayback_return
            };
            for (int id : ids) {
                // The buttons are found in the activity's view hierarchy, not in the inflated
                // fragment view, and each gets its own listener that switches on the clicked id.
                at.findViewById(id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btnPlayback_return:
                                exit();
                                break;
                            case R.id.btnPlayback_layout:
                                at.initLayout(v);
                                break;
                            case R.id.btnPlayback_backward:
                            case R.id.btnPlayback_forward:
                                at.hideOverlay(false);
                                // Steps 10000 ms back or forward, for example from 25000 ms to
                                // 15000 ms; seek clamps below zero.
                                seek(v.getId() == R.id.btnPlayback_backward ? -10 * 1000 : 10 * 1000);
                                break;
                            case R.id.btnPlayback_play:
                                // Toggles: pauses a playing player and returns early, otherwise
                                // resumes and starts the progress loop.
                                if (libvlc.isPlaying()) {
                                    pause();
                                    at.hideOverlay(false);
                                    return;
                                }
                                play();
                                at.showOverlayTimeout();
                                break;
                        }
                    }
                });
            }
            at.mSeekbar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            at.hideOverlay(false);
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            at.showOverlayTimeout();
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // progress is an absolute position in the media
                            if (fromUser && libvlc != null) {
                                // setOverlayProgress also calls setProgress, but that reaches here
                                // with fromUser false, so only real drags seek and the loop does
                                // not feed back into setTime.
                                libvlc.setTime(progress);
                                at.showOverlayTimeout();
                            }
                        }
                    });
        }
        return view;
    }

    /**
     * Used to set the LibVLC Media Player
     */
    @SuppressWarnings("deprecation")
    public void createPlayer() {
        // Any earlier instance is released first, so repeated onResume calls never hold two
        // players.
        releasePlayer();
        try {

            // Create a new media player instance

            libvlc = new LibVLC();
            // The event handler is taken before init; mHandler is added to it at the end of setup
            // and removed in releasePlayer.
            mEventHandler = libvlc.getEventHandler();

            /**
             * Prepare libVLC
             */
            libvlc.init(mContext);

            libvlc.setHardwareAcceleration(0);
            libvlc.setFrameSkip(true);
            libvlc.setNetworkCaching(mNetworkCaching);
            libvlc.setSubtitlesEncoding("");
            libvlc.setAout(2);
            libvlc.setTimeStretching(true);
            libvlc.setVerboseMode(true);
            NativeCrashHandler.getInstance().setOnNativeCrashListener(nativecrashListener);
            libvlc.setVout(LibVlcUtil.isGingerbreadOrLater() ? 2 : 0);
            LibVLC.restartInstance(mContext);
            libvlc.eventVideoPlayerActivityCreated(true);
            // From here libvlc events arrive in MyHandler.handleMessage.
            mEventHandler.addHandler(mHandler);
            holder.setKeepScreenOn(true);
            MediaList mediaList = libvlc.getMediaList();
            // The list is cleared so the one path added here is item 0, which playIndex(0) starts.
            mediaList.clear();
            mediaList.add(new Media(libvlc, LibVLC.PathToURI(mFilePath)), false);
            libvlc.playIndex(0);

        } catch (Exception e) {
            // Any setup failure goes to BHelper.ex and is not rethrown, so libvlc may stay
            // non-null but only partly configured.
            BHelper.ex(e);
        }

    }

    /**
     * Release libvlc
     */
    public void releasePlayer() {
        // Null means never created or already released, so onPause followed by onDestroy releases
        // only once.
        if (libvlc == null)
            return;
        // The event handler is detached before stopping, so events raised during teardown do not
        // reach mHandler.
        mEventHandler.removeHandler(mHandler);
        libvlc.stop();
        libvlc.detachSurface();
        libvlc.closeAout();
        libvlc.destroy();
        libvlc = null;

        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    private void setSize(int width, int height) {
        if (libvlc != null) {
            libvlc.closeAout();
        }

        // A degenerate size such as 0x720 (product 0) or 1x1 is ignored and the stored size is
        // kept.
        if (width * height <= 1)
            return;

        // store video size
        mVideoWidth = width;
        mVideoHeight = height;
        int vw, vh;
        // Defaults to the container's measured size, which is zero until the container has been
        // laid out.
        int fitScreenWidth = mContainer.getMeasuredWidth();
        int fitScreenHeight = mContainer.getMeasuredHeight();

        if (!at.mLiveMode) {
            String SAVE_WIDTH = "SAVE_WIDTH";
            String SAVE_HEIGHT = "SAVE_HEIGHT";
            // In playback mode a nonzero saved width replaces the container size with the saved
            // width and height. With none saved and a landscape video, for example 1280x720, the
            // current container size is handed over to be saved.
            vw = Integer.parseInt(BHelper.sharedPreferences(at, true, SAVE_WIDTH, 0));
            if (vw != 0) {
                vh = Integer.parseInt(BHelper.sharedPreferences(at, true, SAVE_HEIGHT, 0));
                fitScreenWidth = vw;
                fitScreenHeight = vh;
            } else if (vw == 0 && width > height) {
                BHelper.sharedPreferences(at, false, SAVE_WIDTH, fitScreenWidth);
                BHelper.sharedPreferences(at, false, SAVE_HEIGHT, fitScreenHeight);
            }
        }
        vw = fitScreenWidth;
        vh = fitScreenHeight;

        if (holder != null) {
            // The buffer is set to the video's own pixel size while the layout below uses the
            // display size, so the SurfaceView scales the frame to fit.
            holder.setFixedSize(mVideoWidth, mVideoHeight);
        } else {
            Toast.makeText(mContext, "Holder was null!!!", Toast.LENGTH_SHORT).show();
        }

        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = vw;
        lp.height = vh;
        BHelper.db("Display size: " + lp.width + "x" + lp.height);
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    public void mute() {
        // Requires a live player; libvlc is not null-checked here.
        libvlc.closeAout();
        libvlc.setVolume(0);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        createPlayer();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // A queued size change would otherwise run setSize after the player below is released.
        mHandler.removeMessages(VIDEO_SIZE_CHANGED);
        releasePlayer();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Handle resize of the surface
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        if (libvlc != null) {
            // Attaches on every size or format change, passing this as the IVideoPlayer so later
            // layout callbacks come back to setSurfaceLayout.
            libvlc.attachSurface(surfaceholder.getSurface(), this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    @Override
    public void eventHardwareAccelerationError() {
        // The player is released before the dialog; the dialog cannot be cancelled, so OK, which
        // calls exit, is the only way out.
        releasePlayer();
        AlertDialog dialog = new AlertDialog.Builder(at).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        exit();
                    }
                })
                .setTitle(R.string.hardware_acceleration_error_title)
                .setMessage(R.string.hardware_acceleration_error_message)
                .create();
        dialog.show();
    }

    @Override
    public void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        // Only width and height are forwarded; the handler runs setSize on mHandler's looper
        // thread, not on the caller's thread.
        Message msg = Message.obtain(mHandler, VIDEO_SIZE_CHANGED, width, height);
        msg.sendToTarget();
    }

    @Override
    public int configureSurface(Surface surface, int width, int height, int hal) {
        Log.d("", "configureSurface: width = " + width + ", height = " + height);
        // Returns -1 on ICS or later or for a null surface, 0 for an empty size, and 1 after
        // applying the format (when hal is nonzero) and the fixed size.
        if (LibVlcUtil.isICSOrLater() || surface == null) {
            return -1;
        } else if (width * height == 0) {
            return 0;
        } else {
            if (hal != 0)
                holder.setFormat(hal);
            holder.setFixedSize(width, height);
            return 1;
        }
    }

    private void exit() {
        // Pending size changes are dropped first so none runs against a released player before the
        // activity finishes.
        mHandler.removeMessages(VIDEO_SIZE_CHANGED);
        releasePlayer();
        at.finish();
    }

    private void play() {
        libvlc.play();
        // Keeps the screen on only while playing; pause clears it.
        mSurface.setKeepScreenOn(true);
    }

    private void pause() {
        libvlc.pause();
        mSurface.setKeepScreenOn(false);
    }

    private void seek(int delta) {
        // The seek is skipped when the step is not shorter than the media length.
        if (libvlc != null && delta < libvlc
                .getLength()) {
            long time = libvlc.getTime() + delta;
            // Clamps at the start: at 4000 ms a backward step gives -6000, which becomes 0.
            if (time < 0)
                time = 0;
            libvlc.setTime(time);
            at.showOverlayTimeout();
        }
    }

    /**
     * update the overlay
     */
    protected int setOverlayProgress() {
        if (libvlc == null) {
            return 0;
        }
        // Times are in milliseconds cast to int; the seek bar maximum is reset to the length on
        // every tick.
        int time = (int) libvlc.getTime();
        final int length = (int) libvlc.getLength();
        at.mSeekbar.setMax(length);
        at.mSeekbar.setProgress(time);
        return time;
    }

    @Override
    public LibVLC getLibVLC() {
        return libvlc;
    }

    @Override
    public void showOverlayTimeout() {
       // Starts the progress loop at once; each handled tick schedules the next one.
       mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    @Override
    public void hideOverlay() {
        // Removing the queued tick ends the loop.
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    /**
     * Handle libvlc asynchronous events
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<VideoFragment> mOwner;

        public MyHandler(VideoFragment owner) {
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoFragment player = mOwner.get();
            // A message still queued for a fragment that is gone is dropped.
            if (player == null)
                return;

            // SamplePlayer events

            if (msg.what == VIDEO_SIZE_CHANGED) {
                player.setSize(msg.arg1, msg.arg2);
                if (!player.at.mLiveMode) {
                    //playback(second) mode
                    if (!player.mFlagVieoTrack) {
                        player.mFlagVieoTrack = true;
                        // Restores the activity's last chosen video track in playback mode.
                        player.libvlc.setVideoTrack(player.at.mLastVideoTrack);
                    }
                }
                return;
            } else if (msg.what == SHOW_PROGRESS) {
                int pos = player.setOverlayProgress();
                // Aims the next tick at the next whole second: at 12340 ms the delay is 1000 - 340
                // = 660 ms.
                sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
                return;
            }

            // Libvlc events
            Bundle b = msg.getData();
            switch (b.getInt("event")) {
                // End of media leaves the screen through exit; every other libvlc event is
                // ignored.
                case EventHandler.MediaPlayerEndReached:
                    player.exit();
                    break;
                default:
                    break;
            }
        }


    }

}
