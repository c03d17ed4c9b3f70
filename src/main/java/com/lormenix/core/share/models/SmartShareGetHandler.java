/*
 * Callback receiving one fetched object as a map.
 */
package com.lormenix.core.share.models;

import java.util.Map;

public interface SmartShareGetHandler {
    void onGet(Map<String, Object> object);
}
