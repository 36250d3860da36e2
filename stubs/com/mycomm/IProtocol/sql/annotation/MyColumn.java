/*
 * Stand-in for com.mycomm.IProtocol.sql.annotation.MyColumn, a library no registry serves: marks a
 * field as a table column, named as the field.
 */
package com.mycomm.IProtocol.sql.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MyColumn {
    UniversalDBColumType ColumnType() default UniversalDBColumType.DBColumNull;
}
