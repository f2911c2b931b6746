/*
 * Holds the values that OAuth login results have in common: user ID, name, expiry and access
 * token. A subclass passes all four to the constructor, and the final fields keep them fixed after
 * that.
 */
package com.mivirio.iknow.model.ext;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * This class represents common information from OAuth logins.
 */
@StabilityInferred(parameters = 1)
public abstract class BaseOauth {
    public static final int $stable = 0;

    private final String userId;
    private final String name;
    /**
     * Integer rather than int, so a caller can pass null when no expiry is known.
     */
    private final Integer expiresIn;
    private final String accessToken;

    public BaseOauth(String userId, String name, Integer expiresIn, String accessToken) {
        this.userId = userId;
        this.name = name;
        this.expiresIn = expiresIn;
        this.accessToken = accessToken;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final Integer getExpiresIn() {
        return expiresIn;
    }

    public final String getName() {
        return name;
    }

    public final String getUserId() {
        return userId;
    }
}
