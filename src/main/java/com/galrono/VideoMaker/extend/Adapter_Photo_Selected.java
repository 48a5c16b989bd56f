/*
 * Shows the chosen image paths as thumbnails, each with a remove button. Pressing the button
 * deletes that path from the list handed to the constructor and refreshes the view, so the
 * caller's list shrinks too. Each thumbnail is decoded from its file at bind time to a 100 dp
 * square.
 */
package com.galrono.VideoMaker.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galrono.VideoMaker.R;
import com.galrono.VideoMaker.lib.ImageViewScan;

import java.util.ArrayList;

public class Adapter_Photo_Selected extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<String> data;
    /**
     * Computed at construction from the display density, so Supporter.initial must run first.
     */
    int sizeOfBitmap = Supporter.convertDpToPixels(100);

    public Adapter_Photo_Selected(Context context, ArrayList<String> arr_imgPath) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = arr_imgPath;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewholder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_selected, null);
            holder = new viewholder();

            holder.iv = (ImageViewScan) convertView.findViewById(R.id.item_photo_selected_imgview);
            holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.btn = (ImageButton) convertView.findViewById(R.id.item_photo_selected_btnRemove);
            convertView.setTag(holder);
        } else
            holder = (viewholder) convertView.getTag();
        // bound on every call so a recycled view removes the item it currently shows
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this row was last bound; after the removal
                // every later item shifts down by one, and the refresh rebinds the rows with their
                // new positions.
                data.remove(position);
                notifyDataSetChanged();
            }
        });

        Bitmap bm = BitmapLoader.loadBitmapFromFile(getItem(position).replace("files://", ""), sizeOfBitmap, sizeOfBitmap);
        holder.iv.setImageBitmap(bm);
        return convertView;
    }

    /**
     * Holds the image and remove button found once per inflated row.
     */
    class viewholder {
        ImageViewScan iv;
        ImageButton btn;
    }
}
