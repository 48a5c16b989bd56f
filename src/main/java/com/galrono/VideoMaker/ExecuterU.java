package com.galrono.VideoMaker;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs doIt() in the background behind a progress dialog showing the message, then dismisses the
 * dialog and runs doNe() on the UI thread.
 */
public abstract class ExecuterU extends AsyncTask<Void, Void, Void> {

    private final ProgressDialog dialog;

    public ExecuterU(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Not cancelable, so the dialog stays up until onPostExecute, whatever the user taps.
        dialog.setCancelable(false);
    }

    public abstract void doIt();

    public abstract void doNe();

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on a worker thread, so doIt must not touch views.
        doIt();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        dialog.dismiss();
        // Runs on the UI thread after the dialog is gone, so doNe may start activities.
        doNe();
    }
}
