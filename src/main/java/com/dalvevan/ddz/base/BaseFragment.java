/*
 * Template for fragments: subclasses give the layout id and a setup step, both run while the view
 * is being created.
 */
package com.dalvevan.ddz.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Inflates the layout from setContentView, binds the Butter Knife views, then calls main().
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int setContentView();

    protected abstract void main();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(setContentView(), container, false);
        ButterKnife.bind(this, view);
        // main() runs before the view is returned and attached, so it can use the bound fields but
        // nothing that needs the view in a window.
        main();
        return view;
    }
}
