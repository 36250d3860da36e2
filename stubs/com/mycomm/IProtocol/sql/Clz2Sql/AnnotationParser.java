/*
 * Stand-in for com.mycomm.IProtocol.sql.Clz2Sql.AnnotationParser, a library no registry serves:
 * reads an entity class's table name (MyTable) and id column (the MyId field).
 */
package com.mycomm.IProtocol.sql.Clz2Sql;

import com.mycomm.IProtocol.sql.annotation.MyId;
import com.mycomm.IProtocol.sql.annotation.MyTable;

import java.lang.reflect.Field;

public class AnnotationParser {

    private final String tableName;
    private String idColumName;

    private AnnotationParser(Class clz) {
        tableName = getTableName(clz);
        for (Field field : clz.getDeclaredFields()) {
            if (field.isAnnotationPresent(MyId.class)) {
                idColumName = field.getName();
                break;
            }
        }
    }

    public static AnnotationParser LoadAnnotationStructureStrategy(Class clz) {
        return new AnnotationParser(clz);
    }

    /**
     * The MyTable name, null for a class without MyTable.
     */
    public static String getTableName(Class clz) {
        MyTable table = (MyTable) clz.getAnnotation(MyTable.class);
        return table == null ? null : table.tableName();
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The name of the MyId field, null when the class has none.
     */
    public String getIdColumName() {
        return idColumName;
    }
}
