package com.dorrira.cloud.JCloud.SDK.core;

import com.dorrira.cloud.JCloud.SDK.beans.APIError;

/**
 * 
 * developer login callback interface
 *
 */
public interface JCloudTokenListener {
    /**
     * onTokenReady
     */
    void onTokenReady(String jcloudToken);
    
    /**
     * onError
     */
    void onError(APIError error);
}
