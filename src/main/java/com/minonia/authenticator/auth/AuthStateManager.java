/*
 * Keeps one AppAuth AuthState for the process, cached in memory and saved as JSON in
 * SecurePreferences. getAuthState loads it from the store on first use and caches it. Every update
 * goes through updateAuthState, which writes the store before replacing the cache, so the two
 * agree after each call. Store reads and writes share one lock. checkAuthRequired stands apart
 * from the cache: it asks the auth-secrets task whether a new authorization is needed.
 */
package com.minonia.authenticator.auth;

import android.text.TextUtils;
import android.util.Log;

import app.task.ResultCallback;
import app.task.auth.FetchAuthSecretsTask;

import com.minonia.authenticator.secure.SecurePreferences;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.ResponseModel;
import com.minonia.kraken.models.authsecrets.AuthSecretsResponse;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Manages AuthState object for openid authorize and token flows.
 * It has method for loading and saving the auth state from/to store.
 */
public class AuthStateManager {

    /**
     * The shared instance is held only weakly. Once no caller keeps a reference it can be
     * collected, and the next getInstance creates a fresh one whose empty cache reloads from the
     * store.
     */
    private static final AtomicReference<WeakReference<AuthStateManager>> INSTANCE_REF =
            new AtomicReference<>(new WeakReference<AuthStateManager>(null));

    private final SecurePreferences secureStore = SecurePreferences.getInstance();
    private final ReentrantLock lock = new ReentrantLock();
    private final AtomicReference<AuthState> cachedAuthState;

    private AuthStateManager() {
        cachedAuthState = new AtomicReference<>();
    }

    public static synchronized AuthStateManager getInstance() {
        AuthStateManager manager = INSTANCE_REF.get().get();
        if (manager == null) {
            manager = new AuthStateManager();
            INSTANCE_REF.set(new WeakReference<>(manager));
        }

        return manager;
    }

    private AuthState loadAuthState() {
        lock.lock();
        try {
            // Reads the same "state"/"AuthState" pair that saveAuthState writes. An empty value
            // means nothing was saved and yields a blank AuthState.
            String json = new String(secureStore.get("state", "AuthState"));
            if (TextUtils.isEmpty(json)) {
                return new AuthState();
            }
            try {
                return AuthState.jsonDeserialize(json);
            } catch (JSONException ex) {
                Log.w("AuthStateManager", "Failed to deserialize stored auth state - discarding");
                return new AuthState();
            }
        } finally {
            lock.unlock();
        }
    }

    public AuthState getAuthState() {
        if (cachedAuthState.get() != null) {
            return cachedAuthState.get();
        }
        AuthState retrievedState = loadAuthState();
        // If another thread cached a state after the null check, its copy wins and this load is
        // dropped, so every caller shares one object.
        if (cachedAuthState.compareAndSet(null, retrievedState)) {
            return retrievedState;
        } else {
            return cachedAuthState.get();
        }
    }

    private void saveAuthState(AuthState state) {
        lock.lock();
        try {
            // A null state calls remove with the "AuthState" name. updateAuthState then caches
            // null, so the next getAuthState loads from the store again.
            if (state == null) {
                secureStore.remove("AuthState");
            } else {
                secureStore.putSecure("state", state.jsonSerializeString(), "AuthState");
            }
        } finally {
            lock.unlock();
        }
    }

    public AuthState updateAuthState(AuthState state) {
        saveAuthState(state);
        cachedAuthState.set(state);
        return state;
    }

    public AuthState updateWithAuthResponse(AuthorizationResponse response,
                                            AuthorizationException ex) {
        // The cached object is changed in place and then saved, so any caller holding it sees the
        // change even before the save.
        AuthState current = getAuthState();
        current.update(response, ex);
        return updateAuthState(current);
    }

    public AuthState updateWithTokenResponse(TokenResponse response,
                                             AuthorizationException ex) {
        AuthState current = getAuthState();
        current.update(response, ex);
        return updateAuthState(current);
    }

    public void checkAuthRequired(final AuthRequiredListener listener) {
        FetchAuthSecretsTask fetchAuthSecretsTask = new FetchAuthSecretsTask(new ResultCallback() {
            @Override
            public <T extends ResponseModel> void onSuccess(T t) {
                AuthSecretsResponse authSecretsResponse = (AuthSecretsResponse)t;
                listener.onAuthRequiredResult(authSecretsResponse.isAuthRequired());
            }

            @Override
            public <T extends ErrorModel> void onError(T t) {
                // Treat as auth required if cannot retrieve auth secrets
                listener.onAuthRequiredResult(true);
            }
        });
        fetchAuthSecretsTask.execute();
    }

    public interface AuthRequiredListener {
        void onAuthRequiredResult(boolean authRequired);
    }

}
