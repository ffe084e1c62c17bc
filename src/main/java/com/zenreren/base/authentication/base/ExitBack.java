/*
 * Callback interface with a single no-argument exit() method that implementers supply.
 */
package com.zenreren.base.authentication.base;

public interface ExitBack {
    void exit();
}
