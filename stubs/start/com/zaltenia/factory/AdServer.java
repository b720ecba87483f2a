// Stand-in for the ad server, which is not to be had here: an okhttp3 MockWebServer on this machine
// that serves the ad lists and the picture kept in stubs/ads.
package com.zaltenia.factory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class AdServer extends Dispatcher {
    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        // AdsApi asks for /?app=74..., ListAdsApi for /74/...; anything else is a file
        String file = path.startsWith("/?") ? "adds.json" : path.startsWith("/74/") ? "listadds.json" : path.substring(1);
        try {
            return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/ads", file))));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(404);
        }
    }

    /**
     * Starts a server on this machine and returns its endpoint, without the trailing slash.
     */
    static String start(MockWebServer server) throws IOException {
        server.setDispatcher(new AdServer());
        server.start();
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }
}
