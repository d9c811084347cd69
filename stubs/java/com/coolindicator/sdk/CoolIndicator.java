// Stand-in for CoolIndicator (com.coolindicator.sdk), not served here: the members the app calls.
package com.coolindicator.sdk;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Thin horizontal page-load bar: start() creeps towards the end, complete() fills it and hides it. */
public class CoolIndicator extends ProgressBar {

    private ObjectAnimator mAnimator;

    public CoolIndicator(Context context) {
        this(context, null);
    }

    public CoolIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void start() {
        stopAnimator();
        setVisibility(VISIBLE);
        setProgress(0);
        mAnimator = ObjectAnimator.ofInt(this, "progress", 0, getMax() * 9 / 10);
        mAnimator.setDuration(3000);
        mAnimator.start();
    }

    public void complete() {
        stopAnimator();
        setProgress(getMax());
        setVisibility(INVISIBLE);
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
