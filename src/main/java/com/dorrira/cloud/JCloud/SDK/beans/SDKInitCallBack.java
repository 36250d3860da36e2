package com.dorrira.cloud.JCloud.SDK.beans;

/**
 * callback interface for the j-cloud login operation
 * 
 *
 */
public interface SDKInitCallBack {
    /**
     * callback for onSuccess
     * 
     * @param info the current sdk info about j-cloud
     */
    void onSuccess(JCloudInfor info);
    
    /**
     * callback for onFailed
     */
    void onFailed(APIError error);
}
