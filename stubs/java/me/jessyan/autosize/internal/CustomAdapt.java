// Stand-in for AndroidAutoSize (me.jessyan.autosize), not served here: the interface BaseActivity implements.
package me.jessyan.autosize.internal;

/** A screen that chooses its own design size: by width or height, in dp (0: the global default). */
public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
