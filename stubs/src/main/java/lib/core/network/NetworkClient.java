/*
 * Stand-in for the maker's network library: JSON over HTTP to the server URL setting.
 */
package lib.core.network;

import com.selbero.azimov.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shared.core.config.AppConfig;

public class NetworkClient {

    /** GETs a path of the server; the answer's body, or an IOException when it is refused. */
    public static String get(String path) throws IOException {
        return call("GET", path, null);
    }

    /** POSTs a JSON body to a path of the server. */
    public static String post(String path, String json) throws IOException {
        return call("POST", path, json);
    }

    private static String call(String method, String path, String json) throws IOException {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(AppConfig.value(R.string.server_url) + path).openConnection();
        try {
            connection.setRequestMethod(method);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException(method + " " + path + ": HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
