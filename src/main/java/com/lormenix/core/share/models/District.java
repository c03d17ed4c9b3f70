/*
 * Declares the address and region calls a shop-service model must offer. Each call takes
 * Resources, a map of string request parameters and a handler, and answers later through the
 * handler's onSuccees with the data or its onError with a message. CosmosDistrictImpl, the
 * implementation SmartShareFactory hands out, forwards the map as the request's parameters.
 */
package com.lormenix.core.share.models;

import android.content.res.Resources;

import com.rl.ui.mine.address.CityInfo;
import com.rl.ui.mine.address.ProvinceInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 收货地址与地区
 */
public interface District {

    /**
     * In CosmosDistrictImpl the Object passed to onSuccees is an ArrayList of AddressInfo,
     * possibly empty, so callers cast it.
     */
    public interface AddressListHandler {
        /** ArrayList&lt;AddressInfo&gt; */
        void onSuccees(Object o);

        void onError(String message);
    }

    public interface AddressDetailsHandler {
        void onSuccees(AddressInfo ai);

        void onError(String message);
    }

    /** 成功时为 "1" */
    public interface SaveAddressHandler {
        void onSuccees(String result);

        void onError(String message);
    }

    /**
     * CosmosDistrictImpl passes the text of the answer's success field here, the same way it does
     * for saving, deleting and setting the default.
     */
    public interface EditAddressHandler {
        void onSuccees(String datas);

        void onError(String message);
    }

    public interface DeleteAddressHandler {
        void onSuccees(String datas);

        void onError(String message);
    }

    public interface SetDefaultAddressAddressHandler {
        void onSuccees(String datas);

        void onError(String message);
    }

    public interface GetProvinceHandler {
        void onSuccees(ArrayList<ProvinceInfo> datas);

        void onError(String message);
    }

    public interface GetCityHandler {
        void onSuccees(ArrayList<CityInfo> datas);

        void onError(String message);
    }

    void addressList(Resources res, Map<String, String> data, AddressListHandler handler);

    void addressDetails(Resources res, Map<String, String> data, AddressDetailsHandler handler);

    void saveAddress(Resources res, Map<String, String> data, SaveAddressHandler handler);

    void editAddress(Resources res, Map<String, String> data, EditAddressHandler handler);

    void deleteAddress(Resources res, Map<String, String> data, DeleteAddressHandler handler);

    void setDefaultAddress(Resources res, Map<String, String> data, SetDefaultAddressAddressHandler handler);

    /**
     * CosmosDistrictImpl sends the same command for provinces and cities; the parameters in data
     * alone pick which regions come back.
     */
    void getProvince(Resources res, Map<String, String> data, GetProvinceHandler handler);

    void getCity(Resources res, Map<String, String> data, GetCityHandler handler);
}
