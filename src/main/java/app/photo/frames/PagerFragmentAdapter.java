package app.photo.frames;

import androidx.fragment.app.Fragment;

import e.n.a.i_2;
import e.n.a.p;

import java.util.List;

/**
 * Pages come from a list assigned after construction.
 */
public class PagerFragmentAdapter extends p {
    public List<Fragment> fragments;

    public PagerFragmentAdapter(i_2 fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        List<Fragment> list = this.fragments;
        // Returns 0 until fragments is assigned, so the pager shows no pages.
        return list == null ? 0 : list.size();
    }
}
