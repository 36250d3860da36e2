/*
 * Keeps one process-wide base URL for the developer's J-Cloud endpoints and derives every request
 * URL from it. One of the two build methods must run first, which DeveloperLogin does when a token
 * arrives; until then each URL getter throws IllegalArgumentException. Because the base is static,
 * a later build replaces it for all callers.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.dorrira.cloud.JCloud.SDK.beans.DeveloperContext;
import com.mycomm.itool.SystemUtil;

/*
 * the builder to build the endpoints for j-cloud sdk tool.
 *
 */

public class EndpointBuilder {

    // server host followed by the developer id taken from the token
    private static String baseUrl;
    private static String fullUrlForExecuteSql;

    /**
     * Takes the host as a plain string, for callers that have a token but no DeveloperContext; it
     * validates and joins exactly as the overload below does.
     */
    public static void buildBaseEndpointForDeveloper(String serverHost, String jcloudToken) {
        // The token is checked before the host, so when both are invalid the token message is the
        // one thrown.
        if (SystemUtil.isTxtEmpty(jcloudToken)) {
            throw new IllegalArgumentException("jcloudToken is empty");
        }
        if (SystemUtil.isTxtEmpty(serverHost) || !serverHost.startsWith("http")) {
            throw new IllegalArgumentException("invlid server host !");
        }
        String host = serverHost.endsWith("/") ? serverHost : serverHost + "/";
        String developerid = jcloudToken.split("_")[0];
        baseUrl = host + developerid;
    }

    /**
     * Reads the host from the context without changing it.
     */
    public static void buildBaseEndpointForDeveloper(DeveloperContext developerContext, String jcloudToken) {
        if (SystemUtil.isTxtEmpty(jcloudToken)) {
            throw new IllegalArgumentException("jcloudToken is empty");
        }
        if (SystemUtil.isTxtEmpty(developerContext.getServerHostURL()) || !developerContext.getServerHostURL().startsWith("http")) {
            throw new IllegalArgumentException("invlid server host!");
        }
        String host = developerContext.getServerHostURL().endsWith("/") ? developerContext.getServerHostURL() : developerContext.getServerHostURL() + "/";
        String developerid = jcloudToken.split("_")[0];
        baseUrl = host + developerid;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getFullUrl4SingleRecoreInsert(String tableName) {
        // The same guard opens every getter, so none of them returns a URL built on a null base.
        if (SystemUtil.isTxtEmpty(baseUrl)) {
            throw new IllegalArgumentException("please initialize the JCloud SDK before using EndpointBuilder!");
        }
        // Table names are appended as given, so table persons gives base +
        // "/persons/jcloud/insert.xhtml".
        return baseUrl + "/" + tableName + "/jcloud/insert.xhtml";
    }

    public static String getFullUrlManyRecoreInsert(String tableName) {
        if (SystemUtil.isTxtEmpty(baseUrl)) {
            throw new IllegalArgumentException("please initialize the JCloud SDK before using EndpointBuilder!");
        }
        return baseUrl + "/" + tableName + "/jcloud/batchinsert.xhtml";
    }

    public static String getFullUrlForDelete(String tableName) {
        if (SystemUtil.isTxtEmpty(baseUrl)) {
            throw new IllegalArgumentException("please initialize the JCloud SDK before using EndpointBuilder!");
        }
        return baseUrl + "/" + tableName + "/jcloud/delete.xhtml";
    }

    public static String getFullUrlForUpdate(String tableName) {
        if (SystemUtil.isTxtEmpty(baseUrl)) {
            throw new IllegalArgumentException("please initialize the JCloud SDK before using EndpointBuilder!");
        }
        return baseUrl + "/" + tableName + "/jcloud/update.xhtml";
    }

    public static String getFullUrlForCreateTable(String tableName) {
        if (SystemUtil.isTxtEmpty(baseUrl)) {
            throw new IllegalArgumentException("please initialize the JCloud SDK before using EndpointBuilder!");
        }
        return baseUrl + "/" + tableName + "/jcloud/create.xhtml";
    }

    public static String getFullUrlForGet(String tableName) {
        if (SystemUtil.isTxtEmpty(baseUrl)) {
            throw new IllegalArgumentException("please initialize the JCloud SDK before using EndpointBuilder!");
        }
        return baseUrl + "/" + tableName + "/jcloud/get.xhtml";
    }

    /**
     * Lists the developer's tables, so the path has no table segment; the logout URL below is
     * built the same way.
     */
    public static String getFullUrlForTablesLoader() {
        if (SystemUtil.isTxtEmpty(baseUrl)) {
            throw new IllegalArgumentException("please initialize the JCloud SDK before using EndpointBuilder!");
        }
        return baseUrl + "/jcloud/tables.xhtml";
    }

    public static String getFullUrlForLoadTable(String tableName) {
        if (SystemUtil.isTxtEmpty(baseUrl)) {
            throw new IllegalArgumentException("please initialize the JCloud SDK before using EndpointBuilder!");
        }
        return baseUrl + "/" + tableName + "/jcloud/table.xhtml";
    }

    public static String getFullUrlForExecuteSql() {
        if (SystemUtil.isTxtEmpty(baseUrl)) {
            throw new IllegalArgumentException("please initialize the JCloud SDK before using EndpointBuilder!");
        }
        return baseUrl + "/xxxxxxx/jcloud/sql.xhtml";
    }

    public static String getFullUrlForLogout() {
        if (SystemUtil.isTxtEmpty(baseUrl)) {
            throw new IllegalArgumentException("please initialize the JCloud SDK before using EndpointBuilder!");
        }
        return baseUrl + "/jcloud/logout.xhtml";
    }

    /**
     * Returns only the URL string; nothing is sent or checked against the server here.
     */
    public static String getFullUrlForDropTable(String tableName) {
        if (SystemUtil.isTxtEmpty(baseUrl)) {
            throw new IllegalArgumentException("please initialize the JCloud SDK before using EndpointBuilder!");
        }
        return baseUrl + "/" + tableName + "/jcloud/dropTable.xhtml";
    }

}
