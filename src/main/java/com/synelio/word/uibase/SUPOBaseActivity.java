/*
 * onCreate builds the layout in code, makes the toolbar the support action bar, and only then
 * calls setupToolbar, so the subclass finds the action bar in place.
 */
package com.synelio.word.uibase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Page with a toolbar above the content that the subclass makes; the toolbar's back button leaves
 * the page. The views are in place when super.onCreate returns.
 */
public abstract class SUPOBaseActivity extends AppCompatActivity {

    public abstract View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                             @Nullable Bundle savedInstanceState);

    /** Sets the toolbar's title and items. */
    public abstract void setupToolbar(Toolbar toolbar);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        TypedValue value = new TypedValue();
        // Themes without colorPrimary leave the toolbar's default background.
        if (getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true)) {
            toolbar.setBackgroundColor(value.data);
        }
        // actionBarSize is a dimension, turned into pixels for this screen; a theme without it
        // gives a toolbar only as tall as its contents.
        int height = getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, value, true)
                ? TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics())
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Height 0 with weight 1 makes the content take all the height left under the toolbar.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        // root is passed as container so inflation gets LinearLayout params, but addView then
        // replaces them with contentParams.
        View content = onCreateContentView(LayoutInflater.from(this), root, savedInstanceState);
        root.addView(content, contentParams);
        setContentView(root);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the back arrow, whose tap arrives as android.R.id.home in
            // onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setupToolbar(toolbar);
        // The action bar shows the activity title once created, so it takes the toolbar's.
        setTitle(toolbar.getTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes through onBackPressed, so a subclass that overrides it handles the arrow too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
