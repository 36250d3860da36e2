package com.dorrira.cloud.JCloud.SDK.utils;

import java.util.Set;

/**
 * Adds ordering to Conditionable's query conditions.
 */
public interface Getable extends Conditionable {

	/**
	 *build order by part in the sql statement
	 * @param orderby 
	 * orderby is the orderBy part in a sql statement
	 */
	public void buildOrderBy(Set<OrderBy> orderby);
	
}
