/*
 * Subclass of OkHttpRequestBuilder that adds nothing, so it behaves exactly like its parent.
 */
package com.britetro.network;

public class MockRequestBuilder extends OkHttpRequestBuilder {
}
