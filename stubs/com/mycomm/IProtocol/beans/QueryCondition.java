/*
 * Stand-in for com.mycomm.IProtocol.beans.QueryCondition, a library no registry serves: how a
 * where unit compares its column with its value; the value travels in the where parameter.
 */
package com.mycomm.IProtocol.beans;

public enum QueryCondition {
    Equals("eq");

    private final String value;

    QueryCondition(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
