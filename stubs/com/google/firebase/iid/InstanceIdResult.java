// Stand-in for Firebase Instance ID (firebase-iid): the result of getInstanceId(), carrying the push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
