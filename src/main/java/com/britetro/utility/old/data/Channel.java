package com.britetro.utility.old.data;

import android.support.annotation.NonNull;
import android.util.Pair;

import java.util.ArrayList;

/**
 * Represents a 'channel' through which data flows and is processed.
 * This allows data to be manipulated before use and extraction of additional information
 * Implemented in concept of chain of responsibility template.
 * All data is supposed to be processed in processData method.
 *
 * @param <I> Type of data that this channel can receive for processing
 * @param <O> Type of data that this channel outputs after processing
 */
@Deprecated
public abstract class Channel<I, O> implements DataProcessor<O> {

    /**
     * Informs that haveError will return true.
     * Data will be null in this case.
     */
    public static class NullPostProcessDataException extends Exception {
        public NullPostProcessDataException() {
        }

        public NullPostProcessDataException(Throwable cause) {
            super(cause);
        }

        public NullPostProcessDataException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Informs that haveError will return true
     */
    public static class PreProcessException extends Exception {

        /**
         * 0 when the exception was wrapped from a non-PreProcessException by setInitialException.
         */
        private int _errorCode;
        private String _additionalContent;

        public PreProcessException(int errorCode, String originalMessage) {
            this(errorCode, originalMessage, null);
        }

        public PreProcessException(int errorCode, String originalMessage, String additionalContent) {
            super(originalMessage);

            _errorCode = errorCode;
            _additionalContent = additionalContent;
        }

        public int getErrorCode() {
            return _errorCode;
        }

        public String getAdditionalContent() {
            return _additionalContent;
        }
    }

    /**
     * Cause may be put into appropriate handleException method
     * so that caused exception can be handled with it's type
     */
    public static class PostProcessCustomException extends Exception {

        private DataResult.Error _error;
        private ArrayList<DataResult.Error> _errors;

        public PostProcessCustomException(DataResult.Error error, ArrayList<DataResult.Error> errors) {
            _error = error;
            _errors = errors;
        }

        public DataResult.Error getError() { return _error; }

        public ArrayList<DataResult.Error> getErrors() { return _errors; }
    }

    public static class PostProcessUnexpectedException extends Exception {
        public PostProcessUnexpectedException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Message of the error created when no handler in the chain supplied one.
     */
    public static final String UNKNOWN_ERROR_TEXT = "При обработке данных произошла ошибка";

    private DataProcessor<I> _inputDataHandler;
    private PreProcessException _currentException;

    protected byte[] _unprocessedData;
    protected O _processedData;

    protected boolean _haveError = false;
    protected DataResult.Info _info;
    protected DataResult.Error _error;
    protected ArrayList<DataResult.Error> _errors;

    /**
     * Creates new instance with supplied inputDataHandler.
     * Results of inputDataHandler is supposed to be input data to this handler.
     * Caution: this may cause recursion if assign self as inputDataHandler
     *
     * @param inputDataHandler data handler for error handling
     */
    public Channel(DataProcessor<I> inputDataHandler) {
        if (_inputDataHandler == this) {
            throw new IllegalArgumentException("can't assign link to yourself, it may cause of recursion!");
        }

        _inputDataHandler = inputDataHandler;
    }

    /**
     * Creates new instance without input data handler.
     */
    public Channel() {
        this(null);
    }

    @Override
    public Channel<I, O> setInitialException(Exception ex) {
        // Any other exception is wrapped with code 0 and its message. A null ex throws
        // NullPointerException. The stored exception replaces processing in processData.
        if (ex instanceof PreProcessException) {
            _currentException = (PreProcessException) ex;
        } else {
            _currentException = new PreProcessException(0, ex.getMessage());
        }
        return this;
    }

    @Override
    public Channel<I, O> setUnprocessedData(byte[] unprocessedData) {
        // The raw bytes are forwarded down the whole chain so that every link sees the same input.
        if (_inputDataHandler != null) {
            _inputDataHandler.setUnprocessedData(unprocessedData);
        }
        _unprocessedData = unprocessedData;
        return this;
    }

    @Override
    public byte[] getUnprocessedData() {
        return _unprocessedData;
    }

    /**
     * Occurs while post processing errors
     * By default result went to {@link #handleExceptionInternally(Exception)};
     *
     * @param ex retrieved from postProcess method
     */
    @Override
    public void handleProcessException(Exception ex) {
        // Only these four types are dispatched; any other exception is ignored here.
        if (ex instanceof NullPostProcessDataException) {
            handleNullPostProcessException((NullPostProcessDataException) ex);
        } else if (ex instanceof PreProcessException) {
            handlePreProcessException((PreProcessException) ex);
        } else if (ex instanceof PostProcessUnexpectedException) {
            handlePostProcessUnexpectedException((PostProcessUnexpectedException) ex);
        } else if (ex instanceof PostProcessCustomException) {
            handlePostProcessCustomException((PostProcessCustomException) ex);
        }
    }

    /**
     * Processes data in such steps:
     * 1. process data in loader
     * 2. get result of loading data
     * 3. process outputData
     */
    @Override
    public void processData() {
        try {
            // A preset exception skips the input handler and postProcess entirely.
            if (_currentException != null) {
                throw _currentException;
            }

            boolean canPostProcess = true;
            Object outputData = null;

            // The inner handler runs first and its output becomes this channel's input. If it
            // reports an error, postProcess is skipped without a new exception. haveError still
            // returns true through the inner handler.
            if (_inputDataHandler != null) {
                _inputDataHandler.processData();
                outputData = _inputDataHandler.getData();

                if (!_inputDataHandler.haveError()) {
                    canPostProcess = true;
                } else {
                    canPostProcess = false;
                }

                // Null output from an inner handler without an error is treated as a failure.
                if (canPostProcess && outputData == null) {
                    throw new NullPostProcessDataException();
                }
            }

            // With no input handler, postProcess receives null.
            if (canPostProcess) {
                try {
                    //noinspection unchecked
                    postProcess((I) outputData);
                } catch (Exception ppex) {
                    // Clears any partial result so that getData returns null after a failed
                    // postProcess.
                    _processedData = null;

                    // Every non-custom failure is wrapped so that handlers can tell expected
                    // errors from unexpected ones.
                    if (!(ppex instanceof PostProcessCustomException)) {
                        throw new PostProcessUnexpectedException(ppex);
                    }

                    throw ppex;
                }
            }
        } catch (Exception ex) {
            // Every Exception ends here, so processData never throws one to the caller.
            _haveError = true;
            handleProcessException(ex);
        }
    }

    @Override
    public O getData() {
        return _processedData;
    }

    @Override
    public boolean haveError() {
        // An error in any link of the chain makes this channel report an error too.
        return _haveError || (_inputDataHandler != null && _inputDataHandler.haveError());
    }

    public final Pair<DataResult, O> makePairResult() {
        return new Pair<>(this, getData());
    }

    @Override
    public ArrayList<DataResult.Error> getErrors() {
        // Falls back to the inner handler's errors and caches them on the first call.
        if (_errors == null && getInputDataHandler() != null) {
            _errors = getInputDataHandler().getErrors();
        }

        return _errors;
    }

    @Override
    public DataResult.Info getInfo() {
        return _info;
    }

    @Override
    public DataResult.Error getError() {
        // The channel's own error wins, then the inner handler's, then a generic unknown error if
        // haveError is true. Returns null when there is no error.
        if (_error == null && _inputDataHandler != null) {
            _error = _inputDataHandler.getError();
        }

        boolean haveError = haveError();
        if (_error == null && haveError) {
            _error = createUnknownError();
        }

        return _error;
    }

    /**
     * Creates the error by occurred internal exception of situation, then we can't get an error
     * from inner instances of data handlers
     *
     * @return new error with unknown error text
     */
    @NonNull
    protected DataResult.Error createUnknownError() {
        return new DataResult.Error(UNKNOWN_ERROR_TEXT);
    }

    /**
     * Handle PreProcessException by default with implementation
     * {@link #handleExceptionInternally(Exception)}
     */
    protected void handlePreProcessException(PreProcessException pprex) {
        handleExceptionInternally(pprex);
    }

    /**
     * Handle NullPostProcessDataException by default with implementation
     * {@link #handleExceptionInternally(Exception)}
     */
    protected void handleNullPostProcessException(NullPostProcessDataException nppdex) {
        handleExceptionInternally(nppdex);
    }

    /**
     * Handle PostProcessUnexpectedException by default with implementation
     * {@link #handleExceptionInternally(Exception)}
     */
    protected void handlePostProcessUnexpectedException(PostProcessUnexpectedException ppunex) {
        handleExceptionInternally(ppunex);
    }

    /**
     * Handle PostProcessCustomException by default with implementation
     * {@link #handleExceptionInternally(Exception)}
     */
    protected void handlePostProcessCustomException(PostProcessCustomException ppcex) {
        handleExceptionInternally(ppcex);
    }

    /**
     * Reinvoke exception to input data processor
     */
    private void handleExceptionInternally(Exception ex) {
        if (_inputDataHandler != null) {
            _inputDataHandler.handleProcessException(ex);
        }
    }

    /**
     * Processes inputData and sets processed result into processedData variable
     * Also, control info and errors of answer
     *
     * @throws Exception occurred during post process task
     */
    protected abstract void postProcess(I outputData) throws Exception;

    protected DataProcessor<I> getInputDataHandler() {
        return _inputDataHandler;
    }

    protected void setInputDataHandler(DataProcessor<I> inputDataHandler) {
        _inputDataHandler = inputDataHandler;
    }

    /**
     * Decorate source channel with additional channel.
     *
     * @param source source channel for decorating
     * @param decorator decorator for source channal
     * @param <A> input data type for source channel
     * @param <B> output data type of source channel
     * @param <C> input data type for decorator
     * @return source channel
     */
    public static <A, B, C> Channel<A, B> decorateChannel(Channel<A, B> source, Channel<C, A> decorator) {
        // The decorator becomes source's input, replacing any existing input handler. Its output
        // type A is source's input type.
        source.setInputDataHandler(decorator);
        return source;
    }
}
