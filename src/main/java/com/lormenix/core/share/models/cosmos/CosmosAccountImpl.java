/*
 * Implements the app's Account operations against a Cosmos back end. Each public method packs its
 * arguments into a parameter map and sends it as a named command through execute,
 * executeWithoutDomain or executeInConfig, which come from CosmosBaseModel. The asynchronous reply
 * then becomes calls on the caller's handler. Nothing is returned directly: results and errors
 * arrive only through anonymous CosmosHttpResponseHandler subclasses, whose onSuccess reads fields
 * out of the Result and whose onFailure maps the status or message onto an error callback.
 * sendVerification stores the mobile number in preferences and checkVerification reads it back, so
 * the two must run in that order. Some callbacks write into the instance fields status and
 * updateOrNot, which every call on one instance shares.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;
import android.content.res.Resources;

import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareExecuteHandler;
import com.lormenix.core.share.models.SmartShareGetHandler;
import com.lormenix.core.share.models.SmartShareListHandler;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.Command;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.lv.R;
import com.rl.model.BuyOrder;
import com.rl.model.You;
import com.rl.tools.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the Context handed to the superclass for string resources and preferences, and talks to the
 * server only through the inherited execute helpers.
 */
public class CosmosAccountImpl extends CosmosBaseModel implements Account {
    /**
     * These are request values for the favorites command. ENTITY and FAVORITE_TYPE are parameter
     * keys, and the other constants are their values. listFavorites and listWishes differ only in
     * whether FAVORITE_TYPE carries COLLECTION_TYPE or WISH_TYPE.
     */
    private static final String COLLECTION_TYPE = "collection";
    private static final String COMMODITY_ENTITY = "commodity";
    private static final String ENTITY = "entity";
    private static final String FAVORITE_TYPE = "favoriteType";
    private static final String WISH_TYPE = "wish_list";
    String success = null;

    /**
     * Keeps no state of its own at construction. Everything else goes to CosmosBaseModel, which
     * holds the context used below.
     */
    public CosmosAccountImpl(Context context) {
        super(context);
    }

    /**
     * Asks the server to send a registration code to the mobile number. It is fixed to action
     * dealSMS and event register, unlike RegisterSendVerifycode, where the caller chooses them.
     */
    @Override
    public void sendVerification(final String mobile, final SmartShareExecuteHandler handler, final SmartShareErrorHandler errorHandler) {
        // The number is stored before the request goes out, so checkVerification can name the same
        // number even if it runs on another instance.
        PreferenceUtils.putStringPreference("verificationMobile", mobile, context);//保存手机号，验证码由服务端生成并校验
        // Uses the same config.app_interface endpoint as ForgetPwdSendCode and
        // RegisterSendVerifycode. This call is the only one that hard-codes the request values.
        executeWithoutDomain("config.app_interface", new HashMap<String, Object>() {
            {
                put("userName", mobile);
                put("action", "dealSMS");
                put("event", "register");
            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // Forwards the whole reply object unchanged. The caller must pick out what it
                // needs, for example the dealSMS entry that the other SMS methods read.
                Map<String, Object> map = result.getObject();
                handler.onSuccess(map);
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                errorHandler.onError(error.getMessage());
            }
        });
    }

    /**
     * Checks a typed code against the number stored by sendVerification. It reports a plain map
     * with result true on a match and a localized message otherwise.
     */
    @Override
    public void checkVerification(final String verification, final SmartShareExecuteHandler handler, final SmartShareErrorHandler errorHandler) {
        // Relies on sendVerification having stored this preference first. The stored value is sent
        // as validateObject.
        final String mobile = PreferenceUtils.getStringPreference("verificationMobile", context);//获取收到验证码的手机号
        // A null code is rejected locally and no request is sent. An empty string is not caught
        // here and still goes to the server.
        if (verification == null) {
            errorHandler.onError(context.getString(R.string.register_verification_is_null));
        } else {
            execute("MC_CHECK_VALIDATE_CODE_ACTION", new HashMap<String, Object>() {{
                put("mcode", verification);
                put("validateEvent", "register");
                put("validateObject", mobile);
                put("validateType", "mobile");
            }}, new CosmosHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                    // Prefixing with "" turns any value into text, so both Integer 1 and String
                    // "1" count as a match. Boolean true becomes "true" and a missing key becomes
                    // "null", and both are reported as an incorrect code.
                    if ("1".equals("" + result.getObject().get("success"))) {
                        // Only the fact of success is passed on. The server's reply object is not
                        // forwarded.
                        handler.onSuccess(new HashMap<String, Object>() {{
                            put("result", true);
                        }});
                    } else {
                        errorHandler.onError(context.getString(R.string.register_verification_not_correct));
                    }
                }

                @Override
                protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                    errorHandler.onError(error.getMessage());
                }
            });
        }
    }

    @Override
    public void register(final String mobile, final String password, SmartShareExecuteHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_ACCOUNT_REGISTER", new HashMap<String, Object>() {{

        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                super.onSuccess(statusCode, headers, result, page);
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                super.onFailure(statusCode, headers, error);
            }
        });
    }

    /**
     * Sends no parameters and passes the reply object straight to the handler. Unlike the getters
     * below, a failure is reported only as its message, with no special case for 401 or 403.
     */
    @Override
    public void checkLogined(final SmartShareExecuteHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_CHECK_ISLOGIN", null, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                handler.onSuccess(result.getObject());
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                errorHandler.onError(error.getMessage());
            }
        });
    }

    /**
     * Signs in with a name and password. On result 1 it passes the session passport id to
     * LoginHandler.success; every other outcome goes to errorHandler as a readable message.
     */
    @Override
    public void login(String name, String password, final LoginHandler handler, final SmartShareErrorHandler errorHandler) {
        // Only the name is trimmed. For example, " user1 " becomes "user1" in both userName and
        // credentials, while the password is sent exactly as typed.
        final String userName = name.trim();
        // Builds one pipe-separated string. With user1 and pw1 it yields
        // "userName=user1|password=pw1", which is sent beside the plain userName.
        final String credentials = String.format("userName=%1$s|password=%2$s", userName, password);
        execute("SC_SYS_LOGIN", new HashMap<String, Object>() {{
            put("userName", userName);
            put("credentials", credentials);
            put("device", "app_android");
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {

                // Reads the reply from the scommerce domain's SC_SYS_LOGIN command instead of
                // result.getObject(), which the simpler methods use.
                Command command = result.getDomains().get("scommerce").getCommands().get("SC_SYS_LOGIN");
                Map<String, Object> map = command.getObject();
                // The result code is read as a Number and then intValue, so an Integer and a Long
                // from the parser both work.
                Number rst = (Number) map.get("result");
                //登录失败 result值为-1至-9
                switch (rst.intValue()) {
                    case 1: {//登录成功 result为1
                        String id = (String) map.get("cosmosPassportId4session");
                        String fullName = (String) map.get("displayName");
                        // LoginHandler receives only the cosmosPassportId4session string.
                        handler.success(id);
                    }
                    break;
                    default:
                        errorHandler.onError("登录失败，请重新登录");
                        break;
                    case -1:
                        errorHandler.onError("用户不存在");
                        break;
                    case -2:
                        errorHandler.onError("该用户已经被锁定，请联系管理员");
                        break;
                    case -3:
                        errorHandler.onError("该用户不能登录本站点");
                        break;
                    case -4:
                        errorHandler.onError("此用户不能通过此种方式进行登录");
                        break;
                    case -5:
                        errorHandler.onError("用户名密码错误");
                        break;
                    case -6:
                        errorHandler.onError("手机号码没有验证通过，请先验证");
                        break;
                    case -7:
                        errorHandler.onError("邮箱没有验证通过，请先验证");
                        break;
                    case -8:
                        errorHandler.onError("您的账号未审核，请耐心等待");
                        break;
                    case -9:
                        errorHandler.onError("您的账号审核未通过，请联系管理员");
                        break;
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                // Every transport or HTTP failure gives the same generic retry message, whatever
                // the status code or server message.
                errorHandler.onError("登录失败，请重新登录");
            }
        });
    }

    /**
     * Fetches one summary map for the signed-in account. An empty list counts as an error, and 401
     * and 403 become the dedicated login and permission callbacks.
     */
    @Override
    public void getSummary(final SmartShareGetHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_ACCOUNT_SUMMARY_GET", null, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // The reply is read as a list even though only one map is used.
                Collection<Map<String, Object>> c = result.getList();
                // A null or empty list gives the common error title instead of onGet, so onGet
                // never receives null.
                if (c == null || c.size() < 1) {
                    errorHandler.onError(context.getString(R.string.common_error_title));
                } else {
                    // Takes the first element in the collection's iteration order. If the server
                    // returns two maps, only the first reaches onGet.
                    Map<String, Object> map = c.toArray(new Map[0])[0];
                    handler.onGet(map);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                // 401 calls onNeedLogin and 403 calls onNoPermission. Any other status passes the
                // server message to onError, for example a 500 with its text.
                switch (statusCode) {
                    case HttpStatus.SC_UNAUTHORIZED:
                        errorHandler.onNeedLogin();
                        break;
                    case HttpStatus.SC_FORBIDDEN:
                        errorHandler.onNoPermission();
                        break;
                    default:
                        errorHandler.onError(error.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Same flow as getSummary, but with the account info command. The first map of the list goes
     * to onGet, and an empty or null list gives the common error title.
     */
    @Override
    public void getInfo(final SmartShareGetHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_ACCOUNT_INFO_GET", null, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                Collection<Map<String, Object>> c = result.getList();
                if (c == null || c.size() < 1) {
                    errorHandler.onError(context.getString(R.string.common_error_title));
                } else {
                    Map<String, Object> map = c.toArray(new Map[0])[0];
                    handler.onGet(map);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                switch (statusCode) {
                    case HttpStatus.SC_UNAUTHORIZED:
                        errorHandler.onNeedLogin();
                        break;
                    case HttpStatus.SC_FORBIDDEN:
                        errorHandler.onNoPermission();
                        break;
                    default:
                        errorHandler.onError(error.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Sends no parameters and passes the reply list as it stands. Unlike getSummary, a null or
     * empty list is not checked here and reaches onList unchanged.
     */
    @Override
    public void listCoupons(final SmartShareListHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_COUPON_LIST", null, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                handler.onList(result.getList());
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                // Uses the same status mapping as getSummary: 401 means log in, 403 means no
                // permission, and anything else passes the message.
                switch (statusCode) {
                    case HttpStatus.SC_UNAUTHORIZED:
                        errorHandler.onNeedLogin();
                        break;
                    case HttpStatus.SC_FORBIDDEN:
                        errorHandler.onNoPermission();
                        break;
                    default:
                        errorHandler.onError(error.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Lists the account's addresses. It has the same shape as listCoupons: no parameters, an
     * unchecked list, and the shared 401/403 mapping.
     */
    @Override
    public void listAddresses(final SmartShareListHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_ADDRESS_LIST", null, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                handler.onList(result.getList());
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                switch (statusCode) {
                    case HttpStatus.SC_UNAUTHORIZED:
                        errorHandler.onNeedLogin();
                        break;
                    case HttpStatus.SC_FORBIDDEN:
                        errorHandler.onNoPermission();
                        break;
                    default:
                        errorHandler.onError(error.getMessage());
                        break;
                }

            }
        });
    }

    /**
     * Asks the favorites command for commodity entries of the collection type. Apart from the type
     * value it matches listWishes.
     */
    @Override
    public void listFavorites(final SmartShareListHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_FAVORITES_LIST", new HashMap<String, Object>() {
            {
                put(ENTITY, COMMODITY_ENTITY);
                put(FAVORITE_TYPE, COLLECTION_TYPE);
            }
        }, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                handler.onList(result.getList());
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                switch (statusCode) {
                    case HttpStatus.SC_UNAUTHORIZED:
                        errorHandler.onNeedLogin();
                        break;
                    case HttpStatus.SC_FORBIDDEN:
                        errorHandler.onNoPermission();
                        break;
                    default:
                        errorHandler.onError(error.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Uses the same favorites command as listFavorites, but FAVORITE_TYPE is wish_list, so a
     * different set of commodity entries comes back.
     */
    @Override
    public void listWishes(final SmartShareListHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_FAVORITES_LIST", new HashMap<String, Object>() {
            {
                put(ENTITY, COMMODITY_ENTITY);
                put(FAVORITE_TYPE, WISH_TYPE);
            }
        }, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                handler.onList(result.getList());
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                switch (statusCode) {
                    case HttpStatus.SC_UNAUTHORIZED:
                        errorHandler.onNeedLogin();
                        break;
                    case HttpStatus.SC_FORBIDDEN:
                        errorHandler.onNoPermission();
                        break;
                    default:
                        errorHandler.onError(error.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Uses a history command and sends only the commodity entity, with no favorite type. The list
     * and errors are handled like the other list methods.
     */
    @Override
    public void listVisiteds(final SmartShareListHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_HISTORY_LIST", new HashMap<String, Object>() {
            {
                put(ENTITY, COMMODITY_ENTITY);
            }
        }, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                handler.onList(result.getList());
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                switch (statusCode) {
                    case HttpStatus.SC_UNAUTHORIZED:
                        errorHandler.onNeedLogin();
                        break;
                    case HttpStatus.SC_FORBIDDEN:
                        errorHandler.onNoPermission();
                        break;
                    default:
                        errorHandler.onError(error.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Uses the order list command with the commodity entity. The list is forwarded unchanged, and
     * failures follow the shared 401/403 mapping.
     */
    @Override
    public void listOrders(final SmartShareListHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_ORDER_LIST", new HashMap<String, Object>() {
            {
                put(ENTITY, COMMODITY_ENTITY);
            }
        }, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                handler.onList(result.getList());
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                switch (statusCode) {
                    case HttpStatus.SC_UNAUTHORIZED:
                        errorHandler.onNeedLogin();
                        break;
                    case HttpStatus.SC_FORBIDDEN:
                        errorHandler.onNoPermission();
                        break;
                    default:
                        errorHandler.onError(error.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Sets a new password for the user named by userName and cosmosPassportId. Outcome, info and
     * errors all go to the single AccountHandler, with no separate error handler.
     */
    @Override
    public void changePassword(final String userName, final String cosmosPassportId, final String newPassword, final AccountHandler handler) {
        execute("MC_SYS_USER_PWD_CHANGE", new HashMap<String, Object>() {{
            put("userName", userName);//用户名
            put("cosmosPassportId", cosmosPassportId);
            put("newPassword", newPassword);//新密码
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // Reads the reply from domain scommerce and command MC_SYS_USER_PWD_CHANGE, so a
                // reply keyed differently would not be found here.
                Map<String, Object> passwordMap = result.getObject("scommerce", "MC_SYS_USER_PWD_CHANGE");
                // The cast needs success to arrive as an Integer; a Long or String value would not
                // pass the cast.
                int success = (Integer) passwordMap.get("success");
                Object obj = passwordMap.get("info");
                // For example, {success:1, info:x} calls onSuccees(x), and {success:0, info:"msg"}
                // calls onError("msg"). {success:0} with non-text info calls onError(null).
                if (success == 1) {
                    handler.onSuccees(obj);
                } else if (obj instanceof String) {
                    handler.onError(obj.toString());//修改密码失败，向上传递信息
                } else {
                    handler.onError(null);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                handler.onError(error.getMessage());
            }
        });
    }

    /**
     * Sends userName and credentials under the same command name as changePassword. It reads the
     * reply with identical logic, so the same success and info rules apply.
     */
    @Override
    public void verifyPassword(final String userName, final String credentials, final AccountHandler handler) {
        execute("MC_SYS_USER_PWD_CHANGE", new HashMap<String, Object>() {{
            put("userName", userName);//用户名
            put("credentials", credentials);
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                Map<String, Object> passwordMap = result.getObject("scommerce", "MC_SYS_USER_PWD_CHANGE");
                int success = (Integer) passwordMap.get("success");
                Object obj = passwordMap.get("info");
                if (success == 1) {
                    handler.onSuccees(obj);
                } else if (obj instanceof String) {
                    handler.onError(obj.toString());//密码验证失败，向上传递信息
                } else {
                    handler.onError(null);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                handler.onError(error.getMessage());
            }
        });
    }
    
    @Override  
	public void ModifyNickName(Resources res, final HashMap<String, String> hashMap, final ModifyNickNameHandler handler) {
		final String nickName = hashMap.get("nickName") + "";
		
	}
    
    /**
     * Looks up an account by user name. It hands back the raw success, securityCode and userId as
     * text, and passes failures on as the ErrorMessage object.
     */
    @Override  
	public void ForgetPwdCheckMobile(Resources res, final HashMap<String, String> params, final ForgetPwdHandler handler) {
		// The uname key must be present, because toString is called on it directly.
		final String uname = params.get("uname").toString();
		execute("SC_ACC_ACCOUNT_GETBYNAME_BLOCK", new HashMap<String, Object>() {
			{
				put("uname", uname);
			}
		}, new CosmosHttpResponseHandler() {

					@Override
					protected void onFailure(int statusCode, Header[] headers,ErrorMessage error) {
						handler.onError(error);
					}

					@Override
					protected void onSuccess(int statusCode, Header[] headers,Result result, Page page) {
								// Each value is turned into text with toString, so each of the
								// three keys must be in the reply. The trailing +"" adds nothing
								// after toString.
								String success=result.getObject().get("success").toString()+"";
								String securityCode=result.getObject().get("securityCode").toString()+"";
								String userId=result.getObject().get("userId").toString()+"";
								// securityCode and userId are the same keys that ForgetPwdModify
								// later reads from its own map. Callers can pass these values
								// straight on.
								HashMap<String, String> output=new HashMap<String, String>();
								output.put("success",success);
								output.put("securityCode", securityCode);
								output.put("userId",userId);
								handler.onSuccees(output);
							
					}
				});
	}
    
    /**
     * Sends an SMS request with caller-chosen event and action through config.app_interface. It
     * reports the dealSMS status under the key res.
     */
    @Override  
	public void ForgetPwdSendCode(Resources res, final HashMap<String, String> params,final  ForgetPwdSendCodeHandler handler) {
		// userName is required. event and action use +"" instead, so a missing key is sent as the
		// text "null" instead of throwing.
		final String userName = params.get("userName").toString();
		final String event =  params.get("event")+"";
		final String action = params.get("action")+"";
		executeWithoutDomain("config.app_interface", new HashMap<String, Object>() {
			{
				put("userName", userName);
				put("event", event);
				put("action", action);
			}
		}, new CosmosHttpResponseHandler() {

					@Override
					protected void onSuccess(int statusCode, Header[] headers,final Result result, Page page) {
									// The dealSMS entry is expected to be an org.json JSONObject
									// inside the reply object.
									JSONObject dealSMS = (JSONObject) result.getObject().get("dealSMS");
									String status=null;
									try {						
										// get throws JSONException when status is absent. The
										// catch then reports the exception message and returns, so
										// onSuccees never runs for that reply.
										status =dealSMS.get("status").toString();
									} catch (JSONException e) {
										e.printStackTrace();
										handler.onError(new ErrorMessage(e.getMessage()));
										return;
									}
									HashMap<String, String> _output = new HashMap<String, String>();
									_output.put("res", status);
									handler.onSuccees(_output);
					}
					
					@Override
					protected void onFailure(int statusCode, Header[] headers,
							final ErrorMessage error) {
						// The base handler's own failure handling runs first, then the caller's
						// handler receives the ErrorMessage.
						super.onFailure(statusCode, headers, error);						
						handler.onError(error);
					}
				});
	}
    
    /**
     * Sends a code check with five caller-supplied values and reports the server's success as text
     * under key succeed. It does not judge the result itself.
     */
    @Override  
	public void ForgetPwdCheckCode(Resources res, final HashMap<String, Object> extra, final ForgetPwdCheckCodeHandler handler) {
		final String userId = extra.get("userId").toString();
		final String mcode = extra.get("mcode").toString();
		// The value is read from key validateEven but sent as validateEvent, so callers of this
		// method must use the shorter key. RegisterCheckVerifycode expects the full spelling.
		final String validateEven = extra.get("validateEven").toString();
		// validateObject and validateType use +"", so a missing entry is sent as "null". userId,
		// mcode and validateEven use toString and must be present.
		final String validateObject = extra.get("validateObject")+"";
		final String validateType = extra.get("validateType")+"";
		execute("MC_CHECK_VALIDATE_CODE_ACTION", new HashMap<String, Object>() {
			{
				put("userId", userId);
				put("mcode", mcode);
				put("validateEvent", validateEven);
				put("validateObject", validateObject);
				put("validateType", validateType);
			}
		}, new CosmosHttpResponseHandler() {
					@Override
					protected void onSuccess(int statusCode, Header[] headers,Result result, Page page) {
						
									// For example, a success of 1 becomes "1" and a missing key
									// becomes "null"; the caller decides what counts as a pass.
									String succeed= ""+result.getObject().get("success");									
									HashMap<String, String> _output = new HashMap<String, String>();
									_output.put("succeed", succeed);
									handler.onSuccees(_output);
					}
					@Override
					protected void onFailure(int statusCode, Header[] headers,final ErrorMessage error) {
						super.onFailure(statusCode, headers, error);						
						handler.onError(error);
					}
				});
	}
    
	/**
	 * Sets a new password using the userId and securityCode obtained from ForgetPwdCheckMobile.
	 * All three values must be in the map.
	 */
	@Override
	public void ForgetPwdModify(Resources res, final HashMap<String, Object> hashMap, final ForgetPwdModifyHandler handler) {
		final String userId = hashMap.get("userId").toString();
		final String newPassword = hashMap.get("newPassword").toString();
		final String securityCode = hashMap.get("securityCode").toString();
		execute("SC_ACC_ACCOUNT_PASSWD_NEWSET", new HashMap<String, Object>() {
			{
				put("userId", userId);
				put("newPassword", newPassword);
				put("securityCode", securityCode);				
			}
		}, new CosmosHttpResponseHandler() {
					@Override
					protected void onSuccess(int statusCode, Header[] headers,Result result, Page page) {
									// The raw success value is passed on as text, for example "1",
									// or "null" if absent.
									String success = ""+result.getObject().get("success");
									handler.onSuccees(new HashMap<String, String>() {
										{
											put("success", success);
										}
									});
					}
					@Override
					protected void onFailure(int statusCode, Header[] headers,ErrorMessage error) {
						super.onFailure(statusCode, headers, error);						
						handler.onError(error);
					}
		});
	}
	
	/**
	 * Asks the server about a user name and mobile pair. It passes the success value back as text;
	 * both keys are required.
	 */
	@Override
	public void RegisterCheckPhone(Resources res, HashMap<String, Object> hashMap, final RegisterCheckPhoneHandler handler) {
		final String userName=hashMap.get("userName").toString();
		final String mobile=hashMap.get("mobile").toString();
		execute("SC_ACC_ACCOUNT_VERIFY_ACTION", new HashMap<String, Object>() {
			{
				put("userName", userName);
				put("mobile", mobile);			
			}
		}, new CosmosHttpResponseHandler() {

					@Override
					protected void onSuccess(int statusCode, Header[] headers,Result result, Page page) {
									// Uses toString without a fallback, so the reply must contain
									// success.
									String success = result.getObject().get("success").toString();				
									handler.onSuccees(new HashMap<String, String>() {
										{
											put("success", success);
										}
									});
					}
					@Override
					protected void onFailure(int statusCode, Header[] headers,ErrorMessage error) {
						super.onFailure(statusCode, headers, error);						
						handler.onError(error);
					}
		});
	}
	
	/**
	 * Written by RegisterSendVerifycode's callback and read right after by the result map's
	 * initializer. It is shared by all calls on the same instance.
	 */
	String status = "";      
	/**
	 * Requests a registration SMS through config.app_interface and reports dealSMS.status under
	 * the key succeed.
	 */
	@Override
	public void RegisterSendVerifycode(Resources res, HashMap<String, Object> hashMap,final RegisterSendVerifycodeHandler handler) {
		final String phones = hashMap.get("phones").toString();		
		final String action = hashMap.get("action").toString();
		final String event = hashMap.get("event").toString();		
		executeWithoutDomain("config.app_interface", new HashMap<String, Object>() {
			{
				// The phones value is sent under the userName key, matching the field name the
				// other SMS calls use.
				put("userName", phones);
				put("action", action);
				put("event", event);
			}
		}, new CosmosHttpResponseHandler() {
					@Override
					protected void onSuccess(int statusCode, Header[] headers, final Result result, Page page) {
									JSONObject jso = (JSONObject) result.getObject().get("dealSMS");
									try {
										// getString throws JSONException when status is missing.
										// The catch reports that and returns before onSuccees.
										status = jso.getString("status");
									} catch (JSONException e) {
										e.printStackTrace();
										handler.onError(new ErrorMessage(e.getMessage()));
										return;
									}
									// The initializer reads the field when the map is built, which
									// is after the assignment above in this callback.
									handler.onSuccees(new HashMap<String, String>() {
										{
											put("succeed", status);
										}
									});
							}
						@Override
						protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
							super.onFailure(statusCode, headers, error);
							handler.onError(error);
						}
				});
			}
    
	/**
	 * Same check command as ForgetPwdCheckCode, but every key, including validateEvent spelled out
	 * in full, is read with toString, so each one is required.
	 */
	@Override
	public void RegisterCheckVerifycode(Resources res, HashMap<String, Object> hashMap,final RegisterCheckVerifycodeHandler handler) {
		final String userId=hashMap.get("userId").toString();
		final String mcode = hashMap.get("mcode").toString();
		final String validateEvent = hashMap.get("validateEvent").toString();
		final String validateObject = hashMap.get("validateObject").toString();
		final String validateType = hashMap.get("validateType").toString();
		execute("MC_CHECK_VALIDATE_CODE_ACTION", new HashMap<String, Object>() {
			{
				put("userId", userId);
				put("mcode", mcode);
				put("validateEvent", validateEvent);
				put("validateObject", validateObject);
				put("validateType",validateType);				
			}
		}, new CosmosHttpResponseHandler() {
					@Override
					protected void onSuccess(int statusCode, Header[] headers,Result result, Page page) {
									// success is passed on as text under key succeed, for example
									// "1", or "null" when absent.
									String succeed= ""+result.getObject().get("success");
									handler.onSuccees(new HashMap<String, String>() {
										{
											put("succeed", succeed);
										}
									});
								}
					@Override
					protected void onFailure(int statusCode, Header[] headers,ErrorMessage error) {
						super.onFailure(statusCode, headers, error);						
						handler.onError(error);
					}
		});
	}
    
	/**
	 * Creates an account from eight required map entries. It reports success, info and the new
	 * session passport id as text.
	 */
	@Override
	public void RegisterSaveUser(Resources res, HashMap<String, Object> hashMap,final RegisterSaveUserHandler handler) {
		// Each value is converted with toString before sending. For example, a Boolean false for
		// locked goes out as "false".
		final String userType = hashMap.get("userType").toString();
		final String userName = hashMap.get("userName").toString();
		final String locked = hashMap.get("locked").toString();
		final String realName = hashMap.get("realName").toString();
		final String mobile = hashMap.get("mobile").toString();
		final String userPassword = hashMap.get("userPassword").toString();
		final String isMobileChecked = hashMap.get("isMobileChecked").toString();
		final String device = hashMap.get("device").toString();
		execute("SC_ACC_ACCOUNT_REGISTER_ACTION", new HashMap<String, Object>() {
			{
				put("userType", userType);
				put("userName", userName);
				put("locked", locked);
				put("realName", realName);
				put("mobile", mobile);
				put("userPassword", userPassword);
				put("isMobileChecked", isMobileChecked);
				put("device", device);				
			}
		}, new CosmosHttpResponseHandler() {
					@Override
					protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
									// The +"" conversion never throws on a missing key and turns
									// it into "null". A caller testing success should compare
									// text, for example "1".
									String success= ""+result.getObject().get("success");
									String info = ""+result.getObject().get("info");
									String cosmosPassportId4session= ""+result.getObject().get("cosmosPassportId4session");//登录id
																											
									handler.onSuccees(new HashMap<String, String>() {
										{
											put("success", success);
											put("info",info);
											put("cosmosPassportId4session",cosmosPassportId4session);
										}
									});
					}
					@Override
					protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
						super.onFailure(statusCode, headers, error);
						handler.onError(error);
					}
		});
	}
	/**
	 * Holds the success value from the last update check parsed by Update's callback, and is
	 * shared across calls on this instance.
	 */
	String updateOrNot = "";
    /**
     * Asks config.app_interface whether an update is available for the given app version. It
     * reports the nested success flag under the key success.
     */
    @Override
    public void Update(Resources res, HashMap<String, Object> hashMap,final UpdateHandler handler) {
    	// appVersion, cd and device are all required, because toString is called on each before
    	// the +"".
    	final String appVersion=hashMap.get("appVersion").toString()+"";
		final String cd=hashMap.get("cd").toString();
		final String device=hashMap.get("device").toString();
		executeWithoutDomain("config.app_interface", new HashMap<String, Object>() {
			{
				put("cd", cd);
				put("device", device);
				put("appVersion", appVersion);
			}
		}, new CosmosHttpResponseHandler() {
					@Override
					protected void onSuccess(int statusCode, Header[] headers, final Result result, Page page) {
									// The reply entry is turned into text and parsed again as
									// JSON. This works whether it arrived as a JSONObject or as a
									// JSON string.
									String checkUpdate=""+result.getObject().get("SC_APP_CHECK_UPDATE");
									try {
										JSONObject checkUpdateJson=new JSONObject(checkUpdate);
										// For example,
										// {"scommerce":{"SC_APP_CHECK_UPDATE":{"object":{"success":1}}}}
										// yields "1". Any missing level throws JSONException and
										// takes the error path.
										updateOrNot=""+checkUpdateJson.getJSONObject("scommerce").getJSONObject("SC_APP_CHECK_UPDATE").getJSONObject("object").get("success");
									} catch (JSONException e) {							
											e.printStackTrace();
											handler.onError(new ErrorMessage(e.getMessage()));
											return;
									}
									handler.onSuccees(new HashMap<String, String>() {
										{
											put("success",updateOrNot);
										}
									});
							}
							@Override
							protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
								super.onFailure(statusCode, headers, error);
								handler.onError(error);
							}
				});
	}    
    /**
     * Fetches the account image URL for a passport id. onSuccees receives the URL string, which is
     * the text "null" if the reply has no url key.
     */
    @Override
	public void GetHead(Resources res, final HashMap<String, Object> hashMap,final GetHeadHandler handler) {
		final String cosmosPassportId=hashMap.get("cosmosPassportId").toString();
		execute("HALV_ACCOUNT_IMG_GET", new HashMap<String, Object>() {
			{
				put("cosmosPassportId", cosmosPassportId);		
			}
		}, new CosmosHttpResponseHandler() {
					@Override
					protected void onSuccess(int statusCode, Header[] headers,final Result result, Page page) {
									String url=""+result.getObject().get("url");
									handler.onSuccees(url);
								}
								@Override
					protected void onFailure(int statusCode, Header[] headers,final ErrorMessage error) {
						super.onFailure(statusCode, headers, error);
						handler.onError(error);
					}
		});
	}
    /**
     * Lists the codes returned by MC_CPN_CODE_LIST_BLOCK for a passport id and state. Each map is
     * turned into a You object with five text fields.
     */
    @Override
	public void MyYouHuiQuan(HashMap<String, Object> hashMap,final MyYouHuiHandler handler) {
		final String cosmosPassportId=hashMap.get("cosmosPassportId").toString();
		final String c1State=hashMap.get("c1State").toString();
		execute("MC_CPN_CODE_LIST_BLOCK", new HashMap<String, Object>() {
			{
				put("cosmosPassportId",cosmosPassportId);
				put("c1State",c1State);
			}
		}, new CosmosHttpResponseHandler() {
					@Override
					protected void onSuccess(int statusCode, Header[] headers,Result result, Page page) {
							ArrayList<You> datas = new ArrayList<You>();
							// Reads the first list in the reply.
							Collection<Map<String, Object>> coupons = result.getList(0);		
							// A null or empty list still calls onSuccees, with an empty ArrayList,
							// so the handler never receives null.
							if(coupons==null||coupons.isEmpty()){
								handler.onSuccees(datas);
							}else{
								// Walks the collection by index over its array form, keeping the
								// server's iteration order in the output list.
								for (int i = 0; i < coupons.toArray().length; i++) {
									You mYou = new You();
									@SuppressWarnings("unchecked")
									Map<String, Object> coupon = (Map<String, Object>) coupons.toArray()[i];
									// Each field is copied as text, so a missing key becomes
									// "null" rather than failing the whole list.
									mYou.label=""+coupon.get("label");
									mYou.remark=""+coupon.get("remark");
									mYou.startdate=""+coupon.get("startdate");
									mYou.enddate=""+coupon.get("enddate");
									mYou.code=""+coupon.get("code");
									datas.add(mYou);
								}
								handler.onSuccees(datas);																
							}										
					}					
					@Override
					protected void onFailure(int statusCode, Header[] headers,
							 ErrorMessage error) {
						super.onFailure(statusCode, headers, error);						
						handler.onError(error);
					}
		});
	}
    
    /**
     * Asks the order config to apply a code to the given order items without submitting and
     * without using the cart. It reports the totals as a BuyOrder.
     */
    @Override
		public void ChooseYouHuiQuan(HashMap<String, Object> hashMap,final ChooseYouHuiQuanHandler handler) {
    		final String code = hashMap.get("code").toString();
			final String ordItemIds = hashMap.get("ordItemIds").toString();
			// submit and cart are sent as the strings "false", not booleans.
			executeInConfig("order", new HashMap<String, Object>() {
				{
					put("action", "applyCoupon");
					put("code", code);
					put("ordItemIds", ordItemIds);
					put("submit", "false");
					put("cart", "false");
				}
			}, new CosmosHttpResponseHandler() {
						@Override
						protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
								// The order entry is expected as an org.json JSONObject. Its
								// amount object holds contractedTotal and total, each keyed by
								// currency RMB.
								JSONObject joorder = (JSONObject) result.getObject().get("order");
								try {
									BuyOrder mBuyOrder = new BuyOrder();
									// allPrice keeps the contracted total as text, exactly as the
									// server sent it.
									String contractedTotal = ""+joorder.getJSONObject("amount").getJSONObject("contractedTotal").get("RMB");
									mBuyOrder.allPrice =contractedTotal;
									String total = ""+joorder.getJSONObject("amount").getJSONObject("total").get("RMB");
									// The discount is the contracted total minus the total. For
									// example, "100.00" and "85.50" give youhuiPrice 14.5.
									double youhuiPrice = Double.parseDouble(contractedTotal)-Double.parseDouble(total);
									mBuyOrder.youhuiPrice =youhuiPrice;
									handler.onSuccees(mBuyOrder);									
								} catch (JSONException e) {
									// Any missing JSON level reports the exception message, and
									// onSuccees is not called.
									e.printStackTrace();
									handler.onError(new ErrorMessage(e.getMessage()));
								}																
							}						
						@Override
						protected void onFailure(int statusCode, Header[] headers,
								 ErrorMessage error) {
							super.onFailure(statusCode, headers, error);						
							handler.onError(error);
						}
			});
		}
    		
    /**
     * Signs in with a third-party identity and nickname. It uses the same result-code mapping and
     * session id hand-off as login, under a different command.
     */
    @Override
	public void thirdLogin(HashMap<String, Object> data, final LoginHandler handler, final SmartShareErrorHandler errorHandler) {
    		// Both keys must be present, because toString is called on each.
    		final String thirdpartyIdentity = data.get("thirdpartyIdentity").toString();    
    		final String nickName = data.get("nickName").toString();    
    		execute("HALV_THIRD_PARTY_LOGIN", new HashMap<String, Object>() {
    			{
    				put("thirdpartyIdentity", thirdpartyIdentity);
    				put("nickName", nickName);
    			}
    			}, new CosmosHttpResponseHandler() {
    				//登录失败的处理
    				@Override
    				protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
    					// Any failed request gives the generic retry message, whatever the status.
    					errorHandler.onError("登录失败，请重新登录");
    				}

    				// 登录成功的处理
    				@Override
    				protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
    					// Reads the reply under domain scommerce, command HALV_THIRD_PARTY_LOGIN.
    					// Code 1 then hands cosmosPassportId4session to LoginHandler.success.
    					Command command = result.getDomains().get("scommerce").getCommands().get("HALV_THIRD_PARTY_LOGIN");
    					Map<String, Object> map = command.getObject();
    					Number rst = (Number) map.get("result");
    					//登录失败 result值为-1至-9
    					switch (rst.intValue()) {
                        case 1: {//登录成功 result为1
                            String id = (String) map.get("cosmosPassportId4session");
                            String fullName = (String) map.get("displayName");
                            handler.success(id);
                        }
                        break;
                        default:
                            errorHandler.onError("登录失败，请重新登录");
                            break;
                        case -1:
                            errorHandler.onError("用户不存在");
                            break;
                        case -2:
                            errorHandler.onError("该用户已经被锁定，请联系管理员");
                            break;
                        case -3:
                            errorHandler.onError("该用户不能登录本站点");
                            break;
                        case -4:
                            errorHandler.onError("此用户不能通过此种方式进行登录");
                            break;
                        case -5:
                            errorHandler.onError("用户名密码错误");
                            break;
                        case -6:
                            errorHandler.onError("手机号码没有验证通过，请先验证");
                            break;
                        case -7:
                            errorHandler.onError("邮箱没有验证通过，请先验证");
                            break;
                        case -8:
                            errorHandler.onError("您的账号未审核，请耐心等待");
                            break;
                        case -9:
                            errorHandler.onError("您的账号审核未通过，请联系管理员");
                            break;
                    }
    				}
    			});
    }
}
