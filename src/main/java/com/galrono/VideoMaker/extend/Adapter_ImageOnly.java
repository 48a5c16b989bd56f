/*
 * Shows a list of image paths as fixed-size square image cells in an AdapterView, one path per
 * row. Each cell's bitmap is loaded through BitmapLoader from the asset at that path when the row
 * is bound, and inflated rows are reused through the view tag. The pixel size is computed from dp
 * with Supporter, so Supporter.initial must have run before any instance is built.
 */
package com.galrono.VideoMaker.extend;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrono.VideoMaker.R;
import com.galrono.VideoMaker.lib.ImageViewScan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class Adapter_ImageOnly extends BaseAdapter {
    /**
     * Field initializers run before either constructor body, so this default is computed even when
     * the three-argument constructor later replaces it; at density 2.0, 110 dp gives (int)(220 +
     * 0.5) = 220 px.
     */
    int size = Supporter.convertDpToPixels(110);
    Context mcontext;
    LayoutInflater inflater;
    ArrayList<String> data;
    DisplayImageOptions options;
    ImageLoadingListener listener;
    public Adapter_ImageOnly(Context context, ArrayList<String> arr_imgPath) {
        mcontext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = arr_imgPath;

        options = new DisplayImageOptions
        .Builder().showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .showStubImage(R.mipmap.ic_launcher).cacheInMemory(true).build();
    }
    /**
     * Delegates first so the default size is set, then overwrites it; for example 80 dp at density
     * 1.5 becomes 120 px.
     */
    public Adapter_ImageOnly(Context context, ArrayList<String> arr_imgPath, int sizeInDp){
        this(context, arr_imgPath);
        size = Supporter.convertDpToPixels(sizeInDp);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewScan iv;
        // A new row gets the square size and CENTER_INSIDE once and a recycled row keeps them; the
        // tag here is the image view itself rather than a holder.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_photo, null);
            iv = (ImageViewScan) convertView.findViewById(R.id.item_photo_imgview);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            convertView.setTag(iv);
        } else
            iv = (ImageViewScan) convertView.getTag();
        if(iv == null){
            Log.d("", "getView: ");
        }
        // Loaded on each bind, so scrolling back to a row decodes its asset again.
        iv.setImageBitmap(BitmapLoader.LoadBitmapFromAsset(getItem(position), 0));
        return convertView;
    }
}
