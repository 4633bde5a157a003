package com.solvalor.newpiceditorrepo.ui.callout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.photo.editor.base.BaseFragment;

/**
 * The callout picker: a grid of speech bubbles. Opened from the editor ("from" 0) a tap opens the
 * callout screen on the photo with that bubble; opened from the callout screen ("from" 1) it adds
 * the bubble there.
 */
public class CalloutFragment extends BaseFragment {
    public static final int[] CALLOUTS = {
            R.drawable.callout_oval, R.drawable.callout_round, R.drawable.callout_square, R.drawable.callout_capsule
    };

    /**
     * The photo the callouts are laid over; set by the editor before the fragment is shown.
     */
    public Bitmap bitmap;

    public static CalloutFragment newInstance(String param1, String param2) {
        CalloutFragment fragment = new CalloutFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_callout;
    }

    @Override
    public void initView() {
        RecyclerView list = getView().findViewById(R.id.rcvCallout);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list.setAdapter(new CalloutAdapter());
        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> onBack());
    }

    public void onCalloutSelected(int resBackground) {
        EditActivity editActivity = (EditActivity) getActivity();
        String text = getString(R.string.callout_default_text);
        int from = getArguments() == null ? 0 : getArguments().getInt("from");
        editActivity.getSupportFragmentManager().popBackStack();
        if (from == 1) {
            CalloutDetailsFragment details = (CalloutDetailsFragment)
                    editActivity.getSupportFragmentManager().findFragmentByTag("calloutDetailsFragment");
            if (details != null) {
                details.addCallout(resBackground, text);
            }
            return;
        }
        CalloutDetailsFragment details = new CalloutDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("resBackground", resBackground);
        args.putString("string", text);
        details.setArguments(args);
        details.baseBitmap = bitmap;
        editActivity.replaceFragment(details, "calloutDetailsFragment");
    }

    public class CalloutAdapter extends RecyclerView.Adapter<CalloutAdapter.CalloutHolder> {
        @Override
        public CalloutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CalloutHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_callout, parent, false));
        }

        @Override
        public void onBindViewHolder(CalloutHolder holder, int position) {
            holder.image.setImageResource(CALLOUTS[position]);
            holder.itemView.setOnClickListener(v -> onCalloutSelected(CALLOUTS[holder.getAdapterPosition()]));
        }

        @Override
        public int getItemCount() {
            return CALLOUTS.length;
        }

        public class CalloutHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public CalloutHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imvCallout);
            }
        }
    }
}
