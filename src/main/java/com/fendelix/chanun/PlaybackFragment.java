/*
 * Shows the recordings of one record type as a paged list and lets the user pick a file to play,
 * stream, delete or share. Its list and selection are kept in AppDataStatic so they survive the
 * fragment being rebuilt. getListFile asks the device for file names through tag and BHelper,
 * appends them to listFile and calls viewResult. viewResult cuts one screen-sized page out of
 * listFile into a fresh VideoAdapter and syncs the vertical seek bar. The paging buttons and the
 * seek bar both redraw through viewResult, and a row tap sets sUrl, which Play, Share and the
 * channel menu then use.
 */
package com.fendelix.chanun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fendelix.chanun.data.AppDataStatic;
import com.fendelix.chanun.popup.ActionItem;
import com.fendelix.chanun.popup.QuickAction;
import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.tag.TAG.TAG_PLAYLISTPARAMRES;
import com.fendelix.chanun.tag.TAG_AVISTREAM;
import com.fendelix.chanun.ui.VerticalSeekBar;
import com.fendelix.chanun.ui.VerticalSeekBar.OnSeekBarChangeListener;
import com.fendelix.chanun.ui.VideoAdapter;
import com.fendelix.chanun.utility.BHelper;
import com.fendelix.chanun.utility.DebugLog;
import com.fendelix.chanun.utility.Helper;
import com.fendelix.chanun.utility.Utils;
import com.fendelix.chanun.utility.ZipHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class PlaybackFragment extends Fragment implements OnClickListener {
    private Activity at;
    private ListView listVideo;
    private Button btnFist;
    private Button btnLast;
    private Button btnHome;
    private Button btnReturn;
    private Button btnPlay;

    private Button btnCancel;
    private Button btnOk;
    private Button btnShare;

    /**
     * Name of the selected file as the adapter returns it; an empty string means nothing is
     * selected, which Play checks before doing anything.
     */
    private String sUrl = "";
    /**
     * Zero-based index of the page on screen, kept between 0 and totalPage by the buttons and the
     * seek bar.
     */
    private int page = 0;
    /**
     * Last valid page index, not the number of pages; recomputed by every viewResult call.
     */
    private int totalPage = 0;
    /**
     * Index in listFile of the first row on the current page.
     */
    private int fist = 0;
    private int countList;
    private VerticalSeekBar seekBar;
    /**
     * Record-type codes. Each is both the position of its button in ids and the index into
     * tag.rec_typeStrings, and is the value stored in AppDataStatic.intRectype.
     */
    private final int Always = 0;
    private final int Events = 1;
    private final int Parking = 2;
    private final int Image = 3;
    private final int Manual = 4;
    /**
     * Order must match the codes above, because onCreateView highlights
     * ids[AppDataStatic.intRectype].
     */
    private int ids[] = {
            R.id.playback_btn_normal,
            R.id.playback_btn_event,
            R.id.playback_btn_parking,
            R.id.playback_btn_image,
            R.id.playback_btn_manual
    };
    /**
     * Every file name fetched so far for the current record type, across all batches; each page is
     * a slice of it.
     */
    private LinkedList<String> listFile = new LinkedList<String>();
    private VideoAdapter mAdapter;
    private View mOverLayMenu, mOverlayShare;
    /**
     * True while share mode is on; every new adapter is given this flag.
     */
    private boolean isShare = false;
    /**
     * Files picked for zipping; the same list is handed to each adapter through setListZip and
     * later compressed by doZipFile.
     */
    private LinkedList<File> mListZip = new LinkedList<File>();

    private ShapeDrawable mThumb;

    /**
     * Request and response for the list command: rec_type and option are set before each fetch,
     * and filename and file_total are read after it.
     */
    private TAG_PLAYLISTPARAMRES tag;

    /**
     * Channel menu, built on the first Play of a video and reused after that.
     */
    private QuickAction mQuickAction;

    public PlaybackFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateView, which needs a context before onStart refreshes this field.
        at = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playbacklist, container, false);
        listVideo = (ListView) rootView.findViewById(R.id.listVideo);
        btnFist = (Button) rootView.findViewById(R.id.btnFist);
        btnLast = (Button) rootView.findViewById(R.id.btnLast);
        seekBar = (VerticalSeekBar) rootView.findViewById(R.id.seekbarList);
        btnHome = (Button) rootView.findViewById(R.id.btnHome_playbackplayer);
        btnPlay = (Button) rootView.findViewById(R.id.btnPlay_playbackplayer);
        btnReturn = (Button) rootView.findViewById(R.id.btnreturn_playbackplayer);
        mOverLayMenu = rootView.findViewById(R.id.linearMenu);

        mOverlayShare = rootView.findViewById(R.id.linearShare);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnOk = (Button) rootView.findViewById(R.id.btnOK);
        btnShare = (Button) rootView.findViewById(R.id.btnShare);
        // The thumb is 80dp tall, the same height viewResult assumes for one list row.
        mThumb = new ShapeDrawable(new RectShape());
        mThumb.getPaint().setColor(Color.parseColor("#626d81"));
        mThumb.setIntrinsicHeight(Utils.dpToPx(at, 80));
        mThumb.setIntrinsicWidth(Utils.dpToPx(at, 120));
        seekBar.setThumb(mThumb);
        seekBar.setThumbOffset(0);
        // Highlights the button of the record type last fetched, so returning to the screen shows
        // the type that was chosen.
        for (int i = 0; i < ids.length; i++) {
            if (i == AppDataStatic.intRectype) {
                Button btn = (Button) rootView.findViewById(ids[i]);
                btn.setBackgroundResource(R.drawable.bg_button_playback_press);
                btn.setTextColor(Color.parseColor("#ff8b37"));
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        at = getActivity();
        // The box's answer is kept with the kept list, so its file total stays known.
        tag = AppDataStatic.playlist == null ? new TAG_PLAYLISTPARAMRES() : AppDataStatic.playlist;
        // Selection and share mode are reset on each start; onResume restores sUrl when the kept
        // list is reused.
        sUrl = "";
        isShare = false;
        listFile = AppDataStatic.listFile;
        // Fetches from scratch when nothing is kept or a new list was requested; otherwise redraws
        // the kept list at the page last shown.
        if (listFile == null || AppDataStatic.getNewList) {
            getListFile(AppDataStatic.intRectype, 0);
        } else {
            page = AppDataStatic.pageSelected;
            viewResult(listFile, page);
        }
        initComponent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getNewList is cleared by Play, so after playing a file and coming back, the last
        // selection is restored.
        if (!AppDataStatic.getNewList) {
            sUrl = AppDataStatic.sURL;
        }
    }

    @SuppressLint("NewApi")
    private void initComponent() {
        for (int id : ids) {
            at.findViewById(id).setOnClickListener(this);
        }
        listVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds only the current page, so this position is relative to that
                // page, not to listFile. It is stored as-is and handed back to the next adapter.
                sUrl = (String) listVideo.getAdapter().getItem(position);
                AppDataStatic.sURL = sUrl;
                AppDataStatic.position = position;
                mAdapter.setSelected(position);
            }
        });
        listVideo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String sFileName = (String) listVideo.getAdapter().getItem(position);
                final String filePath = Helper.getFilePath(sFileName);
                if (Helper.CheckFileExit(filePath)) {
                    showAlertDelete(filePath);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        btnFist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded at 0 so the page index never goes negative.
                if (page > 0) {
                    page--;
                    initData(page);
                }
            }
        });
        btnLast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the button asks the device for the next batch with option 1
                // instead of moving on; file_total is parsed as an int, and is null until the
                // device has answered a list request.
                if (page == totalPage) {
                    // On the last page, fetch the next batch if the device has more files
                    if (tag.file_total != null && listFile.size() < Integer.parseInt(tag.file_total))
                        getListFile(AppDataStatic.intRectype, 1);
                } else {
                    page++;
                    initData(page);
                }

            }
        });
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDataStatic.getNewList = false;
                if (sUrl.equals("")) {
                    Helper.showToast(getActivity(), "Please select file!");
                } else {
                    // Images have no channels and open directly with track -1; videos first pick a
                    // channel from the menu.
                    if (AppDataStatic.intRectype == Image)
                        playFile(-1);
                    else
                        setChannel(v);
                }
            }
        });
        btnHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TAG.socketUserKey(at, false);
            }
        });
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doZipFile();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancelShareFile();
            }
        });
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the selected file at once when it exists locally; otherwise this switches
                // to share mode.
                clickShareFile(sUrl);
            }
        });
        btnReturn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).setFragment(new MenuFragment());
            }
        });
    }

    @SuppressLint("NewApi")
    private void initData(int page) {
        // The stored selection is a page-relative row, so it is cleared before another page is
        // shown.
        AppDataStatic.position = -1;
        viewResult(listFile, page);
    }

    private void showAlertDelete(final String filePath) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(at);
        alertbox.setTitle("Confirm Delete").setMessage("Are you sure you want to delete this file?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rows are redrawn only when Helper.delete reports success.
                        if (Helper.delete(filePath))
                            mAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * The seek-bar progress is the page index; dragging recolors the thumb and redraws the page.
     */
    private OnSeekBarChangeListener changeListeners = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            mThumb.getPaint().setColor(Color.parseColor("#626d81"));
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            mThumb.getPaint().setColor(Color.parseColor("#c55f05"));
        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            // page is updated as well, so the First and Last buttons continue from where the bar
            // was dragged.
            page = progress;
            AppDataStatic.position = -1;
            viewResult(listFile, progress);
        }
    };

    @SuppressWarnings("deprecation")
    private void viewResult(LinkedList<String> listFile, int page) {
        // Recorded so onStart can reopen this page when the kept list is reused.
        AppDataStatic.pageSelected = page;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().
                getDefaultDisplay().getMetrics(displaymetrics);

        int totalLenght = displaymetrics.heightPixels;

        // Example: a screen 1920 px high at 480 dpi gives density 3, and 1920 / 3 / 80 = 8 rows
        // per page.
        float density = at.getResources().getDisplayMetrics().densityDpi / 160f;
        // Number of 80dp rows that fit on the screen
        int limittedItem = (int) Math.floor(totalLenght / density / 80f);

        countList = listFile.size();
        // Page index is zero-based, so totalPage is the last valid index. Example: 25 files at 10
        // per page gives floor(2.5)=2 (pages 0..2); 20 files gives 2, decremented to 1 because the
        // last page would be empty; an empty list keeps page 0.
        totalPage = (int) Math.floor((float) countList / limittedItem);
        if (countList > 0 && countList % limittedItem == 0) {
            totalPage--;
        }
        seekBar.setMax(totalPage);
        // The listener is detached while the progress is set, so setProgress cannot call back into
        // viewResult.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(page);
        seekBar.setOnSeekBarChangeListener(changeListeners);
        // Example with 8 rows per page: page 2 covers indices 16 to 23, and end is clipped to
        // countList on the last page.
        fist = page * limittedItem;
        int end = fist + limittedItem;

        if (end >= countList) {
            end = countList;
        }
        LinkedList<String> listUrl = new LinkedList<String>();
        for (int i = fist; i < end; i++) {
            listUrl.add(listFile.get(i));
        }

        // Each page gets a new adapter carrying the share mode, the stored row and the zip list.
        mAdapter = new VideoAdapter(at, listUrl, isShare, AppDataStatic.position);
        mAdapter.setListZip(mListZip);
        listVideo.setAdapter(mAdapter);
    }

    /**
     * Handles the five record-type buttons: the page goes back to 0, only the pressed button is
     * highlighted, and the list and the selected file are cleared before the new fetch.
     */
    @Override
    public void onClick(View v) {
        page = 0;
        sUrl = "";
        AppDataStatic.sURL = "";
        for (int id : ids) {
            Button btn = (Button) at.findViewById(id);
            btn.setBackgroundResource(R.drawable.btnplayback_selector);
            btn.setTextColor(Color.WHITE);
            if (id == v.getId()) {
                btn.setBackgroundResource(R.drawable.bg_button_playback_press);
                btn.setTextColor(Color.parseColor("#ff8b37"));
            }
        }
        // An empty adapter clears the old rows while the new fetch runs.
        mAdapter = new VideoAdapter(at, new LinkedList<String>(), isShare, AppDataStatic.position);
        mAdapter.setListZip(mListZip);
        listVideo.setAdapter(mAdapter);
        // The switch maps button ids to codes explicitly, so this path does not depend on the
        // order of ids.
        switch (v.getId()) {
            case R.id.playback_btn_normal:
                getListFile(Always, 0);
                break;
            case R.id.playback_btn_event:
                getListFile(Events, 0);

                break;
            case R.id.playback_btn_parking:
                getListFile(Parking, 0);
                break;
            case R.id.playback_btn_manual:
                getListFile(Manual, 0);
                break;
            case R.id.playback_btn_image:
                getListFile(Image, 0);
                break;

            default:
                break;
        }
    }

    private void getListFile(final int recType, final int optionType) {
        // Stored first, so the highlight and Play both see the type being fetched.
        AppDataStatic.intRectype = recType;
        final String rec = tag.rec_typeStrings[recType];
        // optionType 0 starts a new list and 1 asks for the next batch; both index
        // tag.optionStrings.
        final String option = tag.optionStrings[optionType];

        // Only option 0 starts a fresh list; option 1 appends to the current one.
        if (optionType == 0) {
            listFile = new LinkedList<String>();
        }
        Runnable mRunSet = new Runnable() {
            @Override
            public void run() {
                new BHelper(at).execute(new Runnable() {
                    @Override
                    public void run() {
                        // The first runnable fills in the request and sets BHelper.BOOL when
                        // tag.get() succeeds; the second reads that flag and the response.
                        tag.rec_type = rec;
                        tag.option = option;
                        tag.getParams();
                        if (tag.get()) {
                            BHelper.BOOL = true;
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        int pages = 0;
                        if (BHelper.BOOL) {
                            if (tag.filename.trim().length() > 0) {
                                // File names arrive as one '&'-separated string
                                String[] a = tag.filename.split("&");
                                for (String str : a) {
                                    listFile.add(str.trim());
                                }
                                // After a next-batch fetch the view stays on the page last shown
                                // instead of jumping to 0.
                                if (optionType != 0)
                                    pages = AppDataStatic.pageSelected;
                                // Stores the list and the answered tag so onStart can reuse them.
                                AppDataStatic.listFile = listFile;
                                AppDataStatic.playlist = tag;
                                AppDataStatic.position = -1;
                            }
                            // Also runs when no names came back, redrawing at page 0.
                            viewResult(listFile, pages);
                        }
                    }
                });
            }
        };
        // The outer runnable is run at once on the calling thread; it only wraps the BHelper call.
        mRunSet.run();
    }

    private void clickShareFile(String sUrl) {
        File file = new File(Helper.getFilePath(sUrl));
        if (file.exists() && !sUrl.equals(""))
            doShareFile(file);
        else {
            // Starts a new empty zip list, puts the rows into share mode and swaps the menu bar
            // for the share bar.
            mListZip = new LinkedList<File>();
            isShare = true;
            mAdapter.setShareFile(isShare);
            mAdapter.setListZip(mListZip);
            setVisibleMenu(false);
        }

    }

    public void doShareFile(File file) {
        if (file.isDirectory()) {
            Helper.showToast(at, "can't share a folder...create a zip file !");
        } else {

            ArrayList<Uri> uris = new ArrayList<Uri>();
            // A one-item list goes out through the multiple-send action with type image/jpeg and a
            // file Uri, through the system chooser.
            final Intent send_intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            send_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            send_intent.setType("image/jpeg");

            uris.add(Uri.fromFile(file));
            send_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            at.startActivity(Intent.createChooser(send_intent, "Send via.."));
        }
    }

    public void doCancelShareFile() {
        // Brings back the menu bar and takes the rows out of share mode; mListZip is replaced only
        // when share mode starts again.
        isShare = false;
        setVisibleMenu(true);

        mAdapter.setShareFile(isShare);
    }

    private void doZipFile() {
        // With nothing picked, Ok just leaves share mode; any exception while compressing only
        // shows a toast.
        if (mListZip.size() == 0) {
            doCancelShareFile();
        } else {
            try {
                new ZipHelper(this).compress(mListZip, "Demo.Zip");
            } catch (Exception e) {
                Helper.showToast(at, "coudn't zip it!");
            }
        }
    }

    private void setVisibleMenu(boolean isVisible) {
        // Exactly one bar is visible: true shows the menu bar and false shows the share bar.
        mOverLayMenu.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mOverlayShare.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    private void setChannel(View view) {
        if (mQuickAction == null) {
            mQuickAction = new QuickAction(at, 1);
            // The channel count is read from shared preferences under VideoActivity.TOTAL_CHANNEL,
            // with 2 passed as the default. Item ids start at 0 while the labels number from 1.
            int totalChannel = Integer.valueOf(BHelper.sharedPreferences(at, true, VideoActivity.TOTAL_CHANNEL, 2));
            for (int i = 0; i < totalChannel; i++) {
                mQuickAction.addActionItem(new ActionItem(i, getString(R.string.chanel) + " " + (i + 1)
                        , getResources().getDrawable(R.drawable.btnselectedchanel_selector)));
            }
            mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    // The item id becomes the video track passed to playFile.
                    playFile(actionId);
                }
            });
            mQuickAction.setAnimStyle(5);
        }
        mQuickAction.show(view);
    }

    private void playFile(int videoTrack) {
        String filePath = Helper.getFilePath(sUrl);
        DebugLog.log("FilePath:file://" + filePath);
        // A local copy opens directly: images in ImageFragment with sURL stored for it, videos in
        // VideoActivity with the chosen track.
        if (Helper.CheckFileExit(filePath)) {
            if (AppDataStatic.intRectype == Image) {
                AppDataStatic.sURL = sUrl;
                ((MainActivity) getActivity()).setFragment(new ImageFragment());
            } else
                VideoActivity.startFile(at, "file://" + filePath, videoTrack);
        } else {
            // Not downloaded yet: stream it from the device's SD card
            TAG_AVISTREAM mAVStream = new TAG_AVISTREAM((MainActivity) getActivity());
            // Stream arguments are strings in this order: record type code, file name, external SD
            // path, track.
            String rectype = String.valueOf(AppDataStatic.intRectype);
            String sdcard = BHelper.getExSD();
            mAVStream.execute(new String[]{rectype, sUrl, sdcard, String.valueOf(videoTrack)});
        }
    }

}
