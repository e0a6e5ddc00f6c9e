// Stand-in for Firebase Instance ID's InstanceIdResult (the host's push service is not rebuilt here): the
// token that FirebaseInstanceId hands to its listeners.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
