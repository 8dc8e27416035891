/* Stand-in for Firebase phone sign-in, which no reachable registry serves: see PhoneAuthProvider. */
package com.google.firebase.auth;

public interface AuthResult {
}
