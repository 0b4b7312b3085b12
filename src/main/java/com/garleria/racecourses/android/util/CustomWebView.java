/*
 * A WebView that reports each finished touch to a BaseActivity through onWebViewClicked, while
 * still handling the touch normally. The activity must be supplied with setActivity after
 * construction; until then, touches are only passed on.
 */
package com.garleria.racecourses.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.garleria.racecourses.android.base.activity.BaseActivity;

/**
 * WebView that tells its activity when the user taps it.
 */
public class CustomWebView extends WebView {

    public static String TAG = CustomWebView.class.getSimpleName();

    private BaseActivity activity;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            // Fires on every ACTION_UP, so the end of a drag or scroll counts as a click too.
            case MotionEvent.ACTION_UP:
                // User has clicked on the WebView. Tell the activity
                if (activity != null) {
                    activity.onWebViewClicked();
                }
        }
        // The event is always passed to the WebView, whether or not the activity was told, so the
        // view still handles it itself.
        return super.onTouchEvent(motionEvent);
    }
}
