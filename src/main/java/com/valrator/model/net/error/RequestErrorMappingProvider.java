/*
 * Builds and returns a new ErrorMap from server error codes to LocalError values. Every call
 * creates a fresh map, so changes to one result do not affect another. The codes fall into blocks
 * of 1000s, 2000s, 3000s and 9000s. Many collapse onto the same value, so a server code cannot
 * always be recovered from a LocalError.
 */
package com.valrator.model.net.error;

public class RequestErrorMappingProvider {


    public static ErrorMap getFieldRelatedMapping() {
        ErrorMap map = new ErrorMap();

        map.put(1001, LocalError.VALIDATION_FAILED);
        map.put(1002, LocalError.AUTH_FAILED);

        // 2004 and 3002 both map to AUTH_PASSWORD. A reverse lookup of AUTH_PASSWORD returns
        // whichever of them the HashMap iterates first.
        map.put(2004, LocalError.AUTH_PASSWORD);
        map.put(2007, LocalError.INVALID_EMAIL);
        map.put(2008, LocalError.INVALID_URL);
        map.put(2101, LocalError.ACCOUNT_USER_NAME_ALREADY_EXISTS);
        map.put(2102, LocalError.ACCOUNT_EMAIL_ALREADY_EXISTS);
        map.put(2103, LocalError.ACCOUNT_PHONE_ALREADY_EXISTS);
        map.put(2111, LocalError.FRIEND_ALREADY_ADDED);
        map.put(2112, LocalError.FRIEND_REQUEST_ALREADY_SENT);
        map.put(2113, LocalError.FRIEND_REQUEST_DECLINED);
        map.put(2114, LocalError.FRIEND_REQUEST_CANCELLED);
        map.put(2115, LocalError.FRIEND_REQUEST_DELETED);
        map.put(2116, LocalError.FRIEND_NOT_LINKED);
        map.put(2201, LocalError.PICTURE_FORMAT);
        map.put(2301, LocalError.PLACE_NOT_ADDED);

        map.put(3001, LocalError.AUTH_INVALID_USERNAME); // authentication fail
        map.put(3002, LocalError.AUTH_PASSWORD);
        // Codes 3003 to 3006 all become AUTH_ACCESS_TOKEN_INVALID, and 3007 and 3011 share
        // AUTH_ACCESS_FORBIDDEN.
        map.put(3003, LocalError.AUTH_ACCESS_TOKEN_INVALID);
        map.put(3004, LocalError.AUTH_ACCESS_TOKEN_INVALID);
        map.put(3005, LocalError.AUTH_ACCESS_TOKEN_INVALID);
        map.put(3006, LocalError.AUTH_ACCESS_TOKEN_INVALID);
        map.put(3007, LocalError.AUTH_ACCESS_FORBIDDEN);
        map.put(3011, LocalError.AUTH_ACCESS_FORBIDDEN);

        // Three codes share DATA_NOT_FOUND.
        map.put(9001, LocalError.DATA_NOT_FOUND);
        map.put(9002, LocalError.DATA_NOT_FOUND);
        map.put(9003, LocalError.DATA_NOT_FOUND);

        map.put(9004, LocalError.PICTURE_UPLOAD_ERROR);
        // 9005 and 9999 both give UNKNOWN.
        map.put(9005, LocalError.UNKNOWN);

        map.put(9998, LocalError.APPLICATION_ERROR);

        map.put(9999, LocalError.UNKNOWN);

        return map;
    }

}
