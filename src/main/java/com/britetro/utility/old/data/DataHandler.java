package com.britetro.utility.old.data;

/**
 * Handles data, so it can be processed or manipulated.
 */
public interface DataHandler<T> {
    /**
     * Sets exception that should be handled instead of processing data
     */
    DataHandler<T> setInitialException(Exception ex);

    /**
     * Sets initial data that should be processed by the handler
     */
    DataHandler<T> setUnprocessedData(byte[] unprocessedData);

    /**
     * Initial data that should be processed by the handler
     */
    byte[] getUnprocessedData();

    /**
     * Processes the data
     */
    void processData();

    /**
     * Occurs if any exception happened during processData method
     */
    void handleProcessException(Exception ex);

    /**
     * Gets the data processed by the handler
     * @return the data, or null if an error occured
     */
    T getData();
}
