/*
 * Stand-in for com.mycomm.IProtocol.beans.JDataTypes, a library no registry serves: the Java field
 * types a table column can have, by the name that travels in CreateTable's body.
 */
package com.mycomm.IProtocol.beans;

public enum JDataTypes {
    JByte("byte"),
    JShort("short"),
    JInt("int"),
    JLong("long"),
    JFloat("float"),
    JDouble("double"),
    JBoolean("boolean"),
    JChar("char"),
    JString("String"),
    JDate("Date");

    private final String value;

    JDataTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The type with this value, or null when none has it.
     */
    public static JDataTypes fromValue(String value) {
        for (JDataTypes type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
