/*
 * Application subclass that stores itself in a static field as soon as it is created, builds the
 * server field before the superclass's onCreate runs, and moves countVisitor off the caller's
 * thread.
 */
package com.ralnevo.thmeythmey.base;

import com.ralnevo.thmeythmey.server.Server_;

import org.androidannotations.api.BackgroundExecutor;

public final class MyApp_
    extends MyApp
{

    private static MyApp INSTANCE_;

    public static MyApp getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // This is set first so that getInstance returns this object while init_ and the
        // superclass's onCreate run. Before onCreate, getInstance returns null.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        server = new Server_(this);
    }

    @Override
    public void countVisitor() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyApp_.super.countVisitor();
                } catch (Throwable e) {
                    // Anything thrown in the background goes to the default uncaught-exception
                    // handler, just as a crash on that thread would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
