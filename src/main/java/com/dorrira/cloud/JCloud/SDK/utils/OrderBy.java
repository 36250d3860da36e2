/*
 * Pairs a column name with an Order. Getable.buildOrderBy adds these to the set that a query hands
 * to GetByCondition.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

/**
 * Defines no equals or hashCode, so a HashSet keeps two instances even when they have the same
 * column and order.
 */
public class OrderBy {
    private String columName;
    private Order order;

    public OrderBy(String columName, Order order) {
        this.columName = columName;
        this.order = order;
    }
    public String getColumName() {
        return columName;
    }

    public void setColumName(String columName) {
        this.columName = columName;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "OrderBy{" +
               "columName=" + columName +
               ", order=" + order +
               '}';
    }
}
