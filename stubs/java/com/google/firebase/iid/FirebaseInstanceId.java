package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id, which needs Google Play services on a device: the token is
 * an id made once for this app instance.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Firebase's getToken can give null before a token exists; this one never does.
     */
    public String getToken() {
        return token;
    }
}
