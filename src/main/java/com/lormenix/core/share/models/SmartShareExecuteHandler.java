/*
 * Success callback receiving a command's result as a map.
 */
package com.lormenix.core.share.models;

import java.util.Map;

public interface SmartShareExecuteHandler {
    void onSuccess(Map<String, Object> result);
}
