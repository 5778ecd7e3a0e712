/*
 * Dagger factory held as a single enum constant, and every get() builds a new FeedService with its
 * no-argument constructor.
 */
package com.britetro.news;

public enum  FeedService_Factory implements dagger.internal.Factory<FeedService> {
    INSTANCE;

    @Override
    public FeedService get() {
        return new FeedService();
    }

    public static dagger.internal.Factory<FeedService> create() {
        return INSTANCE;
    }
}
