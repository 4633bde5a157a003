/*
 * Gives the sticker pager one StickerChildFragment per pack name, titles each page with that name
 * and passes the shared listener to every page it creates.
 */
package com.solvalor.newpiceditorrepo.ui.sticker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.photo.editor.ui.frame.list.FrameItemListener;

import com.solvalor.newpiceditorrepo.ui.sticker.sticker.StickerChildFragment;

/**
 * One page per sticker pack; the pack's folder name is its title.
 */
public class StickerPagerAdapter extends FragmentPagerAdapter {
    public final String[] packs;
    public final FrameItemListener listener;

    public StickerPagerAdapter(FragmentManager fm, String[] packs, FrameItemListener listener) {
        // With this behaviour only the visible page reaches the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.packs = packs;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // The listener is set right after creation, before the pager adds the page.
        StickerChildFragment fragment = StickerChildFragment.newAssetsInstance(packs[position]);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public int getCount() {
        return packs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The raw folder name serves as the tab title.
        return packs[position];
    }
}
