/*
 * Supplies video files to a grid or list view, one cell per file. Each cell comes from the
 * itemvideo layout, or reuses the view the widget passes back. It shows a micro-size thumbnail
 * decoded from the file at that position. The list passed to the constructor is the adapter's own
 * backing list, so it reads the caller's list directly.
 */
package com.galrono.VideoMaker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galrono.VideoMaker.lib.ImageViewScan;

import java.io.File;
import java.util.ArrayList;

/*
 * On voit ici que l'adaptateur comporte un tableau de fichiers.
 * */
public class MediaRVAdapter extends ArrayAdapter<File> {

    Activity mContext = null;
    ArrayList<File> myArray = null;
    /**
     * Overwritten on every getView call with the icon of the view being bound, so it only refers
     * to the most recently bound cell.
     */
    ImageViewScan mImageView;

    public MediaRVAdapter(Activity context, int textViewResourceId, ArrayList<File> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        myArray = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled convertView already has the itemvideo layout, so inflation is needed only
        // when the widget has none to reuse.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.itemvideo, null);
        }
        //cueilli par identifiant le fichier .xml

        mImageView = (ImageViewScan) v.findViewById(R.id.iconmyvideo);


        Bitmap bmThumbnail;
        // The thumbnail is decoded from the video file again on every bind, on the calling thread.
        // If the file cannot be decoded, createVideoThumbnail returns null and the icon is cleared
        // by setImageBitmap(null).
        bmThumbnail = ThumbnailUtils.createVideoThumbnail(myArray.get(position).getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);


        mImageView.setImageBitmap(bmThumbnail);

        return v;
    }
}
