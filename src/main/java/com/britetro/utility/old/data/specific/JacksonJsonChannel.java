/*
 * Turns a raw response into a Jackson JsonNode tree in two stages: a nested ResponseStreamChannel
 * builds a String, then postProcess parses that string. Parse failures and JSON error bodies
 * carried by a PreProcessException become a DataResult.Error stored in _error.
 */
package com.britetro.utility.old.data.specific;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.utility.old.data.Channel;
import com.britetro.utility.old.data.DataResult;

import java.nio.ByteBuffer;

public class JacksonJsonChannel extends Channel<String, JsonNode> {
    public JacksonJsonChannel() {
        // Anonymous stage that builds a String from _unprocessedData and keeps
        // ResponseStreamChannel's error handling.
        super(new ResponseStreamChannel<String>() {
            @Override
            protected void postProcess(ByteBuffer inputData) throws Exception {
                _processedData = new String(_unprocessedData);
            }
        });
    }

    @Override
    protected void postProcess(String inputData) throws Exception {
        try {
            _processedData = new ObjectMapper().readTree(inputData);
        } catch (JsonProcessingException jpex) {
            // Carries only the parser message, with a null error list.
            throw new PostProcessCustomException(new DataResult.Error(jpex.getMessage()), null);
        }
    }

    @Override
    protected void handleNullPostProcessException(NullPostProcessDataException nppdex) {

    }

    @Override
    protected void handlePostProcessCustomException(PostProcessCustomException ppcex) {
        _error = new DataResult.Error("Ошибка при попытке парсинга json строки : " + ppcex.getError().getMessage());
    }

    @Override
    protected void handlePreProcessException(PreProcessException pprex) {
        // Status 422 keeps the default handling. Any other status tries to read a body shaped like
        // {"error":{"message":..., "type":...}}.
        if (pprex.getErrorCode() == 422) {
            super.handlePreProcessException(pprex);
            return;
        }

        String additionalContent = pprex.getAdditionalContent();

        try {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode errorNode = mapper.readTree(additionalContent).get("error");
            _error = new DataResult.Error(errorNode.get("message").asText());
            _error.type = errorNode.get("type").asText();
        } catch (Exception exc) {
            super.handlePreProcessException(pprex);
        }
    }
}
