/*
 * Holds one app's provisioning record: app id, client id, its OATH tokens, and created and
 * last-used times kept as strings. Getters and setters store and return values as given, with no
 * checks. The token list is kept by reference, so the list returned is the same list that was set.
 */
package com.minonia.kraken.db.models;

import java.util.List;

public class AppProvision {


    private String appId;
    private String client_id;
    private List<OathToken> oathTokens;
    private String created;
    private String lastUsed;

    public AppProvision() {
    }

    public String getAppId() {
        return this.appId;
    }

    public String getClient_id() {
        return this.client_id;
    }

    public String getCreated() {
        return this.created;
    }

    public String getLastUsed() {
        return this.lastUsed;
    }

    public List<OathToken> getOathTokens() {
        return this.oathTokens;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setLastUsed(String lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setOathTokens(List<OathToken> oathTokens) {
        this.oathTokens = oathTokens;
    }

    @Override
    public String toString() {
        // Prints every field, calling toString on each token in the list, so the token fields
        // appear nested in the output.
        return "AppProvision{" +
                ", appId='" + appId + '\'' +
                ", client_id='" + client_id + '\'' +
                ", oathTokens=" + oathTokens +
                ", created='" + created + '\'' +
                ", lastUsed='" + lastUsed + '\'' +
                '}';
    }


}
