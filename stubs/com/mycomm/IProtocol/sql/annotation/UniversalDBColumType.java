/*
 * Stand-in for com.mycomm.IProtocol.sql.annotation.UniversalDBColumType, a library no registry
 * serves: the column types a MyColumn can name, each with the Java type it holds.
 */
package com.mycomm.IProtocol.sql.annotation;

import com.mycomm.IProtocol.beans.JDataTypes;
import com.mycomm.IProtocol.sql.Clz2Sql.MySqlColumTypeDetector;

import java.lang.reflect.Field;

public enum UniversalDBColumType {
    DBColumByte(JDataTypes.JByte),
    DBColumShort(JDataTypes.JShort),
    DBColumInt(JDataTypes.JInt),
    DBColumLong(JDataTypes.JLong),
    DBColumFloat(JDataTypes.JFloat),
    DBColumDouble(JDataTypes.JDouble),
    DBColumBoolean(JDataTypes.JBoolean),
    DBColumChar(JDataTypes.JChar),
    DBColumString(JDataTypes.JString),
    DBColumVarChar8(JDataTypes.JString),
    DBColumVarChar16(JDataTypes.JString),
    DBColumVarChar24(JDataTypes.JString),
    DBColumVarChar32(JDataTypes.JString),
    DBColumVarChar64(JDataTypes.JString),
    DBColumVarChar128(JDataTypes.JString),
    DBColumVarChar255(JDataTypes.JString),
    DBColumNull(null);

    private final JDataTypes javaType;

    UniversalDBColumType(JDataTypes javaType) {
        this.javaType = javaType;
    }

    /**
     * The first column type that holds the field's Java type, DBColumNull when none does.
     */
    public static UniversalDBColumType fromValue(Field field) {
        JDataTypes type = new MySqlColumTypeDetector().getJavaDataType(field);
        for (UniversalDBColumType columType : values()) {
            if (columType.javaType != null && columType.javaType == type) {
                return columType;
            }
        }
        return DBColumNull;
    }
}
