/*
 * Stand-in for com.mycomm.IProtocol.utils.Clazz2TableFields, a library no registry serves: turns an
 * entity class into its table, the MyId field as the primary key, then the MyColumn fields.
 */
package com.mycomm.IProtocol.utils;

import com.mycomm.IProtocol.beans.TableFieldStructure;
import com.mycomm.IProtocol.sql.Clz2Sql.AnnotationParser;
import com.mycomm.IProtocol.sql.Clz2Sql.MySqlColumTypeDetector;
import com.mycomm.IProtocol.sql.annotation.MyColumn;
import com.mycomm.IProtocol.sql.annotation.MyId;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Clazz2TableFields {

    public static RemoteTable loadTableFields(Class clz) {
        String tableName = AnnotationParser.getTableName(clz);
        if (tableName == null) {
            throw new IllegalArgumentException("no MyTable annotation on " + clz.getName());
        }
        MySqlColumTypeDetector detector = new MySqlColumTypeDetector();
        List<TableFieldStructure> structures = new ArrayList<>();
        for (Field field : clz.getDeclaredFields()) {
            boolean id = field.isAnnotationPresent(MyId.class);
            if (!id && !field.isAnnotationPresent(MyColumn.class)) {
                continue;
            }
            TableFieldStructure structure = new TableFieldStructure();
            structure.setAttributeName(field.getName());
            structure.setAttributeDataType(detector.getJavaDataType(field));
            structure.setIsPrimaryKey(id);
            structure.setNullable(!id);
            // the primary key leads
            structures.add(id ? 0 : structures.size(), structure);
        }
        return new RemoteTable(tableName, structures);
    }
}
