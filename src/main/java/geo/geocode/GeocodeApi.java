/*
 * Sends a reverse-geocode GET request and turns the JSON reply into a GeocodeResponse. The URL and
 * timeouts are set on a RequestBuilder, and the built request is opened through the inherited
 * openGetConnection. parseResponse passes the body to a JSON parser and then to GeocodeParser,
 * whose holder carries the response back out.
 */
package geo.geocode;

import app.net.builder.RequestBuilder;
import app.network.json.JsonResponseParser;
import app.api.task.http.ApiPayload;
import app.api.task.http.ApiRequest;
import app.api.task.http.ResponseParser;

import java.io.IOException;

import org.json.JSONObject;

public class GeocodeApi extends ApiRequest {

    // Reverse-geocodes the coordinates through the geocoding service at geocodeUrl.
    public static GeocodeResponse geocode(String geocodeUrl, double latitude, double longitude) throws IOException {
        RequestBuilder builder = new RequestBuilder();
        // Coordinates are appended with Double.toString, so 52.5 and 13.4 give
        // ?latlng=52.5,13.4&language=en. Values below 0.001 in magnitude come out in E notation,
        // for example 1.0E-4.
        builder.setUrl(geocodeUrl + "?latlng="
                + latitude + "," + longitude + "&language=en");
        // Timeouts are in milliseconds: 10 s to connect and 20 s to read.
        builder.setConnectTimeout(10 * 1000);
        builder.setReadTimeout(20 * 1000);
        return parseResponse(openGetConnection(builder.build()),
                new JsonResponseParser(),
                new GeocodeParser())
                .getPayload().response;
    }

    /**
     * Payload box that lets the generic parse path return the GeocodeResponse.
     */
    private static class GeocodeHolder implements ApiPayload {
        GeocodeResponse response;
    }

    private static class GeocodeParser implements ResponseParser<GeocodeHolder> {

        @Override
        public GeocodeHolder parse(JSONObject jo) {
            GeocodeHolder holder = new GeocodeHolder();
            holder.response = new GeocodeResponse(jo);
            return holder;
        }

    }

}
