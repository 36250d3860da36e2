/*
 * Static shortcuts that create a fresh TablesFinder or TableStructureLoader on each call and pass
 * the token through; tablesDoIHave turns the finder's list into an array and keeps null as null.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.IProtocol.beans.TableFieldStructure;

import java.util.List;

public class TableUtils {

    /**
     * The names of the token's tables, null when it has none.
     */
    public static String[] tablesDoIHave(String jcloudToken ){
        List<String> tables = new TablesFinder().getTables(jcloudToken);
        return tables == null ? null : tables.toArray(new String[0]);
    }

    public static List<TableFieldStructure> loadTableStructure(String tableName, String jcloudToken){
        return new TableStructureLoader().loadTable(tableName, jcloudToken);
    }
}
