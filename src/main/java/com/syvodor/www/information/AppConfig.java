package com.syvodor.www.information;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * App settings. The server address is the setting {@value #SERVER_PROPERTY} (a Java system
 * property holding the base URL of the app's API), by default the backend on this machine's
 * loopback. The hosts the code names in literals (authcenter.example, user-images.example, ...)
 * are reached through the same server, which serves them as an HTTP proxy.
 */
public class AppConfig {
    /** Camera captures, under the app's storage root. */
    public static final String CAMERA_DIR = "/camera/";
    /** ACache directory of the per-user record of read news. */
    public static final String READ_TEN_INFO_DIR = "readTenInfo";

    public static final String SERVER_PROPERTY = "flh.server";
    public static final String DEFAULT_SERVER = "http://localhost:8780/";

    private static boolean hostsRouted;

    /** Base URL of the API, ending in "/". */
    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return url.endsWith("/") ? url : url + "/";
    }

    /** Sends every request for a *.example host through the server set above. */
    public static synchronized void routeNamedHosts() {
        if (hostsRouted) {
            return;
        }
        hostsRouted = true;
        final ProxySelector fallback = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getHost() != null && uri.getHost().endsWith(".example")) {
                    URI server = URI.create(getServerUrl());
                    int port = server.getPort() < 0 ? 80 : server.getPort();
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server.getHost(), port)));
                }
                return fallback != null ? fallback.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                if (fallback != null) {
                    fallback.connectFailed(uri, address, e);
                }
            }
        });
    }
}
