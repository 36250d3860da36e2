/*
 * Deletes rows of a J-Cloud table by id, by column conditions, or both, through one POST to the
 * table's delete endpoint. The conditions are flattened into a single where string before the
 * request is built. Ids, where string, relationship and token go out as form parameters that are
 * assembled when the engine asks for them.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.IProtocol.sql.SqlRelationship;
import com.mycomm.YesHttp.core.HttpMethod;
import com.mycomm.YesHttp.core.Request;
import com.mycomm.YesHttp.core.Response;
import com.mycomm.YesHttp.core.StringRequest;
import com.mycomm.YesHttp.core.TextBaseResponseListener;
import com.mycomm.YesHttp.core.YesHttpEngine;
import com.mycomm.YesHttp.core.YesHttpError;
import com.mycomm.itool.SystemUtil;

import java.util.Map;
import java.util.Set;

/**
 * api for delete records
 *
 */
public class DeleteRecords {

    /**
     * At least one of recordIds or queryUnit must be non-empty. Otherwise this throws before any
     * request is built. A null relationShip is not sent, and the server then combines the
     * conditions with And.
     */
    public void delete(final String tableName, final long[] recordIds, final String jcloudToken, final Set<TableFieldQueryUnit> queryUnit,
                       final SqlRelationship relationShip) {
        // Final so getParams can reuse the string built here instead of building it again.
        final StringBuilder wh = new StringBuilder();
        // Each unit becomes column-conditionValue-value followed by a comma; for example column
        // age, condition value c and value 30 give "age-c-30,".
        if (queryUnit != null && queryUnit.size() > 0) {
            for (TableFieldQueryUnit query : queryUnit) {
                wh.append(query.getColumName()).append("-").append(query.getCondition().getValue()).append("-").append(query.getValue()).append(",");
            }
            // Drops the final comma, so two units give "a-c-1,b-c-2".
            wh.deleteCharAt(wh.length() - 1);
        }
        // Runs before the URL is built, so an empty call never needs an initialized
        // EndpointBuilder.
        if (SystemUtil.isTxtEmpty(wh.toString()) && (recordIds == null || recordIds.length <= 0)) {
            throw new IllegalArgumentException("ids and where conditions are null in DeleteRecords!");
        }
        // Throws if EndpointBuilder has no base URL yet.
        String url = EndpointBuilder.getFullUrlForDelete(tableName);
        Request request = new StringRequest(HttpMethod.POST, url, new TextBaseResponseListener() {
            @Override
            public void responseMe(String msg) {
                YesLog.yeslog.d("the requestjSON TextBaseResponseListener.responseMe:" + msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(YesHttpError error) {
                YesLog.yeslog.e("the requestjSON ErrorListener.onErrorResponse:" + error.getMessage());
                throw new IllegalArgumentException("request failed in DeleteRecords: " + error.getMessage());
            }
        }, YesLog.yeslog, (short) 0) {

            @Override
            public void getHeaders(Map<String, String> headers) {
                headers.put("Authorization", jcloudToken);
            }

            @Override
            public void getParams(Map<String, String> ps) {
                StringBuilder ids = new StringBuilder();
                // Ids are joined the same way, so {3, 7} becomes "3,7"; a null or empty array
                // sends no ids parameter.
                if (recordIds != null && recordIds.length > 0) {
                    for (long x : recordIds) {
                        ids.append(x).append(",");
                    }
                    ids.deleteCharAt(ids.length() - 1);
                    ps.put("ids", ids.toString());
                }
                if (!SystemUtil.isTxtEmpty(wh.toString())) {
                    ps.put("where", wh.toString());
                }
                if (relationShip != null) {
                    ps.put("sqlrelationship", relationShip.getValue());
                }
                // The token is sent both here and in the Authorization header.
                ps.put("jcloudToken", jcloudToken);
            }

        };
        // A success is only logged, and an error throws to the caller.
        YesHttpEngine.getYesHttpEngine().send(request);
    }
}
