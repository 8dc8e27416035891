/* Stand-in for Firebase phone sign-in, which no reachable registry serves: see PhoneAuthProvider. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.Objects;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Signs in only with the code that was issued for the credential's verification id (none if verified instantly). */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        Map<String, String> issued = PhoneAuthProvider.issuedCodes;
        // containsKey separates unknown ids from instant verification's null code.
        if (issued.containsKey(credential.verificationId)
                && Objects.equals(issued.get(credential.verificationId), credential.getSmsCode())) {
            return new Task<>(null);
        }
        return new Task<>(new FirebaseAuthInvalidCredentialsException("The verification code is invalid."));
    }
}
