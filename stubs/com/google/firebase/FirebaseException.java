/* Stand-in for Firebase phone sign-in, which no reachable registry serves: see PhoneAuthProvider. */
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
