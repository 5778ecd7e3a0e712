/*
 * Unwraps a REST JSON envelope from an already parsed JsonNode. postProcess reads its "error",
 * "alert" and "data" members, keeps the alert in _info and keeps the "data" subtree as the result.
 * An error is either a single message string, read by parseCommonError, or a container of
 * per-field message arrays, read by parseErrors. Both forms end in _error or _errors, and a 422
 * response body is parsed the same way.
 */
package com.britetro.utility.old.data.specific;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.utility.old.data.Channel;
import com.britetro.utility.old.data.DataProcessor;
import com.britetro.utility.old.data.DataResult;

import java.util.ArrayList;

public class RestJacksonJsonChannel extends Channel<JsonNode, JsonNode> {

    public RestJacksonJsonChannel(DataProcessor<JsonNode> inputHandler) {
        super(inputHandler);
    }

    @Override
    protected void postProcess(JsonNode inputData) throws Exception {
        DataResult.Error commonError           = parseCommonError(inputData);
        ArrayList<DataResult.Error> errors     = parseErrors(inputData);
        // _info is set before the error check, so an alert is kept even when the call fails.
        _info                                  = parseInfo(inputData);

        // Any "error" member counts as a failure. The per-field list travels with it, and that
        // list is null when "message" is a plain value.
        if (commonError != null) {
            throw new PostProcessCustomException(commonError, errors);
        }

        _processedData = inputData.get("data");
        // Missing data, JSON null, and an empty object or array all count as empty. A scalar
        // "data" also counts, since Jackson reports size 0 for value nodes.
        if (_processedData == null || _processedData.isNull() || _processedData.size() == 0) {
            throw new PostProcessCustomException(new DataResult.Error("Данные ответа пусты"), null);
        }
    }

    @Override
    protected void handlePreProcessException(PreProcessException pprex) {
        String additionalContent = pprex.getAdditionalContent();
        // Only a 422 with a non-empty body is parsed. Every other case keeps the inherited
        // handling.
        if (TextUtils.isEmpty(additionalContent) || pprex.getErrorCode() != 422) {
            super.handlePreProcessException(pprex);
            return;
        }

        try {
            JsonNode input = new ObjectMapper().readTree(additionalContent);
            JsonNode errorNode = input.get("error");
            if (errorNode != null) {
                // A plain message fills _error, while an object or array of messages fills
                // _errors.
                if (!errorNode.get("message").isContainerNode()) {
                    _error = parseCommonError(input);
                } else {
                    _errors = parseErrors(input);
                }
            } else {
                super.handlePreProcessException(pprex);
            }
        } catch (Exception exc) {
            super.handlePreProcessException(pprex);
        }
    }

    @Override
    protected void handleNullPostProcessException(NullPostProcessDataException nppdex) {

    }

    @Override
    protected void handlePostProcessUnexpectedException(PostProcessUnexpectedException ppunex) {
        _error = new DataResult.Error(ppunex.getCause().getMessage());
    }

    @Override
    protected void handlePostProcessCustomException(PostProcessCustomException ppcex) {
        _error = ppcex.getError();
        _errors = ppcex.getErrors();
    }

    protected DataResult.Info parseInfo(JsonNode inputData) {
        DataResult.Info result;
        // findPath searches the whole tree, so the first "alert" found at any depth is used.
        JsonNode alertNode = inputData.findPath("alert");
        if (!alertNode.isMissingNode()) {
            result = new DataResult.Info();
            DataResult.Alert alert = new DataResult.Alert();
            alert.message = alertNode.get("text").asText();
            alert.type = alertNode.get("type").asText();
            result.commonAlert = alert;
        } else {
            result = null;
        }
        return result;
    }

    protected ArrayList<DataResult.Error> parseErrors(JsonNode inputData) {
        ArrayList<DataResult.Error> result;
        JsonNode errorNode = inputData.get("error");

        if (errorNode == null) {
            result = null;
        } else {
            result = new ArrayList<DataResult.Error>();

            JsonNode messageNode = errorNode.get("message");
            // For example, {"type":"validation","message":{"email":["is invalid"]}} yields one
            // Error "is invalid" of type "validation". Only the first entry of each array is kept.
            if (!messageNode.isContainerNode()) {
                result = null;
            } else {
                String type = errorNode.get("type").asText();

                DataResult.Error error;
                for (JsonNode node : messageNode) {
                    error = new DataResult.Error(node.get(0).asText());
                    error.type = type;
                    result.add(error);
                }
            }
        }
        return result;
    }

    protected DataResult.Error parseCommonError(JsonNode inputData) {
        DataResult.Error result;
        JsonNode commonErrorNode = inputData.get("error");
        if (commonErrorNode != null) {
            result = new DataResult.Error(commonErrorNode.get("message").asText());
            // Uses path rather than get, so a missing "type" gives an empty string instead of
            // throwing.
            result.type = commonErrorNode.path("type").asText();
        } else {
            result = null;
        }
        return result;
    }

}
