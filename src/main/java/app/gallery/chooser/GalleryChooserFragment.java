/*
 * Lets the user pick photos from the device's MediaStore image collection, grouped into albums,
 * and hands the picks to a photo-details fragment as stickers. onResume queries the images, builds
 * one AlbumBucket per bucket plus a trailing bucket of album covers, and wires the grid, spinner
 * and album list to those covers. A grid click either opens an album or appends a pick to three
 * parallel lists and a footer row. ClickHandler removes picks or calls applySelection, which
 * either swaps the bitmap of the selected sticker or adds new stickers in layouts chosen by pick
 * count, then closes the chooser. selectedIds, selectedPaths, selectedOrientations and the footer
 * rows must stay index-aligned, because deletes work by position.
 */
package app.gallery.chooser;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment.PhotoDetailsCallback;

import app.editor.overlay.StickerView;
import app.editor.sticker.view.StickerSelectionListener;
import common.utils.FileUtils;
import app.photo.editor.ui.details.sort.PhotoSortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that is also the click listener of its own grid, so one onItemClick serves both the
 * album-cover view and the open-album view, told apart by showingAlbums.
 */
public class GalleryChooserFragment extends Fragment implements AdapterView.OnItemClickListener {

    public Context context;
    /**
     * Index into albums of the album whose photos the grid shows; onItemClick reads it to map a
     * grid position to a photo, and onResume reads it to reopen that album.
     */
    public int selectedAlbum;
    public ImageButton nextButton;
    public GalleryGridAdapter gridAdapter;
    /**
     * Cap on picks, compared against the footer's child count; it is also printed into maxText
     * when the view is created, so a change must happen before onCreateView to show there.
     */
    public int maxSelect = 10;
    /**
     * applySelection needs strictly more picks than this; at 0 at least one photo is needed.
     */
    public int minSelect = 0;
    public Spinner spinner;
    /**
     * When true, the next accepted pick in onItemClick calls applySelection at once and then
     * clears the flag.
     */
    public boolean pendingSubmit = false;
    public TextView spinnerLabel, countText, removeAllText, deleteAllText, maxText;
    public ImageView spinnerArrow;
    public View headerBackButton;
    public View.OnClickListener clickListener;
    public LinearLayout spinnerGroup, selectedImagesLayout;
    public RecyclerView albumRecycler;
    public Button footerCountButton;
    public AlbumSpinnerAdapter spinnerAdapter;
    public AlbumListAdapter albumAdapter;
    /**
     * True while the grid lists album covers; onItemClick sets it to false when an album is
     * opened, and onResume uses it to choose whether the recycler or the grid is visible.
     */
    public boolean showingAlbums = true;
    /**
     * Rebuilt on every onResume; the last entry is a synthetic bucket whose photos are the album
     * covers, so real albums occupy indexes 0 to size-2.
     */
    public List<AlbumBucket> albums;
    public GridView gridView;
    public Activity activity;
    /**
     * Grid scroll state captured at the start of onResume and restored after the adapter is
     * replaced, but only when an album was open.
     */
    public Parcelable gridState;
    /**
     * Declared as the empty SelectionCallback but cast to PhotoDetailsCallback in handleBack and
     * applySelection, so any object set here must be that type; when it is null, applySelection
     * only removes this fragment.
     */
    public SelectionCallback selectionCallback;
    /**
     * Creates the shared click handler up front so onCreateView can attach it to the header,
     * footer and button views.
     */
    public GalleryChooserFragment() {
        this.clickListener = new ClickHandler();
    }
    /**
     * The three selection lists are parallel: entry i of each, and child i of
     * selectedImagesLayout, describe the same pick. The same photo may appear more than once.
     */
    public List<Long> selectedIds = new ArrayList<>();
    public List<String> selectedPaths = new ArrayList<>();
    public List<Integer> selectedOrientations = new ArrayList<>();
    /**
     * Limits picking to one photo while true; handleBack resets it.
     */
    public boolean singleMode = false;


    /**
     * Returns the (album index, item index) of the first real-album item whose imageId matches, or
     * null. The loop stops before the last bucket, so the cover list is never searched. It reads
     * each album's photos list, so it only works after onResume has built those lists. Example: if
     * the photo is the fourth item of album 2, the result is Point(2, 3).
     */
    public Point findItemPosition(long photoId) {
        for (int i = 0; i < albums.size() - 1; i++) {
            List<PhotoItem> items = albums.get(i).photos;
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).imageId == photoId) {
                    return new Point(i, j);
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // gridView is still null on the first resume, so the state is saved only on later ones; an
        // exception leaves the previous gridState in place.
        if (gridView != null) {
            try {
                gridState = gridView.onSaveInstanceState();
            } catch (Exception e) {

            }
        }

        // Everything below rebuilds albums from scratch, so every PhotoItem is a new object and
        // the selection counts must be reapplied further down.
        albums = new ArrayList<>();
        AlbumBucket currAlbum;
        // tempIds grows in step with albums, so index k of tempIds holds the bucket ID of
        // albums.get(k); indexOf on it therefore finds the existing bucket.
        List<Integer> tempIds = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATA};

        // The selection closes the WHERE clause early to group the rows by bucket
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "1) GROUP BY 1,(2", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null or empty cursor goes to the else branch, which leaves albums holding only the
        // empty cover bucket.
        if (cursor != null && cursor.moveToFirst()) {
            int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int orientationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                currAlbum = new AlbumBucket();
                currAlbum.bucketId = cursor.getInt(bucketIdColumn);
                // A bucket seen before gets this row appended to its ID and path lists; the
                // orientation is added after the if, so both branches share that step.
                if (tempIds.contains(currAlbum.bucketId)) {
                    currAlbum = albums.get(tempIds.indexOf(currAlbum.bucketId));
                    currAlbum.photoIds.add(cursor.getLong(idColumn));
                    // String.valueOf turns a null path into the text "null", while coverPath below
                    // keeps the raw value.
                    currAlbum.photoPaths.add(String.valueOf(cursor.getString(pathColumn)));
                } else {
                    String name = cursor.getString(nameColumn);
                    // A row whose bucket name is null or equals "0" ignoring case is dropped
                    // without creating a bucket.
                    if (name != null && !name.equalsIgnoreCase("0")) {
                        tempIds.add(currAlbum.bucketId);
                        currAlbum.displayName = name;
                        // The first row the cursor yields for a bucket supplies its cover ID and
                        // cover path, and later, through orientations.get(0), its cover
                        // orientation.
                        currAlbum.coverId = cursor.getLong(idColumn);
                        currAlbum.photoIds.add(currAlbum.coverId);
                        currAlbum.photoPaths.add(String.valueOf(cursor.getString(pathColumn)));
                        currAlbum.coverPath = cursor.getString(pathColumn);
                        albums.add(currAlbum);
                    } else {
                        // continue inside a do-while jumps to the moveToNext test, so a skipped
                        // row also skips the orientation add and the three lists keep the same
                        // length.
                        continue;
                    }
                }
                currAlbum.orientations.add(cursor.getInt(orientationColumn));
            } while (cursor.moveToNext());
            cursor.close();


            // One cover item per real album, in the same order as albums, so position k in the
            // cover list is album index k.
            List<PhotoItem> contents = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                contents.add(new PhotoItem(activity, albums.get(i).displayName, albums.get(i).photoIds.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0), albums.get(i).coverPath));
            }

            // The extra last bucket lists one cover item per album
            albums.add(new AlbumBucket());
            // The cover bucket is appended before the loop below, and the loop bound of size-1
            // keeps it from being overwritten with buildAlbumItems output.
            albums.get(albums.size() - 1).photos = contents;

            for (int i = 0; i < albums.size() - 1; i++) {
                albums.get(i).photos = buildAlbumItems(i);
            }

        } else {
            // Reached with a null or empty cursor; albums is empty here, so both loops do nothing
            // and the result is one bucket with an empty cover list.
            if (cursor != null)
                cursor.close();
            List<PhotoItem> contents = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                contents.add(new PhotoItem(activity, albums.get(i).displayName, albums.get(i).photoIds.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0), albums.get(i).coverPath));
            }
            albums.add(new AlbumBucket());
            albums.get(albums.size() - 1).photos = contents;

            for (int i = 0; i < albums.size() - 1; i++) {
                albums.get(i).photos = buildAlbumItems(i);
            }
        }


        // Restores each item's selectedCount from the pick list, so a photo picked twice ends up
        // with a count of 2. IDs no longer found in any album are skipped.
        if (selectedIds != null && !selectedIds.isEmpty()) {
            for (int i = 0; i < selectedIds.size(); i++) {
                Point point = findItemPosition(selectedIds.get(i));
                if (point != null)
                    albums.get(point.x).photos.get(point.y).selectedCount++;
            }
        }

        // getView() is non-null here because onCreateView has already returned the root by the
        // time onResume runs.
        gridView = (GridView) getView().findViewById(R.id.gridView);

        // The grid, the spinner and the album list all start from the same cover list instance.
        gridAdapter = new GalleryGridAdapter(context, albums.get(albums.size() - 1).photos, gridView);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

        spinnerAdapter = new AlbumSpinnerAdapter(context, albums.get(albums.size() - 1).photos, null);

        // A click on an album row goes through AlbumClickListener, which is given this fragment.
        albumAdapter = new AlbumListAdapter(context, albums.get(albums.size() - 1).photos, null, new AlbumClickListener(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        albumRecycler.setLayoutManager(layoutManager);
        albumRecycler.setHasFixedSize(true);
        albumRecycler.setAdapter(albumAdapter);

        spinner.setAdapter(spinnerAdapter);


        // Spinner selection and clicks on the spinner group are handled by listener classes that
        // also receive this fragment.
        spinner.setOnItemSelectedListener(new AlbumSelectedListener(this));

        spinnerGroup.setOnClickListener(new AlbumGroupClickListener(this));

        // The album list is shown first; the photo grid only when an album was open.
        albumRecycler.setVisibility(showingAlbums ? View.VISIBLE : View.GONE);
        gridView.setVisibility(showingAlbums ? View.GONE : View.VISIBLE);

        // When an album was open, the grid gets that album's rebuilt items and the saved scroll
        // state is reapplied. The restore is posted, so it runs on a later turn of the UI thread's
        // queue, after the adapter swap in this method.
        if (!showingAlbums && albums != null && selectedAlbum >= 0 && selectedAlbum < albums.size()) {
            gridAdapter.items = albums.get(selectedAlbum).photos;
            if (gridView != null) {
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gridState != null)
                            gridView.onRestoreInstanceState(gridState);
                    }
                });
            }
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves single-pick mode. With a callback set, it also clears the details fragment's replace
     * flag, removes the fragment tagged galleryFragment and, if no stickers have been added yet,
     * asks the EditActivity to remove photoFragment. It returns false on both paths; without a
     * callback only singleMode changes.
     */
    public boolean handleBack() {
        singleMode = false;
        if (selectionCallback != null) {


            PhotoDetailsCallback callback = (PhotoDetailsCallback) selectionCallback;

            // Clearing replaceStickerMode means a later applySelection adds new stickers instead
            // of replacing the selected one.
            callback.fragment.replaceStickerMode = false;

            Fragment gallery = callback.fragment.hostActivity.getSupportFragmentManager().findFragmentByTag("galleryFragment");
            if (gallery instanceof GalleryChooserFragment) {

                FragmentManager fm = callback.fragment.hostActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(gallery);
                ft.commit();
            }
            if (callback.fragment.stickerBitmaps.size() == 0) {
                // Removal goes ahead only while FileUtils reports the host activity as alive, and
                // the host must be an EditActivity for the cast.
                if (FileUtils.isActivityAlive(callback.fragment.hostActivity)) {
                    ((EditActivity) callback.fragment.hostActivity).removeFragmentByTag("photoFragment");
                }

            }

            return false;
        }
        return false;
    }

    /**
     * Hands the picks over and closes the chooser. With too few picks it shows a toast and returns
     * with nothing changed. With a callback, it either swaps the selected sticker's bitmap or lays
     * out new stickers, then removes galleryFragment; without a callback, this fragment removes
     * itself.
     */
    public void applySelection() {
        int size = selectedIds.size();
        // Example: with minSelect 0 and no picks, size 0 <= 0, so the toast asks for minSelect + 1
        // = 1 photo.
        if (size <= minSelect) {
            Toast toast = Toast.makeText(context,
                    String.format(getString(R.string.gallery_message_select_one), minSelect + 1), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
                    toast.getYOffset() / 2);
            toast.show();
            return;
        }

        long[] realIds = new long[size];
        // The array index is evaluated before get(i++) runs, so slot i gets element i, and the
        // increment happens inside this body-less loop.
        for (int i = 0; i < size; realIds[i] = selectedIds.get(i++)) {
        }

        int[] realOrientations = new int[size];
        for (int i = 0; i < size; realOrientations[i] = selectedOrientations.get(i++)) {
        }


        if (selectionCallback != null) {

            // The picks are rebuilt as PhotoItems from the three parallel lists, in pick order
            // until the sort below.
            List<PhotoItem> itemList = new ArrayList<>();

            List<Long> ids = selectedIds;
            List<String> paths = selectedPaths;
            List<Integer> orientations = selectedOrientations;


            for (int i = 0; i < ids.size(); i++) {
                long id = ids.get(i);
                String path = paths.get(i);
                int orientation = orientations.get(i);
                PhotoItem item = new PhotoItem(activity, "", 0, false, id, orientation, path);
                itemList.add(item);
            }
            PhotoDetailsCallback callback = (PhotoDetailsCallback) selectionCallback;

            // Replace mode uses only the first pick; any others are ignored.
            if (callback.fragment.replaceStickerMode) {

                Bitmap goodBitmap = itemList.get(0).getBitmap();
                if (callback.fragment.replaceStickerMode && callback.fragment.selectedSticker != null) {

                    // The old matrix is read before the bitmap swap and set again afterwards, so
                    // the replacement keeps the sticker's position, scale and rotation.
                    Matrix lastMatrix = callback.fragment.selectedSticker.getStickerMatrix();
                    callback.fragment.selectedSticker.setBitmapSticker(goodBitmap);
                    callback.fragment.selectedSticker.setMatix(lastMatrix);

                    callback.fragment.replaceStickerMode = false;

                }
                callback.fragment.replaceStickerMode = false;
            } else {

                // After sorting, layout slot i goes to the i-th item in comparator order, not in
                // pick order.
                Collections.sort(itemList, new PhotoSortComparator(callback.fragment));
                // The delete and zoom icons are decoded again on every call and passed to each new
                // StickerView.
                callback.fragment.deleteIcon = BitmapFactory.decodeResource(callback.fragment.getResources(), R.drawable.ic_delete);
                callback.fragment.zoomIcon = BitmapFactory.decodeResource(callback.fragment.getResources(), R.drawable.ic_zoom);


                List<Matrix> matrixList = new ArrayList<>();
                // Placement uses the sticker area's centre, its left and top edges, and height =
                // bottom - top; left / 3 serves as the gap term in every horizontal spacing below.
                PointF centerXY = callback.fragment.stickerArea.getCenter();

                float left = callback.fragment.stickerArea.left;
                float top = callback.fragment.stickerArea.top;
                float height = callback.fragment.stickerArea.getBottomRight().y - top;

                // Layouts for 12 to 15 photos are not defined, so no sticker is placed then
                placement:
                {
                    // Each handled case builds exactly one matrix per item, in itemList order, so
                    // the loop after the switch can pair matrixList.get(i) with itemList.get(i).
                    switch (itemList.size()) {
                        // One photo: scaled as below and centred in the sticker area.
                        case 1:
                            for (int i = 0; i < itemList.size(); i++) {
                                Bitmap stickerBitmap = itemList.get(i).getBitmap();
                                float maxWidthForStickerImage;
                                // A landscape bitmap may span up to 2/5 of the area width; any
                                // other bitmap may span up to 1/4.
                                if (stickerBitmap.getWidth() > stickerBitmap.getHeight()) {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 2.5f;
                                } else {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 4f;
                                }
                                Matrix matrix = new Matrix();
                                float scaleForStickerImage, scaleForStickerImageHeight;
                                // Only a bitmap wider than the limit is scaled. The height factor
                                // h/w * max/h reduces to max/w, so both axes use the same factor
                                // and the aspect ratio is kept. Example: area width 1000 and a
                                // 2000x1000 bitmap give max 400 and factor 0.2, so it is drawn
                                // 400x200; a 1000x2000 bitmap gets max 250 and is drawn 250x500.
                                if (stickerBitmap.getWidth() > maxWidthForStickerImage) {
                                    scaleForStickerImage = maxWidthForStickerImage / stickerBitmap.getWidth();
                                    scaleForStickerImageHeight = (float) stickerBitmap.getHeight() / stickerBitmap.getWidth() * maxWidthForStickerImage / stickerBitmap.getHeight();
                                    matrix.preScale(scaleForStickerImage, scaleForStickerImageHeight);
                                } else {
                                    matrix.preScale(1, 1);
                                    scaleForStickerImageHeight = scaleForStickerImage = 1;
                                }

                                // Centres the scaled bitmap on the area centre. Example: centre
                                // (500, 800) and a 400x200 result give a translation of (300,
                                // 700).
                                matrix.postTranslate(centerXY.x - stickerBitmap.getWidth() * scaleForStickerImage / 2.0f,
                                        centerXY.y - stickerBitmap.getHeight() * scaleForStickerImageHeight / 2.0f);
                                matrixList.add(matrix);
                            }
                            break;
                        // Two photos side by side, vertically centred; this case and all later
                        // ones scale each bitmap the same way as case 1.
                        case 2:
                            for (int i = 0; i < itemList.size(); i++) {
                                Bitmap stickerBitmap = itemList.get(i).getBitmap();
                                float maxWidthForStickerImage;
                                if (stickerBitmap.getWidth() > stickerBitmap.getHeight()) {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 2.5f;
                                } else {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 4f;
                                }
                                Matrix matrix = new Matrix();
                                float scaleForStickerImage, scaleForStickerImageHeight;
                                if (stickerBitmap.getWidth() > maxWidthForStickerImage) {
                                    scaleForStickerImage = maxWidthForStickerImage / stickerBitmap.getWidth();
                                    scaleForStickerImageHeight = (float) stickerBitmap.getHeight() / stickerBitmap.getWidth() * maxWidthForStickerImage / stickerBitmap.getHeight();
                                    matrix.preScale(scaleForStickerImage, scaleForStickerImageHeight);
                                } else {
                                    matrix.preScale(1, 1);
                                    scaleForStickerImageHeight = scaleForStickerImage = 1;
                                }

                                // spacing is half the scaled width plus left / 3, so it differs
                                // from bitmap to bitmap. Example: scaled width 400 and left 30
                                // give spacing 210, so item 0 sits at x = 210 and item 1 at x =
                                // 400 + 2 * 210 = 820.
                                float spacing = stickerBitmap.getWidth() * scaleForStickerImage / 2.0f + left / 3f;
                                float xx = spacing * (i + 1);
                                if (i != 0) {
                                    xx = stickerBitmap.getWidth() * scaleForStickerImage + xx;
                                }
                                matrix.postTranslate(xx, centerXY.y - stickerBitmap.getHeight() * scaleForStickerImageHeight / 2.0f);
                                matrixList.add(matrix);
                            }
                            break;
                        // Three photos: two on an upper row and one centred horizontally lower
                        // down.
                        case 3:
                            for (int i = 0; i < itemList.size(); i++) {
                                Bitmap stickerBitmap = itemList.get(i).getBitmap();
                                float maxWidthForStickerImage;
                                if (stickerBitmap.getWidth() > stickerBitmap.getHeight()) {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 2.5f;
                                } else {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 4f;
                                }
                                // The upper row sits a fifth of the way down the area; the lower
                                // position, height / 1.5 + top, is two thirds of the way down.
                                float rowY = height / 5f + top;
                                Matrix matrix = new Matrix();
                                float scaleForStickerImage, scaleForStickerImageHeight;
                                if (stickerBitmap.getWidth() > maxWidthForStickerImage) {
                                    scaleForStickerImage = maxWidthForStickerImage / stickerBitmap.getWidth();
                                    scaleForStickerImageHeight = (float) stickerBitmap.getHeight() / stickerBitmap.getWidth() * maxWidthForStickerImage / stickerBitmap.getHeight();
                                    matrix.preScale(scaleForStickerImage, scaleForStickerImageHeight);
                                } else {
                                    matrix.preScale(1, 1);
                                    scaleForStickerImageHeight = scaleForStickerImage = 1;
                                }

                                float spacing = stickerBitmap.getWidth() * scaleForStickerImage / 2.0f + left / 3f;
                                if (i == 0) {
                                    matrix.postTranslate((i + 1) * spacing, rowY);
                                }
                                if (i == 1) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * (i + 1), rowY);
                                }
                                if (i == 2) {
                                    matrix.postTranslate(centerXY.x - stickerBitmap.getWidth() * scaleForStickerImage / 2.0f, height / 1.5f + top);
                                }
                                matrixList.add(matrix);
                            }
                            break;
                        // Four photos: a two-by-two grid using the rows of case 3 and the x
                        // formulas of case 2.
                        case 4:
                            for (int i = 0; i < itemList.size(); i++) {
                                Bitmap stickerBitmap = itemList.get(i).getBitmap();
                                float maxWidthForStickerImage;
                                if (stickerBitmap.getWidth() > stickerBitmap.getHeight()) {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 2.5f;
                                } else {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 4f;
                                }
                                float rowY = height / 5f + top;
                                Matrix matrix = new Matrix();
                                float scaleForStickerImage, scaleForStickerImageHeight;
                                if (stickerBitmap.getWidth() > maxWidthForStickerImage) {
                                    scaleForStickerImage = maxWidthForStickerImage / stickerBitmap.getWidth();
                                    scaleForStickerImageHeight = (float) stickerBitmap.getHeight() / stickerBitmap.getWidth() * maxWidthForStickerImage / stickerBitmap.getHeight();
                                    matrix.preScale(scaleForStickerImage, scaleForStickerImageHeight);
                                } else {
                                    matrix.preScale(1, 1);
                                    scaleForStickerImageHeight = scaleForStickerImage = 1;
                                }

                                float spacing = stickerBitmap.getWidth() * scaleForStickerImage / 2.0f + left / 3f;
                                if (i == 0) {
                                    matrix.postTranslate((i + 1) * spacing, rowY);
                                }
                                if (i == 1) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + (i + 1) * spacing, rowY);
                                }
                                if (i == 2) {
                                    matrix.postTranslate(1.0f * spacing, height / 1.5f + top);
                                }
                                if (i == 3) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, height / 1.5f + top);
                                }
                                matrixList.add(matrix);
                            }
                            break;
                        // Five photos: two on a higher top row, one centred in the middle, and two
                        // on the bottom row.
                        case 5:
                            for (int i = 0; i < itemList.size(); i++) {
                                Bitmap stickerBitmap = itemList.get(i).getBitmap();
                                float maxWidthForStickerImage;
                                if (stickerBitmap.getWidth() > stickerBitmap.getHeight()) {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 2.5f;
                                } else {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 4f;
                                }
                                // With more rows, the top row moves up to height / 7.5 below top.
                                float rowY = height / 7.5f + top;
                                Matrix matrix = new Matrix();
                                float scaleForStickerImage, scaleForStickerImageHeight;
                                if (stickerBitmap.getWidth() > maxWidthForStickerImage) {
                                    scaleForStickerImage = maxWidthForStickerImage / stickerBitmap.getWidth();
                                    scaleForStickerImageHeight = (float) stickerBitmap.getHeight() / stickerBitmap.getWidth() * maxWidthForStickerImage / stickerBitmap.getHeight();
                                    matrix.preScale(scaleForStickerImage, scaleForStickerImageHeight);
                                } else {
                                    matrix.preScale(1, 1);
                                    scaleForStickerImageHeight = scaleForStickerImage = 1;
                                }

                                float spacing = stickerBitmap.getWidth() * scaleForStickerImage / 2.0f + left / 3f;
                                if (i == 0) {
                                    matrix.postTranslate((i + 1) * spacing, rowY);
                                }
                                if (i == 1) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + (i + 1) * spacing, rowY);
                                }
                                if (i == 2) {
                                    matrix.postTranslate(centerXY.x - stickerBitmap.getWidth() * scaleForStickerImage / 2.0f,
                                            centerXY.y - stickerBitmap.getHeight() * scaleForStickerImageHeight / 2.0f);
                                }
                                if (i == 3) {
                                    matrix.postTranslate(1.0f * spacing, height / 1.5f + top);
                                }
                                if (i == 4) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, height / 1.5f + top);
                                }
                                matrixList.add(matrix);
                            }
                            break;
                        // Six photos: three rows of two, with the middle row vertically centred
                        // through middleY.
                        case 6:
                            for (int i = 0; i < itemList.size(); i++) {
                                Bitmap stickerBitmap = itemList.get(i).getBitmap();
                                float maxWidthForStickerImage;
                                if (stickerBitmap.getWidth() > stickerBitmap.getHeight()) {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 2.5f;
                                } else {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 4f;
                                }
                                float rowY = height / 7.5f + top;
                                Matrix matrix = new Matrix();
                                float scaleForStickerImage, scaleForStickerImageHeight;
                                if (stickerBitmap.getWidth() > maxWidthForStickerImage) {
                                    scaleForStickerImage = maxWidthForStickerImage / stickerBitmap.getWidth();
                                    scaleForStickerImageHeight = (float) stickerBitmap.getHeight() / stickerBitmap.getWidth() * maxWidthForStickerImage / stickerBitmap.getHeight();
                                    matrix.preScale(scaleForStickerImage, scaleForStickerImageHeight);
                                } else {
                                    matrix.preScale(1, 1);
                                    scaleForStickerImageHeight = scaleForStickerImage = 1;
                                }

                                float spacing = stickerBitmap.getWidth() * scaleForStickerImage / 2.0f + left / 3f;
                                float middleY = centerXY.y - stickerBitmap.getHeight() * scaleForStickerImageHeight / 2.0f;
                                if (i == 0) {
                                    matrix.postTranslate((i + 1) * spacing, rowY);
                                }
                                if (i == 1) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + (i + 1) * spacing, rowY);
                                }
                                if (i == 2) {
                                    matrix.postTranslate(spacing * 1.0f, middleY);
                                }
                                if (i == 3) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, middleY);
                                }
                                if (i == 4) {
                                    matrix.postTranslate(1.0f * spacing, height / 1.5f + top);
                                }
                                if (i == 5) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, height / 1.5f + top);
                                }
                                matrixList.add(matrix);
                            }
                            break;
                        // Seven photos: the case 6 layout plus a seventh item at the same spot as
                        // item 3, on the right of the middle row.
                        case 7:
                            for (int i = 0; i < itemList.size(); i++) {
                                Bitmap stickerBitmap = itemList.get(i).getBitmap();
                                float maxWidthForStickerImage;
                                if (stickerBitmap.getWidth() > stickerBitmap.getHeight()) {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 2.5f;
                                } else {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 4f;
                                }
                                float rowY = height / 7.5f + top;
                                Matrix matrix = new Matrix();
                                float scaleForStickerImage, scaleForStickerImageHeight;
                                if (stickerBitmap.getWidth() > maxWidthForStickerImage) {
                                    scaleForStickerImage = maxWidthForStickerImage / stickerBitmap.getWidth();
                                    scaleForStickerImageHeight = (float) stickerBitmap.getHeight() / stickerBitmap.getWidth() * maxWidthForStickerImage / stickerBitmap.getHeight();
                                    matrix.preScale(scaleForStickerImage, scaleForStickerImageHeight);
                                } else {
                                    matrix.preScale(1, 1);
                                    scaleForStickerImageHeight = scaleForStickerImage = 1;
                                }

                                float spacing = stickerBitmap.getWidth() * scaleForStickerImage / 2.0f + left / 3f;
                                float middleY = centerXY.y - stickerBitmap.getHeight() * scaleForStickerImageHeight / 2.0f;
                                if (i == 0) {
                                    matrix.postTranslate((i + 1) * spacing, rowY);
                                }
                                if (i == 1) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + (i + 1) * spacing, rowY);
                                }
                                if (i == 2) {
                                    matrix.postTranslate(spacing * 1.0f, middleY);
                                }
                                if (i == 3) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, middleY);
                                }
                                if (i == 4) {
                                    matrix.postTranslate(1.0f * spacing, height / 1.5f + top);
                                }
                                if (i == 5) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, height / 1.5f + top);
                                }
                                if (i == 6) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, middleY);
                                }
                                matrixList.add(matrix);
                            }
                            break;
                        // Eight photos: the case 6 layout plus two middle-row items that are
                        // tilted, item 6 by 20 degrees and item 7 by -20 degrees.
                        case 8:
                            for (int i = 0; i < itemList.size(); i++) {
                                Bitmap stickerBitmap = itemList.get(i).getBitmap();
                                float maxWidthForStickerImage;
                                if (stickerBitmap.getWidth() > stickerBitmap.getHeight()) {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 2.5f;
                                } else {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 4f;
                                }
                                float rowY = height / 7.5f + top;
                                Matrix matrix = new Matrix();
                                float scaleForStickerImage, scaleForStickerImageHeight;
                                if (stickerBitmap.getWidth() > maxWidthForStickerImage) {
                                    scaleForStickerImage = maxWidthForStickerImage / stickerBitmap.getWidth();
                                    scaleForStickerImageHeight = (float) stickerBitmap.getHeight() / stickerBitmap.getWidth() * maxWidthForStickerImage / stickerBitmap.getHeight();
                                    matrix.preScale(scaleForStickerImage, scaleForStickerImageHeight);
                                } else {
                                    matrix.preScale(1, 1);
                                    scaleForStickerImageHeight = scaleForStickerImage = 1;
                                }

                                float spacing = stickerBitmap.getWidth() * scaleForStickerImage / 2.0f + left / 3f;
                                float middleY = centerXY.y - stickerBitmap.getHeight() * scaleForStickerImageHeight / 2.0f;
                                if (i == 0) {
                                    matrix.postTranslate((i + 1) * spacing, rowY);
                                }
                                if (i == 1) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + (i + 1) * spacing, rowY);
                                }
                                if (i == 2) {
                                    matrix.postTranslate(spacing * 1.0f, middleY);
                                }
                                if (i == 3) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, middleY);
                                }
                                if (i == 4) {
                                    matrix.postTranslate(1.0f * spacing, height / 1.5f + top);
                                }
                                if (i == 5) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, height / 1.5f + top);
                                }
                                if (i == 6) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f,
                                            centerXY.y - stickerBitmap.getHeight() * scaleForStickerImageHeight / 2.0f);
                                    // The rotation is applied after the move, about the given
                                    // pivot point in area coordinates.
                                    matrix.postRotate(20f, stickerBitmap.getWidth() * scaleForStickerImage / 2.0f,
                                            stickerBitmap.getHeight() * scaleForStickerImageHeight / 2.0f);
                                }
                                if (i == 7) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + 1.0f * spacing,
                                            centerXY.y - stickerBitmap.getHeight() * scaleForStickerImageHeight / 2.0f);
                                    matrix.postRotate(-20f, (stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f) / 2.0f,
                                            centerXY.y - stickerBitmap.getHeight() * scaleForStickerImageHeight / 2.0f / 2.0f);
                                }
                                matrixList.add(matrix);
                            }
                            break;
                        // Nine to eleven photos share one layout: the case 6 grid, items 6 and 7
                        // on the middle row, then extra items shifted 30 pixels right, with item 8
                        // one scaled height above middleY and items 9 and 10 at the same spot one
                        // scaled height below it. With nine photos, indexes 9 and 10 never occur.
                        case 9:
                        case 10:
                        case 11:
                            for (int i = 0; i < itemList.size(); i++) {
                                Bitmap stickerBitmap = itemList.get(i).getBitmap();
                                float maxWidthForStickerImage;
                                if (stickerBitmap.getWidth() > stickerBitmap.getHeight()) {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 2.5f;
                                } else {
                                    maxWidthForStickerImage = callback.fragment.stickerArea.width / 4f;
                                }
                                float rowY = height / 7.5f + top;
                                Matrix matrix = new Matrix();
                                float scaleForStickerImage, scaleForStickerImageHeight;
                                if (stickerBitmap.getWidth() > maxWidthForStickerImage) {
                                    scaleForStickerImage = maxWidthForStickerImage / stickerBitmap.getWidth();
                                    scaleForStickerImageHeight = (float) stickerBitmap.getHeight() / stickerBitmap.getWidth() * maxWidthForStickerImage / stickerBitmap.getHeight();
                                    matrix.preScale(scaleForStickerImage, scaleForStickerImageHeight);
                                } else {
                                    matrix.preScale(1, 1);
                                    scaleForStickerImageHeight = scaleForStickerImage = 1;
                                }

                                float spacing = stickerBitmap.getWidth() * scaleForStickerImage / 2.0f + left / 3f;
                                float middleY = centerXY.y - stickerBitmap.getHeight() * scaleForStickerImageHeight / 2.0f;
                                if (i == 0) {
                                    matrix.postTranslate((i + 1) * spacing, rowY);
                                }
                                if (i == 1) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + (i + 1) * spacing, rowY);
                                }
                                if (i == 2) {
                                    matrix.postTranslate(spacing * 1.0f, middleY);
                                }
                                if (i == 3) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, middleY);
                                }
                                if (i == 4) {
                                    matrix.postTranslate(1.0f * spacing, height / 1.5f + top);
                                }
                                if (i == 5) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, height / 1.5f + top);
                                }
                                if (i == 6) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f, middleY);
                                }
                                if (i == 7) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + 1.0f * spacing, middleY);
                                }
                                if (i == 8) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + spacing * 2.0f + 30f,
                                            middleY - stickerBitmap.getHeight() * scaleForStickerImageHeight);
                                }
                                if (i == 9) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + 1.0f * spacing + 30f,
                                            stickerBitmap.getHeight() * scaleForStickerImageHeight + middleY);
                                }
                                if (i == 10) {
                                    matrix.postTranslate(stickerBitmap.getWidth() * scaleForStickerImage + 1.0f * spacing + 30f,
                                            stickerBitmap.getHeight() * scaleForStickerImageHeight + middleY);
                                }
                                matrixList.add(matrix);
                            }
                            break;
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            // break placement leaves the labelled block, so the sticker loop is
                            // skipped and control goes straight on to removing the chooser.
                            break placement;
                        default:
                            break;
                    }
                    // Each pick becomes a StickerView with its own bitmap, wired to the details
                    // fragment's selection and edit-mode listeners, then given its layout matrix.
                    for (int i = 0; i < itemList.size(); i++) {
                        Matrix matrix = matrixList.get(i);

                        PhotoItem item = itemList.get(i);

                        Bitmap stickerBitmap = item.getBitmap();

                        StickerView sticker = new StickerView(callback.fragment.context, stickerBitmap, null,
                                callback.fragment.deleteIcon, callback.fragment.zoomIcon, "", "");
                        sticker.setTextAndStickerSelectedListner(new StickerSelectionListener(callback.fragment.textAndStickerViewContainer));
                        sticker.setStickerViewEditModeListener(callback.fragment.stickerEditModeListener);
                        sticker.setMatix(matrix);
                        callback.fragment.addSticker(sticker);
                        callback.fragment.textAndStickerViewContainer.addView(sticker);
                        // Recording the sticker in stickerBitmaps makes the map non-empty, which
                        // handleBack checks before removing photoFragment.
                        callback.fragment.stickerBitmaps.put(sticker, sticker.getSavedStickerBitmap());

                    }
                }
            }
            // Both modes end by removing the fragment tagged galleryFragment, if that fragment is
            // a GalleryChooserFragment.
            Fragment gallery = callback.fragment.hostActivity.getSupportFragmentManager().findFragmentByTag("galleryFragment");
            if (gallery instanceof GalleryChooserFragment) {
                FragmentManager fm = callback.fragment.hostActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(gallery);
                ft.commit();
            }
        } else {
            // With no callback, this fragment removes itself; commitAllowingStateLoss lets the
            // commit go through even after the activity has saved its state, and any exception
            // here is swallowed.
            try {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(this);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * In album mode the position picks an album and opens it in a three-column grid. In photo mode
     * it records a pick, adds a footer thumbnail row, updates the counters and bumps the clicked
     * cell's badge.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (showingAlbums) {
            gridView.setNumColumns(3);

            // position is an album index because the cover list has the same order as albums.
            gridAdapter.items = albums.get(position).photos;
            gridAdapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            showingAlbums = false;
            selectedAlbum = position;


        } else {
            // The footer's child count equals the pick count, since each accepted pick adds one
            // row and a delete removes one. Example: with maxSelect 10 and ten rows, an eleventh
            // click only shows the toast.
            if (selectedImagesLayout.getChildCount() >= maxSelect) {
                Toast toast = Toast.makeText(context,
                        String.format(getString(R.string.gallery_no_more), maxSelect), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
                        toast.getYOffset() / 2);
                toast.show();
            } else {
                if (singleMode) {
                    // In single mode one existing pick blocks any further pick, with a toast built
                    // from the same message and the number 1.
                    if (selectedIds != null && selectedIds.size() >= 1) {
                        Toast.makeText(activity, String.format(getString(R.string.gallery_no_more), 1), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                LayoutInflater layoutInflater = LayoutInflater.from(context);
                Bitmap orientedBitmap = null;
                // The footer row is inflated on every click but is added only when the position
                // checks below pass.
                View addView = layoutInflater.inflate(R.layout.layout_footer_item, null);


                ImageView deleteImageView = (ImageView) addView.findViewById(R.id.imageView_delete);
                deleteImageView.setOnClickListener(clickListener);
                ImageView thumbnailView = (ImageView) addView.findViewById(R.id.imageView);

                // An out-of-range album or position index makes the click do nothing.
                if (selectedAlbum >= 0 && selectedAlbum < albums.size()) {
                    if (position >= 0 && position < albums.get(selectedAlbum).photoIds.size()) {
                        long photoId = albums.get(selectedAlbum).photoIds.get(position);
                        selectedIds.add(photoId);

                        String path = albums.get(selectedAlbum).photoPaths.get(position);
                        selectedPaths.add(path);


                        // The orientation goes into the third parallel list at the same index as
                        // the ID and path just added.
                        selectedOrientations.add(albums.get(selectedAlbum).orientations.get(position));
                        int orientation = albums.get(selectedAlbum).orientations.get(position);
                        if (context != null) {
                            Bitmap thumbnail = null;
                            try {
                                // A failure leaves thumbnail null. The pick is still recorded and
                                // the row shows no image.
                                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
                                        context.getContentResolver(),
                                        photoId, MediaStore.Images.Thumbnails.MINI_KIND,
                                        null);
                            } catch (Exception e) {

                            }
                            if (thumbnail != null) {
                                Matrix matrix = new Matrix();
                                // Only 90, 180 and 270 add a rotation; any other non-zero value
                                // leaves the matrix as identity but still goes through
                                // createBitmap.
                                if (orientation != 0) {
                                    if (orientation == 90) {
                                        matrix.postRotate(90);
                                    } else if (orientation == 180) {
                                        matrix.postRotate(180);
                                    } else if (orientation == 270) {
                                        matrix.postRotate(270);
                                    }
                                    orientedBitmap = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                                }

                                // The original thumbnail is recycled only when a distinct rotated
                                // copy exists, so the bitmap shown is never one that was just
                                // recycled.
                                if (orientedBitmap == null) {
                                    orientedBitmap = thumbnail;
                                } else if (orientedBitmap != thumbnail) {
                                    thumbnail.recycle();
                                }
                            }
                        }

                        if (orientedBitmap != null) {
                            thumbnailView.setImageBitmap(orientedBitmap);

                        }

                        selectedImagesLayout.addView(addView);

                        // All three counters are refreshed from the footer child count.
                        footerCountButton.setText(new StringBuilder("").append(selectedImagesLayout.getChildCount()).toString());
                        deleteAllText.setText(new StringBuilder("(").append(selectedImagesLayout.getChildCount()).append(")").toString());

                        final String ADD = "ADD ";
                        countText.setText(ADD + "(" + selectedImagesLayout.getChildCount() + ")");

                        // gridAdapter.items is the open album's list, so this bumps the same
                        // PhotoItem whose count onResume rebuilds; view is the clicked cell, whose
                        // badge and check image become visible on its first pick.
                        gridAdapter.items.get(position).selectedCount++;
                        TextView selectionCount = (TextView) view.findViewById(R.id.textViewSelectedItemCount);
                        View imageToggle = view.findViewById(R.id.choose);
                        selectionCount.setText("" + (gridAdapter.items.get(position).selectedCount));
                        if (selectionCount.getVisibility() == View.INVISIBLE) {
                            selectionCount.setVisibility(View.VISIBLE);
                            imageToggle.setVisibility(View.VISIBLE);
                        }

                        // When pendingSubmit is set, this pick completes the selection straight
                        // away.
                        if (pendingSubmit) {
                            applySelection();
                            pendingSubmit = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Has no methods; the code treats an implementation as a PhotoDetailsCallback and reaches the
     * details fragment through its fragment field.
     */
    public interface SelectionCallback {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both fields hold the host activity returned by getActivity() once the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        this.activity = getActivity();
    }

    /**
     * Inflates the layout, binds the header, footer and album-list views, and attaches the shared
     * clickListener; the grid itself is bound later in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_gallery_chooser, container, false);
        headerBackButton = root.findViewById(R.id.gallery_header_back_button);
        headerBackButton.setOnClickListener(clickListener);


        selectedImagesLayout = (LinearLayout) root.findViewById(R.id.selected_image_linear);
        footerCountButton = (Button) root.findViewById(R.id.button_footer_count);
        deleteAllText = (TextView) root.findViewById(R.id.gallery_delete_all);
        removeAllText = (TextView) root.findViewById(R.id.gallery_remove_all);
        maxText = (TextView) root.findViewById(R.id.gallery_max);
        nextButton = (ImageButton) root.findViewById(R.id.gallery_next);
        countText = (TextView) root.findViewById(R.id.tv_count);
        spinnerGroup = (LinearLayout) root.findViewById(R.id.spinnerGroup);
        spinnerLabel = (TextView) root.findViewById(R.id.textSpinnerGroup);
        spinnerArrow = (ImageView) root.findViewById(R.id.imageSpinnerGroup);
        albumRecycler = (RecyclerView) root.findViewById(R.id.recyclerGroupAlbum);


        footerCountButton.setOnClickListener(clickListener);
        deleteAllText.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        countText.setOnClickListener(clickListener);
        removeAllText.setOnClickListener(clickListener);


        spinner = (Spinner) root.findViewById(R.id.spinner_lv);

        AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_to_left_for_start);


        spinner = (Spinner) root.findViewById(R.id.spinner_lv);

        // The max label is formatted with maxSelect as it stands when the view is created.
        maxText.setText(String.format(getString(R.string.gallery_lib_max), maxSelect));

        return root;
    }

    /**
     * Routes clicks by view ID through independent if blocks: back calls handleBack, a footer
     * delete icon removes one pick, remove-all clears every pick, and the count button, next
     * button and count text submit.
     */
    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.gallery_header_back_button) {
                handleBack();
            }

            if (id == R.id.imageView_delete) {
                // The delete icon's parent is its footer row, and the row's parent is
                // selectedImagesLayout; a detached row ends the click.
                View view = (View) v.getParent();
                if (view == null || view.getParent() == null) {
                    return;
                }
                ViewGroup footer = (ViewGroup) view.getParent();


                // The row's index equals the index of its pick in the three lists, because rows
                // and list entries are appended together. Example: with three picks, deleting the
                // second row gives position 1.
                int position = footer.indexOfChild(view);
                selectedImagesLayout.removeView(view);
                footerCountButton.setText(new StringBuilder("").append(selectedImagesLayout.getChildCount()).toString());
                deleteAllText.setText(new StringBuilder("(").append(selectedImagesLayout.getChildCount()).append(")").toString());

                countText.setText(new StringBuilder("ADD (").append(selectedImagesLayout.getChildCount()).append(")").toString());

                // position is an int, so List.remove(int) removes by index and returns the stored
                // Long, rather than remove(Object) being called.
                long ID = selectedIds.remove(position);
                selectedOrientations.remove(position);
                selectedPaths.remove(position);

                Point p = findItemPosition(ID);
                if (p != null) {
                    albums.get(p.x).photos.get(p.y).selectedCount--;
                    int count = albums.get(p.x).photos.get(p.y).selectedCount;

                    // Only a cell that belongs to the album now in the grid and lies within the
                    // visible range is refreshed here.
                    if (albums.get(p.x).photos == gridAdapter.items && (gridView.getFirstVisiblePosition() <= p.y && p.y <= gridView.getLastVisiblePosition())) {
                        // GridView children cover only the visible positions, so the child index
                        // is the item index minus the first visible position. Example: first
                        // visible 12 and item 15 give child 3.
                        if (gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()) != null) {
                            TextView selectionCount = (TextView) gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount);
                            selectionCount.setText("" + count);
                            // At zero the badge is hidden and the check image is removed from the
                            // layout.
                            if (count <= 0) {
                                if (selectionCount.getVisibility() == View.VISIBLE) {
                                    selectionCount.setVisibility(View.INVISIBLE);
                                    View imageToggle = gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()).findViewById(R.id.choose);
                                    imageToggle.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

            }

            // Removes every footer row, then walks all picks to decrement their counts and refresh
            // visible cells before the lists are cleared; a photo picked twice is decremented
            // twice.
            if (id == R.id.gallery_remove_all) {
                if (selectedImagesLayout != null) {
                    selectedImagesLayout.removeAllViews();


                    if (selectedIds != null && selectedIds.size() > 0) {
                        for (int i = 0; i < selectedIds.size(); i++) {
                            Point p = findItemPosition(selectedIds.get(i));
                            if (p != null) {
                                albums.get(p.x).photos.get(p.y).selectedCount--;
                                int count = albums.get(p.x).photos.get(p.y).selectedCount;

                                if (albums.get(p.x).photos == gridAdapter.items && (gridView.getFirstVisiblePosition() <= p.y && p.y <= gridView.getLastVisiblePosition())) {
                                    if (gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()) != null) {
                                        TextView selectionCount = (TextView) gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount);
                                        selectionCount.setText("" + count);
                                        if (count <= 0) {
                                            if (selectionCount.getVisibility() == View.VISIBLE) {
                                                selectionCount.setVisibility(View.INVISIBLE);
                                                View imageToggle = gridView.getChildAt(p.y - gridView.getFirstVisiblePosition()).findViewById(R.id.choose);
                                                imageToggle.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    selectedIds.clear();
                    selectedOrientations.clear();
                    selectedPaths.clear();
                    footerCountButton.setText(new StringBuilder("").append(selectedImagesLayout.getChildCount()).toString());
                    deleteAllText.setText(new StringBuilder("(").append(selectedImagesLayout.getChildCount()).append(")").toString());

                    final String ADD = "ADD ";
                    countText.setText(ADD + "(" + selectedImagesLayout.getChildCount() + ")");


                    // The max label and the delete-all text are shown again after clearing.
                    getView().findViewById(R.id.gallery_max).setVisibility(View.VISIBLE);
                    deleteAllText.setVisibility(View.VISIBLE);
                }
            }
            // These three controls all submit the picks in the same way.
            if (id == R.id.button_footer_count || id == R.id.gallery_next || id == R.id.tv_count) {
                applySelection();

            }

        }
    }
    /**
     * Builds one PhotoItem per photo of albums.get(albumIndex) from its parallel ID, orientation
     * and path lists, each with an empty title, a count of 0 and the album flag off. The lists
     * must have equal length, which the cursor loop keeps; onResume calls it only for real albums,
     * never for the cover bucket.
     */
    public final List<PhotoItem> buildAlbumItems(int albumIndex) {
        List<PhotoItem> content = new ArrayList<>();
        AlbumBucket album = albums.get(albumIndex);
        List<Long> ids = album.photoIds;
        List<String> paths = album.photoPaths;
        List<Integer> orientations = album.orientations;
        for (int i = 0; i < ids.size(); i++) {
            content.add(new PhotoItem(activity, "", 0, false, ids.get(i), orientations.get(i), paths.get(i)));
        }
        return content;
    }


    /**
     * One MediaStore bucket. photoIds, photoPaths and orientations are parallel lists filled row
     * by row in onResume, and photos holds the matching PhotoItems once onResume builds them. The
     * trailing cover bucket uses only photos.
     */
    public class AlbumBucket {
        public int bucketId;
        public String displayName;
        /**
         * Null until onResume assigns it; findItemPosition and onItemClick read it.
         */
        public List<PhotoItem> photos;
        public long coverId;
        public List<Long> photoIds = new ArrayList<>();
        public List<Integer> orientations = new ArrayList<>();
        public List<String> photoPaths = new ArrayList<>();
        public String coverPath;
    }

}
