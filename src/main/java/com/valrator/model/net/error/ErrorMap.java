package com.valrator.model.net.error;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a lookup from numeric server error codes to LocalError values, filled through put and
 * queried in either direction. Several codes may share one LocalError.
 */
public class ErrorMap {
    private Map<Integer, LocalError> serverLocalErrorCodesMap = new HashMap<>();

    public void put(int serverCode, LocalError state) {
        serverLocalErrorCodesMap.put(serverCode, state);
    }

    /**
     * Returns null for a code that was never put.
     */
    public LocalError getLocalFromServerErrorCode(int code) {
        return serverLocalErrorCodesMap.get(code);
    }

    /**
     * Scans the entries and returns the first key whose value matches, in HashMap iteration order,
     * or -1 when none matches.
     */
    public int getServerFromLocalErrorCode(LocalError state) {
        for (Map.Entry entry : this.serverLocalErrorCodesMap.entrySet()) {
            if (entry.getValue().equals(state)) {
                return (Integer) entry.getKey();
            }
        }

        return -1;
    }
}
