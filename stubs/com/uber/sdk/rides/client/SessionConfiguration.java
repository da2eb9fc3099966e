// Stand-in for the Uber rides SDK's SessionConfiguration and its Builder: holds the app's client
// settings.
package com.uber.sdk.rides.client;

import com.uber.sdk.core.auth.Scope;

import java.util.Collection;

/**
 * The Builder's settings are copied into final fields that have no getters here, unlike the SDK's
 * SessionConfiguration, which exposes them; build() here checks nothing.
 */
public class SessionConfiguration {

    /** Only the environment the app asks for. */
    public enum Environment {
        SANDBOX
    }

    private final String clientId;
    private final String serverToken;
    private final String redirectUri;
    private final Collection<Scope> scopes;
    private final Environment environment;

    private SessionConfiguration(Builder builder) {
        clientId = builder.clientId;
        serverToken = builder.serverToken;
        redirectUri = builder.redirectUri;
        scopes = builder.scopes;
        environment = builder.environment;
    }

    public static class Builder {
        private String clientId;
        private String serverToken;
        private String redirectUri;
        private Collection<Scope> scopes;
        private Environment environment;

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setServerToken(String serverToken) {
            this.serverToken = serverToken;
            return this;
        }

        public Builder setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder setScopes(Collection<Scope> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public SessionConfiguration build() {
            return new SessionConfiguration(this);
        }
    }
}
