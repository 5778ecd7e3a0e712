package com.britetro.utility.old.data;

import java.util.ArrayList;

/**
 * Data result interface.
 * Declared as interface in order to provide mixing features of error class and extending other classes.
 */
@Deprecated
public interface DataResult {
    /**
     * Checks if data operation error result occured.
     * @return true if error.
     */
    boolean haveError();

    /**
     * Returns general error provided by data operation, or null if none is provided.
     * @return generalized error information for channel.
     */
    Error getError();

    /**
     * Returns errors provided by data operation, or null if none are provided.
     * @return errors provided by data operation.
     */
    ArrayList<Error> getErrors();

    /**
     * Returns general info of data operation result.
     * @return general info about result of data operation.
     */
    Info getInfo();

    /**
     * The message is fixed at construction. field and type are public and stay null until set.
     */
    public static class Error {
        private String _message;

        public String field;
        public String type;

        public Error(String message) {
            _message = message;
        }

        public String getMessage() {
            return _message;
        }
    }

    /**
     * A plain holder; both fields are null until a caller sets them.
     */
    public static class Alert {
        public String message;
        public String type;
    }

    /**
     * General result info. Either field may be null.
     */
    public static class Info {
        public Error commonError;
        public Alert commonAlert;
    }
}
