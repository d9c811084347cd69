// Stand-in for SoundTouch Android (com.smp.soundtouchandroid), not served here: playback progress callbacks, the methods the app overrides.
package com.smp.soundtouchandroid;

public interface OnProgressChangedListener {
    void onProgressChanged(int track, double currentPercentage, long position);

    void onTrackEnd(int track);

    void onExceptionThrown(String message);
}
