/*
 * Adds to Conditionable a way to hand over a map of string values.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import java.util.Map;

public interface Updateable extends Conditionable {

    void addDatas(Map<String, String > values) ;
}
