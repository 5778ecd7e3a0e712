package com.britetro.utility.old.data;

/**
 * Handles data, has error information and can decorate results for other handlers.
 * @param <P> Type of data producibly processed by the handler. Should be the same as the input data for a chain of responsibility.
 */
public interface DataProcessor<P> extends DataResult, DataHandler<P> {}
