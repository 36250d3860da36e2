/*
 * Inserts one record by posting its fields as form parameters to the single-record insert
 * endpoint, and returns the id that the server sends back. The response listener parses the JSON
 * reply and stores its "id" in the_id_value, which insert returns once send has returned. A failed
 * request is logged and rethrown as IllegalArgumentException.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.IProtocol.log.UniversalLogHolder;
import com.mycomm.YesHttp.core.HttpMethod;
import com.mycomm.YesHttp.core.Request;
import com.mycomm.YesHttp.core.Response;
import com.mycomm.YesHttp.core.StringRequest;
import com.mycomm.YesHttp.core.TextBaseResponseListener;
import com.mycomm.YesHttp.core.YesHttpEngine;
import com.mycomm.YesHttp.core.YesHttpError;
import com.mycomm.itool.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertSingleRecord {
	/**
	 * -1 means no id has been read from a response.
	 */
	private long the_id_value = -1;
	public long insert(String tableName,final Map<String, String> record,final String jcloudToken){
		String url = EndpointBuilder.getFullUrl4SingleRecoreInsert(tableName);
		
		TextBaseResponseListener listener = new TextBaseResponseListener(){
			@Override
			public void responseMe(String msg) {
				try {
					YesLog.yeslog.d("the requestjSON "+TextBaseResponseListener.class.getSimpleName()+".responseMe:"+msg);
					JSONObject response = new JSONObject(msg);
					if(response.has("id")){
						// Long.valueOf throws NumberFormatException on a non-numeric id, and the
						// JSONException catch below does not handle it.
						the_id_value = Long.valueOf(response.getString("id"));
					}
				} catch (JSONException ex) {
					UniversalLogHolder.d(getClass().getSimpleName(), ex.getMessage());
				}
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener(){
			@Override
			public void onErrorResponse(YesHttpError error) {
				YesLog.yeslog.e("the requestjSON "+Response.ErrorListener.class.getSimpleName()+".onErrorResponse:"+error.getMessage());
				throw new IllegalArgumentException("request failed in "+InsertSingleRecord.class.getSimpleName()+": "+error.getMessage());
			}
		};
		
		Request request = new StringRequest(HttpMethod.POST, url, listener, errorListener,YesLog.yeslog,(short) 0) {
			@Override
			public void getHeaders(Map<String, String> headers) {
				headers.put("Authorization", jcloudToken);
			}
			
			@Override
			public void getParams(Map<String, String> object) {
				// The empty-record check runs when the request asks for its parameters, not when
				// insert starts.
				if(record==null||record.isEmpty()){
					throw new IllegalArgumentException("data is empty in "+InsertSingleRecord.class.getSimpleName());
				}
				// The token is sent both as a header and as a parameter. Record fields are put
				// after it, so a non-empty record key "jcloudToken" replaces it.
				object.put("jcloudToken", jcloudToken);
				Set<String> keys = record.keySet();
				for(String key:keys){
					// Entries with an empty key or an empty value are not sent.
					if(!SystemUtil.isTxtEmpty(key)&&!SystemUtil.isTxtEmpty(record.get(key))){
						try {
							String targetValue = new String(record.get(key).getBytes("UTF-8"),"UTF-8");
							object.put(key, targetValue);
						} catch (UnsupportedEncodingException ex) {
							UniversalLogHolder.e(getClass().getName(), ex.getMessage());
						}
					}
				}
			}
		};
		
		YesHttpEngine.getYesHttpEngine().send(request);
		
		return the_id_value;
	}
}
