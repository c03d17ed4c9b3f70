package com.lormenix.cosmos.core.client;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020026;
    }
    public static final class layout {
        public static final int main=0x7f030043;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
}
