/*
 * Base for fragments whose views are bound with ButterKnife. The binding lives from onCreateView
 * until onDestroyView. Subclasses supply the layout id and override whichever of the four init
 * hooks they need; by default each hook does nothing.
 */
package app.photo.editor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A tool screen: inflates its layout, binds its views, then runs initView, initControl, initData
 * and initObserver. Back closes it by popping the host's back stack.
 */
public class BaseFragment<V, P> extends Fragment {
    public Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass that keeps the default id of 0 gets no view, so neither the binding nor the
        // init hooks run for it.
        if (getLayoutId() == 0) {
            return null;
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        // The unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are bound before these hooks run, so each hook can use the bound fields, in
        // this order.
        initView();
        initControl();
        initData();
        initObserver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null when no layout was inflated, or when the views were already
        // released.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public int getLayoutId() {
        return 0;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public ToolbarConfig getToolbarConfig() {
        return null;
    }

    public FragmentOptions getFragmentOptions() {
        return null;
    }

    public void initView() {
    }

    public void initControl() {
    }

    public void initData() {
    }

    public void initObserver() {
    }

    public void onBack() {
        // Does nothing while the fragment has no host activity.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
