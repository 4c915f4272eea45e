/*
 * Application object that keeps a static reference to itself and, at startup, registers a
 * broadcast receiver for connectivity changes and audio player actions. It also offers shared
 * helpers: a background visitor-count call, one lazily built set of image display options and a
 * shared container of Rx disposables.
 */
package com.ralnevo.thmeythmey.base;

import android.content.IntentFilter;
import android.util.Log;

import ralnevo.MyAppBase;

import com.ralnevo.thmeythmey.AudioPlayer.AudioPlayerBroadcastReceiver;
import com.ralnevo.thmeythmey.server.HttpInterceptor;
import com.ralnevo.thmeythmey.server.Server;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.reactivex.disposables.CompositeDisposable;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

@EApplication
public class MyApp extends MyAppBase {
    AudioPlayerBroadcastReceiver audioPlayerBroadcastReceiver;
    private static MyApp sInstance;
    private final CompositeDisposable mDisposableExecutor = new CompositeDisposable();

    @RestService
    protected Server server;

    public MyApp() {
        // The class lock guards the static write; getMyApplication returns null only if it is
        // called before this constructor runs.
        synchronized (MyApp.class) {
            sInstance = this;
        }
    }

    public static MyApp getMyApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerAudioPlayerBroadcastReceiver();
    }


    protected void registerAudioPlayerBroadcastReceiver() {
        audioPlayerBroadcastReceiver = new AudioPlayerBroadcastReceiver();
        // One receiver handles the system connectivity action and the four app-defined player
        // actions below.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.ralnevo.thmeythmey.ACTION_PLAY");
        intentFilter.addAction("com.ralnevo.thmeythmey.ACTION_PAUSE");
        intentFilter.addAction("com.ralnevo.thmeythmey.ACTION_VIEW_DETAIL");
        intentFilter.addAction("com.ralnevo.thmeythmey.ACTION_DISMISS");
        registerReceiver(audioPlayerBroadcastReceiver, intentFilter);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void trackScreen(String screenName) {
        Log.i("MyApp", "screen: " + screenName);
    }

    @Background
    public void countVisitor() {
        // HttpInterceptor reads a static context, so it is set before each request; @Background
        // moves this call off the main thread, and a RestClientException is caught and dropped.
        HttpInterceptor.context = this;
        try {
            server.countVisitor();
        } catch (RestClientException e) {
        }
    }

    private static DisplayImageOptions optionDefault;

    public static DisplayImageOptions getOptionSilence() {
        // Built once and then reused; resource id 0 for the loading, empty and failed images means
        // no placeholder is shown, while images are cached in memory and on disk and scaled to the
        // exact target size.
        if (optionDefault == null)
            optionDefault = new DisplayImageOptions.Builder()
                    .showImageOnLoading(0)
                    .showImageForEmptyUri(0)
                    .showImageOnFail(0)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true)
                    .build();

        return optionDefault;
    }

    // region Disposable
    public CompositeDisposable getDisposableExecutor() {
        return mDisposableExecutor;
    }

    public void clearDisposableExecutor() {
        // clear() disposes every held subscription but leaves the container usable for new ones,
        // unlike dispose().
        mDisposableExecutor.clear();
    }
    // endregion Disposable
}
