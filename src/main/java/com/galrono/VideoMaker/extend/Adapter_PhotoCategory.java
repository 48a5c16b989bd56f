/*
 * Binds a list of IF_PhotoCategory items to rows that show a folder icon, the category name and a
 * photo count. getView picks the selected or normal folder icon from each item's selection flag,
 * so calling set_selectedState and then notifyDataSetChanged redraws the highlight. Inflated rows
 * keep their child views in a holder stored as the view tag.
 */
package com.galrono.VideoMaker.extend;

import android.content.ContentResolver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrono.VideoMaker.R;

import java.util.ArrayList;

public class Adapter_PhotoCategory extends BaseAdapter {
    Context mcontext;
    ArrayList<IF_PhotoCategory> arr;
    LayoutInflater inflater;
    ContentResolver resolver;

    /**
     * The list is kept by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public Adapter_PhotoCategory(Context context, ArrayList<IF_PhotoCategory> arr_category){
        mcontext = context;
        arr = arr_category;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resolver = context.getContentResolver();
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public IF_PhotoCategory getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewholder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_category, null);
            holder = new viewholder();
            holder.iv = (ImageView) convertView.findViewById(R.id.item_category_ivDemo);
            holder.txtname = (TextView) convertView.findViewById(R.id.item_category_txtCategoryName);
            holder.txtnum = (TextView) convertView.findViewById(R.id.item_category_txtNumberOfPhotos);
            convertView.setTag(holder);
        } else {
            holder = (viewholder) convertView.getTag();
        }
        IF_PhotoCategory item = getItem(position);
        // The icon is set in both branches, so a recycled row never keeps the previous item's
        // highlight.
        if(item.get_SeletectState())
            holder.iv.setImageResource(R.drawable.icon_folder_selected);
        else
            holder.iv.setImageResource(R.drawable.icon_folder_normal);
        holder.txtname.setText(item.get_categoryName());
        int num = item.get_numberOfPhotos();
        // Counts below 2, including 0, take the singular: 0 gives "0 photo", 1 gives "1 photo" and
        // 3 gives "3 photos".
        if(num < 2)
            holder.txtnum.setText("" + num + " photo");
        else
            holder.txtnum.setText("" + num + " photos");
        return convertView;
    }

    /**
     * Caches the three child views found once per inflated row, so rebinding skips findViewById.
     */
    private class viewholder{
        ImageView iv;
        TextView txtname;
        TextView txtnum;
    }
}
