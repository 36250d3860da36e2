/*
 * Fetches a table's field definitions from the service and turns each JSON entry into a
 * TableFieldStructure. loadTable builds a POST request to the load-table URL. It sends the token
 * both as the Authorization header and as a jcloudToken parameter. The success callback fills a
 * list that it shares with the method. toTableFieldStructure maps one JSON object onto a bean,
 * reading only the keys that are present and turning flag strings into booleans. The list is
 * returned as soon as send returns, so it holds only what the callback added by then.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.IProtocol.beans.JDataTypes;
import com.mycomm.IProtocol.beans.TableFieldStructure;
import com.mycomm.IProtocol.log.UniversalLogHolder;
import com.mycomm.YesHttp.core.HttpMethod;
import com.mycomm.YesHttp.core.Request;
import com.mycomm.YesHttp.core.Response;
import com.mycomm.YesHttp.core.StringRequest;
import com.mycomm.YesHttp.core.TextBaseResponseListener;
import com.mycomm.YesHttp.core.YesHttpEngine;
import com.mycomm.YesHttp.core.YesHttpError;
import com.mycomm.itool.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableStructureLoader {

    public List<TableFieldStructure> loadTable(String tableName, final String jcloudToken) {
        // Final so the anonymous listener can append to it; it is the only path from the callback
        // back to the caller.
        final List<TableFieldStructure> structures = new ArrayList<>();
        String url = EndpointBuilder.getFullUrlForLoadTable(tableName);
        Request request = new StringRequest(HttpMethod.POST, url, new TextBaseResponseListener() {
            @Override
            public void responseMe(String jSON) {
                try{
                    YesLog.yeslog.d("the requestjSON TextBaseResponseListener.responseMe:" + jSON);

                    JSONObject obj=new JSONObject(jSON);
                    // Without a datas key the list stays empty; a JSONException part way through
                    // the array stops the loop but keeps the entries already added.
                    if(obj.has("datas")) {
                        JSONArray array = obj.getJSONArray("datas");
                        for (int i =0 ;i< array.length();i++) {

                            JSONObject table_field = array.getJSONObject(i);
                            TableFieldStructure structure = toTableFieldStructure(table_field);
                            structures.add(structure);
                        }
                    }
                }
                catch (JSONException e) {
                    // getClass() here is the anonymous listener, whose simple name is empty, so
                    // this log tag is empty.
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
                // The same token goes in this header and again as a form parameter in getParams.
                headers.put("Authorization", jcloudToken);
            }

            @Override
            public void getParams(Map<String, String> params) {
                params.put("jcloudToken", jcloudToken);
            }

        };

        YesHttpEngine.getYesHttpEngine().send(request);
        // Nothing is added here, only in responseMe, so the caller gets whatever the callback put
        // in the list before send returned.
        return structures;
    }

    /**
     * Returns null only for a null argument; otherwise it returns a bean even when reading a key
     * throws, in which case the later keys are skipped and the earlier ones stay set.
     */
    private TableFieldStructure toTableFieldStructure(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        TableFieldStructure tableFieldStructure = new TableFieldStructure();
        try {
            if (jSONObject.has("attributeName")) {
                tableFieldStructure.setAttributeName(jSONObject.getString("attributeName"));
            }
            if (jSONObject.has("attributeDesc")) {
                tableFieldStructure.setAttributeDesc(jSONObject.getString("attributeDesc"));
            }
            if (jSONObject.has("attributeDataType")) {
                tableFieldStructure.setAttributeDataType(JDataTypes.fromValue(jSONObject.getString("attributeDataType")));
            }
            if (jSONObject.has("isPrimaryKey")) {
                String isPrimaryKey = jSONObject.getString("isPrimaryKey");
                // Flag rule, repeated for every boolean key below: a value SystemUtil.isTxtEmpty
                // accepts sets false. Otherwise the text is trimmed and lowercased, and 1, yes or
                // true set true, so " Yes " becomes yes and gives true. Any other text, such as 0
                // or no, calls no setter and leaves the bean's own value.
                if (SystemUtil.isTxtEmpty(isPrimaryKey)) {
                    tableFieldStructure.setIsPrimaryKey(false);
                } else {
                    isPrimaryKey = isPrimaryKey.trim().toLowerCase();
                    if ("1".equals(isPrimaryKey) || "yes".equals(isPrimaryKey) || "true".equals(isPrimaryKey)) {
                        tableFieldStructure.setIsPrimaryKey(true);
                    }
                }
            }
            if (jSONObject.has("nullable")) {
                String nullable = jSONObject.getString("nullable");
                if (SystemUtil.isTxtEmpty(nullable)) {
                    tableFieldStructure.setNullable(false);
                } else {
                    nullable = nullable.trim().toLowerCase();
                    if ("1".equals(nullable) || "yes".equals(nullable) || "true".equals(nullable)) {
                        tableFieldStructure.setNullable(true);
                    }
                }
            }
            if (jSONObject.has("isUnique")) {
                String isUnique = jSONObject.getString("isUnique");
                if (SystemUtil.isTxtEmpty(isUnique)) {
                    tableFieldStructure.setIsUnique(false);
                } else {
                    isUnique = isUnique.trim().toLowerCase();
                    if ("1".equals(isUnique) || "yes".equals(isUnique) || "true".equals(isUnique)) {
                        tableFieldStructure.setIsUnique(true);
                    }
                }
            }
            if (jSONObject.has("isIndex")) {
                String isIndex = jSONObject.getString("isIndex");
                if (SystemUtil.isTxtEmpty(isIndex)) {
                    tableFieldStructure.setIsIndex(false);
                } else {
                    isIndex = isIndex.trim().toLowerCase();
                    if ("1".equals(isIndex) || "yes".equals(isIndex) || "true".equals(isIndex)) {
                        tableFieldStructure.setIsIndex(true);
                    }
                }
            }
            if (jSONObject.has("searchable")) {
                String searchable = jSONObject.getString("searchable");
                if (SystemUtil.isTxtEmpty(searchable)) {
                    tableFieldStructure.setSearchable(false);
                } else {
                    searchable = searchable.trim().toLowerCase();
                    if ("1".equals(searchable) || "yes".equals(searchable) || "true".equals(searchable)) {
                        tableFieldStructure.setSearchable(true);
                    }
                }
            }
            // defaultValue and regexPattern are copied as raw strings, with no trimming or
            // checking.
            if (jSONObject.has("defaultValue")) {
                tableFieldStructure.setDefaultValue(jSONObject.getString("defaultValue"));
            }
            if (jSONObject.has("regexPattern")) {
                tableFieldStructure.setRegexPattern(jSONObject.getString("regexPattern"));
            }
        } catch (JSONException e) {
            // Only logs; the partly filled bean is still returned below.
            UniversalLogHolder.e("", "the JSONException error in TableFieldStructure");
        }
        return tableFieldStructure;
    }


}
