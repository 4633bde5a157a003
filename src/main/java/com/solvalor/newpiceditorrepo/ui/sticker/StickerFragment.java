/*
 * Lists the sticker pack folders under "stickers" in the assets and shows them as pager pages with
 * matching tabs. Each page reports taps through this fragment's onFrameSelected. That method
 * decodes the picked sticker and places it with the inherited placeSticker.
 */
package com.solvalor.newpiceditorrepo.ui.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.model.FrameItem;
import app.photo.editor.ui.frame.list.FrameItemListener;

import beauty.shop.snowfall.photo.frames.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The sticker tool: the sticker packs under "stickers/" in the assets are pages of a grid, and a
 * tap on a sticker puts it on the photo, where it can be moved, scaled and deleted.
 */
public class StickerFragment extends StickerToolFragment implements FrameItemListener {
    public ViewPager pager;
    public TabLayout tabs;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticker;
    }

    @Override
    public void initView() {
        // The parent binds the photo, the container and the icons, and posts the stickerArea
        // computation that placing depends on.
        super.initView();
        View view = getView();
        pager = view.findViewById(R.id.stickerPager);
        tabs = view.findViewById(R.id.stickerTabs);
    }

    @Override
    public void initData() {
        String[] packs;
        try {
            packs = getActivity().getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
            // An empty array gives a pager with no pages.
            packs = new String[0];
        }
        pager.setAdapter(new StickerPagerAdapter(getChildFragmentManager(), packs, this));
        tabs.setupWithViewPager(pager);
    }

    @Override
    public void onFrameSelected(FrameItem item, int position) {
        // stickerArea exists only after the container's posted layout step has run, so taps before
        // that are ignored.
        if (stickerArea == null) {
            return;
        }
        Bitmap sticker = null;
        // Type 3 paths are asset-relative and are read from the assets with the stream closed by
        // try-with-resources; any other path is decoded as a file.
        if (item.type == 3) {
            try (InputStream stream = getActivity().getAssets().open(item.path)) {
                sticker = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            sticker = BitmapFactory.decodeFile(item.path);
        }
        // A failed decode gives null, and then nothing is placed.
        if (sticker != null) {
            placeSticker(sticker, item.path);
        }
    }
}
