/*
 * Ends the server session for a token by posting it to the logout endpoint through YesHttpEngine.
 * The token goes both in the Authorization header and as the jcloudToken parameter. Replies are
 * only logged: a reply that is not JSON logs its parse error, and a failed request logs its
 * message. Nothing is reported back to the caller.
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKKiller {
	
	/**
	 * Returns nothing, so the caller cannot tell whether the logout succeeded.
	 */
	public void dismissSession(final String JCloudToken){
		String url = EndpointBuilder.getFullUrlForLogout();
		
		Request request = new StringRequest(HttpMethod.POST, url, 
                new TextBaseResponseListener() {						
						@Override
						public void responseMe(String msg) {
							try{
	                            YesLog.yeslog.d("the requestjSON TextBaseResponseListener.responseMe:"+msg);
	                            // Parsed only to check that the reply is JSON, and the object is
	                            // discarded.
	                            new JSONObject(msg);
	                        }catch (JSONException ex){
	                            UniversalLogHolder.d(this.getClass().getSimpleName(),ex.getMessage());
	                        }
					}
				},new Response.ErrorListener() {					
						@Override
						public void onErrorResponse(YesHttpError error) {
							YesLog.yeslog.e("the requestjSON ErrorListener.onErrorResponse:"+error.getMessage());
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
                        ps.put("jcloudToken", JCloudToken);
                    }
		};
		
		// dismissSession ends after handing the request to the engine, so the listeners above run
		// on the engine's terms.
		YesHttpEngine.getYesHttpEngine().send(request);
	}
	
	

}
