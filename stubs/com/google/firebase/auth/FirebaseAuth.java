/* Stand-in for Firebase phone sign-in, which no reachable registry serves: see PhoneAuthProvider. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Signs in only with the code that was issued for the credential's verification id. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String issued = PhoneAuthProvider.issuedCodes.get(credential.verificationId);
        if (issued != null && issued.equals(credential.getSmsCode())) {
            return new Task<>(null);
        }
        return new Task<>(new FirebaseAuthInvalidCredentialsException("The verification code is invalid."));
    }
}
