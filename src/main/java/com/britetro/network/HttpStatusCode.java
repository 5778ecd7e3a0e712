/*
 * Named constants for the HTTP status codes the networking code tests against. The private
 * constructor prevents instances.
 */
package com.britetro.network;

public class HttpStatusCode {

    private HttpStatusCode() {
    }

    public static final int SUCCESS = 200;
    public static final int FORBIDDEN = 403;
    public static final int UNAUTHORIZED = 401;
    public static final int UPGRADE_REQUIRED = 426;
}
