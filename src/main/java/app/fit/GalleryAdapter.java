/*
 * Lists up to 100 image file paths from the device's external MediaStore images and shows them as
 * Glide thumbnails. The query runs once and synchronously in the constructor, on the calling
 * thread, with no sort order, so rows come in the provider's default order. A tap moves the single
 * selection, redraws the old and new rows, and reports the position and path to the listener.
 */
package app.fit;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter {
        public class GalleryHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public RelativeLayout rootView;
            public View chooseView;

            public GalleryHolder(View v) {
                super(v);
                rootView = (RelativeLayout) v.findViewById(R.id.rootView);
                chooseView = v.findViewById(R.id.v_choose);
                imageView = (ImageView) v.findViewById(R.id.image);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The old row is redrawn before selectedPosition changes, so its marker is
                        // hidden; then the new row is redrawn with the marker shown.
                        GalleryAdapter.this.notifyItemChanged(selectedPosition);
                        GalleryAdapter.this.selectedPosition = getAdapterPosition();
                        GalleryAdapter.this.notifyItemChanged(selectedPosition);
                        // The listener is optional; without one, only the highlight moves.
                        if (listener != null)
                       listener.onImageSelected(getAdapterPosition(), imagePaths.get(getAdapterPosition()));
                    }
                });
            }

        }

        public interface SelectionListener{
            void onImageSelected(int position, String path);
        }
        /**
         * NO_POSITION means nothing is selected; otherwise exactly one row shows chooseView.
         */
        public int selectedPosition = RecyclerView.NO_POSITION;
        public Activity activity;
        public ArrayList<String> imagePaths;
        public SelectionListener listener;

        public GalleryAdapter(Activity activity,SelectionListener listener) {
            this.activity = activity;
            Uri uri;
            Cursor cursor;
            int column_index_data, column_index_folder_name;
            ArrayList<String> listOfAllImages = new ArrayList<String>();
            String absolutePathOfImage = null;
            uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

            cursor = activity.getContentResolver().query(uri, projection, null,
                    null, null);

            // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing from
            // the cursor.
            column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            column_index_folder_name = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            // Stops at 100 paths. Example: a device with 250 images yields only the first 100 in
            // cursor order.
            while (cursor.moveToNext()) {
                absolutePathOfImage = cursor.getString(column_index_data);
                listOfAllImages.add(absolutePathOfImage);
                if (listOfAllImages.size() == 100)
                    break;
            }
            // The cursor is closed once reading stops; only the collected paths are kept.
            cursor.close();
            imagePaths=listOfAllImages;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_gallery, parent, false);
            return new GalleryHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView img=((GalleryHolder)holder).imageView;
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The placeholder shows while Glide loads the file path asynchronously into the view.
            Glide.with(activity).load(imagePaths.get(position)).placeholder(R.drawable.no_pattern).centerCrop().into(img);
            ((GalleryHolder) holder).chooseView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            // Without a path list, the adapter reports no rows.
            if (imagePaths == null) return 0;
            return imagePaths.size();
        }
    }
