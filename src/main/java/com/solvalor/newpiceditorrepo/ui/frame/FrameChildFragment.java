/*
 * Builds the list of frame images for one category and shows it in a three-column grid.
 * newInstance stores the category under "assets". When no "sdcard" folder path is given, initData
 * lists the asset folder frames/<category>; when one is given, it lists the image files in that
 * folder. The adapter receives frameItemListener when it is created, so the listener must be
 * assigned before initData runs.
 */
package com.solvalor.newpiceditorrepo.ui.frame;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.BindView;

import com.google.android.gms.internal.ads.zzaao;

import app.editor.overlay.FrameAdapter;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.FragmentOptions;
import app.photo.editor.base.ToolbarConfig;
import app.model.FrameItem;
import app.photo.editor.ui.frame.list.FrameItemListener;
import common.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class FrameChildFragment extends BaseFragment {
    @BindView(R.id.rcv_data)
    public RecyclerView recyclerView;


    public FrameAdapter frameAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_frame;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initControl() {
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return null;
    }

    @Override
    public FragmentOptions getFragmentOptions() {
        return null;
    }
    /**
     * Only the asset category is stored, so fragments made here take the asset branch of initData.
     */
    public static FrameChildFragment newInstance(String dir){
        Bundle bundle = new Bundle();
        bundle.putString("assets",dir);
        FrameChildFragment fragment = new FrameChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    public FrameItemListener frameItemListener;
    @Override
    public void initData() {
        String path = getArguments().getString("assets");
        String home = getArguments().getString("sdcard");
        ArrayList<FrameItem> frameItems = new ArrayList<>();
        if(home == null || home.equals("")){
            try {
                // If listing the assets fails, the error is only logged and the grid stays empty.
                String[] files = getActivity().getAssets().list("frames/"+path);

                for(String file:files){
                    frameItems.add(new FrameItem(-1,"frames/"+path+"/"+file));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            File folder = new File(home);
            if(folder.isDirectory()){
                File[] files = folder.listFiles();
                // listFiles returns null for a folder it cannot read, hence the check; files are
                // sorted by path so the grid order is stable, and names that are not images are
                // skipped.
                if(files!=null && files.length>0){
                    Arrays.sort(files);
                    for(int i=0;i<files.length;++i){
                        if (AppUtils.isImageFile(files[i].getName()))
                            frameItems.add(new FrameItem(files[i].getAbsolutePath(),"","",""));
                    }
                }
            }
        }

         frameAdapter = new FrameAdapter(frameItems, getActivity(),frameItemListener);

        // The divisor matches the three columns of the grid below.
        frameAdapter.itemSize = zzaao.b_3 / 3;
        frameAdapter.itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets the RecyclerView skip relayout when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(frameAdapter);
    }
}
