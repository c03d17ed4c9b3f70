/*
 * Callback receiving a list call's rows, each as a map.
 */
package com.lormenix.core.share.models;

import java.util.Collection;
import java.util.Map;

public interface SmartShareListHandler {
    void onList(Collection<Map<String, Object>> list);
}
