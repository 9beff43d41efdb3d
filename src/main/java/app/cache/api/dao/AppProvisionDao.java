/*
 * Interface for the app provision record and its OATH tokens: save one provision, read it back,
 * and look up its TOTP token or token id.
 */
package app.cache.api.dao;

import com.minonia.kraken.db.models.AppProvision;
import com.minonia.kraken.db.models.OathToken;

/**
 * DAO for storing/accessing the application provision details.
 */
public interface AppProvisionDao {

    OathToken findTotpToken() throws Exception;

    String findTotpTokenId(String appId) throws Exception;

    boolean saveProvision(AppProvision provision) throws Exception;

    AppProvision findProvision() throws Exception;
}
