/*
 * Template for screens: subclasses give the layout id and a setup step, and onCreate runs them in
 * a fixed order.
 */
package com.dalvevan.ddz.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Sets the layout from getContentView, binds the Butter Knife views, then calls main().
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getContentView();

    protected abstract void main();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // Binding must follow setContentView, since the views it looks up exist only then, and
        // must precede main() so its fields are ready.
        ButterKnife.bind(this);
        main();
    }
}
