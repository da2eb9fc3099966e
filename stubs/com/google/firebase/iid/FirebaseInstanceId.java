// Stand-in for Firebase's FirebaseInstanceId (the Firebase service cannot be reached here): the
// token is a random id made once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // Never null here, unlike Firebase's.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
