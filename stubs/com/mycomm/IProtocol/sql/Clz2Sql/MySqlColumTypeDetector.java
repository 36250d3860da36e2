/*
 * Stand-in for com.mycomm.IProtocol.sql.Clz2Sql.MySqlColumTypeDetector, a library no registry
 * serves: tells the Java data type of an entity field.
 */
package com.mycomm.IProtocol.sql.Clz2Sql;

import com.mycomm.IProtocol.beans.JDataTypes;

import java.lang.reflect.Field;

public class MySqlColumTypeDetector {

    /**
     * The field's type, primitive or boxed; null for a type no column can hold.
     */
    public JDataTypes getJavaDataType(Field field) {
        switch (field.getType().getName()) {
            case "byte": case "java.lang.Byte": return JDataTypes.JByte;
            case "short": case "java.lang.Short": return JDataTypes.JShort;
            case "int": case "java.lang.Integer": return JDataTypes.JInt;
            case "long": case "java.lang.Long": return JDataTypes.JLong;
            case "float": case "java.lang.Float": return JDataTypes.JFloat;
            case "double": case "java.lang.Double": return JDataTypes.JDouble;
            case "boolean": case "java.lang.Boolean": return JDataTypes.JBoolean;
            case "char": case "java.lang.Character": return JDataTypes.JChar;
            case "java.lang.String": return JDataTypes.JString;
            case "java.util.Date": return JDataTypes.JDate;
            default: return null;
        }
    }
}
