/*
 * Declares the account operations as void methods that report back only through callbacks. These
 * cover login, registration, password recovery, profile edits, coupons and per-user lists. Most
 * calls pass a Resources object and a HashMap of request fields, and get one nested handler with
 * onSuccees and onError. The others take a separate success handler and a SmartShareErrorHandler.
 * Some handlers report errors as an ErrorMessage and others as a plain String. The four ForgetPwd
 * methods check the mobile, send a code, check it and set the new password, but nothing here
 * enforces that order.
 */
package com.lormenix.core.share.models;

import android.content.res.Resources;

import com.lormenix.cosmos.core.client.model.ErrorMessage;

import java.io.Serializable;
import java.util.HashMap;

public interface Account {

    /**
     * Only a success callback; login and thirdLogin take a separate SmartShareErrorHandler, so
     * failures never reach this interface.
     */
    public interface LoginHandler {
        public void success(Serializable result);
    }

    /**
     * Used by changePassword and verifyPassword; success carries an untyped Object and errors
     * arrive as a plain String, not an ErrorMessage.
     */
    public interface AccountHandler {
        void onSuccees(Object o);

        void onError(String msg);
    }

    public interface ModifyNickNameHandler {
        void onSuccees(String result);

        void onError(String msg);
    }

    //修改数据库信息
    public interface UpdateHandler {
        /**
         * The success map is typed String to String, while Update sends its request as a String to
         * Object map.
         */
        void onSuccees(HashMap<String, String> map);

        void onError(ErrorMessage result);
    }

    //获取头像
    public interface GetHeadHandler {
        /**
         * Success hands back an untyped Object, so callers must cast it before use.
         */
        void onSuccees(Object map);

        void onError(ErrorMessage msg);
    }

    /**
     * The four registration handlers share one shape, a String map on success and an ErrorMessage
     * on failure, each paired with the Register method of the same name.
     */
    public interface RegisterSendVerifycodeHandler {
        void onSuccees(HashMap<String, String> map);

        void onError(ErrorMessage result);
    }

    public interface RegisterCheckVerifycodeHandler {
        void onSuccees(HashMap<String, String> map);

        void onError(ErrorMessage result);
    }

    public interface RegisterSaveUserHandler {
        void onSuccees(HashMap<String, String> map);

        void onError(ErrorMessage result);
    }
    public interface RegisterCheckPhoneHandler {
        void onSuccees(HashMap<String, String> map);

        void onError(ErrorMessage result);
    }
    /**
     * ForgetPwdCheckMobile and ForgetPwdSendCode send String maps, while the code check and
     * password change send String to Object maps.
     */
    public interface ForgetPwdHandler {
        //忘记密码 检测手机号
        public void onSuccees(HashMap<String, String> map);

        public void onError(ErrorMessage result);
    }

    public interface ForgetPwdSendCodeHandler {
        //忘记密码 发送验证码
        public void onSuccees(HashMap<String, String> map);

        public void onError(ErrorMessage result);
    }

    public interface ForgetPwdCheckCodeHandler {
        //忘记密码 检测验证码
        public void onSuccees(HashMap<String, String> map);

        public void onError(ErrorMessage result);
    }

    public interface ForgetPwdModifyHandler {
        //忘记密码 修改密码
        public void onSuccees(HashMap<String, String> map);

        public void onError(ErrorMessage result);
    }

    //忘记密码 检测手机号
    void ForgetPwdCheckMobile(Resources res, HashMap<String, String> data,
                              ForgetPwdHandler handler);

    //忘记密码 发送验证码
    public void ForgetPwdSendCode(Resources res, HashMap<String, String> data,
                                  ForgetPwdSendCodeHandler handler);

    //忘记密码 检测验证码
    public void ForgetPwdCheckCode(Resources res, HashMap<String, Object> data,
                                   ForgetPwdCheckCodeHandler handler);

    //忘记密码 修改密码
    public void ForgetPwdModify(Resources res, HashMap<String, Object> data,
                                ForgetPwdModifyHandler handler);

    //修改相关信息
    public void Update(Resources rs, HashMap<String, Object> data, UpdateHandler handler);

    //获取头像
    public void GetHead(Resources rs, HashMap<String, Object> data, GetHeadHandler handler);

    /**
     * These map-based Register methods sit beside register, sendVerification and
     * checkVerification, which take plain Strings and split handlers.
     */
    public void RegisterSendVerifycode(Resources res, HashMap<String, Object> data, RegisterSendVerifycodeHandler handler);

    public void RegisterCheckVerifycode(Resources res, HashMap<String, Object> data, RegisterCheckVerifycodeHandler handler);

    public void RegisterSaveUser(Resources res, HashMap<String, Object> data, RegisterSaveUserHandler handler);



    //注册手机号
    public void RegisterCheckPhone(Resources res, HashMap<String, Object> data, RegisterCheckPhoneHandler handler);
    //我的优惠券
    public void MyYouHuiQuan(HashMap<String, Object> data, MyYouHuiHandler handler);
    /**
     * MyYouHuiQuan and ChooseYouHuiQuan, unlike the other map-based calls, take no Resources
     * argument.
     */
    public interface MyYouHuiHandler {
        public void onSuccees(Object data);

        public void onError(ErrorMessage msg);
    }

    //选择优惠券
    public void ChooseYouHuiQuan(HashMap<String, Object> data, ChooseYouHuiQuanHandler handler);
    public interface ChooseYouHuiQuanHandler {
        public void onSuccees(Object data);

        public void onError(ErrorMessage msg);
    }


    //第三方登录
    void thirdLogin(HashMap<String, Object> data, LoginHandler success, SmartShareErrorHandler error);

    /**
     * Mobile and password are both Strings, so the compiler cannot catch them passed in the wrong
     * order.
     */
    void register(String mobile, String password,
                  SmartShareExecuteHandler success, SmartShareErrorHandler error);

    void login(String userName, String password,
               LoginHandler success, SmartShareErrorHandler error);

    void sendVerification(String mobile,
                          SmartShareExecuteHandler success, SmartShareErrorHandler error);

    /**
     * Only the code is passed; the mobile it was sent to is not a parameter here.
     */
    void checkVerification(String verification,
                           SmartShareExecuteHandler success, SmartShareErrorHandler error);

    /**
     * All three arguments are Strings, so swapping their order still compiles. Keep user name,
     * passport id and new password in this order at every call site.
     */
    void changePassword(String userName, String cosmosPassportId, String newPassword, AccountHandler accountHandler);

    /**
     * Results go to the same AccountHandler type as changePassword, with the user name first and
     * the credentials second.
     */
    void verifyPassword(String userName, String credentials, AccountHandler accountHandler);

    //修改昵称
    void ModifyNickName(Resources res, HashMap<String, String> data,
                        ModifyNickNameHandler handler);

    void checkLogined(SmartShareExecuteHandler success, SmartShareErrorHandler error);

    void getInfo(SmartShareGetHandler success, SmartShareErrorHandler error);

    void getSummary(SmartShareGetHandler success, SmartShareErrorHandler error);

    //优惠券列表
    void listCoupons(SmartShareListHandler success, SmartShareErrorHandler error);

    /**
     * These list calls take no filter or paging arguments; only the two handlers are passed.
     */
    void listAddresses(SmartShareListHandler success, SmartShareErrorHandler error);

    void listFavorites(SmartShareListHandler success, SmartShareErrorHandler error);

    void listVisiteds(SmartShareListHandler success, SmartShareErrorHandler error);

    void listWishes(SmartShareListHandler success, SmartShareErrorHandler error);

    void listOrders(SmartShareListHandler success, SmartShareErrorHandler error);

}
