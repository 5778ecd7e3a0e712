package com.britetro.app.network.configurator;

import com.britetro.network.Network;
import com.britetro.network.RequestBuilder;

import org.acra.ACRA;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a crash report as JSON to the formUri of @ReportsCrashes through the app's Network client.
 * The extra data given at construction is added to every report as top-level keys.
 */
public class ACRAPostSender implements ReportSender {
    private final Map<String, String> mACRAData;
    private final Network mNetwork;
    private final RequestBuilder mRequestBuilder;

    public ACRAPostSender(Map<String, String> ACRAData, Network network, RequestBuilder requestBuilder) {
        mACRAData = ACRAData;
        mNetwork = network;
        mRequestBuilder = requestBuilder;
    }

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        try {
            JSONObject json = report.toJSON();
            if (mACRAData != null) {
                for (Map.Entry<String, String> entry : mACRAData.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            mRequestBuilder.setMethod("POST")
                    .setUrl(ACRA.getConfig().formUri())
                    .setByteBody(json.toString().getBytes(Charset.forName("UTF-8")));
            mRequestBuilder.setContentType("application/json");
            Response response = mNetwork.obtainClient().newCall((Request) mRequestBuilder.build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new ReportSenderException("crash report is not accepted: " + response.code());
                }
            } finally {
                response.close();
            }
        } catch (ReportSenderException e) {
            throw e;
        } catch (Exception e) {
            // The report's JSON could not be built, or the request failed.
            throw new ReportSenderException("can't send crash report", e);
        }
    }
}
