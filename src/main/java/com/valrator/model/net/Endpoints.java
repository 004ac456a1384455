/*
 * Holds the base URLs of the production and staging API hosts.
 */
package com.valrator.model.net;

public interface Endpoints {
    String PROD = "https://api.service.example/v1";
    String STAGING = "http://staging.service.example/v1";
}
