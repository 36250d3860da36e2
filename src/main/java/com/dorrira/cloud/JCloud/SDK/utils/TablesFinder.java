/*
 * Asks the service for the token's table names and returns them as a list. getTables posts to the
 * tables URL with the token in the Authorization header and as a jcloudToken parameter. The
 * success callback appends the datas string to a shared StringBuilder. After send returns, that
 * text is split on commas. An empty builder gives null rather than an empty list.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TablesFinder {

    public List<String> getTables(final String jcloudToken) {
        // Shared with the callback; whatever it holds when send returns decides the result.
        final StringBuilder result = new StringBuilder();
        String url = EndpointBuilder.getFullUrlForTablesLoader();
        Request request = new StringRequest(HttpMethod.POST, url, new TextBaseResponseListener() {
            @Override
            public void responseMe(String jSON) {
                try {
                    YesLog.yeslog.d("the requestjSON TextBaseResponseListener.responseMe:" + jSON);

                    JSONObject obj=new JSONObject(jSON);
                    if(obj.has("datas")) {
                        String tables = obj.getString("datas");
                        result.append(tables);
                    }
                } catch (JSONException e) {
                    UniversalLogHolder.d(getClass().getSimpleName(), e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(YesHttpError error) {
                YesLog.yeslog.e("the requestjSON ErrorListener.onErrorResponse:" + error.getMessage());
            }
        },YesLog.yeslog,(short) 0) {
            @Override
            public void getHeaders(Map<String, String> headers) {
                headers.put("Authorization", jcloudToken);
            }

            @Override
            public void getParams(Map<String, String> params) {
                params.put("jcloudToken", jcloudToken);
            }

        };

        YesHttpEngine.getYesHttpEngine().send(request);
        // A missing datas key, a JSON error, a failed request or an empty datas string all leave
        // the builder empty and give null.
        if(result.length()<=0){
            return null ;
        }
        List<String> response = new ArrayList<>();
        if(!result.toString().contains(",")){
            response.add(result.toString()) ;
        }else {
            // Names are not trimmed, so "users, orders" gives users and " orders"; String.split
            // drops trailing empty pieces, so "a,b," gives two names.
            response.addAll(Arrays.asList(result.toString().split(","))) ;
        }
        return response ;
    }
}
