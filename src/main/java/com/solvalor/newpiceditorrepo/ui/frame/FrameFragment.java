package com.solvalor.newpiceditorrepo.ui.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import beauty.shop.snowfall.photo.frames.R;

import app.model.FrameItem;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.ui.frame.list.FrameItemListener;

import java.io.IOException;

/**
 * The frame tool: the photo in the middle with the chosen frame over it. The chooser shows the
 * frame categories (assets frames/<category>/) as pages of a pager, the bar sets the frame's
 * transparency, the eye button held down shows the photo without the frame, and OK (in
 * FrameFragment_ViewBinding) pushes the framed photo into the editor's history.
 */
public class FrameFragment extends BaseFragment implements FrameItemListener {
    public ViewPager mViewPager;
    public SeekBar sbTransparent;
    public RecyclerView rcyFrame;
    public ImageButton btnCancel;
    public ConstraintLayout llMore;
    public ConstraintLayout mHeader;
    public LinearLayout mDivider;
    public TextView mTitle;
    public ImageButton mViewImage;
    public ImageButton mBtnOk;
    public FrameLayout fml_edit_sponsored;

    /**
     * The photo to frame; set by EditActivity before the fragment is shown.
     */
    public Bitmap bitmap;
    public FragmentActivity host;
    public Context context;
    public Info info;
    /**
     * -1: the photo is fitted in the preview (fitImage). Other values export cropImage by the
     * offsets kept in info.
     */
    public int mode = -1;
    public View fitImage;
    public View cropImage;
    /**
     * The preview area's width, and its height split as topInset (above the ad strip) plus
     * adHeight (the strip; no ad is shown, so 0).
     */
    public int containerWidth;
    public int topInset;
    public int adHeight;
    public ViewGroup stickerLayer;
    public View container;
    public String[] categories = new String[0];
    public CategoryAdapter categoryAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_frame;
    }

    @Override
    public void initView() {
        host = getActivity();
        context = getContext();
        container = getView().findViewById(R.id.frameContainer);
        stickerLayer = getView().findViewById(R.id.frameStickerLayer);
        info = new Info(bitmap);
        info.sizeDp = Math.max(bitmap.getWidth(), bitmap.getHeight()) / getResources().getDisplayMetrics().density;
        // The preview is sized once the container has its size.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                addPreview();
            }
        });
    }

    @Override
    public void initControl() {
        sbTransparent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                info.frameAlpha = 255 * (sbTransparent.getMax() - progress) / sbTransparent.getMax();
                if (fitImage != null) {
                    fitImage.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mViewImage.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                info.showFrame = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                info.showFrame = true;
            }
            if (fitImage != null) {
                fitImage.invalidate();
            }
            return true;
        });
    }

    @Override
    public void initData() {
        try {
            categories = host.getAssets().list("frames");
        } catch (IOException e) {
            e.printStackTrace();
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                FrameChildFragment fragment = FrameChildFragment.newInstance(categories[position]);
                fragment.frameItemListener = FrameFragment.this;
                return fragment;
            }

            @Override
            public int getCount() {
                return categories.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                categoryAdapter.select(position);
            }
        });
        categoryAdapter = new CategoryAdapter();
        rcyFrame.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rcyFrame.setAdapter(categoryAdapter);
    }

    public void addPreview() {
        containerWidth = container.getWidth();
        adHeight = 0;
        topInset = container.getHeight() - adHeight;
        info.fit(containerWidth, container.getHeight());
        FramePreviewView preview = new FramePreviewView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) info.viewWidth, (int) info.viewHeight, Gravity.CENTER);
        ((ViewGroup) container).addView(preview, 0, params);
        fitImage = preview;
        cropImage = preview;
    }

    public void onViewClicked() {
        onBack();
    }

    /**
     * Cancel and back: close the chooser when it is open, else leave the tool.
     */
    @Override
    public void onBack() {
        if (mViewPager.getVisibility() == View.VISIBLE) {
            showPreview();
        } else {
            super.onBack();
        }
    }

    /**
     * Back from the chooser to the framed photo: the reverse of the chooser switch in
     * FrameFragment_ViewBinding.
     */
    public void showPreview() {
        mViewPager.setVisibility(View.GONE);
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.frame_preview_background));
        mHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.frame_header_background));
        mDivider.setVisibility(View.GONE);
        mTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
        btnCancel.clearColorFilter();
        mViewImage.setVisibility(View.VISIBLE);
        mBtnOk.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFrameSelected(FrameItem item, int position) {
        try {
            if (item.type == 3) {
                info.frame = BitmapFactory.decodeStream(host.getAssets().open(item.path));
            } else {
                info.frame = BitmapFactory.decodeFile(item.path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fitImage != null) {
            fitImage.invalidate();
        }
        showPreview();
    }

    /**
     * Where the photo sits in the preview and how it is drawn with its frame. Coordinates are the
     * preview container's; the photo is fitted and centred there at viewWidth x viewHeight.
     */
    public static class Info {
        public final Bitmap bitmap;
        public Bitmap frame;
        public int frameAlpha = 255;
        public boolean showFrame = true;
        /**
         * The exported picture's longer side, in dp.
         */
        public float sizeDp;
        public float targetWidth;
        public float targetHeight;
        public float viewWidth;
        public float viewHeight;
        public float offsetX;
        public float offsetY;
        public float scale = 1;
        public float containerWidth;
        public float containerHeight;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        public Info(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void fit(int width, int height) {
            containerWidth = width;
            containerHeight = height;
            float fitScale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            viewWidth = (int) (bitmap.getWidth() * fitScale);
            viewHeight = (int) (bitmap.getHeight() * fitScale);
            targetWidth = viewWidth;
            targetHeight = viewHeight;
            offsetX = (int) ((width - viewWidth) / 2);
            offsetY = (int) ((height - viewHeight) / 2);
            scale = 1;
        }

        /**
         * Whether the view is wider than the container for its height, so its width limits it.
         */
        public boolean isWider(View view) {
            return (float) view.getWidth() / view.getHeight() >= containerWidth / containerHeight;
        }

        public void drawBackground(Canvas canvas) {
            RectF dst = new RectF(offsetX, offsetY, offsetX + viewWidth, offsetY + viewHeight);
            canvas.drawBitmap(bitmap, null, dst, paint);
            if (frame != null && showFrame) {
                Paint framePaint = new Paint(paint);
                framePaint.setAlpha(frameAlpha);
                canvas.drawBitmap(frame, null, dst, framePaint);
            }
        }
    }

    /**
     * The photo and its frame, drawn by info at the view's place in the container.
     */
    public class FramePreviewView extends View {
        public FramePreviewView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.translate(-getLeft(), -getTop());
            info.drawBackground(canvas);
        }
    }

    /**
     * The frame categories; a tap shows that category's frames in the chooser.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
        public int selectedPosition;

        public void select(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_frame_category, parent, false));
        }

        @Override
        public void onBindViewHolder(CategoryHolder holder, int position) {
            holder.name.setText(categories[position]);
            holder.name.setTextColor(ContextCompat.getColor(context,
                    position == selectedPosition ? R.color.editor_selected_item : R.color.white));
            holder.itemView.setOnClickListener(v -> {
                mViewPager.setCurrentItem(holder.getAdapterPosition());
                select(holder.getAdapterPosition());
                if (mViewPager.getVisibility() != View.VISIBLE) {
                    getView().findViewById(R.id.btn_frame_choose).performClick();
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.length;
        }

        public class CategoryHolder extends RecyclerView.ViewHolder {
            public TextView name;

            public CategoryHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tvCategory);
            }
        }
    }
}
