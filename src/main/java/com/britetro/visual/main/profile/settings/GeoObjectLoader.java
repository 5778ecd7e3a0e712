/*
 * Queries a web geocoder for a text on a loader background thread and turns the JSON reply into a
 * deduplicated list of GeoObjects. Each object's name is a value of one JSON field. The caller
 * sets the text with setText and the kind with setKindForSearch; the kind selects which field is
 * collected. The response bytes go into a JacksonJsonChannel, which the nested channel wraps, and
 * processData then fills the list through postProcess. A successful result is cached and
 * redelivered on later starts.
 */
package com.britetro.visual.main.profile.settings;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.britetro.app.BritetroApplication;
import com.britetro.network.Network;
import com.britetro.network.NetworkComponent;
import com.britetro.network.RequestBuilder;
import com.britetro.simpleobject.place.GeoObject;
import com.britetro.utility.old.data.Channel;
import com.britetro.utility.old.data.DataProcessor;
import com.britetro.utility.old.data.specific.JacksonJsonChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/*
 * Used to load geo objects matching the text from the geocoder.
 */
@Deprecated
public class GeoObjectLoader extends AsyncTaskLoader<ArrayList<GeoObject>> {
    private ArrayList<GeoObject> _data;
    private String _text;
    private int _kindForSearch; // 1 - street, 2 - building

    public GeoObjectLoader(Context context) {
        super(context);

        // this allow not reload too often, because of restarts, etc.
        this.setUpdateThrottle(1000);
    }

    @Override
    protected void onStartLoading() {
        if (_data == null)
            forceLoad();
        else
            deliverResult(_data);
    }

    @Override
    public ArrayList<GeoObject> loadInBackground() {
        String kindFieldValue;
        // Kind 1 collects ThoroughfareName values and kind 2 collects PremiseNumber values. Any
        // other kind, including the initial 0, returns an empty list before any request is made.
        switch (_kindForSearch) {
            case 1:
                kindFieldValue = "ThoroughfareName";
                break;
            case 2:
                kindFieldValue = "PremiseNumber";
                break;
            default:
                return (new ArrayList<>());
        }

        // Null or empty text returns an empty list without caching it, so the next start loads
        // again.
        if (TextUtils.isEmpty(_text))
            return (new ArrayList<>());

        NetworkComponent networkComponent = BritetroApplication.getInstance().networkComponent();
        Network network = networkComponent.network();
        RequestBuilder requestBuilder = networkComponent.requestBuilder();
        // Builds a GET request that asks for JSON and passes the user's text as the geocode
        // parameter.
        requestBuilder
                .setMethod("GET")
                .setUrl("https://geocode-maps.yandex.ru/1.x/")
                .addParameter("format", "json")
                .addParameter("geocode", _text);
        Call.Factory client = network.obtainClient();
        try {
            // A synchronous call, made on the loader's background thread.
            Response response = client.newCall((Request) requestBuilder.build()).execute();

            JacksonJsonChannel jacksonChannel = new JacksonJsonChannel();
            jacksonChannel.setUnprocessedData(response.body().bytes());
            GeoObjectJacksonJsonChannel channel = new GeoObjectJacksonJsonChannel(kindFieldValue, jacksonChannel);
            channel.processData();
            _data = channel.getData();
        } catch (IOException e) {
            // A network or read failure returns null and clears the cache, so the next start
            // retries.
            _data = null;
        }

        return _data;
    }

    public void setKindForSearch(int kindForSearch) {
        _kindForSearch = kindForSearch;
    }

    public int getKindForSearch() {
        return _kindForSearch;
    }

    public void setText(String text) {
        _text = text;
    }

    static class GeoObjectJacksonJsonChannel extends Channel<JsonNode, ArrayList<GeoObject>> {
        String _searchField;

        public GeoObjectJacksonJsonChannel(String searchField, DataProcessor<JsonNode> inpuDataHandler) {
            super(inpuDataHandler);
            _searchField = searchField;
        }

        @Override
        protected void postProcess(JsonNode inputData) throws Exception 
        {
            // findValues gathers every field with this name, at any depth in the reply.
            List<JsonNode> values = inputData.findValues(_searchField);
            //remove copies
            HashMap<String, GeoObject> originValues = new HashMap<>();
            for (JsonNode jn : values) {
                String fieldValue = jn.asText();
                // Entries are keyed by the string itself, and the first GeoObject stored for a
                // key is kept.
                if (!originValues.containsKey(fieldValue))
                {
                    GeoObject object = new GeoObject();
                    object.name = fieldValue;
                    originValues.put(fieldValue, object);
                }
            }
            // List order follows HashMap iteration, not the reply. For example, the values "Main",
            // "Oak", "Main" become two objects.
            _processedData = new ArrayList<>(originValues.values());
        }
    }
}
