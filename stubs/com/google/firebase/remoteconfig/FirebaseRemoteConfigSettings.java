// Stand-in for Firebase Remote Config (its client does not resolve here and its server cannot be had).
// The stand-in's server holds the system properties named remoteconfig.KEY: fetchAndActivate() takes their values.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
