/*
 * Stand-in for com.mycomm.IProtocol.sql.annotation.MyId, a library no registry serves: marks the
 * field that holds the record id, the table's primary key.
 */
package com.mycomm.IProtocol.sql.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MyId {
}
