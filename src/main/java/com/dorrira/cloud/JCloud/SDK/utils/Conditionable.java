package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.IProtocol.sql.SqlRelationship;

import java.util.Set;

/**
 * interface for query condition related with table entity
 *
 */
public interface Conditionable {

    /**
     * Implementations add their where units into the set they are given.
     */
    void addWhereConditions(Set<TableFieldQueryUnit> queryUnits);

    /**
     * The relationship applied between the added units.
     */
    SqlRelationship sqlRelationship();
}
