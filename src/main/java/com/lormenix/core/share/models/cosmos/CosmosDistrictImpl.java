/*
 * Implements the address and region calls by sending one scommerce command each and turning the
 * answer into what the District handlers expect. The caller's string map is copied into an
 * Object-valued map and sent as the parameters. Answers go through two adapters: Done, for
 * commands that report only a success field, and Rows, for commands that return rows, which s()
 * and address() turn into AddressInfo or the region types. Failures from CosmosHttpResponseHandler
 * reach the page's onError unchanged.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;
import android.content.res.Resources;

import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.District;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.ui.mine.address.CityInfo;
import com.rl.ui.mine.address.ProvinceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 收货地址与地区：页面给的参数名即协议的参数名，原样转发。
 */
public class CosmosDistrictImpl extends CosmosBaseModel implements District {

    public CosmosDistrictImpl(Context context) {
        super(context);
    }

    /** 只有 success 的命令：把 success 以文字交给页面（成功为 "1"） */
    private abstract class Done extends CosmosHttpResponseHandler {
        /**
         * ok receives the success field as text and err the failure message; each anonymous
         * subclass forwards them to the page handler.
         */
        abstract void ok(String success);

        abstract void err(String message);

        @Override
        protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
            // Reads success from the first command's object; string concatenation turns 1 into
            // "1", true into "true" and a missing field into "null".
            ok("" + result.getObject().get("success"));
        }

        @Override
        protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
            // The failure text is whatever CosmosHttpResponseHandler built: the body's message,
            // the exception's message, or "HTTP " with the status.
            err(error.getMessage());
        }
    }

    /** 地址行的列表，没有时为空 */
    private abstract class Rows extends CosmosHttpResponseHandler {
        abstract void ok(ArrayList<Map<String, Object>> rows);

        abstract void err(String message);

        @Override
        protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
            // Uses the first list of the first command and copies it; a missing list becomes an
            // empty one, so ok always gets a non-null list.
            ok(result.getList() == null ? new ArrayList<Map<String, Object>>()
                    : new ArrayList<Map<String, Object>>(result.getList()));
        }

        @Override
        protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
            err(error.getMessage());
        }
    }

    // JSONObject.NULL 与缺失都给空串
    private static String s(Map<String, Object> row, String key) {
        // Command.toMap stores JSON null as JSONObject.NULL, so both that and an absent key give
        // ""; other values use their text, e.g. a numeric id 42 becomes "42".
        Object v = row.get(key);
        return v == null || v == JSONObject.NULL ? "" : "" + v;
    }

    /**
     * Copies the row's fields into a new AddressInfo; the state and country fields come from the
     * keys districtState and districtCountry.
     */
    private static AddressInfo address(Map<String, Object> row) {
        AddressInfo a = new AddressInfo();
        a.id = s(row, "id");
        a.firstName = s(row, "firstName");
        a.mobile = s(row, "mobile");
        a.phone = s(row, "phone");
        a.email = s(row, "email");
        a.street = s(row, "street");
        a.districtLabel = s(row, "districtLabel");
        a.disState = s(row, "districtState");
        a.disCountry = s(row, "districtCountry");
        a.remark = s(row, "remark");
        return a;
    }

    @Override
    public void addressList(Resources res, Map<String, String> data, final AddressListHandler handler) {
        // The copy widens the values to Object for execute and leaves the caller's map untouched.
        execute("SC_MOB_ADDRESS_LIST", new HashMap<String, Object>(data), new Rows() {
            void ok(ArrayList<Map<String, Object>> rows) {
                ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
                // Rows keep the service's order; an empty answer yields an empty list, not an
                // error.
                for (Map<String, Object> row : rows) {
                    list.add(address(row));
                }
                handler.onSuccees(list);
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }

    @Override
    public void addressDetails(Resources res, Map<String, String> data, final AddressDetailsHandler handler) {
        execute("SC_MOB_ADDRESS_GET", new HashMap<String, Object>(data), new Rows() {
            void ok(ArrayList<Map<String, Object>> rows) {
                // Only the first row is used; no row at all is reported through onError as a
                // missing address.
                if (rows.isEmpty()) {
                    handler.onError("地址不存在");
                } else {
                    // address() turns every absent field into "", so a sparse row still yields a
                    // full AddressInfo.
                    handler.onSuccees(address(rows.get(0)));
                }
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }

    @Override
    public void saveAddress(Resources res, Map<String, String> data, final SaveAddressHandler handler) {
        // Save, update, delete and default-set differ only in the command; each passes the success
        // text straight to the page.
        execute("SC_MOB_ADDRESS_SAVE", new HashMap<String, Object>(data), new Done() {
            void ok(String success) {
                handler.onSuccees(success);
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }

    @Override
    public void editAddress(Resources res, Map<String, String> data, final EditAddressHandler handler) {
        execute("SC_MOB_ADDRESS_UPDATE", new HashMap<String, Object>(data), new Done() {
            void ok(String success) {
                handler.onSuccees(success);
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }

    @Override
    public void deleteAddress(Resources res, Map<String, String> data, final DeleteAddressHandler handler) {
        execute("SC_MOB_ADDRESS_DELETE", new HashMap<String, Object>(data), new Done() {
            void ok(String success) {
                handler.onSuccees(success);
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }

    @Override
    public void setDefaultAddress(Resources res, Map<String, String> data, final SetDefaultAddressAddressHandler handler) {
        execute("SC_MOB_ADDRESS_DEFAULT_SET", new HashMap<String, Object>(data), new Done() {
            void ok(String success) {
                handler.onSuccees(success);
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }

    @Override
    public void getProvince(Resources res, Map<String, String> data, final GetProvinceHandler handler) {
        // getCity sends this same command, so only the caller's parameters decide which regions
        // come back.
        execute("SC_DISTRICT_CHILDREN_LIST", new HashMap<String, Object>(data), new Rows() {
            void ok(ArrayList<Map<String, Object>> rows) {
                ArrayList<ProvinceInfo> list = new ArrayList<ProvinceInfo>();
                for (Map<String, Object> row : rows) {
                    // Only id, code and label are read from each row, each "" when absent.
                    ProvinceInfo p = new ProvinceInfo();
                    p.id = s(row, "id");
                    p.code = s(row, "code");
                    p.label = s(row, "label");
                    list.add(p);
                }
                handler.onSuccees(list);
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }

    @Override
    public void getCity(Resources res, Map<String, String> data, final GetCityHandler handler) {
        execute("SC_DISTRICT_CHILDREN_LIST", new HashMap<String, Object>(data), new Rows() {
            void ok(ArrayList<Map<String, Object>> rows) {
                ArrayList<CityInfo> list = new ArrayList<CityInfo>();
                // Same mapping as getProvince, into CityInfo.
                for (Map<String, Object> row : rows) {
                    CityInfo c = new CityInfo();
                    c.id = s(row, "id");
                    c.code = s(row, "code");
                    c.label = s(row, "label");
                    list.add(c);
                }
                handler.onSuccees(list);
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }
}
