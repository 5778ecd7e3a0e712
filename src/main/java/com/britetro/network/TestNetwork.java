/*
 * Lets a dispatcher be injected into a network implementation.
 */
package com.britetro.network;

public interface TestNetwork {
    void setDispatcher(Dispatcher dispatcher);
}
