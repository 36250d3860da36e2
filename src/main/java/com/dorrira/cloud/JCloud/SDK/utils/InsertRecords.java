/*
 * Sends a batch of records to a table's many-record insert endpoint as one JSON request. insert
 * checks its inputs, builds the URL and sends an anonymous JsonRequest whose JsonBodyBuilder turns
 * the list of maps into a body of the form {"values":[{...},{...}]}. The success listener only
 * logs the reply, and a failed request is logged and rethrown as IllegalArgumentException, so no
 * result comes back to the caller.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.IProtocol.log.UniversalLogHolder;
import com.mycomm.YesHttp.core.JsonRequest;
import com.mycomm.YesHttp.core.Request;
import com.mycomm.YesHttp.core.Response;
import com.mycomm.YesHttp.core.TextBaseResponseListener;
import com.mycomm.YesHttp.core.YesHttpEngine;
import com.mycomm.YesHttp.core.YesHttpError;
import com.mycomm.itool.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * insert many records at a request
 */
public class InsertRecords {
	public void insert(String tableName,List<Map<String, String>> datas,String jcloudToken){
		// A null or empty list, an empty token or an empty table name is logged and the method
		// returns without sending anything.
		if(datas==null||datas.isEmpty()){
			UniversalLogHolder.e(getClass().getSimpleName(), "datas is empty in InsertRecords.insert() ");
			return;
		}
		
		if(SystemUtil.isTxtEmpty(jcloudToken)){
			UniversalLogHolder.e(getClass().getSimpleName(), "invalid jcloudToken in InsertRecords.insert() ");
			return;
		}
		
		if(SystemUtil.isTxtEmpty(tableName)){
			UniversalLogHolder.e(getClass().getSimpleName(), "invalid tableName in InsertRecords.insert() ");
			return;
		}
		
		String url = EndpointBuilder.getFullUrlManyRecoreInsert( tableName);
		
		TextBaseResponseListener listener = new TextBaseResponseListener(){

			@Override
			public void responseMe(String msg) {
				YesLog.yeslog.d("the requestjSON "+TextBaseResponseListener.class.getSimpleName()+".responseMe:"+msg);
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener(){
			@Override
			public void onErrorResponse(YesHttpError error) {
				YesLog.yeslog.e("the requestjSON "+Response.ErrorListener.class.getSimpleName()+".onErrorResponse:"+error.getMessage());
				throw new IllegalArgumentException("request failed in "+InsertRecords.class.getSimpleName()+": "+error.getMessage());
			}
		};
		
		Request request = new JsonRequest(url, listener, errorListener,YesLog.yeslog,(short) 0) {
			@Override
			public void getHeaders(Map<String, String> headers) {
				headers.put("Authorization", jcloudToken);
			}
			
			// Holds the built body for this request, so the list is turned into JSON only once.
			JSONObject data = new JSONObject();
			
			@Override
			public String JsonBodyBuilder() {
				// The body is built only while data is still empty, so later calls return the
				// cached string. If putting "values" fails, data stays empty and the next call
				// builds it again.
				if(data.length()==0){
					JSONArray values = new JSONArray();
					for(Map<String, String> record:datas){
						JSONObject item = new JSONObject();
						try {
							Set<String> keys = record.keySet();
							for(String key:keys){
								if(!SystemUtil.isTxtEmpty(key)){
									// Empty keys and empty values are left out, so
									// {"a":"","b":"x"} is sent as {"b":"x"}.
									if(!SystemUtil.isTxtEmpty(record.get(key))){
										try {
											// Encoding to UTF-8 and decoding back gives an equal
											// string, and the platform always supports UTF-8, so
											// this catch does not fire.
											item.put(key, new String(record.get(key).getBytes("UTF-8"),"UTF-8"));
										} catch (UnsupportedEncodingException ex) {
											UniversalLogHolder.e(getClass().getName(), "ex:" + ex.getMessage());
										}
									}
								}
							}
						} catch (JSONException ex) {
							UniversalLogHolder.e(getClass().getName(), ex.getMessage());
						}
						// Each record adds one item, even an empty {} when none of its keys were
						// kept.
						values.put(item);
					}
					try {
						data.put("values", values);
					} catch (JSONException ex) {
						UniversalLogHolder.e(getClass().getName(), ex.getMessage());
					}
				}
				return data.toString();
			}
			
		};
		
		YesHttpEngine.getYesHttpEngine().send(request);
	}
}
