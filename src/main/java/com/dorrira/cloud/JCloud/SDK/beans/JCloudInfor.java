package com.dorrira.cloud.JCloud.SDK.beans;

import java.util.List;

/**
 * @desc this class contains every details information about your own sdk
 * 
 *
 */
public class JCloudInfor {
    /**
     * Table names; login callbacks receive this object through onSuccess.
     */
    private List<String> myTables;

    public List<String> getMyTables() {
        return myTables;
    }

    public void setMyTables(List<String> myTables) {
        this.myTables = myTables;
    }
}
