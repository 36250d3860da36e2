/*
 * Stand-in for com.mycomm.IProtocol.utils.RemoteTable, a library no registry serves: a table's name
 * and the structures of its columns.
 */
package com.mycomm.IProtocol.utils;

import com.mycomm.IProtocol.beans.TableFieldStructure;

import java.util.List;

public class RemoteTable {

    private final String tableName;
    private final List<TableFieldStructure> tableFieldStructures;

    public RemoteTable(String tableName, List<TableFieldStructure> tableFieldStructures) {
        this.tableName = tableName;
        this.tableFieldStructures = tableFieldStructures;
    }

    public String getTableName() {
        return tableName;
    }

    public List<TableFieldStructure> getTableFieldStructures() {
        return tableFieldStructures;
    }
}
