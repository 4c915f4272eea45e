/*
 * Base for background tasks that register their Rx subscriptions in one container held by the
 * application, so all subclasses share it; subclasses override start and may report completion
 * through the listener.
 */
package com.ralnevo.thmeythmey.service

import android.content.Context

import com.ralnevo.thmeythmey.base.MyApp

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference

abstract class BaseRxExecutor(context: Context) {
    /**
     * Throws ClassCastException unless the application object is MyApp.
     */
    private val mContextWeakReference: WeakReference<Context> = WeakReference((context.applicationContext as MyApp).applicationContext)
    private val mCompositeDisposable: CompositeDisposable = (context.applicationContext as MyApp).disposableExecutor

    protected fun getContext(): Context? {
        return mContextWeakReference.get()
    }

    /**
     * Disposables go into the app-wide container and are not cleared with this executor.
     */
    fun subscribe(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    /**
     * JvmOverloads gives Java callers a no-argument start(); the base version does nothing.
     */
    @JvmOverloads
    open fun start(onCompleted: OnCompletedListener? = null) {
    }

    interface OnCompletedListener {
        fun onCompleted()
    }
}
