// Stand-in for the WeChat SDK's base request type (nothing of it is used but the type).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
