/*
 * Stand-in for the phone's media store (content://media), which Robolectric does not have. On every
 * query it indexes the images under the external storage's DCIM and Pictures folders (_id, _data,
 * bucket_id, bucket_display_name) into an in-memory SQLite table and answers the caller's projection,
 * selection and sort order from it; an image's file is opened for its thumbnail. A file scan, which
 * Android asks for when a file:// Uri is handed to the camera, answers with the file's own Uri. The
 * start and the tests register it under the authority "media"; the manifest does not.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The table is rebuilt on every query, so files written since the last query appear; the
        // real media store lists only scanned files.
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + ImageColumns._ID + " INTEGER PRIMARY KEY, " + ImageColumns.DATA + " TEXT, "
                + ImageColumns.BUCKET_ID + " INTEGER, " + ImageColumns.BUCKET_DISPLAY_NAME + " TEXT)");
        List<File> images = images();
        for (int i = 0; i < images.size(); i++) {
            File folder = images.get(i).getParentFile();
            ContentValues row = new ContentValues();
            row.put(ImageColumns._ID, i + 1);
            row.put(ImageColumns.DATA, images.get(i).getPath());
            row.put(ImageColumns.BUCKET_ID, folder.getPath().toLowerCase(Locale.ROOT).hashCode());
            row.put(ImageColumns.BUCKET_DISPLAY_NAME, folder.getName());
            db.insert("images", null, row);
        }
        return new CursorWrapper(db.query("images", projection, selection, selectionArgs, null, null, sortOrder)) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    @Override
    public String getType(Uri uri) {
        return image(uri).getName().toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(image(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // The method is ignored, and any call answers arg as a file Uri.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored, unlike the real media store.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static File image(Uri uri) {
        return images().get((int) ContentUris.parseId(uri) - 1);
    }

    /** The images of DCIM and Pictures, in path order, so that an image keeps its _id between queries. */
    private static List<File> images() {
        List<File> images = new ArrayList<>();
        File storage = Environment.getExternalStorageDirectory();
        collect(new File(storage, Environment.DIRECTORY_DCIM), images);
        collect(new File(storage, Environment.DIRECTORY_PICTURES), images);
        Collections.sort(images);
        return images;
    }

    private static void collect(File folder, List<File> images) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                collect(file, images);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }
}
