/*
 * Drops a remote table by name through YesHttpEngine. It trims a token-derived suffix from the
 * name, builds the drop endpoint from the trimmed name, and posts the token as both the
 * Authorization header and the jcloudToken parameter.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.YesHttp.core.HttpMethod;
import com.mycomm.YesHttp.core.Request;
import com.mycomm.YesHttp.core.Response;
import com.mycomm.YesHttp.core.StringRequest;
import com.mycomm.YesHttp.core.TextBaseResponseListener;
import com.mycomm.YesHttp.core.YesHttpEngine;
import com.mycomm.YesHttp.core.YesHttpError;
import com.mycomm.itool.SystemUtil;

import java.util.Map;

/**
 * Sends the drop request. A success is only logged, and a failure throws to the caller.
 */
public class TableDroper {

    /**
     * An empty table name or token returns without any request or error.
     */
    public void droptable(String tableName, final String JCloudToken) {
        if (SystemUtil.isTxtEmpty(tableName) || SystemUtil.isTxtEmpty(JCloudToken))
            return;
        // strip the "_<token prefix>" suffix from the table name
        String suffix = "_" + JCloudToken.split("_")[0];
        if (tableName.endsWith(suffix)) {
            // A name that lacks the suffix, such as "orders", is sent unchanged.
            tableName = tableName.substring(0, tableName.length() - suffix.length());
        }
        // The table name travels in the URL itself, and no parameter carries it.
        String url = EndpointBuilder.getFullUrlForDropTable(tableName);

        Request request = new StringRequest(HttpMethod.POST, url,
                new TextBaseResponseListener() {
                    @Override
                    public void responseMe(String s) {
                        YesLog.yeslog.d("the requestjSON TableDroper.droptable.responseMe:" + s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(YesHttpError yesHttpError) {
                        YesLog.yeslog.e("the requestjSON TableDroper.droptable.onErrorResponse:" + yesHttpError.getMessage());
                        // The exception is raised inside the error listener, not inside droptable.
                        throw new IllegalArgumentException("request failed in TableDroper: " + yesHttpError.getMessage());
                    }
                }, YesLog.yeslog, (short) 0) {
            /**
             * Passing some request headers
             * */
            @Override
            public void getHeaders(
                    Map<String, String> headers) {
                // The same token also goes as the jcloudToken parameter below.
                headers.put("Authorization", JCloudToken);
            }

            /**
             * Passing some request params
             * */
            @Override
            public void getParams(
                    Map<String, String> ps) {
                ps.put("jcloudToken", JCloudToken);
            }
        };

        YesHttpEngine.getYesHttpEngine().send(request);
    }

}
