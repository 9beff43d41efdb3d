/*
 * Describes one client app record: its id and client id, a list of OathToken entries, an
 * AppAttributes block, and created and last-used times kept as raw strings. It extends
 * ResponseModel and adds only getters and setters. Its toString nests the toString output of the
 * attributes and of each token in the list.
 */
package com.minonia.kraken.network.models;

import com.minonia.kraken.models.ResponseModel;

import java.util.List;

public class ClientApp extends ResponseModel {
    private String id;
    /**
     * The field is spelled client_id here, while the accessors say ClientId and toString labels it
     * clientId.
     */
    private String client_id;
    /**
     * The explicit null matches the default, so getOathTokens returns null, not an empty list,
     * until a list is set.
     */
    private List<OathToken> oathTokens = null;
    private AppAttributes attributes;
    private String created;
    private String lastUsed;

    public AppAttributes getAttributes() {
        return attributes;
    }

    public String getClientId() {
        return client_id;
    }

    public String getCreated() {
        return created;
    }
    public String getId() {
        return id;
    }

    public String getLastUsed() {
        return lastUsed;
    }

    public List<OathToken> getOathTokens() {
        return oathTokens;
    }

    public void setAttributes(AppAttributes attributes) {
        this.attributes = attributes;
    }

    public void setClientId(String client_id) {
        this.client_id = client_id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUsed(String lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setOathTokens(List<OathToken> oathTokens) {
        this.oathTokens = oathTokens;
    }

    @Override
    public String toString() {
        return "ClientApp{" +
                "id='" + id + '\'' +
                ", clientId='" + client_id + '\'' +
                ", oathTokens=" + oathTokens +
                ", attributes=" + attributes +
                ", created='" + created + '\'' +
                ", lastUsed='" + lastUsed + '\'' +
                '}';
    }
}
