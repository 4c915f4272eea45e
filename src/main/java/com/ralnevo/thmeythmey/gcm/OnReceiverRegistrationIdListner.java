/*
 * Callback type through which a newly received registration id string is handed to its
 * implementer.
 */
package com.ralnevo.thmeythmey.gcm;

public interface OnReceiverRegistrationIdListner {
    void onReceiverRegistrationId(String newReg);
}
