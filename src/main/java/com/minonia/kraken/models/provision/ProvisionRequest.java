package com.minonia.kraken.models.provision;

import com.minonia.kraken.models.RequestModel;

/**
 * Provision request that wraps a single Attributes object, holding it by reference.
 */
public class ProvisionRequest implements RequestModel {
    private Attributes attributes;

    public ProvisionRequest(Attributes attributes) {
        this.attributes = attributes;
    }

    public Attributes getAttributes() {
        return this.attributes;
    }
}
