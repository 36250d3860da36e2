package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.IProtocol.beans.TableFieldStructure;

import java.util.List;

/**
 * Static helpers keyed by a jcloud token and table name.
 */
public class TableUtils {

    public static String[] tablesDoIHave(String jcloudToken ){
        return null;
    }

    public static List<TableFieldStructure> loadTableStructure(String tableName, String jcloudToken){
        return null;
    }
}
