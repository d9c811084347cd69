// Stand-in for SoundTouch Android (com.smp.soundtouchandroid), not served here: player state callbacks, the methods the app overrides.
package com.smp.soundtouchandroid;

public interface MediaCallBack {
    void onError();

    void onChange(int state);

    void onPrepare();

    void onPrepared(long duration);

    void onPlay();

    void onStop();

    void onPause();

    void onComplete();
}
