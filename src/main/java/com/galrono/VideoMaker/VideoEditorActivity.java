/*
 * Builds a preview-and-save screen for a video rendered by AIO from tmpV and the user's chosen
 * seconds per frame, frame overlay, effect clip, music and stickers. Changes to seconds per frame,
 * effect or music are stored in fields and followed by initVideo, whose AIO callback passes the
 * rendered path to playVideo. A frame choice is only shown in frameView and is picked up by the
 * next render or save. Once frontVideo is prepared, its MediaPlayer is kept in prev, and
 * mUpdateTimeTask, posted on mHandler, moves the seek bar and time label until updateSeek turns
 * false. Saving captures the sticker layer as a bitmap, stops the preview, renders once more with
 * that bitmap, copies the result into a DCIM subfolder and opens SaveVideoActivity.
 */
package com.galrono.VideoMaker;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.androidnetworking.AndroidNetworking;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.galrono.VideoMaker.extend.BitmapLoader;
import com.galrono.VideoMaker.extend.IOnSelectedStickerChanged;
import com.galrono.VideoMaker.extend.Supporter;
import com.galrono.VideoMaker.extend.View_Sticker_With_Transform;
import com.galrono.VideoMaker.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class VideoEditorActivity extends AppCompatActivity implements InterstitialAdListener{

    /**
     * Holds the most recent AIO render; each initVideo call or save replaces it with a new
     * instance.
     */
    AIO encodeTask;
    /**
     * frontVideo plays the rendered preview; backVideo is only stopped when saving.
     */
    VideoView backVideo,frontVideo;
    ImageView frameView;
    Bitmap frameBitmap;
    Bitmap resultBitmap;
    ImageView btnPlay,btnDuration,btnTheme,btnMusic,btnEffect,btnSticker;
    TextView tvCurPos,tvVideoLength,btnSave;
    String[] ffmpegCommands;
    String outputVideoBase,outputVideo;
    TextView cur;
    int ratio;
    ImageView back;
    TextView end;
    File outputFile;
    int heightScreen;
    /**
     * Transparent layer laid over R.id.par in onCreate; every placed sticker becomes a child of
     * it, and its drawing cache is what gets passed to AIO on save.
     */
    RelativeLayout layout_sticker;
    int code;
    /**
     * At most one sticker is kept in the selected state, because both the change listener and
     * addSticker deselect the previous one before marking the new one.
     */
    View_Sticker_With_Transform selectedSticker;
    IOnSelectedStickerChanged listener_stickerChanged;
    ProgressDialog progressDialog;
    int witdhScreen;
    SimpleFileDialog fileOpenDialog;
    Context ctx;
    LinearLayout list, musicListPanel;
    /**
     * Replaced by updateProgressBar on every call, so removeCallbacks elsewhere acts on whichever
     * Handler was created last.
     */
    Handler mHandler;
    int screen;
    ArrayList<Bitmap> blis;
    String base;

    ArrayList<backgrounds> backgroundItems;
    /**
     * Null means no music; otherwise it is "file:/" followed by the path returned from the music
     * picker.
     */
    String music = null;

    View optionsPanel;
    ArrayList<String> arr_stickers = null;
    /**
     * The MediaPlayer handed over by frontVideo's prepared callback; it is null before the first
     * preview is ready, during a re-render started by initVideo(), and after save.
     */
    MediaPlayer prev;
    SeekBar seek;

    TextView musa;
    final int REQUEST_MUSIC = 1;
    Utilities utils;
    int updateIntervalMs = 100;
    /**
     * Seconds each frame is shown, from 1 to 5, as picked in dig; ecodeDef uses it as the
     * denominator of "-framerate 1/" + fps.
     */
    int fps = 3;
    int counter = 0;
    int frameStep = 1;
    String tmpSavedPath = null;
    String tmpV;
    String folder;
    String effectPath = null;
    /**
     * SAVE and INIT share the same value; initVideo(int) acts only when handed INIT.
     */
    int SAVE = 1021;

    Runnable progressGenerator;
    private InterstitialAd interstitialAd;
    int MUSIC_CODE = 10011;
    int INIT = 1021;
    String savedPath;
    boolean good = false, okFlag = false;
    boolean isPlaying = false;
    String selectedTab = "Music";
    String inputFolder;
    String selectedFrame = null;
    private Runnable mUpdateTimeTask;
    /**
     * Doubles as the play state: true while the preview plays, and mUpdateTimeTask reposts itself
     * only while it is true.
     */
    boolean updateSeek = true;
    String cmd;

    {
        // Each tick reads prev's position, shows it as text and on the seek bar, then reposts
        // after updateIntervalMs. If prev is null the NullPointerException is caught and printed,
        // no repost happens, and the loop ends until updateProgressBar starts it again.
        mUpdateTimeTask = new Runnable() {
            public void run() {
                try {
                    int currentDuration = prev.getCurrentPosition();
                    tvCurPos.setText("" + utils.milliSecondsToTimer(currentDuration));

                    // Setting progress from code also fires onProgressChanged, which rewrites
                    // tvCurPos with the same time.
                    seek.setProgress(currentDuration);
                    if (updateSeek) {
                        mHandler.postDelayed(this, updateIntervalMs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: folder and fps must be set before ecodeDef runs at the end of the
        // setup, since it builds paths from folder and starts the first render.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos);

        ctx = this;

        mHandler = new Handler();
        // Both helpers get this activity as context before any sticker bitmap is loaded through
        // BitmapLoader.
        Supporter.initial(this);
        BitmapLoader.initial(this);

        backVideo = (VideoView) findViewById(R.id.back_vid);
        frontVideo = (VideoView) findViewById(R.id.fro_vid);
        frameView = (ImageView) findViewById(R.id.frame);

        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Showdialogopen();
            }
        });
        AndroidNetworking.initialize(this);
        // External-storage root plus the package name; every asset, temp and output path below is
        // built on it.
        folder = Environment.getExternalStorageDirectory().getPath().toString() + "/" + getPackageName();

        // a transparent frame stands for "no frame"
        File f = new File(folder+"/frames/null.png");
        if(!f.exists())
        {
            // The transparent frame is derived from frames1.png only when null.png is missing, so
            // later launches reuse the saved file.
            Bitmap t = utl.convertBitmap(folder + "/frames/frames1.png");
            t=utl.transaBitmap(t,0);
            utl.saveBitmap(t,folder+"/frames/null.png");
        }
        // Starting on the "none" frame means selectedFrame is never null when AIO is created.
        selectedFrame=folder+"/frames/null.png";

        optionsPanel = findViewById(R.id.hz);
        utils = new Utilities();

        list = (LinearLayout) findViewById(R.id.list);
        musicListPanel = (LinearLayout) findViewById(R.id.hl);
        frameView.setImageBitmap(null);


        seek = (SeekBar) findViewById(R.id.seekBar);

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvCurPos.setText(utils.milliSecondsToTimer(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The tick is stopped while dragging so it cannot overwrite the thumb position
                // with the player's position.
                mHandler.removeCallbacks(mUpdateTimeTask);
                if (frontVideo.isPlaying())
                    frontVideo.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                // prev is set only once the front video is prepared; a drag before that does
                // nothing.
                if (prev == null)
                    return;
                // On release the player jumps to the thumb position, playback resumes, and the
                // tick restarts.
                prev.seekTo(seekBar.getProgress());
                frontVideo.start();
                updateProgressBar();
            }
        });

        btnPlay = (ImageView) findViewById(R.id.imageView2);
        cur = (TextView) findViewById(R.id.textView);
        tvCurPos = (TextView) findViewById(R.id.curt);

        tvVideoLength = (TextView) findViewById(R.id.ttlt);

        btnDuration = (ImageView) findViewById(R.id.dur);
        btnTheme = (ImageView) findViewById(R.id.the);
        btnMusic = (ImageView) findViewById(R.id.mus);
        btnEffect = (ImageView) findViewById(R.id.eff);
        btnSticker = (ImageView) findViewById(R.id.btnSticker);

        // Shows the pause icon because the preview starts playing on its own once it is prepared.
        btnPlay.setImageResource(R.drawable.icon_pause);

        btnSave = (TextView) findViewById(R.id.save);

        tmpV = folder + "/temp_basic.mp4";

        cmd = "- r 1/" + fps + " - start_number 1 - i " + folder + "/strip/tm%d.png - c:v libx264 -vf fps=25 - pix_fmt yuv420p " + folder + " /out.mp4";
        // heightScreen later sizes thumbnails at 9% of it; with a height of 1920 px that is (int)
        // 172.8 = 172 px.
        screen = getResources().getDisplayMetrics().widthPixels;

        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prev is null until a preview is prepared and after saving, so a tap in those
                // windows does nothing.
                if (prev == null)
                    return;
                // updateSeek is the toggle: true means playing, so a tap pauses and stops the
                // tick; a tap while paused resumes and restarts the tick.
                if (updateSeek) {
                    prev.pause();
                    btnPlay.setImageResource(R.drawable.icon_play);
                    updateSeek = false;
                } else {
                    prev.start();
                    btnPlay.setImageResource(R.drawable.icon_pause);
                    updateSeek = true;
                    updateProgressBar();
                }
            }
        });

        // Runs only after all views and paths above exist, because it ends by starting the initial
        // render through initVideo(INIT).
        ecodeDef();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does nothing until a preview has been prepared, since prev is still null
                // before then.
                if (prev != null)
                    try {
                        Toast.makeText(ctx, "kakawwwwwwwwwwwwww save", Toast.LENGTH_LONG).show();
                        String sticker = folder + "/stick.png";
                        File stickerFile = new File(sticker);
                        // Deselected before the capture so the bitmap shows the sticker in its
                        // unselected state.
                        if (selectedSticker != null) {
                            selectedSticker.setSelectedState(false);
                        }
                        // The drawing cache holds every sticker on the layer as one bitmap, which
                        // AIO receives as its last argument.
                        layout_sticker.setDrawingCacheEnabled(true);
                        Bitmap bm = layout_sticker.getDrawingCache();
                        // Stops the tick and both videos and clears prev, so play and save taps
                        // are ignored while the final render runs.
                        updateSeek = false;
                        backVideo.stopPlayback();
                        prev.stop();
                        prev = null;
                        mHandler.removeCallbacks(mUpdateTimeTask);

                        Log.d("path", tmpSavedPath);

                        good = true;
                        // Renders with the same settings as the preview plus the sticker bitmap;
                        // epilouge receives the path of the finished file.
                        encodeTask = new AIO(ctx, tmpV, selectedFrame, fps, music, effectPath, bm) {
                            @Override
                            public void epilouge(String path) {

                                File f = new File(path);
                                String path_target_folder = Environment.getExternalStorageDirectory().getPath().toString() + "/" + "DCIM" + "/" + VideoEditorActivity.this.getPackageName();
                                // The name is the wall-clock time in milliseconds, so each save
                                // gets its own file.
                                String path_target_file = path_target_folder + "/" + System.currentTimeMillis() + ".mp4";
                                File folder = new File(path_target_folder);
                                // Creates the DCIM subfolder on first save so the copy has a place
                                // to go.
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                File file_tagert = new File(path_target_file);

                                Log.d("SAVE", "SAVING");
                                // The rendered file is copied rather than moved; SaveVideoActivity
                                // gets the copy's path, and finish() keeps back navigation from
                                // returning here.
                                utl.copyFile(f, file_tagert);

                                Log.d("OP", path_target_file);

                                updateIntervalMs = 100;

                                Intent i =  new Intent(ctx, SaveVideoActivity.class);
                                i.putExtra("path", file_tagert.getPath());
                                VideoEditorActivity.this.startActivity(i);
                                VideoEditorActivity.this.finish();


                            }
                        };
                        encodeTask.execute();
                    }
                    catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(ctx, "" + e, Toast.LENGTH_LONG).show();
                    }
            }
        });

        btnDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tool button sets its own icon to the pressed version and resets the other
                // four, so only one tool looks active at a time.
                btnDuration.setImageResource(R.drawable.icon_time_press);
                btnTheme.setImageResource(R.drawable.icon_theme);
                btnMusic.setImageResource(R.drawable.icon_music);
                btnEffect.setImageResource(R.drawable.icon_effect);
                btnSticker.setImageResource(R.drawable.icon_sticker);
                // The shared options panel is shown and the music panel hidden before duration()
                // opens its dialog.
                optionsPanel.setVisibility(View.VISIBLE);
                musicListPanel.setVisibility(View.GONE);
                duration();
            }
        });

        btnTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Theme and sticker clicks also start an ad load; onAdLoaded shows the ad once it
                // arrives.
                loadInterstitialAd();
                optionsPanel.setVisibility(View.VISIBLE);
                musicListPanel.setVisibility(View.GONE);
                filterF();
                btnDuration.setImageResource(R.drawable.icon_time);
                btnTheme.setImageResource(R.drawable.icon_theme_press);
                btnMusic.setImageResource(R.drawable.icon_music);
                btnEffect.setImageResource(R.drawable.icon_effect);
                btnSticker.setImageResource(R.drawable.icon_sticker);
            }
        });

        btnMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDuration.setImageResource(R.drawable.icon_time);
                btnTheme.setImageResource(R.drawable.icon_theme);
                btnMusic.setImageResource(R.drawable.icon_music_press);
                btnSticker.setImageResource(R.drawable.icon_sticker);
                btnEffect.setImageResource(R.drawable.icon_effect);
                // Panel visibility for music is switched inside addMusic rather than here.
                addMusic();
            }
        });

        btnEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsPanel.setVisibility(View.VISIBLE);
                musicListPanel.setVisibility(View.GONE);
                btnDuration.setImageResource(R.drawable.icon_time);
                btnTheme.setImageResource(R.drawable.icon_theme);
                btnSticker.setImageResource(R.drawable.icon_sticker);
                btnMusic.setImageResource(R.drawable.icon_music);
                btnEffect.setImageResource(R.drawable.icon_effect_press);
                eff();
            }
        });

        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitialAd();
                btnDuration.setImageResource(R.drawable.icon_time);
                btnTheme.setImageResource(R.drawable.icon_theme);
                btnMusic.setImageResource(R.drawable.icon_music);
                btnEffect.setImageResource(R.drawable.icon_effect);
                btnSticker.setImageResource(R.drawable.icon_sticker_press);
                loadSticker();
            }
        });

        // Called by a sticker view when the user selects it: the old selection is cleared and the
        // new view marked selected.
        listener_stickerChanged = new IOnSelectedStickerChanged() {
            @Override
            public void onChanged(View_Sticker_With_Transform newSelected) {
                if (selectedSticker != null) {
                    selectedSticker.setSelectedState(false);
                }
                selectedSticker = newSelected;
                selectedSticker.setSelectedState(true);
            }
        };

        // The sticker layer is added last and brought to the front so stickers sit above the video
        // and frame views.
        layout_sticker = new RelativeLayout(this);
        layout_sticker.setBackgroundColor(Color.TRANSPARENT);
        ((RelativeLayout) findViewById(R.id.par)).addView(layout_sticker);
        layout_sticker.bringToFront();
    }
    /**
     * Each call creates a new ad object, replacing the previous reference, with this activity as
     * listener.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, "");
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_MUSIC:
                    try {
                        music = "file:/" + imageReturnedIntent.getExtras().getString("music");
                        // musa is assigned in addMusic, which also makes the music panel visible,
                        // so this highlight only runs when musa is set.
                        if (musicListPanel.getVisibility() == View.VISIBLE) {
                            musa.setTextColor(Color.parseColor("#FFEF6C00"));
                        }
                        initVideo();
                    } catch (Exception e) {
                        // Any failure here, including a result without extras, only produces a
                        // toast and leaves music unchanged or partly set.
                        utl.toast(ctx,"ERR ADDING SOUND" + e);
                    }
                    break;

            }
        }
    }

    @Override
    protected void onPause() {
        // Stops the tick so no updates are posted while the activity is paused.
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            Log.d("OnPause", "VideoEditorActivity");
            // Stops the preview player if one exists; any exception is printed and teardown
            // continues.
            if (prev != null)
                prev.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void initVideo() {
        // isPlaying is never cleared, so after the first preview this branch runs every time and
        // also drops every pending message on mHandler. stopPlayback releases the player, so prev
        // is let go until the new preview is prepared.
        if (isPlaying) {
            frontVideo.stopPlayback();
            prev = null;
            mHandler.removeCallbacksAndMessages(null);
        }

        // The render runs with the current settings; on completion its path is stored in
        // tmpSavedPath and handed to playVideo.
        encodeTask = new AIO(ctx, tmpV, selectedFrame, fps, music, effectPath) {
            @Override
            public void epilouge(String path) {
                tmpSavedPath = path;
                playVideo(path);
                good = true;
            }
        };
        encodeTask.execute();
    }

    /**
     * Same render as initVideo() but started through initialVideo() instead of execute(), and prev
     * is left as it was; any value other than INIT does nothing.
     */
    public void initVideo(int i) {
        if (i == INIT) {
            if (isPlaying) {
                frontVideo.stopPlayback();
                mHandler.removeCallbacksAndMessages(null);
            }

            encodeTask = new AIO(ctx, tmpV, selectedFrame, fps, music, effectPath) {
                @Override
                public void epilouge(String path) {
                    tmpSavedPath = path;

                    playVideo(path);
                    good = true;
                }
            };
            encodeTask.initialVideo();
        }
    }

    /**
     * Points frontVideo at the rendered file; the prepared callback stores the player in prev,
     * loops it, sizes the seek bar to the duration and starts playback with the tick. A 12500 ms
     * clip gives a seek maximum of 12500 and a label of "0:12".
     */
    public void playVideo(String outputVideo) {
        try {
            Log.d("Play", "Playing");
            frontVideo.setVideoPath(outputVideo);
            frontVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                   @Override
                                                   public void onCompletion(MediaPlayer mediaPlayer) {
                                                       Log.d("Play", "Played");
                                                   }
                                               }
            );
            frontVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    prev = mediaPlayer;
                    // Looping makes the preview repeat until paused, stopped or replaced.
                    prev.setLooping(true);
                    btnPlay.setImageResource(R.drawable.icon_pause);
                    int totalDuration = mediaPlayer.getDuration();
                    seek.setMax(totalDuration);
                    tvVideoLength.setText("" + utils.milliSecondsToTimer(totalDuration));
                    updateSeek = true;
                    seek.setProgress(0);
                    prev.start();
                    updateProgressBar();
                    isPlaying = true;
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Builds command strings from folder and fps, deletes any old temp video, then starts the
     * initial render.
     */
    public void ecodeDef() {
        ffmpegCommands = new String[1];

        ffmpegCommands[0] = cmd;
        ffmpegCommands[0] = "-version";

        String inputPattern = folder + "/strip/tm%d.png";
        inputFolder = inputPattern;

        String tempVideo = folder + "/temp_basic.mp4";
        outputVideo = tempVideo;

        String temp2Video = folder + "/temp2.mp4";

        // With fps 3 this reads "-framerate 1/3 ...", an input rate of one image every 3 seconds,
        // encoded at 20 fps and scaled to 480x480.
        String encodeCmd = "-framerate 1/" + fps + " -start_number 0 -i " + inputPattern + " -vcodec mpeg4 -q:v 3 -r 20 -vf scale=480x480 " + tempVideo ;

        String mergeCmd = "-y -i " + tempVideo + " -strict experimental -vf curves=vintage -s 480x480 -r 20 -aspect 1:1 -ab 48000 -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 " + temp2Video;

        encodeCmd.split(" ");

        // outputVideo here is the same temp_basic.mp4 path as tmpV, so an earlier temp video is
        // removed before the initial render.
        File op = new File(outputVideo);
        if (op.exists()) {
            op.delete();
        }

        Log.d("FFMPEG CMD STR5 ", encodeCmd);
        initVideo(INIT);
    }

    /**
     * Clears the shared list, swaps the options panel for the music panel and wires the music
     * button: a tap opens the picker for REQUEST_MUSIC, and a long press clears music and
     * re-renders without sound.
     */
    public void addMusic() {
        list.removeAllViews();
        optionsPanel.setVisibility(View.GONE);
        musicListPanel.setVisibility(View.VISIBLE);

        // Listeners are set again on every call; each set replaces the previous one rather than
        // adding another.
        musa = (TextView) findViewById(R.id.musicb);
        musa.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                music = null;
                musa.setText("Add Music");
                initVideo();

                return true;
            }
        });

        musa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(VideoEditorActivity.this, SelectMusicSdCardActivity.class);
                startActivityForResult(mIntent, REQUEST_MUSIC);
            }
        });
    }


    /**
     * Returns two items: one argument string whose tokens are joined by "@#", and the output path.
     * For video "a.mp4" and audio "b.mp3" the first item begins "-i@#a.mp4@#-i@#b.mp3@#". Any
     * earlier audiotemp.mp4 is deleted first, and outputVideo is set to that path.
     */
    public ArrayList<String> getCommandAddAudio(String video,String audio,int index)
    {
        ArrayList<String> result = new ArrayList<String>();
        String delete = folder+"/audiotemp.mp4";
        String audioTemp = folder+"/audiotemp.mp4";
        outputVideo = audioTemp;
        File f = new File(delete);
        if(f.exists())
        {
            f.delete();
        }
        result.add("-i@#" + video + "@#-i@#" + audio + "@#-vcodec@#mpeg4@#-q:v@#3@#-c:v@#copy@#-c:a@#aac@#-strict@#experimental@#-shortest@#"+audioTemp);
        result.add(audioTemp);
        return result;
    }

    public void duration() {

        utl.log("CALLED DUr");
        dig();
    }

    public void dig() {

        final String[] durs = {"1 Secs Per Frame", "2 Secs Per Frame", "3 Secs Per Frame", "4 Secs Per Frame","5 Secs Per Frame"};

        // The current value is preselected at index fps - 1. The null item listener just moves the
        // radio selection, and only OK reads it; picking "5 Secs Per Frame" (index 4) sets fps to
        // 5 and re-renders.
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(durs, fps - 1, null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int sel = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        // A re-encode happens only when the value really changes. The dialog
                        // opens on the current value.
                        if (sel != ListView.INVALID_POSITION && fps != sel + 1) {
                            fps = sel + 1;
                            Log.d("DURATION", "" + fps);
                            initVideo();
                        }
                    }
                })
                .show();
    }
    /**
     * Scans the stickers folder once and caches the paths in arr_stickers. A missing or empty
     * folder leaves the cache empty, so the next call scans again. File.list gives no fixed order,
     * so thumbnails appear in whatever order the file system returns.
     */
    public void loadSticker() {
        list.removeAllViews();
        backgroundItems = new ArrayList<>();

        if(arr_stickers == null || arr_stickers.size()==0)
        {
            arr_stickers = new ArrayList<String>();
            String dirPath = folder + "/stickers";
            File dir = new File(dirPath);

            if (dir.exists()) {

                String files[] = dir.list();

                for (int i = 0; i < files.length; i++) {
                    arr_stickers.add(dirPath + "/" + files[i]);
                    addSticker(list, dirPath + "/" + files[i]);
                }
            }
        }
        else
        {
            for(int i=0;i<arr_stickers.size();i++)
            {
                addSticker(list, arr_stickers.get(i));
            }
        }
    }

    /**
     * The "0" entry stands for no frame, followed by frames1 to frames9 from the frames folder.
     */
    public void filterF() {
        list.removeAllViews();
        backgroundItems = new ArrayList<>();

        addTheme(list, "0");
        addTheme(list, folder + "/frames/frames1.png");
        addTheme(list, folder + "/frames/frames2.png");
        addTheme(list, folder + "/frames/frames3.png");
        addTheme(list, folder + "/frames/frames4.png");
        addTheme(list, folder + "/frames/frames5.png");
        addTheme(list, folder + "/frames/frames6.png");
        addTheme(list, folder + "/frames/frames7.png");
        addTheme(list, folder + "/frames/frames8.png");
        addTheme(list, folder + "/frames/frames9.png");
    }

    /**
     * The thumbnail gets 100x100 layout params after creation; these are what the LinearLayout
     * uses to size it.
     */
    public void addSticker(LinearLayout container, String stickerPath)
            {
                try {

                    ImageView imageView = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));

                    File f = new File(stickerPath);
                    Glide.with(this).load(f).into(imageView);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.leftMargin = 5;

                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    container.addView(imageView);

                    backgroundItems.add(new backgrounds(imageView, stickerPath));

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Finds the tapped thumbnail by reference, loads its bitmap and adds a
                            // new transformable sticker to the layer as the selected one. Each tap
                            // adds another sticker instead of replacing one.
                            for (int i = 0; i < backgroundItems.size(); i++) {
                                ImageView vText = (ImageView) v;

                                if (vText == backgroundItems.get(i).im) {
                                    Bitmap bm = BitmapLoader.loadBitmapFromFile(backgroundItems.get(i).path, 0, 0);
                                    // If the bitmap fails to load, nothing is added and no other
                                    // entry can match the same view.
                                    if (bm != null) {
                                        View_Sticker_With_Transform v1 = new View_Sticker_With_Transform(VideoEditorActivity.this);
                                        v1.setImageBitmap(bm);
                                        v1.setOnSelectedStickerChangedListener(listener_stickerChanged);
                                        v1.invalidate();

                                        layout_sticker.addView(v1);
                                        v1.bringToFront();
                                        layout_sticker.invalidate();
                                        if (selectedSticker != null) {
                                            selectedSticker.setSelectedState(false);
                                        }

                                        selectedSticker = v1;
                                        selectedSticker.setSelectedState(true);
                                        return;
                                    }
                                }
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

    /**
     * The "0" entry means no effect, followed by thirteen animation icons.
     */
    public void eff() {
        list.removeAllViews();
        backgroundItems = new ArrayList<>();

        addEffect(list, "0");
        addEffect(list, folder + "/animation/icon_animation_firework.png");
        addEffect(list, folder + "/animation/icon_animation_heart.png");
        addEffect(list, folder + "/animation/icon_animation_heart_love.png");
        addEffect(list, folder + "/animation/icon_animation_snow.png");
        addEffect(list, folder + "/animation/icon_animation_bongbong.png");
        addEffect(list, folder + "/animation/icon_animation_bongbong2.png");
        addEffect(list, folder + "/animation/icon_animation_cirle.png");
        addEffect(list, folder + "/animation/icon_animation_huyenao.png");
        addEffect(list, folder + "/animation/icon_animation_laplanh.png");
        addEffect(list, folder + "/animation/icon_animation_heart2.png");
        addEffect(list, folder + "/animation/icon_animation_mauxanh.png");
        addEffect(list, folder + "/animation/icon_animation_ovar.png");
        addEffect(list, folder + "/animation/icon_animation_star.png");

    }

    public void addEffect(LinearLayout container, String path) {
        try {


            ImageView imageView = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));

            if (path.equals("0"))
                imageView.setImageResource(R.drawable.icon_none);
            else {
                File f = new File(path);
                Glide.with(this).load(f).into(imageView);
            }


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = 5;

            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(imageView);
            // the effect video sits next to its icon with the same base name
            String efvideo = path.replace("icon_", "").replace(".png", ".mp4");
            backgroundItems.add(new backgrounds(imageView, efvideo));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int i = 0; i < backgroundItems.size(); i++) {
                        ImageView vText = (ImageView) v;
                        if (vText == backgroundItems.get(i).im) {

                            // "None" clears the overlay view and effectPath, then re-renders
                            // without an effect.
                            if (backgroundItems.get(i).path.equals("0")) {
                                frameView.setImageBitmap(null);
                                effectPath = null;

                                initVideo();

                                return;
                            }
                            Log.d("MATCH", "At" + i + "   " + backgroundItems.get(i).path);
                            // The stored effect video path goes to AIO on the next render, which
                            // starts right away.
                            effectPath = backgroundItems.get(i).path;

                            initVideo();

                            break;
                        }
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Frame thumbnails only change selectedFrame and the overlay in frameView; no render starts,
     * so the frame reaches the video at the next initVideo or save.
     */
    public void addTheme(LinearLayout container, String path) {
        try {

            ImageView imageView = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));

            if (path.equals("0"))
                imageView.setImageResource(R.drawable.icon_none);
            else {
                File f = new File(path);
                Glide.with(this).load(f).into(imageView);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = 5;

            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(imageView);

            backgroundItems.add(new backgrounds(imageView, path));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int i = 0; i < backgroundItems.size(); i++) {
                        ImageView vText = (ImageView) v;
                        if (vText == backgroundItems.get(i).im) {

                            // "None" falls back to the transparent null.png so AIO still receives
                            // a real frame path.
                            if (backgroundItems.get(i).path.equals("0")) {
                                frameView.setImageBitmap(null);
                                selectedFrame = folder + "/frames/null.png";

                            } else {

                                Log.d("MATCH", "At" + i + "   " + backgroundItems.get(i).path);
                                selectedFrame = backgroundItems.get(i).path;
                                File f = new File(selectedFrame);
                                Glide.with(VideoEditorActivity.this).load(f).into(frameView);
                                Log.d("Sel", selectedFrame);
                            }
                            break;
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a path at the external-storage root named by the current time in milliseconds.
     */
    public String curv()
    {
        return Environment.getExternalStorageDirectory().getPath().toString()+"/"+ System.currentTimeMillis() + ".mp4";
    }


    /**
     * Pairs a thumbnail view with the path it stands for; click handlers find the entry by
     * comparing view references.
     */
    class backgrounds {
        public ImageView im;
        public String path;

        public backgrounds(ImageView img, String path) {
            this.im = img;
            this.path = path;
        }
    }

    public class Utilities {

        /**
         * Minutes are not padded and hours appear only when nonzero: 65000 ms gives "1:05", and
         * 3725000 ms gives hours 1, minutes 2, seconds 5, so "1:2:05".
         */
        public String milliSecondsToTimer(long milliseconds){
            String finalTimerString = "";
            String secondsString = "";


            int hours = (int)( milliseconds / (1000*60*60));
            int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
            int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
            if(hours > 0){
                finalTimerString = hours + ":";
            }

            if(seconds < 10){
                secondsString = "0" + seconds;
            }else{
                secondsString = "" + seconds;}
            finalTimerString = finalTimerString + minutes + ":" + secondsString;

            return finalTimerString;
        }

        /**
         * Both times are cut to whole seconds first: 4500 of 10000 ms becomes 4/10, which is 40. A
         * total under 1000 ms makes the divisor 0, so the result is 0 when current is also under a
         * second and Integer.MAX_VALUE otherwise.
         */
        public int getProgressPercentage(long currentDuration, long totalDuration){
            Double percentage = (double) 0;

            long currentSeconds = (int) (currentDuration / 1000);
            long totalSeconds = (int) (totalDuration / 1000);

            percentage =(((double)currentSeconds)/totalSeconds)*100;

            return percentage.intValue();
        }
    }

    /**
     * Cancels any pending tick, then creates a new Handler and posts the first tick; each tick
     * after that reposts itself on this handler.
     */
    public void updateProgressBar() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }

        mHandler = new Handler();
        mHandler.postDelayed(mUpdateTimeTask, updateIntervalMs);

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * The ad is shown as soon as it loads, whichever tool button started the load.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    /**
     * Asks before leaving. Yes opens PhotoSelectorActivity and finishes this screen; No only
     * closes the dialog.
     */
    public void Showdialogopen()
    {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder
                .setMessage("Are you sure. you wanted to exit !")
                .setPositiveButton("yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int arg1) {
                        Intent mIntent = new Intent(VideoEditorActivity.this, PhotoSelectorActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }
    /**
     * The back key goes through the same confirmation instead of finishing directly.
     */
    @Override
    public void onBackPressed() {

        Showdialogopen();

    }
}
