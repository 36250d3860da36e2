/*
 * Stand-in for com.mycomm.IProtocol.sql.annotation.MyTable, a library no registry serves: marks an
 * entity class and names its table.
 */
package com.mycomm.IProtocol.sql.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MyTable {
    String tableName();
}
