/*
 * Sends a table definition to J-Cloud's create endpoint for the named table as one JSON request.
 * The URL comes from EndpointBuilder, so the SDK's base endpoint must be built first or the call
 * throws before anything is sent. The JSON body is built lazily inside the request, when the
 * engine asks for it, and is cached in a shared JSONObject, while the token travels in the
 * Authorization header.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.IProtocol.beans.TableFieldStructure;
import com.mycomm.IProtocol.log.UniversalLogHolder;
import com.mycomm.YesHttp.core.JsonRequest;
import com.mycomm.YesHttp.core.Request;
import com.mycomm.YesHttp.core.Response;
import com.mycomm.YesHttp.core.TextBaseResponseListener;
import com.mycomm.YesHttp.core.YesHttpEngine;
import com.mycomm.YesHttp.core.YesHttpError;
import com.mycomm.itool.SystemUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * api for create table
 *
 */
public class CreateTable {

    /**
     * Sends and returns nothing; a refused request throws. The table list must be non-null, and
     * its items are checked only when the engine asks for the body, not when this method is called.
     */
    public void createTable(final String tableName, final List<TableFieldStructure> table, final String jcloudToken) {
        // Throws IllegalArgumentException when EndpointBuilder has no base URL yet, for example
        // before login has delivered a token.
        String url = EndpointBuilder.getFullUrlForCreateTable(tableName);
        // Shared with JsonBodyBuilder below and filled on its first call; final so the anonymous
        // request can capture it.
        final JSONObject ps = new JSONObject();
        Request request = new JsonRequest(url, new TextBaseResponseListener() {
            @Override
            public void responseMe(String msg) {
                YesLog.yeslog.d("the requestjSON TextBaseResponseListener.responseMe:" + msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(YesHttpError error) {
                YesLog.yeslog.e("the requestjSON ErrorListener.onErrorResponse:" + error.getMessage());
                // The YesHttpError's message is carried into the exception so the caller sees why
                // the request failed.
                throw new IllegalArgumentException("request failed in CreateTable: " + error.getMessage());
            }
        }, YesLog.yeslog, (short) 0) {
            @Override
            public void getHeaders(Map<String, String> headers) {
                // The raw token, with no scheme prefix, is the only credential this request
                // carries.
                headers.put("Authorization", jcloudToken);
            }

            @Override
            public String JsonBodyBuilder() {
                // Builds the body only while ps is empty, so repeated calls by the engine return
                // the same string without validating or encoding again.
                if (ps.length() == 0) {
                    // Checks every item before anything is written, so a bad item anywhere leaves
                    // ps empty; a null item, an empty attribute name and a null data type each get
                    // their own message.
                    for (TableFieldStructure x : table) {
                        if (x == null) {
                            throw new IllegalArgumentException("atleast one item is null in CreateTable!");
                        }
                        if (SystemUtil.isTxtEmpty(x.getAttributeName())) {
                            throw new IllegalArgumentException("one of the AttributeName is null in CreateTable!");
                        }
                        if (x.getAttributeDataType() == null) {
                            throw new IllegalArgumentException("one of the AttributeDataType is null in CreateTable!" + x.getAttributeName());
                        }
                    }
                    try {
                        // Engine and charset are fixed for every table created here; only the
                        // column list varies.
                        ps.put("tableEngine", "InnoDB");
                        ps.put("tableCharset", "utf8");
                        JSONArray values = new JSONArray();
                        for (TableFieldStructure x : table) {
                            // Repeats the checks from the first pass, which have all passed by
                            // this point.
                            if (x == null || SystemUtil.isTxtEmpty(x.getAttributeName()) || x.getAttributeDataType() == null) {
                                throw new IllegalArgumentException("found illegal item in CreateTable,one item is null or carring the invlid value!");
                            }
                            JSONObject item = new JSONObject();
                            item.put("attributeName", x.getAttributeName());
                            item.put("attributeDesc", x.getAttributeDesc());
                            // The data type is sent as its getValue() result rather than as the
                            // object itself.
                            item.put("attributeDataType", x.getAttributeDataType().getValue());
                            // Every boolean flag is encoded as the string "1" or "0", so a
                            // nullable column gives nullable:"1".
                            item.put("isPrimaryKey", x.isIsPrimaryKey() ? "1" : "0");
                            item.put("nullable", x.isNullable() ? "1" : "0");
                            item.put("isUnique", x.isIsUnique() ? "1" : "0");
                            item.put("isIndex", x.isIsIndex() ? "1" : "0");
                            item.put("searchable", x.isSearchable() ? "1" : "0");
                            // String attributes are put as returned; with org.json a null value
                            // removes the key, so absent optional attributes are simply missing
                            // from the item.
                            item.put("defaultValue", x.getDefaultValue());
                            item.put("regexPattern", x.getRegexPattern());
                            item.put("needWebEditor", x.isNeedWebEditor() ? "1" : "0");
                            item.put("webLabel", x.getWebLabel());
                            item.put("isDate", x.isIsDate() ? "1" : "0");
                            item.put("placeholder1", x.getPlaceholder1());
                            item.put("placeholder2", x.getPlaceholder2());
                            item.put("placeholder3", x.getPlaceholder3());
                            item.put("placeholder4", x.getPlaceholder4());
                            item.put("placeholder5", x.getPlaceholder5());
                            item.put("placeholder6", x.getPlaceholder6());
                            item.put("placeholder7", x.getPlaceholder7());
                            item.put("placeholder8", x.getPlaceholder8());
                            item.put("placeholder9", x.getPlaceholder9());
                            item.put("placeholder10", x.getPlaceholder10());
                            item.put("placeholder11", x.isPlaceholder11() ? "1" : "0");
                            item.put("placeholder12", x.isPlaceholder12() ? "1" : "0");
                            item.put("placeholder13", x.isPlaceholder13() ? "1" : "0");
                            item.put("placeholder14", x.isPlaceholder14() ? "1" : "0");
                            item.put("placeholder15", x.isPlaceholder15() ? "1" : "0");
                            item.put("placeholder16", x.isPlaceholder16() ? "1" : "0");
                            item.put("placeholder17", x.isPlaceholder17() ? "1" : "0");
                            item.put("placeholder18", x.isPlaceholder18() ? "1" : "0");
                            item.put("placeholder19", x.isPlaceholder19() ? "1" : "0");
                            item.put("placeholder20", x.isPlaceholder20() ? "1" : "0");
                            item.put("placeholder21", x.getPlaceholder21());
                            item.put("placeholder22", x.getPlaceholder22());
                            item.put("placeholder23", x.getPlaceholder23());
                            item.put("placeholder24", x.getPlaceholder24());
                            item.put("placeholder25", x.getPlaceholder25());
                            values.put(item);
                        }
                        // The array keeps the order of the given list.
                        ps.put("values", values);
                    } catch (JSONException ex) {
                        // A JSONException is only logged; whatever ps holds by then is still
                        // serialized and returned, and because ps is then non-empty, later calls
                        // do not rebuild it.
                        UniversalLogHolder.d(this.getClass().getSimpleName(), ex.getMessage());
                    }
                }
                return ps.toString();
            }

        };
        // A reply is only logged. An error throws to the caller, so a table that was not created
        // is never taken for one that was.
        YesHttpEngine.getYesHttpEngine().send(request);
    }

}
