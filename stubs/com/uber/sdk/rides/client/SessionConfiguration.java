// Stand-in for the Uber rides SDK's SessionConfiguration and its Builder: holds the app's client
// settings.
package com.uber.sdk.rides.client;

import com.uber.sdk.core.auth.Scope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SessionConfiguration {

    public enum Environment {
        PRODUCTION,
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
        scopes = Collections.unmodifiableList(new ArrayList<>(builder.scopes));
        environment = builder.environment;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServerToken() {
        return serverToken;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public Collection<Scope> getScopes() {
        return scopes;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public static class Builder {
        private String clientId;
        private String serverToken;
        private String redirectUri;
        private Collection<Scope> scopes = Collections.emptyList();
        private Environment environment = Environment.PRODUCTION;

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
            if (clientId == null) {
                throw new NullPointerException("Client ID must be set");
            }
            return new SessionConfiguration(this);
        }
    }
}
