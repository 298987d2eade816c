/*
 * Tests the photo picker against a fake MediaStore. MediaProvider is registered before each
 * activity is built, so the folder list and the per-folder grid are filled from its rows. Each
 * test works the screen through clicks on laid-out rows, then reads the title, the row texts and
 * the next started intent. The last test swaps the provider's rows and puts them back afterwards.
 */
package com.template.photoeditortsua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.template.photoeditortsua.adapters.GalleryAdapter;
import com.template.photoeditortsua.adapters.GalleryItemsAdapter;
import com.template.photoeditortsua.helper.GalleryItem;
import com.template.photoeditortsua.helper.StaticValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotosActivityTest {

    /** Stands in for the device's MediaStore: answers the projection asked for, sorted as asked. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The column order matches the order of values in each ROWS entry, so a column's index
         * here is also its index within a row.
         */
        static final List<String> COLUMNS = Arrays.asList("_id", "_data", "bucket_display_name", "datetaken");
        /**
         * Two Camera photos, and one folder whose bucket name is 22 characters long. The first
         * test expects that name cut to "Screenshots2024...", its first 15 characters plus three
         * dots.
         */
        static final Object[][] ROWS = {
                {1, "/sdcard/DCIM/Camera/a.jpg", "Camera", 100L},
                {2, "/sdcard/Pictures/Screenshots2024/b.png", "Screenshots2024 backup", 200L},
                {3, "/sdcard/DCIM/Camera/c.jpg", "Camera", 300L}};
        /**
         * Static, so every test in the run shares it. A test that replaces it must restore ROWS
         * afterwards, as the last test does in its finally block.
         */
        static Object[][] served = ROWS;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<Object[]> rows = new ArrayList<>(Arrays.asList(served));
            if (sortOrder != null) {
                // Only the first two words are read: a column name and an optional direction.
                String[] sort = sortOrder.split(" ");
                int c = COLUMNS.indexOf(sort[0]);
                // For "datetaken DESC", c is 3 and each comparison is negated, so the rows come
                // out dated 300, 200, 100.
                rows.sort((a, b) -> ((Comparable) a[c]).compareTo(b[c]) * (sort.length > 1 && sort[1].equals("DESC") ? -1 : 1));
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    // A projection column outside COLUMNS throws instead of returning null, so an
                    // activity query that asks for any other column fails the test.
                    if (!COLUMNS.contains(column)) throw new IllegalArgumentException(column);
                    builder.add(row[COLUMNS.indexOf(column)]);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private ChoosePhotosActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        // This must run before the activity is built, so that the screen's first MediaStore query
        // reaches this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(ChoosePhotosActivity.class, new Intent()).setup().get();
        recycler = activity.findViewById(R.id.recyclerGallery);
        // The condition passed on requires the folder list to show both folders as laid-out rows.
        // text() needs this, because findViewHolderForAdapterPosition gives no holder for a row
        // that is not laid out.
        Screens.waitFor(() -> recycler.getAdapter() instanceof GalleryAdapter && recycler.getChildCount() == 2);
    }

    private String text(int position, int id) {
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.txtTittle)).getText().toString();
    }

    @Test
    public void foldersOpenAGridWhosePhotoOpensSetImage_backShowsFoldersAgain() {
        // Newest first: Camera holds the newest photo, long names are cut to 15 characters.
        assertEquals("Photos", title());
        assertEquals("Camera", text(0, R.id.txtPictureName));
        assertEquals("2 photos", text(0, R.id.txtPictureCount));
        assertEquals("Screenshots2024...", text(1, R.id.txtPictureName));
        assertEquals("1 photos", text(1, R.id.txtPictureCount));

        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraintHolder).performClick();
        // The grid fades in, so the condition also requires full alpha before the grid is read.
        Screens.waitFor(() -> recycler.getAdapter() instanceof GalleryItemsAdapter && recycler.getChildCount() == 2 && recycler.getAlpha() == 1f);
        assertEquals("Camera", title());
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        // The second photo of Camera is the older one, row id 1.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetImage.class.getName(), next.getComponent().getClassName());
        // The photo is handed on as a content uri built from its row id, not as the file path in
        // _data.
        assertEquals("content://media/external/images/media/1", next.getStringExtra(StaticValues.SELECTED_IMAGE_PATH));

        activity.findViewById(R.id.imgBack).performClick();
        assertFalse(activity.isFinishing());
        Screens.waitFor(() -> recycler.getAdapter() instanceof GalleryAdapter && recycler.getChildCount() == 2);
        // Back restores a non-grid layout manager as well as the folder adapter.
        assertFalse(recycler.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Photos", title());
        assertEquals("2 photos", text(0, R.id.txtPictureCount));
    }

    @Test
    public void backOnTheFolderListAndTheDestroyBroadcastCloseTheScreen() {
        // A back press while the folder still fades in counts as back on the folder list.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Back is pressed with no wait after the click, so the grid has not fully appeared yet.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        ChoosePhotosActivity other = Robolectric.buildActivity(ChoosePhotosActivity.class, new Intent()).setup().get();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(StaticValues.SEND_DESTROY_BROADCAST));
        // LocalBroadcastManager delivers through a main-thread handler, so the looper must run
        // before the second screen receives the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void photosAtTheStorageRootShareOneFolderWithNoName() {
        // Rows 4 and 5 sit at the storage root with no bucket name. Both are newer than the Camera
        // row, so their shared folder is expected first, holding two uris.
        MediaProvider.served = new Object[][]{MediaProvider.ROWS[0], {4, "/sdcard/d.jpg", null, 400L},
                {5, "/sdcard/e.jpg", null, 500L}};
        try {
            ArrayList<GalleryItem> folders = activity.GetGalleryItemsPhoto();
            assertEquals(2, folders.size());
            assertNull(folders.get(0).getGalleryFolderDisplay());
            assertEquals(2, folders.get(0).getGalleryFolderUris().size());
            assertEquals("Camera", folders.get(1).getGalleryFolder());
        } finally {
            MediaProvider.served = MediaProvider.ROWS;
        }
    }
}
