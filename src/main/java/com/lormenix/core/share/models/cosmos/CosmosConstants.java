/*
 * Order states; CosmosOrderImpl sends an enum constant's name as the state parameter.
 */
package com.lormenix.core.share.models.cosmos;

public class CosmosConstants {
    public static class Order {
        //订单状态，即服务端的 state
        public enum OrderType {
            unpay, paid, shipped, signIn, canceled
        }
    }
}
