package com.minonia.kraken.models.provision;

import com.minonia.kraken.models.ResponseModel;

/**
 * Provision result holding the app id and client id, both set at construction and never changed.
 */
public class ProvisionResponse extends ResponseModel {
    private String appId;
    private String clientId;
    
    public ProvisionResponse(String appId, String clientId) {
        this.appId = appId;
        this.clientId = clientId;
    }
    
    public String getAppId() {
        return this.appId;
    }
    
    public String getClientId() {
        return this.clientId;
    }

    /**
     * Prints both ids quoted, e.g. appId "a1" and clientId "c1" give ProvisionResponse{appId='a1',
     * clientId='c1'}; a null id prints as 'null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ProvisionResponse{");
        sb.append("appId='").append(appId).append('\'');
        sb.append(", clientId='").append(clientId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
