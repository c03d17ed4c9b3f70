/*
 * Declares the request API that screens use to reach the service at servicePort, and hands out one
 * shared instance of it. getClient returns a DefaultCosmosClient that is built once with
 * servicePort set to Constants.DEFAULT_SERVICE_PORT, so every caller shares the same endpoint and
 * the same HTTP client. Each operation comes in two forms, one with a Context and one without.
 * None of them returns a value: results come back through the supplied CosmosHttpResponseHandler.
 */
package com.lormenix.cosmos.core.client;

import android.content.Context;

import com.lormenix.cosmos.core.client.constants.Constants;

import java.util.Map;

public abstract class CosmosClient {

	/**
	 * Target URL for every request; it stays null unless set, and in the shown code only
	 * buildClient assigns it.
	 */
	protected String servicePort = null;
	
	/**
	 * Protected so that instances come only from subclasses; outside code goes through getClient.
	 */
	protected CosmosClient(){
		
	}
	
	/**
	 * Returns the same instance on every call. The holder class is loaded, and the client built,
	 * only on the first call, and JVM class initialization runs that build once even when several
	 * threads make the first call together.
	 */
	public static CosmosClient getClient(){
		return CosmosClientHolder.CLIENT;
	}

	/**
	 * Initialization-on-demand holder: CLIENT is created when this nested class is first touched,
	 * not when CosmosClient itself loads.
	 */
	private static class CosmosClientHolder{
		private static final CosmosClient CLIENT = buildClient();

		/**
		 * servicePort is assigned after construction because the constructor takes no arguments,
		 * so changing the endpoint for every caller means changing this step or the constant.
		 */
		private static CosmosClient buildClient() {
			CosmosClient client = new DefaultCosmosClient();
			client.servicePort = Constants.DEFAULT_SERVICE_PORT;
			return client;
		}	
	}
	
	/**整合跳转接口与执行命令接口
	 * @param pageName 当前显示的界面
	 * @param domain	执行的命令域
	 * @param command	执行的命令
	 * @param pms	组进跳转接口与执行命令接口参数任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void viewAndExecute(Context context,String pageName,String domain,String command,Map<String, Object> pms, CosmosHttpResponseHandler handler);
	
	/**
	 * @param domain	执行的命令域
	 * @param command	执行的命令
	 * @param pms	组进跳转接口与执行命令接口参数任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void execute(Context context,String domain,String command,Map<String, Object> pms, CosmosHttpResponseHandler handler);

	/**
	 * @param pageName 当前显示的界面
	 * @param pms 执行界面显示接口任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void view(Context context,String pageName, Map<String, Object> pms, CosmosHttpResponseHandler handler) ;

	/**
	 * @param pms	执行任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void get(Context context,Map<String, Object> pms, CosmosHttpResponseHandler handler);

	/**
	 * @param pms	执行任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void post(Context context,Map<String, Object> pms, CosmosHttpResponseHandler handler);

	/**
	 * @param pms	执行任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void put(Context context,Map<String, Object> pms, CosmosHttpResponseHandler handler);

	/**
	 * @param pms	执行任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void delete(Context context,Map<String, Object> pms, CosmosHttpResponseHandler handler);

	/**取消所有的网络请求*/
	abstract public void cancelRequest();

	/**整合跳转接口与执行命令接口
	 * @param pageName 当前显示的界面
	 * @param domain	执行的命令域
	 * @param command	执行的命令
	 * @param pms	组进跳转接口与执行命令接口参数任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void viewAndExecute(String pageName,String domain,String command,Map<String, Object> pms, CosmosHttpResponseHandler handler);
	
	/**
	 * @param domain	执行的命令域
	 * @param command	执行的命令
	 * @param pms	组进跳转接口与执行命令接口参数任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void execute(String domain,String command,Map<String, Object> pms, CosmosHttpResponseHandler handler);

	/**
	 * @param pageName 当前显示的界面
	 * @param pms 执行界面显示接口任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void view(String pageName, Map<String, Object> pms, CosmosHttpResponseHandler handler) ;

	/**
	 * @param pms	执行任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void get(Map<String, Object> pms, CosmosHttpResponseHandler handler);

	/**
	 * @param pms	执行任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void post(Map<String, Object> pms, CosmosHttpResponseHandler handler);

	/**
	 * @param pms	执行任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void put(Map<String, Object> pms, CosmosHttpResponseHandler handler);

	/**
	 * @param pms	执行任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void delete(Map<String, Object> pms, CosmosHttpResponseHandler handler);
	
	/**
	 * @param command 执行的命令
	 * @param pms 保存没个任务的参数
	 * @param handler Http请求回调处理
	 * */
	abstract public void executeWithoutDomain(String command,Map<String, Object> pms, CosmosHttpResponseHandler handler);
}
