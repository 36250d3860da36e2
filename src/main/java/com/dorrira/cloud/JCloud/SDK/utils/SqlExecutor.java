/*
 * Builds a POST to the execute-SQL endpoint that carries the statement Base64-encoded in theSql,
 * with the token sent as both a header and a parameter, and hands it to YesHttpEngine.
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one SQL statement to the server. The reply is only logged, and an error throws.
 */
public class SqlExecutor {
	
	/**
	 * Returns null in every case, so the statement's result never reaches the caller through this
	 * method.
	 */
	public String execute(final String sql,final String JCloudToken){
		String url = EndpointBuilder.getFullUrlForExecuteSql();
		
		Request request = new StringRequest(HttpMethod.POST, url, 
                new TextBaseResponseListener() {						
						@Override
						public void responseMe(String msg) {
							try{
	                            YesLog.yeslog.d("the requestjSON TextBaseResponseListener.responseMe:"+msg);
	                            // Parsed only to check the format. A reply that is not JSON logs
	                            // the parse message and is otherwise ignored.
	                            new JSONObject(msg);
	                        }catch (JSONException ex){
	                            UniversalLogHolder.d(this.getClass().getSimpleName(),ex.getMessage());
	                        }
					}
				},new Response.ErrorListener() {					
						@Override
						public void onErrorResponse(YesHttpError error) {
							YesLog.yeslog.e("the requestjSON ErrorListener.onErrorResponse:"+error.getMessage());
							// The exception is raised inside the error listener rather than inside
							// execute itself.
							throw new IllegalArgumentException("request failed in SqlExecutor: "+error.getMessage());
						}
				} , YesLog.yeslog, (short) 0){
					/**
                     * Passing some request headers
                     * */
                    @Override
                    public void getHeaders(Map<String, String> headers) {
                    	headers.put("Authorization", JCloudToken);
                    }

                    /**
                     * Passing some request params
                     * */
                    @Override
                    public void getParams(Map<String, String> ps) {
                    	// Encoded with SystemUtil.base64Encode, so the statement text travels as
                    	// one encoded parameter value.
                    	ps.put("theSql", SystemUtil.base64Encode(sql));
                        ps.put("jcloudToken", JCloudToken);
                    }
		};
		
		YesHttpEngine.getYesHttpEngine().send(request);
		
		return null;
	}

}
