/*
 * Supplies the service configuration object, which provisioning writes its result flag into.
 */
package app.common;

import app.config.ServiceConfig;

public interface ApiConfigProvider {
    ServiceConfig getServiceConfig();
}
