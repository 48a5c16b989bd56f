/*
 * Shows a grid of media-store images given by their IDs, fetching each image's mini thumbnail
 * through the content resolver when its row is bound. Inflated rows are reused, with the image
 * view itself stored as the tag.
 */
package com.galrono.VideoMaker.extend;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrono.VideoMaker.R;
import com.galrono.VideoMaker.lib.ImageViewScan;

import java.util.ArrayList;

public class Adapter_Photo_Thumbnails extends BaseAdapter {
    Context mcontext;
    LayoutInflater inflater;
    /**
     * Media-store image IDs, not resource IDs; each one is passed as the original image ID to
     * getThumbnail.
     */
    ArrayList<Integer> arr_thumbnails;
    ContentResolver resolver;

    public Adapter_Photo_Thumbnails(Context context, ArrayList<Integer> thumbnailIDs){
        mcontext = context;
        resolver = context.getContentResolver();
        arr_thumbnails = thumbnailIDs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arr_thumbnails.size();
    }

    @Override
    public Integer getItem(int position) {
        return arr_thumbnails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewScan iv;
        if (convertView == null) {
            // No layout params are set here, so the cell keeps the size given in the item_photo
            // layout.
            convertView = inflater.inflate(R.layout.item_photo, null);
            iv = (ImageViewScan) convertView.findViewById(R.id.item_photo_imgview);
            convertView.setTag(iv);
        } else
            iv = (ImageViewScan) convertView.getTag();
        // The Integer is unboxed and widened to the long ID that getThumbnail expects, and the
        // query runs on the calling thread at each bind.
        Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(resolver, getItem(position), MediaStore.Images.Thumbnails.MINI_KIND, null);
        iv.setImageBitmap(bm);
        return convertView;
    }
}
