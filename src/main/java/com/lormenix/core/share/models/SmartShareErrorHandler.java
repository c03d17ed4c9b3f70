/*
 * A handler for model failures in which the login and permission cases fall back to fixed Chinese
 * messages, so one onError override covers every failure.
 */
package com.lormenix.core.share.models;

/**
 * Failure side of a model call. Callers override onError; a missing login or permission is
 * reported through onError unless those are overridden too.
 */
public abstract class SmartShareErrorHandler {

    public abstract void onError(String message);

    public void onNeedLogin() {
        onError("请先登录");
    }

    public void onNoPermission() {
        onError("没有权限");
    }
}
