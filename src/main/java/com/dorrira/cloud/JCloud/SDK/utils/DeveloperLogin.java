/*
 * Logs a developer in to a J-Cloud server and reports the resulting token through a
 * JCloudTokenListener. doLogin posts the developer id and hashed password to the server's login
 * path. On a reply carrying jcloudToken it first builds EndpointBuilder's shared base URL and only
 * then notifies the listener, so the listener can use the other request classes at once. Parse,
 * server and transport failures reach onError when a listener is set.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.dorrira.cloud.JCloud.SDK.beans.APIError;
import com.dorrira.cloud.JCloud.SDK.beans.DeveloperContext;
import com.dorrira.cloud.JCloud.SDK.core.JCloudTokenListener;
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
 * api for developer login
 *
 */
public class DeveloperLogin {

    /**
     * May be null; every use is guarded, so a login without a listener still builds the endpoint.
     */
    private final JCloudTokenListener callBack;

    public DeveloperLogin(JCloudTokenListener listener) {
        this.callBack = listener;
    }

    public void doLogin(final DeveloperContext context) {
        // Requires a non-null context whose host starts with "http"; anything else throws before
        // any request is made.
        if (context != null && context.getServerHostURL().startsWith("http")) {
            if (!context.getServerHostURL().endsWith("/")) {
                context.setServerHostURL(context.getServerHostURL() + "/");
            }
            String url = context.getServerHostURL() + "developer/jcloud/login.xhtml";
            Request request = new StringRequest(HttpMethod.POST, url, new TextBaseResponseListener() {
                @Override
                public void responseMe(String msg) {
                    try {
                        UniversalLogHolder.d(this.getClass().getSimpleName(), "the StringRequest TextBaseResponseListener.responseMe:" + msg);
                        JSONObject x = new JSONObject(msg);
                        // A reply without jcloudToken is reported to the listener with the
                        // server's msg and then also thrown out of this callback; if msg is
                        // missing as well, getString throws JSONException first and the catch
                        // below reports that instead.
                        if (!x.has("jcloudToken")) {
                            if (callBack != null) {
                                callBack.onError(new APIError("----x", x.getString("msg")));
                            }
                            throw new IllegalArgumentException(x.getString("msg"));
                        }
                        String token = x.getString("jcloudToken");
                        UniversalLogHolder.d(this.getClass().getSimpleName(), "jcloud token received");
                        // Must come before onTokenReady; an empty token makes it throw
                        // IllegalArgumentException, which the catch below does not handle.
                        EndpointBuilder.buildBaseEndpointForDeveloper(context, token);
                        if (callBack != null) {
                            callBack.onTokenReady(token);
                        }
                    } catch (JSONException ex) {
                        if (callBack != null) {
                            callBack.onError(new APIError("----", ex.getMessage()));
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(YesHttpError error) {
                    UniversalLogHolder.d(this.getClass().getSimpleName(), "the StringRequest ErrorListener.onErrorResponse: in DeveloperLogin" + error.getMessage());
                    if (callBack != null) {
                        callBack.onError(new APIError("----", error.getMessage()));
                    }
                }
            }, YesLog.yeslog, (short) 0) {
                @Override
                public void getParams(Map<String, String> ps) {
                    ps.put("developerid", context.getDeveloperId());
                    // The password is sent as SystemUtil.getMD5 of its bytes in the platform
                    // default charset, never as given.
                    ps.put("developerpwd", SystemUtil.getMD5(context.getPassword().getBytes()));
                }
            };
            YesHttpEngine.getYesHttpEngine().send(request);
        } else {
            throw new IllegalArgumentException("DeveloperContext is null, not id, no password, not valid server host config");
        }
    }
}
