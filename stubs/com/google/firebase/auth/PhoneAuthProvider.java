/*
 * Stand-in for Firebase phone sign-in, which no reachable registry serves. It sends no SMS: a well-formed
 * +number is issued a code, delivered as automatic SMS retrieval does (onCodeSent, then onVerificationCompleted
 * with that code) unless a test picks another delivery; a malformed number gets onVerificationFailed.
 * FirebaseAuth signs in only with the issued code.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, String> issuedCodes = new HashMap<>();

    /** How a code reaches the app: read from the SMS by the device, typed in by the user, or none at all. */
    public enum Delivery { AUTO_RETRIEVAL, TYPED_IN, INSTANT_VERIFICATION }

    /** Set by a test; automatic retrieval unless it says otherwise. */
    public static Delivery delivery = Delivery.AUTO_RETRIEVAL;

    /** The code of the last SMS sent, as the user reads it on the phone. */
    public static String lastSmsCode;

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * Timeout and unit are ignored here; Firebase uses them as the wait for automatic SMS
     * retrieval.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        // Needs + then 7 to 15 digits, first nonzero.
        if (!phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            executor.execute(() -> callbacks.onVerificationFailed(
                    new FirebaseException("The phone number " + phoneNumber + " is not valid.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        final Delivery how = delivery;
        final String code = how == Delivery.INSTANT_VERIFICATION ? null : String.format("%06d", RANDOM.nextInt(1000000));
        issuedCodes.put(verificationId, code);
        lastSmsCode = code;
        executor.execute(() -> {
            if (how != Delivery.INSTANT_VERIFICATION) {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
            if (how != Delivery.TYPED_IN) {
                callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code));
            }
        });
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }
    }

    public static class ForceResendingToken {
    }
}
