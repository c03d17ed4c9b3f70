/*
 * Serializable shipping address; CosmosDistrictImpl fills every field as text, empty when the row
 * lacks it.
 */
package com.lormenix.core.share.models;

import java.io.Serializable;

//收货地址
public class AddressInfo implements Serializable {
    public String id, firstName, mobile, phone, email, street, districtLabel, disState, disCountry, remark;
}
