package com.peldalia;

import backend.BackendServer;

import java.io.IOException;
import java.net.BindException;

/**
 * The replacement backend of stubs/, started once on the port that the build reserved
 * (backend.port), where BuildConfig.SERVER_URL points the app.
 */
public final class Backend {

    private static BackendServer sServer;

    private Backend() {
    }

    /**
     * Returns null where a test sandbox of another configuration (its own class loader) already
     * serves the port in this JVM.
     */
    public static synchronized BackendServer start() throws IOException {
        if (sServer == null) {
            try {
                sServer = BackendServer.start(Integer.getInteger("backend.port", 0));
            } catch (BindException e) {
                return null;
            }
        }
        return sServer;
    }
}
