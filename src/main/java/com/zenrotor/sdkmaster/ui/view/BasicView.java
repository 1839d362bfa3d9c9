package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's code-built panels. Each constructor hands the activity to init, where the
 * subclass builds its content.
 */
public abstract class BasicView extends RelativeLayout {

    public BasicView(FragmentActivity context) {
        super(context);
        init(context);
    }

    public BasicView(FragmentActivity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasicView(FragmentActivity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the view's content; called once from the constructor.
     */
    protected abstract void init(Context context);
}
