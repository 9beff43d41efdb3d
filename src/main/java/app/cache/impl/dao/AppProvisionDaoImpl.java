/*
 * Keeps a single app provision and its OATH tokens in the shared data store. Reads return the
 * first provision found, loading its oathTokens association where tokens are needed. saveProvision
 * refuses to run when a provision already exists. It then inserts the app and each of its tokens,
 * combining the returned ids into one success flag.
 */
package app.cache.impl.dao;

import app.cache.api.DataStore;
import app.cache.api.CacheAccess;
import app.cache.api.dao.AppProvisionDao;
import com.minonia.kraken.db.models.AppProvision;
import com.minonia.kraken.db.models.OathToken;
import com.minonia.kraken.db.models.OathTokenType;

import java.util.List;

/**
 * DAO for storing/accessing the application provision details.
 */
public class AppProvisionDaoImpl implements AppProvisionDao {

    /**
     * Taken once at construction from CacheAccess, and null if the shared data store could not be
     * created.
     */
    private DataStore store;

    public AppProvisionDaoImpl() {
        this.store = CacheAccess.getCache();
    }

    @Override
    public AppProvision findProvision() throws Exception {
        // Reads without the oathTokens association, unlike findProvisions, so callers needing
        // tokens use findTotpToken instead.
        List<AppProvision> results = (List<AppProvision>) store.findAll(AppProvision.class);
        return results.isEmpty() ? null : results.get(0);
    }

    @Override
    public OathToken findTotpToken() throws Exception {
        // Goes through findProvisions so the first provision comes back with its tokens loaded.
        List<AppProvision> apps = findProvisions();
        if (!apps.isEmpty()) {
            // only the first provisioned app is searched
            for (final OathToken token : apps.get(0).getOathTokens()) {
                if (token.getType().equals(OathTokenType.TOTP.getName())) {
                    return token;
                }
            }
        }
        return null;
    }

    @Override
    public String findTotpTokenId(String appId) throws Exception {

        // A null appId returns before any store access.
        if (appId == null) {
            return null;
        }
        // Loads tokens of every app, then keeps the first one that is TOTP and belongs to appId,
        // returning its id or null.
        List<OathToken> tokens = (List<OathToken>) store.findAll(OathToken.class);
        if (!tokens.isEmpty()) {
            return tokens.stream()
                    .filter(token -> token.getType().equals(OathTokenType.TOTP.getName()))
                    .filter(token -> token.getAppId().equals(appId))
                    .findFirst()
                    .map(OathToken::getOathTokenId)
                    .orElse(null);
        }
        return null;
    }

    public List<AppProvision> findProvisions() throws Exception {
        return (List<AppProvision>) store.findAllWithAssociations(
                AppProvision.class, new String[]{"oathTokens"});
    }

    @Override
    public boolean saveProvision(AppProvision provision) throws Exception {
        // Any existing provision makes this throw, so a store holds at most one provision saved
        // through here.
        List<AppProvision> results = findProvisions();
        if (!results.isEmpty()) {
            throw new IllegalStateException("Client Application can be provisioned only once.");
        }

        // insert app and then tokens
        Long id = store.insert(AppProvision.class, provision);

        for (OathToken token: provision.getOathTokens()) {
            // Multiplies the running result by each token insert's result. App 1 with tokens 2 and
            // 3 gives 1*2*3 = 6, so the method returns true, while any null result makes the
            // product null and the method returns false.
            id = multiply(id, store.insert(OathToken.class, token));
        }

        return isPositive(id);
    }

    private boolean isPositive(Long id) {
        return id != null && id > 0L;
    }

    private Long multiply(Long id1, Long id2) {
        return id1 != null && id2 != null ? id1 * id2 : null;
    }
}
