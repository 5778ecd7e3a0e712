package com.britetro.visual.utils;

/**
 * Subscription whose onUnsubscribe always runs on the main thread, as RxAndroid's
 * MainThreadSubscription does; for cleanups that touch views (e.g. removing a TextWatcher).
 */
public abstract class MainThreadSubscription extends rx.android.MainThreadSubscription {
}
