/*
 * Builds a grid of sticker images from one of two sources: the image files in a device directory
 * named by the "sdcard" argument, or the asset folder "stickers/<assets>". The two static
 * factories each store one of those arguments, and initView reads them back and fills a FrameItem
 * list. That list and the listener field go to a FrameAdapter, which is shown in a four-column
 * vertical RecyclerView.
 */
package com.solvalor.newpiceditorrepo.ui.sticker.sticker;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.gms.internal.ads.zzaao;

import app.editor.overlay.FrameAdapter;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.FragmentOptions;
import app.photo.editor.base.ToolbarConfig;
import app.model.FrameItem;
import app.photo.editor.ui.frame.list.FrameItemListener;
import common.utils.AppUtils;

import beauty.shop.snowfall.photo.frames.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class StickerChildFragment extends BaseFragment {

    @BindView(R.id.rcv_data)
    public RecyclerView recyclerView;
    public FrameAdapter adapter;
    /**
     * Passed to the adapter in initView, so it must be assigned before the view is initialized;
     * assigning the field later does not change the reference the adapter already holds.
     */
    public FrameItemListener listener;

    @Override
    public ToolbarConfig getToolbarConfig() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_frame;
    }

    @Override
    public FragmentOptions getFragmentOptions() {
        return null;
    }

    @Override
    public void initView() {
        // Arguments exist only when the fragment comes from one of the two factories, and each
        // factory stores a single key, so the other key reads as null here.
        String assets = getArguments().getString("assets");
        String sdcard = getArguments().getString("sdcard");

        ArrayList<FrameItem> frameItems = new ArrayList<>();

        // A null or empty sdcard path selects the asset branch; a path that is not a directory, or
        // whose listing fails and returns null, leaves the list empty.
        if (sdcard != null && !sdcard.equals("")) {
            File file = new File(sdcard);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    // Sorting by path puts stickers in name order, and entries whose names
                    // AppUtils.isImageFile rejects are skipped.
                    Arrays.sort(files);
                    for (int i = 0; i < files.length; i++) {
                        if (AppUtils.isImageFile(files[i].getName())) {
                            frameItems.add(new FrameItem(files[i].getAbsolutePath(), "", "", ""));
                        }
                    }
                }
            }
        } else {
            try {
                assets = "stickers/" + assets;
                String[] list = getActivity().getAssets().list(assets);
                for (String name : list) {
                    String path = assets + "/" + name;
                    frameItems.add(new FrameItem(-1, path));
                }
            } catch (IOException e) {
                // A failed asset listing is only logged, and the grid is shown with no items.
                e.printStackTrace();
            }

        }
        adapter = new FrameAdapter(frameItems, getActivity(), listener);
        // Each cell is 1.3 times as wide as it is tall, the height being half of zzaao.a(): for a
        // value of 400, cells are 260 by 200, and the list height of 400 fits two rows.
        double halfSize = zzaao.a() / 2;
        adapter.itemLayoutParams = new LinearLayout.LayoutParams((int) (halfSize * 1.3), (zzaao.a() / 2));
        recyclerView.getLayoutParams().height = zzaao.a();
        GridLayoutManager llm = new GridLayoutManager(getActivity(), 4);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initControl() {

    }

    public static StickerChildFragment newAssetsInstance(String assets) {
        Bundle args = new Bundle();
        args.putString("assets", assets);
        StickerChildFragment fragment = new StickerChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static StickerChildFragment newSdcardInstance(String sdcard) {
        Bundle args = new Bundle();
        args.putString("sdcard", sdcard);
        StickerChildFragment fragment = new StickerChildFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
