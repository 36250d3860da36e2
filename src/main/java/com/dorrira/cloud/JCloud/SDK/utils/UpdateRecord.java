/*
 * Sends an update for the rows of a table that match a set of query units. update first encodes
 * the units into a where string, and with no units it returns without sending anything. The
 * request carries the token as Authorization header and as a parameter, along with the where
 * string and an And relationship. Each new column value goes in as its own parameter.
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

public class UpdateRecord {

    public void update( String tableName,
                       Map<String, String> newRecordValue,
                       final String jcloudToken,
                       Set<TableFieldQueryUnit> queryUnit) {
        String url = EndpointBuilder.getFullUrlForUpdate(tableName);
        final StringBuilder wh = new StringBuilder();
        if(queryUnit!=null&&queryUnit.size()>0){
            // Each unit becomes column-conditionValue-value, and units are joined by commas; a
            // unit with column age, value 30 and condition value X gives age-X-30. The set's
            // iteration order decides the order of the parts.
            for(TableFieldQueryUnit query:queryUnit){
                wh.append(query.getColumName())
                        .append("-")
                        .append(query.getCondition().getValue())
                        .append("-")
                        .append(query.getValue())
                        .append(",");
            }
            // Removes the comma after the last unit; at least one unit was appended, so the
            // builder is never empty here.
            wh.deleteCharAt(wh.length()-1);
        }else{
            return ;
        }
        Request request = new StringRequest(HttpMethod.POST, url, new TextBaseResponseListener() {
            @Override
            public void responseMe(String jSON) {
                YesLog.yeslog.d("the requestjSON TextBaseResponseListener.responseMe:" + jSON);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(YesHttpError error) {
                YesLog.yeslog.e("the requestjSON ErrorListener.onErrorResponse:" + error.getMessage());
                throw new IllegalArgumentException("request failed in UpdateRecord: " + error.getMessage());
            }
        },YesLog.yeslog,(short) 0) {
            @Override
            public void getHeaders(Map<String, String> headers) {
                headers.put("Authorization", jcloudToken);
            }

            @Override
            public void getParams(Map<String, String> params) {
                // Checked when the engine asks for parameters, not when update is called; one
                // empty key or value throws before any parameter is added.
                for (Map.Entry<String,String> entry:newRecordValue.entrySet()){
                    if(SystemUtil.isTxtEmpty(entry.getKey())||SystemUtil.isTxtEmpty(entry.getValue())){
                        throw new IllegalArgumentException("atleast one key/value pair is null while UpdateRecord ");
                    }
                }
                if(!SystemUtil.isTxtEmpty(wh.toString())){
                    params.put("where", wh.toString());
                }
                params.put("sqlrelationship", SqlRelationship.And.getValue());
                // Added after where and sqlrelationship, so a column with either name overrides
                // them; jcloudToken is put last and always wins over a column of that name.
                params.putAll(newRecordValue);
                params.put("jcloudToken", jcloudToken);
            }

        };

        YesHttpEngine.getYesHttpEngine().send(request);
    }
}
