/*
 * Builds a slideshow video with FFmpeg from numbered strip images under folder/strip, then
 * optionally adds a frame overlay, a music track and an effect clip. Each stage's success callback
 * starts the next one. execute runs frame, which lays the frame and sticker bitmaps over every
 * strip image and encodes them; music muxes the audio into audiotemp.mp4; effect and tm build a
 * chain of commands that blend the effect clip over the video. A null frame, music or effectPath
 * skips its stage and passes the previous file on through foutput, moutput or eoutput. The stages
 * share the cmd, output and progressDialog fields, and epilouge reports the path held in output.
 */
package com.galrono.VideoMaker;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.galrono.VideoMaker.lib.ItemEffect;
import com.galrono.VideoMaker.lib.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class AIO{

    /**
     * Path of the newest stage result; failure handlers pass it to epilouge so the dialog names a
     * file that was produced.
     */
    String output = null;
    /**
     * Command text of the latest music, rel or conc step; music splits its version on @# rather
     * than on spaces.
     */
    String commandLine = null;
    /**
     * Argument array shared by several methods; the frame encode in doNe reads the value set at
     * the start of frame, so no other command builder may run in between.
     */
    String cmd[] = null;
    int code = 0;
    int SAVE = 10011;
    /**
     * Output of the frame stage: folder/output_framed.mp4 when a frame is set, otherwise base;
     * music reads it as its input.
     */
    String foutput = null;
    /**
     * Output of the music stage, folder/audiotemp.mp4, or foutput when no music is set; the effect
     * is blended over this file.
     */
    String moutput = null;
    /**
     * Target of the effect stage, folder/efftemp.mp4, set by effect before tm builds the commands
     * that write it.
     */
    String eoutput = null;
    String boutput = null;
    public File tmp;


    String input;
    String frame;
    String base;
    /**
     * Audio file path; null skips the music stage.
     */
    String music;
    /**
     * Effect clip path; null skips the effect stage, and tm rewrites it to animation/ plus the
     * file name.
     */
    String effectPath;
    /**
     * App directory on external storage named after the package; strip images, temporaries and
     * effect clips live under it. The one-argument constructor leaves it null.
     */
    String folder;
    /**
     * Seconds each strip image is shown, kept as text for the command strings; getCommandAddEffect
     * parses it, so it must hold an integer.
     */
    String duration;

    boolean updateSeek;
    /**
     * Single progress dialog shared by all stages; execFFmpegBinary replaces it with a new one for
     * each command it runs.
     */
    ProgressDialog progressDialog;
    /**
     * Strip file at the next frameIndex; the overlay loop ends when this file does not exist.
     */
    File frameFile;

    /**
     * Index of the next strip image to overlay; after the frame loop it equals the number of
     * images from tm0 on, and getCommandAddEffect reads it as the image count.
     */
    int frameIndex = 0;

    /**
     * Second bitmap laid over each strip image after the frame; only the seven-argument
     * constructor sets it.
     */
    Bitmap sticker;

    /**
     * Set by load once the binary has loaded, or up front by the five-argument constructor.
     */
    boolean initialized;

    Context ctx;


    /**
     * Keeps only the context and starts load; folder and all stage paths stay null.
     */
    public AIO(Context x) {
        input = base;
        ctx = x;
        load();
    }


    /**
     * Stores b, f, m and e as base, frame, music and effectPath, and d as duration text, so 3
     * becomes "3"; a null f, m or e later skips that stage.
     */
    public AIO(Context c, String b, String f, int d, String m, String e) {
        input = base;
        folder = Environment.getExternalStorageDirectory().getPath().toString() + "/" + c.getPackageName();
        ctx = c;
        base = b;
        frame = f;
        music = m;
        effectPath = e;
        duration = "" + d;

        load();
    }

    /**
     * Same as the six-argument form, plus s as the sticker drawn over each strip image on top of
     * the frame.
     */
    public AIO(Context c, String b, String f, int d, String m, String e, Bitmap s) {
        input = base;
        folder = Environment.getExternalStorageDirectory().getPath().toString() + "/" + c.getPackageName();
        ctx = c;
        base = b;
        frame = f;
        music = m;
        effectPath = e;
        duration = "" + d;

        sticker = s;

        load();
    }

    /**
     * Leaves duration null and sets initialized before load; the strip encode and
     * getCommandAddEffect both use duration, so it has to be assigned before those run.
     */
    public AIO(Context c, String b, String f, String m, String e) {
        input = base;
        folder = Environment.getExternalStorageDirectory().getPath().toString() + "/" + c.getPackageName();
        ctx = c;
        base = b;
        frame = f;
        music = m;
        effectPath = e;
        initialized = true;
        load();
    }

    /**
     * Encodes the strip images tm0.png, tm1.png and so on straight into base with no overlays, and
     * shows the saved dialog on success without going on to the music or effect stages.
     */
    public void initialVideo() {

        foutput = base;

        input = base;
        // -framerate 1/duration shows each image for duration seconds, for example 1/3 for 3, and
        // -r 20 sets the output rate; the text is split on single spaces, so folder and foutput
        // must contain no spaces.
        String stripCommand = "-framerate 1/" + duration + " -start_number 0 -i " + folder + "/strip/tm%d.png -vcodec mpeg4 -q:v 3 -r 20 -vf scale=480x480 " + foutput;
        cmd = stripCommand.split(" ");
        // Any old target is removed first, since the command has no -y and ffmpeg would otherwise
        // stop to ask about overwriting it.
        File op = new File(foutput);
        if (op.exists()) {
            op.delete();
        }
        Log.d("FFMPEG CMD STR5 ", stripCommand);

        FFmpeg ffmpeg = FFmpeg.getInstance(ctx);
        Log.d("FFMPEG CMD FRAME", cmd.toString());

        try {


            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {

                    progressDialog.show();
                    Log.d("FFMPEG S FRAME", "START");
                    progressDialog.setMessage("Ecoding...");
                }

                @Override
                public void onProgress(String message) {


                    Log.d("FFMPEG P FRAME", message);
                    progressDialog.setMessage(message);
                }

                @Override
                public void onSuccess(String message) {

                    Log.d("FFMPEG SUCC FRAME", message);
                    progressDialog.setMessage("Done..");
                    updateSeek = true;
                    epilouge(foutput);
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(String message) {
                    Log.d("FFMPEG FAI FRAME", message);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception p) {
                        p.printStackTrace();
                    }
                    utl.toast(ctx, "Failed");

                }

                @Override
                public void onFinish() {
                    Log.d("FFMPEG FRAME ", "FINISH");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception p) {
                        p.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Entry point of the pipeline; frame hands off to callbacks, and each stage's success handler
     * starts the next.
     */
    public void execute() {
        frame();
        return;
    }

    /**
     * Creates the shared non-cancelable progress dialog and asks the library to load its FFmpeg
     * binary; on success the dialog stays open with the loaded message until a later stage
     * dismisses it.
     */
    public void load() {
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Ecoding..");
        FFmpeg ffmpeg = FFmpeg.getInstance(ctx);
        try {


            ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.d("FFMPEG F", "LOAD FAIL");
                    // A failed load only closes the dialog; initialized keeps its value.
                    progressDialog.dismiss();
                }


                @Override
                public void onSuccess() {
                    Log.d("FFMPEG SU", "LOADED");
                    progressDialog.setMessage("Ecoder Loaded");
                    initialized = true;

                }

                @Override
                public void onStart() {
                    progressDialog.show();

                    Log.d("FFMPEG S", "LOAD START");
                    progressDialog.setMessage("Loading Ecoder");

                }

                @Override
                public void onFinish() {
                    Log.d("FFMPEG F", "LOAD FINISH");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Frame stage: lays frame and sticker over each strip image, encodes the strip to
     * output_framed.mp4 and then calls music; with no frame it hands base on to music directly.
     */
    public void frame() {
        if (frame != null) {
            Log.d("EXECUTER ", " ADDING FRAME ");
            foutput = folder + "/output_framed.mp4";
            // output starts as base, so a failed encode reports the base file.
            output = base;
            input = base;
            // The command is built now but runs only in doNe, and it reads the strip images as the
            // overlay loop has rewritten them.
            String stripCommand = "-framerate 1/" + duration + " -start_number 0 -i " + folder + "/strip/tm%d.png -vcodec mpeg4 -q:v 3 -r 20 -vf scale=480x480 " + foutput;
            cmd = stripCommand.split(" ");
            File op = new File(foutput);
            if (op.exists()) {
                op.delete();
            }
            Log.d("FFMPEG CMD STR5 ", stripCommand);
            // frameFile starts at the current frameIndex, which is 0 on a new instance.
            frameFile = new File(folder + "/strip/tm" + frameIndex + ".png");

            ExecuterU ex = new ExecuterU(ctx, "A Min...") {
                @Override
                public void doIt() {

                    // The body runs at least once, then repeats while the next numbered strip
                    // image exists; with tm0 to tm4 present it rewrites five files and leaves
                    // frameIndex at 5.
                    do {

                        Bitmap back = BitmapFactory.decodeFile(folder + "/strip/tm" + frameIndex + ".png");
                        Bitmap sel = BitmapFactory.decodeFile(frame);
                        // Layers go strip image first, then the frame, then the sticker on top.
                        Bitmap over = utl.overlay(back, sel);
                        over = utl.overlay(over, sticker);

                        try {
                            // The composite replaces the source file at the same index, so the
                            // pattern the encode reads now holds the framed images.
                            frameFile.delete();
                            OutputStream os = new FileOutputStream(folder + "/strip/tm" + frameIndex + ".png");
                            over.compress(Bitmap.CompressFormat.PNG, 90, os);
                            os.flush();
                            os.close();
                            // The index advances only after a successful write.
                            frameIndex++;
                            frameFile = new File(folder + "/strip/tm" + frameIndex + ".png");

                            Log.d("Overlay", folder + "/strip/tm" + frameIndex + ".png");

                        } catch (Exception l) {
                            l.printStackTrace();
                            // A strip image that cannot be written ends the loop, which would
                            // otherwise retry the same index for ever.
                            break;
                        }


                    } while (frameFile.exists());
                }

                // Runs the strip encode prepared in cmd; on success output becomes the framed file
                // and music starts.
                @Override
                public void doNe() {

                    FFmpeg ffmpeg = FFmpeg.getInstance(ctx);
                    Log.d("FFMPEG CMD FRAME", cmd.toString());

                    try {


                        ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                            @Override
                            public void onStart() {

                                progressDialog.show();
                                Log.d("FFMPEG S FRAME", "START");
                                progressDialog.setMessage("Ecoding...");
                            }

                            @Override
                            public void onProgress(String message) {


                                Log.d("FFMPEG P FRAME", message);
                                progressDialog.setMessage(message);
                            }

                            @Override
                            public void onSuccess(String message) {

                                Log.d("FFMPEG SUCC FRAME", message);
                                progressDialog.setMessage("Done..");
                                updateSeek = true;
                                output = foutput;
                                Log.d("EXECUTER ", " ADDED FRAME");
                                music();
                            }

                            @Override
                            public void onFailure(String message) {
                                Log.d("FFMPEG FAI FRAME", message);
                                try {
                                    progressDialog.dismiss();
                                    // Here output is still base, set at the start of frame.
                                    epilouge(output);
                                } catch (Exception p) {
                                    p.printStackTrace();
                                }
                                utl.toast(ctx, "Failed Adding Frame" +
                                        " .Video too long or CPU cant handle the load");

                            }

                            @Override
                            public void onFinish() {
                                Log.d("FFMPEG FRAME ", "FINISH");
                                try {
                                    progressDialog.dismiss();

                                } catch (Exception p) {
                                    p.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            };
            ex.execute();

        } else {
            // Without a frame, base itself becomes the input of the music stage.
            foutput = base;
            Log.d("EXECUTER ", " SKIP ADDING FRAME TO MUSIC");
            music();
        }
    }


    /**
     * Music stage: muxes music onto foutput into audiotemp.mp4 and then calls effect; with no
     * music it passes foutput on as moutput.
     */
    public void music() {
        if (music != null) {
            input = foutput;
            Log.d("EXECUTER ", " ADDING MUSIC ");

            // getCommandAddAudio returns the @#-joined command at index 0 and its output path at
            // index 1.
            ArrayList<String> c = getCommandAddAudio(input, music, 1);
            commandLine = c.get(0);
            moutput = c.get(1);
            Log.d("EXECUTER ", " MUSIC PATH " + moutput);

            File f = new File(moutput);
            if (f.exists()) {
                f.delete();
            }
            // Splitting on @# instead of spaces keeps a path that contains spaces as a single
            // argument.
            String cmds[] = commandLine.split("@#");
            FFmpeg ffmpeg = FFmpeg.getInstance(ctx);
            Log.d("FFMPEG CMD MUSIC", commandLine);

            try {


                ffmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {

                    @Override
                    public void onStart() {

                        progressDialog.show();
                        Log.d("FFMPEG S MUSIC", "START");
                        progressDialog.setMessage("Ecoding...");
                    }

                    @Override
                    public void onProgress(String message) {


                        Log.d("FFMPEG P MUSIC", message);
                        progressDialog.setMessage(message);
                    }

                    @Override
                    public void onSuccess(String message) {

                        Log.d("FFMPEG SUCC MUSIC", message);
                        progressDialog.setMessage("Done..");
                        // updateSeek is set after each stage that succeeds.
                        updateSeek = true;
                        output = moutput;
                        Log.d("EXECUTER ", " ADDED MUSIC");
                        effect();
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.d("FFMPEG FAI MUSIC", message);
                        try {
                            progressDialog.dismiss();
                            // output here is what the frame stage left: the framed file, base, or
                            // its earlier value if the frame stage was skipped.
                            epilouge(output);
                        } catch (Exception p) {
                            p.printStackTrace();
                        }
                        utl.toast(ctx, "Failed adding Music" +
                                ":Video too long or CPU cant handle the load");

                    }

                    @Override
                    public void onFinish() {
                        // onFinish here only logs and leaves the dialog open.
                        Log.d("FFMPEG MUSIC", "FINISH");

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            moutput = foutput;
            effect();
        }
    }

    /**
     * Effect stage: with effectPath set it prepares eoutput and hands over to tm; otherwise
     * moutput becomes the final output and the dialog closes.
     */
    public void effect() {

        if (effectPath != null) {
            input = moutput;

            eoutput = folder + "/efftemp.mp4";
            File ef = new File(eoutput);
            Log.d("EXECUTER ", " ADDING EFFECT ");
            Log.d("EXECUTER ", " EFFECT OUTPUT " + eoutput);
            if (ef.exists()) {
                ef.delete();
            }

            try {

                tm();

                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // moutput equals foutput when music was skipped, so the final file is whichever
            // earlier stage ran last.
            output = moutput;
            epilouge(output);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }

    }

    /**
     * Called with output at the end of a successful chain and by failure handlers, so the path may
     * name an intermediate file such as audiotemp.mp4 or base.
     */
    public void epilouge(String path) {


        // The dialog names the finished file that the pipeline hands over.
        utl.diag(ctx, "Saved", "Video saved to " + path);


    }

    public void exAny() {

    }

    /**
     * Builds the mux command that adds audioFile to videoFile and returns it as command and output
     * path, in that order, with the output always folder/audiotemp.mp4.
     */
    public ArrayList<String> getCommandAddAudio(String videoFile, String audioFile, int flag) {
        ArrayList<String> result = new ArrayList<>();
        String path = folder + "/audiotemp.mp4";
        File old = new File(path);
        // Deletes any previous audiotemp.mp4, because the command has no -y.
        if (old.exists()) {
            old.delete();
        }
        // Arguments are joined with @# for the caller to split; -c:a aac encodes the audio and
        // -shortest ends the file with the shorter input, so a 15 s video with a 60 s track gives
        // 15 s.
        String command = "-i@#" + videoFile + "@#-i@#" + audioFile + "@#-vcodec@#mpeg4@#-q:v@#3@#-c:v@#copy@#-c:a@#aac@#-strict@#experimental@#-shortest@#" + path;
        result.add(command);
        result.add(path);
        return result;
    }

    /**
     * Writes a five-entry concat list to effects.txt and joins the clips with the concat demuxer
     * into effx.mp4; on success it hands output, set to eoutput, to epilouge.
     */
    public void rel(int length) {
        FFmpeg ffmpeg = FFmpeg.getInstance(ctx);
        FileOperations f = new FileOperations();
        // Each line uses the demuxer's file 'path' form; the first entry is under video/ and the
        // other four under animation/.
        String effects = "file '" + folder + "/video/animation_firework.mp4'\n" +
                "file '" + folder + "/animation/animation_firework.mp4'\n" +
                "file '" + folder + "/animation/animation_firework.mp4'\n" +
                "file '" + folder + "/animation/animation_firework.mp4'\n" +
                "file '" + folder + "/animation/animation_firework.mp4'";
        f.write(folder + "/effects.txt", effects);
        Log.d("EFF.TXT", f.read(folder + "/effects.txt"));
        // -safe 0 lets the demuxer take the absolute paths in the list, and -c copy joins without
        // re-encoding, which needs clips with matching stream parameters.
        commandLine = "-safe 0 -f concat -i " + folder + "/effects.txt -c copy " + folder + "/effx.mp4";
        cmd = commandLine.split(" ");

        try {


            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {

                    progressDialog.show();
                    Log.d("FFMPEG S EFFECT", "START");
                    progressDialog.setMessage("Ecoding...");
                }

                @Override
                public void onProgress(String message) {


                    Log.d("FFMPEG P EFFECT", message);
                    progressDialog.setMessage(message);
                }

                @Override
                public void onSuccess(String message) {

                    Log.d("FFMPEG SUCC EFFECT", message);
                    progressDialog.setMessage("Done..");
                    output = eoutput;

                    epilouge(output);
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(String message) {
                    Log.d("FFMPEG FAI EFFECT", message);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception p) {
                        p.printStackTrace();
                    }
                    utl.toast(ctx, "Failed");

                }

                @Override
                public void onFinish() {
                    Log.d("FFMPEG EFFECT", "FINISH");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception p) {
                        p.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each successful call with count below 4 writes e<count>.ts from folder/e.mp4 and calls
     * itself with count + 1; the call with count 4 joins e1.ts, e2.ts and e3.ts into o.mp4.
     * Starting at 1 gives e1, e2, e3 and then the join.
     */
    public void conc(final int count) {
        FFmpeg ffmpeg = FFmpeg.getInstance(ctx);
        Log.d("Counter", " " + count);
        if (count < 4) {
            // h264_mp4toannexb rewrites the H.264 stream into the start-code form that MPEG-TS
            // carries.
            commandLine = "-i " + folder + "/e.mp4 -c copy -bsf:v h264_mp4toannexb -f mpegts " + folder + "/e" + count + ".ts";
        } else {
            // The concat list names the three TS files under folder, written by the steps above.
            commandLine = "-i concat:" + folder + "/e1.ts|" + folder + "/e2.ts|" + folder + "/e3.ts -f mpegts -bsf:a aac_adtstoasc " + folder + "/o.mp4";
        }
        cmd = commandLine.split(" ");
        Log.d("cmd", cmd.toString());
        try {


            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {

                    progressDialog.show();
                    Log.d("FFMPEG S EFFECT", "START");
                    progressDialog.setMessage("Ecoding...");
                }

                @Override
                public void onProgress(String message) {


                    Log.d("FFMPEG P EFFECT", message);
                    progressDialog.setMessage(message);
                }

                @Override
                public void onSuccess(String message) {

                    Log.d("FFMPEG SUCC EFFECT", message);
                    progressDialog.setMessage("Done..");
                    output = eoutput;
                    if (count < 4) {
                        conc(count + 1);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(String message) {
                    Log.d("FFMPEG FAI EFFECT", message);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception p) {
                        p.printStackTrace();
                    }
                    utl.toast(ctx, "Failed");

                }

                @Override
                public void onFinish() {
                    Log.d("FFMPEG EFFECT", "FINISH");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception p) {
                        p.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the effect: finds the clip under folder/animation, reads its length with
     * MediaPlayer, builds the command list with getCommandAddEffect and starts it at index 0.
     */
    public void tm() {
        File em = new File(effectPath);
        Log.d("EFF at", "tm() " + effectPath);
        // Only the file name is kept and animation/ is put in front, so /sdcard/x/fire.mp4 becomes
        // animation/fire.mp4; a second call gives the same value.
        effectPath = em.getName();
        effectPath = "animation/" + effectPath;
        MediaPlayer mPlayer = new MediaPlayer();
        Log.d("EFF at", "tm() after " + effectPath);
        try {
            // prepare loads the clip so that getDuration can report its length.
            mPlayer.setDataSource(folder + "/" + effectPath);
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<String[]> commands = new ArrayList<>();
        Log.d("EXECUTER ", " ADDING EFFECT " + effectPath + " to " + moutput);
        // getDuration is in milliseconds and the integer division truncates to whole seconds, so
        // 4500 ms gives 4; these seconds and effectPath go into the ItemEffect that
        // getCommandAddEffect reads.
        ItemEffect itemEffect = new ItemEffect(mPlayer.getDuration() / 1000, 0, effectPath);
        // The player is released as soon as the duration has been read.
        mPlayer.release();
        if (new File(eoutput).exists()) {
            new File(eoutput).delete();
        }
        // isHDVideo is false here, so only the non-HD lists are built; the last entry is the
        // output path and each earlier one is a command.
        ArrayList<String> effectCommands = getCommandAddEffect(moutput, eoutput, itemEffect, false);
        String outputPath = effectCommands.get(effectCommands.size() - 1);
        // Commands are split on single spaces, so folder paths must contain no spaces.
        for (int k = 0; k < effectCommands.size() - 1; k++) {
            commands.add(effectCommands.get(k).split(" "));
        }
        // Starts at command index 0. execFFmpegBinary runs the commands one after the other from
        // the index it is given.
        execFFmpegBinary(0, commands, outputPath);
        return;
    }


    /**
     * Runs cmds.get(index), then on success the next command, and finishes the pipeline through
     * epilouge after the last. namePath is not read here.
     */
    private void execFFmpegBinary(int index, final ArrayList<String[]> cmds, final String namePath) {
        try {
            // commandText and cmd are only logged or stored; the array that actually runs is
            // cmds.get(index).
            String commandText = "";
            String[] args = cmds.get(index);
            for (int j = 0; j < args.length; j++) {
                commandText = commandText + args[j];
            }
            Log.d("Start Command:", "Started command : ffmpeg " + commandText);
            cmd = commandText.split(" ");
            final FFmpeg ffmpeg = FFmpeg.getInstance(ctx);

            try {
                ffmpeg.execute(cmds.get(index), new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onStart() {

                        // Each command dismisses the shared dialog and replaces it with a new
                        // non-cancelable one, including the one left open by load or by the music
                        // stage.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        progressDialog = new ProgressDialog(ctx);
                        progressDialog.setCancelable(false);

                        Log.d("FFMPEG S EFFECT", "START");
                        progressDialog.setMessage("Ecoding...");

                        progressDialog.show();
                    }

                    @Override
                    public void onProgress(String message) {


                        Log.d("FFMPEG P EFFECT", message);
                        progressDialog.setMessage(message);
                    }

                    @Override
                    public void onSuccess(String message) {

                        Log.d("FFMPEG SUCC EFFECT", message);
                        progressDialog.setMessage("Done..");
                        if (index + 1 < cmds.size()) {
                            execFFmpegBinary(index + 1, cmds, namePath);
                            return;
                        }
                        // After the last command the effect file eoutput becomes the final output.
                        // On failure, output still holds the previous stage's file, which is passed
                        // to epilouge.
                        output = eoutput;
                        Log.d("Executer", "FINAL OUPPUT" + output);
                        epilouge(output);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.d("FFMPEG FAI EFFECT", message);
                        try {


                            progressDialog.dismiss();
                            epilouge(output);
                        } catch (Exception p) {
                            p.printStackTrace();
                        }
                        utl.toast(ctx, "Error Adding Effect : Failed Video too long or CPU cant handle the load");

                    }

                    @Override
                    public void onFinish() {
                        Log.d("FFMPEG EFFECT", "FINISH");
                        try {
                            progressDialog.dismiss();
                        } catch (Exception p) {
                            p.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;


    }

    /**
     * Lists the FFmpeg commands that blend the effect clip over videoFile, with outputPath as the
     * last entry; the clip is looped by concatenation when the slideshow is longer than one play
     * of it, and scaled to 720x720 first when isHDVideo is set.
     */
    public ArrayList<String> getCommandAddEffect(String videoFile, String outputPath, ItemEffect effect, boolean isHDVideo)
    {
        ArrayList<String> commands = new ArrayList<>();

        // Same directory as folder, derived the same way from external storage and the package
        // name.
        String appFolder = Environment.getExternalStorageDirectory().getPath() + "/" + ctx.getPackageName();
        String clipPath = appFolder + "/" + effect.linkVideo;
        // tsPath, sumPath and hdPath are temporaries whose names come from Util.createNameTime.
        String tsPath = appFolder + "/" + Util.createNameTime() + "ts.ts";
        String sumPath = appFolder + "/" + Util.createNameTime() + "effectSum.mp4";
        String hdPath = appFolder + "/" + Util.createNameTime() + "effectHD.mp4";
        int count = frameIndex;
        // Total slideshow length in milliseconds: count is the number of strip images and each
        // image lasts duration seconds. For example, frameIndex 5 and duration 3 give count 5 and
        // videoMillis 15000.
        int videoMillis = count * Integer.parseInt(duration) * 1000;
        // The clip is looped only when the video outlasts one play of it; 15000 ms against a 4 s
        // clip loops, while 3000 ms against it does not.
        if (videoMillis > effect.lenght * 1000)
        {

            // After the loop, count is the smallest n with videoMillis < lenght * 1000 * n, the
            // fewest plays that cover the video. It stays 1 if no n qualifies (a clip under one
            // second). With videoMillis 15000 and lenght 4, count ends at 4.
            count = 1;
            for (int n = 1; n <= videoMillis / 1000 + 1; n++)
            {

                if (videoMillis < 1000 * effect.lenght * n)
                {
                    count = n;
                    break;
                }
            }

            // Repeat the effect clip in the concat input to cover the video length
            String concatInput = "concat:" + tsPath;
            // count copies of the same stream, so count 4 with tsPath T gives concat:T|T|T|T.
            for (int i = 2; i <= count; i++)
            {
                concatInput = concatInput + "|" + tsPath;
            }

            // The clip is remuxed to an MPEG-TS file capped at 30 seconds, because the concat
            // protocol used in concatCommand joins transport streams byte-wise.
            String remuxCommand = "-i " + clipPath + " -c copy -bsf h264_mp4toannexb -t 30 " + tsPath;
            // aac_adtstoasc converts the ADTS AAC from the transport stream back to the form that
            // MP4 stores.
            String concatCommand = "-i " + concatInput + " -c copy -bsf:a aac_adtstoasc " + sumPath;


            if (isHDVideo)
            {
                // The HD path scales the looped clip to 720x720 before the blend.
                String scaleCommand = "-i " + sumPath + " -vf scale=720:720 -vcodec mpeg4 -q:v 3 -strict experimental " + hdPath;
                // blend in overlay mode mixes the two videos, with c0_opacity 0.6 on the first
                // component; shortest=1 together with -shortest ends the result with the shorter
                // input.
                String blendCommand = "-i " + videoFile + " -i " + hdPath + " -filter_complex [0:v][1:v]blend=shortest=1:all_mode='overlay':c0_opacity=0.6 -vcodec mpeg4 -q:v 3 -strict experimental -shortest " + outputPath;
                commands.add(remuxCommand);
                commands.add(concatCommand);
                commands.add(scaleCommand);
                commands.add(blendCommand);
                commands.add(outputPath);
            } else
            {


                // Non-HD: the looped clip is blended directly, with videoFile as input 0 and the
                // clip as input 1.
                String blendCommand = "-i " + videoFile + " -i " + sumPath + " -filter_complex [0:v][1:v]blend=shortest=1:all_mode='overlay':c0_opacity=0.6 -vcodec mpeg4 -q:v 3 -strict experimental -shortest " + outputPath;
                commands.add(remuxCommand);
                commands.add(concatCommand);
                commands.add(blendCommand);
                // outputPath goes last because tm takes the last entry as the path and runs all
                // earlier ones as commands.
                commands.add(outputPath);
            }
        } else {

            // The clip is at least as long as the video, so there is no looping: the single clip
            // is blended and -shortest trims the result.
            if (isHDVideo) {


                // The clip itself is scaled here, since no looped file exists in this branch.
                String scaleCommand = "-i " + clipPath + " -vf scale=720:720 -vcodec mpeg4 -q:v 3 -strict experimental " + hdPath;
                String blendCommand = "-i " + videoFile + " -i " + hdPath + " -filter_complex [0:v][1:v]blend=shortest=1:all_mode='overlay':c0_opacity=0.6 -vcodec mpeg4 -q:v 3 -strict experimental -shortest " + outputPath;
                commands.add(scaleCommand);
                commands.add(blendCommand);
                commands.add(outputPath);
            } else {


                String blendCommand = "-i " + videoFile + " -i " + clipPath + " -filter_complex [0:v][1:v]blend=shortest=1:all_mode='overlay':c0_opacity=0.6 -vcodec mpeg4 -q:v 3 -strict experimental -shortest " + outputPath;
                commands.add(blendCommand);
                commands.add(outputPath);
            }
        }
        // Lists hold 2 to 5 entries: 1 to 4 commands followed by the output path.
        return commands;
    }


}
