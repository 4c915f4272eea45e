/*
 * Declares one no-argument callback, onNoInternet, for implementers to supply.
 */
package com.ralnevo.thmeythmey.server;

public interface ApiCallErrorListner {
    void onNoInternet();
}
