package com.melredor.sdk;

import java.util.Map;

/** The game's event data: "eventName" and the role's fields. */
public class MLUserExtraData {
    private final Map<String, String> mapUserExtraData;

    public MLUserExtraData(Map<String, String> mapUserExtraData) {
        this.mapUserExtraData = mapUserExtraData;
    }

    public Map<String, String> getMapUserExtraData() {
        return mapUserExtraData;
    }
}
