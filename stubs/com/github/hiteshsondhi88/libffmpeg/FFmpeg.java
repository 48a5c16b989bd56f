/*
 * Stand-in for the libffmpeg Android wrapper, whose bundled binaries run only on a phone: it runs this
 * machine's ffmpeg with exactly the given arguments and stdin closed, in the background, and reports
 * the start, each output line, success or failure by exit code with the whole output, and the finish
 * on the UI thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final FFmpeg instance = new FFmpeg();

    public static FFmpeg getInstance(Context context) {
        return instance;
    }

    /** Whether the machine's ffmpeg runs, found out at the first load. */
    private Boolean runs;

    /** Nothing to unpack here: loading succeeds when the machine's ffmpeg runs. */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) {
        handler.onStart();
        if (runs == null) {
            // Runs synchronously on the caller's thread, unlike the library's asynchronous load,
            // and the result is kept, so later loads answer at once.
            runs = new Execution(new String[]{"-version"}, null).run() == 0;
        }
        if (runs) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        new Execution(cmd, handler).execute();
    }

    private static class Execution extends AsyncTask<Void, String, Integer> {
        private final String[] cmd;
        private final ExecuteBinaryResponseHandler handler;
        private final StringBuilder output = new StringBuilder();

        Execution(String[] cmd, ExecuteBinaryResponseHandler handler) {
            this.cmd = cmd;
            this.handler = handler;
        }

        /** The exit code, -1 when ffmpeg cannot be started; each line goes to the handler when there is one. */
        int run() {
            List<String> command = new ArrayList<>();
            command.add("ffmpeg");
            command.addAll(Arrays.asList(cmd));
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    output.append(line).append('\n');
                    if (handler != null) {
                        publishProgress(line);
                    }
                }
                return process.waitFor();
            } catch (Exception e) {
                output.append(e);
                return -1;
            }
        }

        @Override
        protected void onPreExecute() {
            handler.onStart();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return run();
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            handler.onProgress(lines[0]);
        }

        @Override
        protected void onPostExecute(Integer exitCode) {
            if (exitCode == 0) {
                handler.onSuccess(output.toString());
            } else {
                handler.onFailure(output.toString());
            }
            handler.onFinish();
        }
    }
}
