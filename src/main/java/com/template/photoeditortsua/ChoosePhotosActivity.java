/*
 * Lets the user pick one device photo. A background task queries MediaStore and groups image URIs
 * by folder, and the activity first shows the folder list. Tapping a folder fades the RecyclerView
 * into a three-column grid of that folder's images, and tapping an image opens SetImage with its
 * URI, possibly after an interstitial ad. Callbacks share state through currentFolder,
 * mGalleryItems, uri and galleryAdapterActive. Back from the grid returns to the folder list, back
 * from the list closes the activity, and a banner ad follows the activity lifecycle.
 */
package com.template.photoeditortsua;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.template.photoeditortsua.adapters.GalleryAdapter;
import com.template.photoeditortsua.adapters.GalleryItemsAdapter;
import com.template.photoeditortsua.helper.GalleryItem;
import com.template.photoeditortsua.helper.StaticValues;
import com.template.photoeditortsua.helper.ThaliaAdManager;
import com.template.photoeditortsua.interfaces.AdapterClickInterface;
import com.template.photoeditortsua.interfaces.AsyncReadFilesFinished;

import java.util.ArrayList;
import java.util.Objects;

public class ChoosePhotosActivity extends Activity implements AsyncReadFilesFinished, AdapterClickInterface, View.OnClickListener, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface {
    /**
     * True while the folder list is shown and false while a folder's image grid is shown;
     * onBackPressed uses it to choose between finishing and returning to the list.
     */
    boolean galleryAdapterActive = true;

    ProgressDialog mProgressDialog;

    /**
     * Index into mGalleryItems of the folder last tapped; the image tap path reads it to find
     * which folder's URI list the grid position refers to.
     */
    private int currentFolder;
    GalleryItemsAdapter mGalleryItemsAdapter;
    ArrayList<GalleryItem> mGalleryItems;
    RecyclerView recyclerView;
    TextView txtGalleryTittle;
    AdView Banner;

    boolean next = false;
    RelativeLayout BannerHolder;
    /**
     * Closes this screen when a local SEND_DESTROY_BROADCAST arrives; it is registered in onCreate
     * and unregistered in onDestroy so it never outlives the activity.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Banner may be null if the ad manager returned none, so every lifecycle call on it is
        // guarded.
        if (Banner != null) {
            Banner.destroy();
        }
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onPause() {
        if (Banner != null) {
            Banner.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null) {
            Banner.resume();
        }
    }

    /**
     * Called by the ad manager; on a successful load the holder is cleared first so repeated loads
     * never stack duplicate banner views.
     */
    @Override
    public void bannerLoaded(boolean isLoaded) {
        if (isLoaded) {
            if (BannerHolder != null && Banner != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_photos);
        recyclerView = findViewById(R.id.recyclerGallery);
        txtGalleryTittle = findViewById(R.id.txtTittle);
        BannerHolder = findViewById(R.id.BannerHolder);

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(StaticValues.SEND_DESTROY_BROADCAST));

        // The activity passes itself as listener, so bannerLoaded above receives the load result.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);

        // The MediaStore query runs off the UI thread; results come back through onReadFilesFinish
        // because the task is handed this activity as its callback.
        new AsyncGetGalleryItemsHelper(this).execute();
        txtGalleryTittle.setText(getString(R.string.photos));
        // A placeholder vertical layout until the folder list arrives; SetGalleryAdapter installs
        // its own layout manager later.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        findViewById(R.id.imgBack).setOnClickListener(this);

    }

    /**
     * Runs on the UI thread after the background query, storing the grouped folders that both
     * adapters and the click handler index into.
     */
    @Override
    public void onReadFilesFinish(ArrayList<GalleryItem> mGalleryItems) {
        this.mGalleryItems = mGalleryItems;
        SetGalleryAdapter();
    }

    private void SetGalleryAdapter() {

        // Fades the list out over 150 ms, swaps in the folder adapter and layout only once fully
        // transparent, then fades back in, so the user never sees the swap; galleryAdapterActive
        // changes only at the swap, so a back press during the fade still sees the old state.
        recyclerView.animate().alpha(0.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                galleryAdapterActive = true;
                txtGalleryTittle.setText(getString(R.string.photos));
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(ChoosePhotosActivity.this);
                mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(mLinearLayoutManager);
                recyclerView.setAdapter(new GalleryAdapter(mGalleryItems, ChoosePhotosActivity.this, ChoosePhotosActivity.this));


                recyclerView.animate().alpha(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
    }

    /**
     * A type of -1 means an image in the grid was tapped, and position indexes the current
     * folder's URIs; any other type means a folder row was tapped, and position becomes
     * currentFolder.
     */
    @Override
    public void onAdapterClick(final int type, final int position) {
        if (type == -1) {
            uri = mGalleryItems.get(currentFolder).getGalleryFolderUris().get(position);
            next = true;
            if (uri != null) {
                // When no interstitial is shown, SetImage starts here at once; otherwise the
                // launch is left to interstitialClosed, which reads the same uri field set just
                // above.
                if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
                    Intent mIntent = new Intent(ChoosePhotosActivity.this, SetImage.class);
                    mIntent.putExtra(StaticValues.SELECTED_IMAGE_PATH, uri.toString());
                    startActivity(mIntent);
                }
            } else {
                Toast.makeText(this, getString(R.string.select_all_images_first), Toast.LENGTH_SHORT).show();
            }
        } else {
            currentFolder = position;
            recyclerView.animate().alpha(0.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    galleryAdapterActive = false;
                    txtGalleryTittle.setText(mGalleryItems.get(currentFolder).getGalleryFolderDisplay());
                    mGalleryItemsAdapter = new GalleryItemsAdapter(mGalleryItems.get(currentFolder).getGalleryFolderUris(), ChoosePhotosActivity.this, ChoosePhotosActivity.this);
                    // The grid of one folder's images uses three columns, unlike the single-column
                    // folder list.
                    recyclerView.setLayoutManager(new GridLayoutManager(ChoosePhotosActivity.this, 3));
                    recyclerView.setAdapter(mGalleryItemsAdapter);

                    recyclerView.animate().alpha(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onAdapterLongClick(int type, int position) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Continues the image selection begun in onAdapterClick after the ad closes, using the uri
     * stored before the ad was shown.
     */
    @Override
    public void interstitialClosed(int type) {
        Intent mIntent = new Intent(ChoosePhotosActivity.this, SetImage.class);
        mIntent.putExtra(StaticValues.SELECTED_IMAGE_PATH, uri.toString());
        startActivity(mIntent);
    }

    /**
     * Inner, non-static task that calls the activity's GetGalleryItemsPhoto on a background thread
     * and hands the result to the given callback in onPostExecute.
     */
    class AsyncGetGalleryItemsHelper extends AsyncTask<Void, Void, ArrayList<GalleryItem>> {
        private AsyncReadFilesFinished mAsyncReadFilesFinished;

        AsyncGetGalleryItemsHelper(AsyncReadFilesFinished mAsyncReadFilesFinished) {
            this.mAsyncReadFilesFinished = mAsyncReadFilesFinished;
        }

        @Override
        protected ArrayList<GalleryItem> doInBackground(Void... voids) {
            return GetGalleryItemsPhoto();
        }

        @Override
        protected void onPostExecute(ArrayList<GalleryItem> mGalleryItemsPhoto) {
            super.onPostExecute(mGalleryItemsPhoto);
            mAsyncReadFilesFinished.onReadFilesFinish(mGalleryItemsPhoto);
        }
    }

    /**
     * The image picked last; shared between onAdapterClick and interstitialClosed, and distinct
     * from the local uri in GetGalleryItemsPhoto.
     */
    Uri uri = null;

    // Groups all images on external storage by their folder, newest first.
    public ArrayList<GalleryItem> GetGalleryItemsPhoto() {
        ArrayList<GalleryItem> mGalleryItemsTemp = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        // Rows come newest first by DATE_TAKEN, so folders appear in the order of their newest
        // photo and each folder's URIs stay newest first; for example photos A in Camera, B in
        // Screens, then C in Camera give Camera [A, C] followed by Screens [B].
        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        // A null cursor or no rows yields an empty list, so the folder adapter simply shows
        // nothing.
        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the projection, rather than returning -1.
            int column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(column_index_id);
                // Builds a content URI from the row id instead of using the DATA path, which is
                // fetched but never read here.
                Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                boolean foundFolder = false;
                int positionFolder = 0;
                // Linear search through the folders found so far; foundFolder and positionFolder
                // end up marking the first match.
                for (int i = 0; i < mGalleryItemsTemp.size(); i++) {
                    // A photo at the storage root has no folder name; those photos share one
                    // entry whose name is null.
                    if (Objects.equals(mGalleryItemsTemp.get(i).getGalleryFolder(), cursor.getString(column_index_folder_name))) {
                        foundFolder = true;
                        positionFolder = i;
                        break;
                    } else {
                        foundFolder = false;
                    }
                }
                if (foundFolder) {
                    // Copies the folder's current URIs into a new list, appends the image and
                    // stores the list back through the setter.
                    ArrayList<Uri> al_uri = new ArrayList<>(mGalleryItemsTemp.get(positionFolder).getGalleryFolderUris());
                    al_uri.add(imageUri);
                    mGalleryItemsTemp.get(positionFolder).setGalleryFolderUris(al_uri);
                } else {
                    // First image of an unseen folder creates a new entry, appended after all
                    // existing ones, which keeps first-seen order.
                    ArrayList<Uri> al_uri = new ArrayList<>();
                    al_uri.add(imageUri);
                    GalleryItem mGalleryItemTemp = new GalleryItem();
                    mGalleryItemTemp.setGalleryFolder(cursor.getString(column_index_folder_name));
                    mGalleryItemTemp.setGalleryFolderUris(al_uri);
                    mGalleryItemsTemp.add(mGalleryItemTemp);
                }
            }
            cursor.close();
        }
        return mGalleryItemsTemp;
    }

    @Override
    public void onBackPressed() {
        // From the folder list back closes the screen; from an image grid it fades back to the
        // folder list instead.
        if (galleryAdapterActive) {
            finish();
        } else {
            SetGalleryAdapter();
        }
    }
}
