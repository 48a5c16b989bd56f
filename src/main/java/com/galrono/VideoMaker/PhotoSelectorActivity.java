/*
 * Lets the user pick photos from the device's MediaStore images, grouped by bucket into
 * categories, plus new camera shots, and passes the chosen file paths on. On creation,
 * asyncLoading with -1 builds the category list, picks the first category in sorted order that has
 * photos, and loads that category's photos. A tap in the category drawer reloads only the photos
 * of that bucket. Each load builds temporary lists in the background and copies them into the
 * adapter-backed lists in onPostExecute. Tapped thumbnails and camera shots are appended to the
 * selection, and Next opens EditImageActivity or returns the paths to the caller.
 */
package com.galrono.VideoMaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.galrono.VideoMaker.extend.Adapter_PhotoCategory;
import com.galrono.VideoMaker.extend.Adapter_Photo_Selected;
import com.galrono.VideoMaker.extend.Adapter_Photo_Thumbnails;
import com.galrono.VideoMaker.extend.IF_PhotoCategory;
import com.galrono.VideoMaker.extend.Supporter;
import com.galrono.VideoMaker.lib.Util;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoSelectorActivity extends FragmentActivity {


    /**
     * MediaStore image columns: the bucket id and bucket display name group photos into
     * categories, and _ID and DATA give each photo's id and file path.
     */
    final String CONST_CATEGORY_ID = MediaStore.Images.ImageColumns.BUCKET_ID;
    final String CONST_THUMBNAIL_PATH = MediaStore.Images.ImageColumns.DATA;
    final String CONST_THUMBNAIL_ID = MediaStore.Images.ImageColumns._ID;
    final String CONST_CATEGORY_NAME = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
    final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    ImageView btnNext, btnCategory;
    FloatingActionButton btnCamera;
    DrawerLayout layout_drawer;
    HListView lvSelected;
    LinearLayout layout_leftNav;
    ListView lvCategory;
    GridView gridThumnails;
    ArrayList<IF_PhotoCategory> arr_categories;
    /**
     * arr_thumbnail_ids backs the grid and arr_thumbnail_paths holds the matching file paths at
     * the same indexes. Both are replaced together in onPostExecute.
     */
    ArrayList<Integer> arr_thumbnail_ids;
    ArrayList<String> arr_thumbnail_paths;
    /**
     * Paths in the order chosen; the same path may appear more than once. Shown by
     * adapter_selected and sent as the "data" extra.
     */
    ArrayList<String> arr_selected_photos;
    Adapter_PhotoCategory adapter_category;
    Adapter_Photo_Thumbnails adapter_thumbnails;
    Adapter_Photo_Selected adapter_selected;
    View.OnClickListener listener_btnClicked;
    AdapterView.OnItemClickListener listener_grid_thumbnails, listener_lvCategories;
    int curr_user_focused_selected_thumbnail_index = 0;
    /**
     * Index in arr_categories of the category currently flagged as selected. Set by the initial
     * load and by each category tap.
     */
    int curr_category_index = 0;
    private InterstitialAd interstitialAd;
    private AdView adView;


    /**************************************
     * INITIAL
     **************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        // Must run before doDataInitial, because the load's onPostExecute notifies adapters that
        // doViewInitial creates.
        initial();
        doDataInitial();


        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adView);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera captures add nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == Supporter.REQUEST_CAMERA) {
                // REQUEST_CAMERA comes only from callCameraIntent; the captured photo at the shared
                // temporary path is moved to a name of its own, so a later capture keeps it.
                File photo = new File(Supporter.PATH_DIR_ROOT + Util.createNameTime() + ".png");
                new File(Supporter.PATH_TEMPORARY_PICTURE).renameTo(photo);
                // A camera photo goes straight into the selection; the thumbnail grid is not
                // reloaded to include it.
                arr_selected_photos.add(photo.getPath());
                adapter_selected.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Yes sets RESULT_CANCELED, opens HomeActivity and finishes; No just closes the dialog.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage("Do you want to cancel ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_CANCELED);
                        Intent mIntent = new Intent(PhotoSelectorActivity.this, HomeActivity.class);
                        startActivity(mIntent);

                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    private void initial() {
        arr_categories = new ArrayList<>();
        arr_thumbnail_ids = new ArrayList<>();
        arr_thumbnail_paths = new ArrayList<>();
        arr_selected_photos = new ArrayList<>();

        // Listeners are created first so that doViewInitial attaches real objects; with the order
        // reversed the views would get null listeners and ignore taps.
        doListenerInitial();
        doViewInitial();
    }

    private void doViewInitial() {
        layout_leftNav = (LinearLayout) findViewById(R.id.photo_seletor_layout_leftNav);
        layout_drawer = (DrawerLayout) findViewById(R.id.photo_selector_drawerLayout);

        // Each adapter wraps one of the lists created above, so later updates must clear and
        // refill those same list objects and not replace them.
        adapter_category = new Adapter_PhotoCategory(this, arr_categories);
        lvCategory = (ListView) findViewById(R.id.photo_selector_lvcategory);
        lvCategory.bringToFront();
        lvCategory.setAdapter(adapter_category);
        lvCategory.setOnItemClickListener(listener_lvCategories);


        adapter_thumbnails = new Adapter_Photo_Thumbnails(this, arr_thumbnail_ids);
        gridThumnails = (GridView) findViewById(R.id.photo_selector_grid);
        gridThumnails.setAdapter(adapter_thumbnails);
        gridThumnails.setOnItemClickListener(listener_grid_thumbnails);


        adapter_selected = new Adapter_Photo_Selected(this, arr_selected_photos);
        lvSelected = (HListView) findViewById(R.id.photo_selector_lvSelected);
        lvSelected.setAdapter(adapter_selected);


        btnNext = (ImageView) findViewById(R.id.photo_selector_btnNext);
        btnNext.setOnClickListener(listener_btnClicked);
        btnCategory = (ImageView) findViewById(R.id.photo_selector_btnCategory);
        btnCategory.setOnClickListener(listener_btnClicked);
        btnCamera = (FloatingActionButton) findViewById(R.id.photo_selector_btnCamera);
        btnCamera.setOnClickListener(listener_btnClicked);
    }

    private void doListenerInitial() {
        listener_grid_thumbnails = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position also indexes arr_thumbnail_paths because the two lists are
                // aligned; tapping one photo twice selects it twice.
                arr_selected_photos.add(arr_thumbnail_paths.get(position));
                adapter_selected.notifyDataSetChanged();
            }
        };
        listener_lvCategories = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the old category's flag before setting the new one, so only one category
                // is flagged at a time.
                arr_categories.get(curr_category_index).set_selectedState(false);
                arr_categories.get(position).set_selectedState(true);
                curr_category_index = position;
                // Passing a real bucket id makes onPostExecute keep the current category list and
                // refresh only the thumbnails.
                new asyncLoading().execute(arr_categories.get(position).get_categoryID());

                layout_drawer.closeDrawer(Gravity.LEFT);
            }
        };
        listener_btnClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all three buttons and tells them apart by view identity.
                if (v == btnCategory) {
                    layout_drawer.openDrawer(Gravity.LEFT);
                } else if (v == btnCamera) {
                    callCameraIntent();
                } else if (v == btnNext) {
                    // Next does nothing while the selection is empty.
                    if (arr_selected_photos.size() != 0) {
                        sendResultToTargetActivity();
                    }
                }
            }
        };
    }

    private void doDataInitial() {
        // -1 asks the task to load the categories and choose the starting category itself.
        new asyncLoading().execute(-1);

    }

    private void callCameraIntent() {
        // The camera always writes to this one temporary path; onActivityResult moves the file
        // before another capture can overwrite it.
        File photo = new File(Supporter.PATH_TEMPORARY_PICTURE);
        Uri imageUri = Uri.fromFile(photo);
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, Supporter.REQUEST_CAMERA);
    }

    private void sendResultToTargetActivity() {
        if (arr_selected_photos.size() != 0) {
            // A null calling activity means the screen was opened with startActivity, so the
            // selection goes straight to the editor. Otherwise the paths are returned to the
            // caller in the launching intent with RESULT_OK.
            if (getCallingActivity() == null) {
                Intent mIntent = new Intent(PhotoSelectorActivity.this, EditImageActivity.class);
                mIntent.putStringArrayListExtra("data", arr_selected_photos);
                startActivity(mIntent);
                finish();
            } else {
                Intent data = getIntent();
                data.putStringArrayListExtra("data", arr_selected_photos);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Input is a bucket id or -1; the result is the bucket id whose photos were loaded.
     */
    private class asyncLoading extends AsyncTask<Integer, Void, Integer> {
        /**
         * Lists built off the UI thread; only onPostExecute copies them into the adapter-backed
         * lists, so those lists change only on the main thread.
         */
        ArrayList<IF_PhotoCategory> arr_tmp_categories = new ArrayList<>();
        ArrayList<Integer> arr_tmp_thumbnail_ids = new ArrayList<>();
        ArrayList<String> arr_tmp_thumbnail_paths = new ArrayList<>();
        /**
         * Keeps the requested id, because doInBackground may replace -1 with the chosen category's
         * id.
         */
        int passingID = -1;
        /**
         * A non-cancelable spinner shown from onPreExecute until the end of onPostExecute, which
         * blocks input during a load.
         */
        ProgressDialog dlg_loading = new ProgressDialog(PhotoSelectorActivity.this);

        public asyncLoading() {
            dlg_loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlg_loading.setMessage("Loading your photos");
            dlg_loading.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dlg_loading.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int id = params[0];
            passingID = params[0];
            if (id == -1) {
                loadCategoryList();
                // Sorted by IF_PhotoCategory's natural order before the starting category is
                // chosen.
                Collections.sort(arr_tmp_categories);
                // Every category built by loadCategoryList starts with a count of 1, so the first
                // sorted category is chosen when any exist. With no categories, id stays -1 and
                // every image is loaded.
                for (int i = 0; i < arr_tmp_categories.size(); i++) {
                    if (arr_tmp_categories.get(i).get_numberOfPhotos() > 0) {
                        id = arr_tmp_categories.get(i).get_categoryID();
                        arr_tmp_categories.get(i).set_selectedState(true);
                        // Written from the worker thread, before onPostExecute publishes the
                        // categories that this index refers to.
                        curr_category_index = i;
                        break;
                    }
                }
            }
            loadAllPhotosInCategory(id);
            return id;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                // Only the initial load replaces the categories; a category tap keeps the list
                // whose selected flags the tap just changed.
                if (passingID == -1) {
                    arr_categories.clear();
                    arr_categories.addAll(arr_tmp_categories);
                }
                arr_thumbnail_ids.clear();
                arr_thumbnail_ids.addAll(arr_tmp_thumbnail_ids);
                arr_thumbnail_paths.clear();
                arr_thumbnail_paths.addAll(arr_tmp_thumbnail_paths);

                adapter_category.notifyDataSetChanged();
                adapter_thumbnails.notifyDataSetChanged();
            } catch (IllegalStateException ex) {
                Log.d("test_adapter", "current ID : " + result);
                Log.d("test_adapter", ex.getMessage());
            }
            dlg_loading.dismiss();
        }

        /**
         * Counts photos per bucket in one pass. For rows with buckets A, B, A, the result is A
         * with count 2, whose cover is the first A row's image id, and B with count 1.
         */
        private void loadCategoryList() {
            arr_tmp_categories.clear();

            String[] columns = new String[]{CONST_CATEGORY_ID, CONST_CATEGORY_NAME, CONST_THUMBNAIL_ID};
            // No selection and no sort order, so a category's cover is whichever of its rows the
            // provider returns first.
            Cursor cursor = PhotoSelectorActivity.this.getContentResolver().query(uri, columns, null, null, null);

            // A null cursor leaves the category list empty.
            if (cursor != null) {
                // Holds bucket ids at the same indexes as arr_tmp_categories, so indexOf finds the
                // category to increment.
                ArrayList<Integer> ids = new ArrayList<>();
                int columnIndex;

                while (cursor.moveToNext()) {
                    int categoryID;
                    int index;
                    columnIndex = cursor.getColumnIndex(CONST_CATEGORY_ID);
                    categoryID = cursor.getInt(columnIndex);
                    index = ids.indexOf(categoryID);
                    if (index == -1) {
                        columnIndex = cursor.getColumnIndex(CONST_CATEGORY_NAME);
                        String categoryName = cursor.getString(columnIndex);
                        columnIndex = cursor.getColumnIndex(CONST_THUMBNAIL_ID);
                        int coverBitmapID = cursor.getInt(columnIndex);
                        arr_tmp_categories.add(new IF_PhotoCategory(categoryID, 1, categoryName, coverBitmapID));
                        ids.add(categoryID);
                    } else {
                        int num = arr_tmp_categories.get(index).get_numberOfPhotos();
                        arr_tmp_categories.get(index).set_numberOfPhotos(++num);
                    }
                }
                cursor.close();
            }

        }

        private void loadAllPhotosInCategory(int categoryID) {
            arr_tmp_thumbnail_ids.clear();
            arr_tmp_thumbnail_paths.clear();

            String[] columns = new String[]{CONST_THUMBNAIL_ID, CONST_THUMBNAIL_PATH};
            String where = null;
            // A real id restricts the query to that bucket; -1 leaves no filter, so all images are
            // returned.
            if (categoryID != -1) {
                where = CONST_CATEGORY_ID + "=" + categoryID;
            }
            // Rows come back in ascending _ID order, which sets the grid order.
            Cursor cursor = PhotoSelectorActivity.this.getContentResolver().query(uri, columns, where, null, CONST_THUMBNAIL_ID);
            if (cursor != null) {
                int columnIndex;
                while (cursor.moveToNext()) {
                    columnIndex = cursor.getColumnIndex(CONST_THUMBNAIL_ID);
                    int thumbnailID = cursor.getInt(columnIndex);

                    columnIndex = cursor.getColumnIndex(CONST_THUMBNAIL_PATH);
                    String thumbnailPath = cursor.getString(columnIndex);

                    // Ids and paths are appended in pairs, so the two lists stay the same length
                    // and aligned by index.
                    arr_tmp_thumbnail_ids.add(thumbnailID);
                    arr_tmp_thumbnail_paths.add(thumbnailPath);
                }
                cursor.close();
            }
        }
    }
}
