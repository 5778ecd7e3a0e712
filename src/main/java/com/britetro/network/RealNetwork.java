/*
 * Declares an empty interface with no methods.
 */
package com.britetro.network;

public interface RealNetwork {

}
