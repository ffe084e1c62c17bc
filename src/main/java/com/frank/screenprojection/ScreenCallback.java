/*
 * Events a projection source reports: failure, denied permission, readiness, and projection start.
 */
package com.frank.screenprojection;

public interface ScreenCallback {
    void fail();

    void permissionDenied(String error);

    void readySuccess();

    void startScreenProjection();
}
