/*
 * Defines a single no-argument callback that returns nothing, for code to run later.
 */
package com.alvinex.overseasdk.http.callback;

public interface Function {
    void fun();
}
