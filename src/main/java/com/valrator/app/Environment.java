package com.valrator.app;

import com.valrator.model.net.Endpoints;

/**
 * The servers the app can talk to; the chosen one is stored by EnvironmentPrefManager.
 */
public enum Environment {
    PROD(Endpoints.PROD),
    STAGING(Endpoints.STAGING);

    private final String url;

    Environment(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
