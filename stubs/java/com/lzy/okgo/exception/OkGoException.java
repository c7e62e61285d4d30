// Stand-in for OkGo 3 (not served by any registry): only the members this project calls.
package com.lzy.okgo.exception;

/** A request failure with a message for the user. */
public class OkGoException extends Exception {
    public OkGoException(String message) {
        super(message);
    }
}
