/*
 * Stand-in for com.mycomm.IProtocol.sql.SqlRelationship, a library no registry serves: how the
 * where units are combined; the value travels in the sqlrelationship parameter.
 */
package com.mycomm.IProtocol.sql;

public enum SqlRelationship {
    And("and"),
    Or("or");

    private final String value;

    SqlRelationship(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
