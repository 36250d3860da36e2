/*
 * Sort direction carried by an OrderBy, either ASC or DSC.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

public enum  Order {
    ASC,
    DSC
}
