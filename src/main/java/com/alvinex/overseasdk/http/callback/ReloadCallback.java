/*
 * Defines a single no-argument reload callback that returns nothing.
 */
package com.alvinex.overseasdk.http.callback;

public interface ReloadCallback {
    void reload();
}
