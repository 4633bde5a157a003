/*
 * Lets the user set a background picture behind the current photo, which is placed on top as a
 * movable sticker, and saves the two flattened into one bitmap. Thumbnails come from the "bg"
 * assets folder and are listed in two modes: one first image per folder, or every image of a
 * single folder. galleryMode records which mode is shown, and BackgroundItemListener and the
 * gallery button switch between them. Picked images are decoded off the UI thread in loadBitmap
 * and shown through posted UI work. The caller is expected to set bitmap and originalBitmap before
 * the view is created, because onCreateView and the first load read them.
 */
package app.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BackgroundAdapter;
import app.editor.image.EditorImageView;
import app.editor.sticker.view.StickerSelectionListener;
import app.editor.core.util.PathUtils;
import app.editor.overlay.StickerView;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import common.utils.FileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends Fragment {


    public FragmentActivity editActivity;
    public FrameLayout editLayout, sponsoredLayout;
    public EditorImageView editView;
    public Bitmap bitmap, originalBitmap;
    public ImageButton saveButton, cancelButton, galleryButton;
    /**
     * firstLoad makes sure originalBitmap becomes a sticker only once. When galleryMode is true,
     * the list shows one thumbnail per folder and the button opens the system picker; when false,
     * it shows one folder's images and the button returns to the folder list.
     */
    public boolean firstLoad = true, galleryMode = true;
    public ImageView imageView;
    /**
     * folders holds asset paths such as "bg/<name>"; imagePaths holds what the adapter currently
     * shows and is handed to it again after each rebuild.
     */
    public List<String> folders,imagePaths;
    public BackgroundAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Decoded lazily on the first addSticker call and reused by every later sticker.
     */
    public Bitmap deleteIcon,zoomIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_fragment, container, false);
        sponsoredLayout = view.findViewById(R.id.fml_edit_sponsored);
        editLayout = view.findViewById(R.id.layout);
        recyclerView = view.findViewById(R.id.reBg);
        galleryButton = view.findViewById(R.id.btnGallery);
        imageView = view.findViewById(R.id.imvBitmap);
        imageView.setImageBitmap(bitmap);
        cancelButton = view.findViewById(R.id.buttonCancel);
        saveButton = view.findViewById(R.id.buttonSave);
        cancelButton.setOnClickListener(view1 -> {
            finishEditing();
        });
        saveButton.setOnClickListener(view1 -> {
            if (FileUtils.canSaveImage(getActivity())) {
                // The output has the background's source pixel size, so every sticker must be
                // mapped from screen coordinates back into those pixels.
                Bitmap tmp = Bitmap.createBitmap(editView.getSrcBitmap().getWidth(), editView.getSrcBitmap().getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(tmp);
                canvas.drawBitmap(editView.getSrcBitmap(), 0, 0, null);

                // The image view's canvas matrix maps source pixels to the screen; only its
                // translation and scale are undone. Example: with offset (0, 200) and scale 2, a
                // sticker point shown at (100, 300) lands at ((100-0)/2, (300-200)/2) = (50, 50).
                float[] values = new float[9];
                editView.getCanvasMatrix().getValues(values);
                float dx = values[Matrix.MTRANS_X];
                float dy = values[Matrix.MTRANS_Y];
                float scaleX = values[Matrix.MSCALE_X];
                float scaleY = values[Matrix.MSCALE_Y];

                // Stickers are drawn in child order, so later children cover earlier ones; other
                // children such as the image view itself are skipped.
                for (int i = 0; i < editLayout.getChildCount(); i++) {
                    View child = editLayout.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView sticker = (StickerView) child;
                        Matrix mt = sticker.getCanvasMatrix();
                        mt.postTranslate(-dx, -dy);
                        mt.postScale(1.0f / scaleX, 1.0f / scaleY);
                        canvas.setMatrix(mt);
                        canvas.drawBitmap(sticker.getSavedStickerBitmap(), 0, 0, null);
                    }
                }
                ((EditActivity)getActivity()).pushHistory(tmp);
                finishEditing();
            } else {
                Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
            }
        });


        //creating list of folders and first images of them

        folders = new ArrayList<>();
        imagePaths = new ArrayList<>();
        try {
            // Each entry under "bg" becomes a folder path; the order is whatever AssetManager
            // returns.
            String[] temp = getContext().getAssets().list("bg");
            for (int i = 0; i < temp.length; i++) {
                folders.add("bg/" + temp[i]);
            }
            for (int i = 0; i < folders.size(); i++) {
                String[] paths = getContext().getAssets().list(folders.get(i));
                // Each folder must hold at least one file, because its first entry serves as the
                // folder's thumbnail.
                imagePaths.add(folders.get(i) + "/" + paths[0]);
            }
        } catch (IOException e) {
            // On an IO failure the lists keep whatever was added before the exception.
            e.printStackTrace();
        }

        //load adapter

        adapter = new BackgroundAdapter(imagePaths);
        adapter.listener = new BackgroundItemListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        //set up button gallery

        galleryButton.setOnClickListener(v -> {
            // Clears the highlight before either mode change, so no stale row stays marked.
            adapter.select(RecyclerView.NO_POSITION);
            if (galleryMode) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The picker is started on the activity, so its result is delivered to the
                // activity rather than to this fragment's onActivityResult.
                getActivity().startActivityForResult(intent, 835);
            } else
                {
                    // Back in folder mode, the list is rebuilt with one first image per folder, as
                    // in the initial listing.
                    galleryMode = true;
                    galleryButton.setImageResource(R.drawable.ic_gallery);
                    imagePaths.clear();
                    for (int i = 0; i < folders.size(); i++) {
                        String[] temp = new String[0];
                        try {
                            temp = getContext().getAssets().list(folders.get(i));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        imagePaths.add(folders.get(i) + "/" + temp[0]);
                    }
                    adapter.paths = imagePaths;
                    adapter.notifyDataSetChanged();
                }

        });

        //set up image

        editView = new EditorImageView(getContext(), bitmap);
        editView.setCanableTouch(false);
        // The fit area is the full screen width by the screen height minus 96 dp. Example: a
        // 1080×2280 px screen at density 3 gives a 1080×1992 px area; addSticker and showBitmap
        // use the same area.
        Matrix matrixPager = FileUtils.getFitMatrix(bitmap, getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics())));
        editView.setMatrixRoot(matrixPager);
        editLayout.addView(editView);
        // The screen opens in single-folder mode on folder 0, with the button showing back.
        galleryButton.setImageResource(R.drawable.ic_back);
        galleryMode = false;
        // After loadFolder, imagePaths lists every image of folder 0; item 0 is selected and its
        // picture is decoded on a worker thread.
        loadFolder(0);
        adapter.select(0);
        String path = imagePaths.get(0);
        new Thread(() -> {
            loadBitmap(path);
        }
        ).start();

        // With only one folder there is no folder list to return to, so the button is hidden.
        if(folders.size()==1)
            galleryButton.setVisibility(View.GONE);
        return view;
    }

    /**
     * Wraps a copy of stickerBitmap in a StickerView on editLayout. A null matrix means a new
     * sticker; a non-null one comes from duplicating an existing sticker, whose duplicate callback
     * calls back into this method.
     */
    public void addSticker(Bitmap stickerBitmap, Matrix matrix){
        if(deleteIcon==null){
            deleteIcon=BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if(zoomIcon==null){
            zoomIcon=BitmapFactory.decodeResource(getResources(),R.drawable.ic_zoom);
        }
        final StickerView sticker = new StickerView(getContext(), Bitmap.createBitmap(stickerBitmap),null,deleteIcon,zoomIcon,"",null);
        sticker.setTextAndStickerSelectedListner(new StickerSelectionListener(editLayout));
        sticker.setStickerViewEditModeListener(new StickerView.EditModeListener() {
            @Override
            public void onDuplicate(Bitmap bitmap,Matrix matrix) {
                addSticker(bitmap,matrix);
            }

            @Override
            public void onExitEditMode(StickerView stickerView) {

            }

            @Override
            public void onEnterEditMode(StickerView stickerView) {

            }
        });
        if (matrix != null) {
            // The passed matrix is changed in place, so the duplicate appears 100 px to the right
            // of its source.
            matrix.postTranslate(100,0);
            sticker.setMatix(matrix);
        }
        editLayout.addView(sticker);
        // A new sticker is fitted to the same area as the image, then shrunk to 60% around its own
        // mapped centre so it stays centred. A 500 px fit becomes 300 px. A duplicate keeps the
        // offset matrix it was given.
        Matrix matrixSticker = FileUtils.getFitMatrix(sticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics())));
        float[] center = new float[2];
        center[0] = sticker.getSavedStickerBitmap().getWidth() / 2.0f;
        center[1] = sticker.getSavedStickerBitmap().getHeight() / 2.0f;
        matrixSticker.mapPoints(center);
        matrixSticker.postScale(0.6f, 0.6f, center[0], center[1]);
        if (matrix == null) {
            sticker.setMatix(matrixSticker);
        }
        // A new sticker starts outside edit mode and is redrawn at once with its final matrix.
        sticker.inEditMode = false;
        sticker.invalidate();

    }

    /**
     * Replaces imagePaths with every file in folders[position] and refreshes the whole adapter.
     * position must be a valid index into folders; if listing fails, the exception comes before
     * clear, so the old list stays.
     */
    public void loadFolder(int position){
        String [] temp = null;
        try {
            temp = getContext().getAssets().list(folders.get(position));
            imagePaths.clear();
            for (int i = 0; i < temp.length; i++) {
                imagePaths.add(folders.get(position) + "/" + temp[i]);
            }
            adapter.paths = imagePaths;
            adapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request code 999 only: the chosen file is decoded into bitmap and shown in
        // imageView, not in editView; the update is posted to run on the UI thread.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            String imagePath = PathUtils.getPath(getContext(), data.getData());
            bitmap = BitmapFactory.decodeFile(imagePath);
            imageView.post(() -> imageView.setImageBitmap(bitmap));
        }
    }

    /**
     * Runs on a worker thread. The default sticker is added inside the posted block, on the UI
     * thread, and only on the first successful load, so originalBitmap must already be set.
     */
    public void loadBitmap(String path) {
        try {
            InputStream inputStream = getContext().getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            imageView.post(() -> {
                showBitmap(bitmap);
                if (firstLoad) {
                    addSticker(originalBitmap,null);
                    firstLoad = false;
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the host activity as it is at creation.
        editActivity = getActivity();

    }

    /**
     * A picture picked from the gallery (request 835, handled by the activity) becomes the
     * background.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        showBitmap(bitmap);
    }

    /**
     * Must run on the UI thread; loadBitmap posts it there. It swaps editView's picture and
     * recomputes the fit matrix for the new bitmap's size over the same screen area.
     */
    public void showBitmap(Bitmap bitmap) {
        editView.setBitmapOrigin(bitmap);
        Matrix matrixPager = FileUtils.getFitMatrix(bitmap, getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics())));
        editView.setMatrixRoot(matrixPager);
    }


    /**
     * Used by both cancel, which leaves history untouched, and save, which runs after pushHistory.
     * The fragment is removed before the activity decides whether to finish. The host must be an
     * EditActivity, or the cast fails.
     */
    public void finishEditing() {
        ((EditActivity) getActivity()).removeFragment(this);
        ((EditActivity) getActivity()).finishIfNeeded();
    }
}
