package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.IProtocol.beans.QueryCondition;

/**
 * One where unit: a column name, how it is compared and the value it is compared with. It is sent
 * in columName-condition-value form.
 */
public class TableFieldQueryUnit {
    private String columName;
    private QueryCondition condition;
    private String value;

    public TableFieldQueryUnit(String columName, QueryCondition condition, String value) {
        this.columName = columName;
        this.condition = condition;
        this.value = value;
    }

    public String getColumName() {
        return columName;
    }

    public QueryCondition getCondition() {
        return condition;
    }

    public String getValue() {
        return value;
    }
}
