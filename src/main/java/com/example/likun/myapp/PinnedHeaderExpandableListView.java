package com.example.likun.myapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** The people pickers' expandable list: a group title over its employees. */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
