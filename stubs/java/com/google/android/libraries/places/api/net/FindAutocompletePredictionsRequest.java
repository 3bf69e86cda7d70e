/*
 * Stand-in for the Places SDK's FindAutocompletePredictionsRequest: the typed text, an optional
 * country restriction (ISO 3166-1 alpha-2, e.g. "IN"); a session token is accepted too. The app
 * keeps one builder and only replaces the query before each build().
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

public final class FindAutocompletePredictionsRequest {

    private final String query;
    private final String country;

    private FindAutocompletePredictionsRequest(Builder builder) {
        this.query = builder.query;
        this.country = builder.country;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    /** The country the results are limited to, or null for any country. */
    public String getCountry() {
        return country;
    }

    public static final class Builder {
        private String query;
        private String country;

        private Builder() {
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        /** Accepted as the real builder does; the place list bills no sessions, so it is not kept. */
        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
