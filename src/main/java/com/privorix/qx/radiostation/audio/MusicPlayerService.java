/*
 * Owns a single MusicControllerImp for the service's lifetime: it is created in onCreate, handed
 * to binder clients through MyBinder, and released in onDestroy. Each onBind returns a new
 * MyBinder, but every binder returns the same controller.
 */
package com.privorix.qx.radiostation.audio;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 后台播放服务：持有唯一的 MusicControllerImp，通过 MyBinder 交给绑定方。
 */
public class MusicPlayerService extends Service {

    private MusicControllerImp mMusicController;

    @Override
    public void onCreate() {
        super.onCreate();
        mMusicController = new MusicControllerImp();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback and drops all listeners when the service is destroyed.
        mMusicController.release();
    }

    public class MyBinder extends Binder {
        public MusicController getMusicController() {
            return mMusicController;
        }
    }
}
