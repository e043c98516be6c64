package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging, a push service that cannot run here. It hands out one
 * registration token for the life of the process; no push message ever arrives through it.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new Task<>(token, null);
    }
}
