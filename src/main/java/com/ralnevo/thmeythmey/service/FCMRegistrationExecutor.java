/*
 * Pairs a Context, passed up to BaseRxExecutor, with a device token fixed at construction. The
 * package-private constructor means only classes in this package can create it.
 */
package com.ralnevo.thmeythmey.service;

import android.content.Context;

import androidx.annotation.NonNull;

public class FCMRegistrationExecutor extends BaseRxExecutor {

    /**
     * Final, so the token supplied at construction cannot change for the executor's lifetime.
     */
    private final String mNewDeviceToken;

    FCMRegistrationExecutor(@NonNull Context context, @NonNull String newDeviceToken) {
        super(context);
        mNewDeviceToken = newDeviceToken;
    }

    @Override
    public void start(OnCompletedListener onCompleted) {

    }

}
