/*
 * Runs one fingerprint scan at a time through FingerprintManager and forwards its events to a
 * FingerprintCallback, with the system's CharSequence texts turned into Strings. authenticate
 * starts a scan under a new CancellationSignal and stop cancels it; the error callback checks that
 * signal so that a cancel through stop produces no error report.
 */
package com.peldalia.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Listens for one fingerprint authentication and passes its events on to a FingerprintCallback.
 */
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager mFingerprintManager;
    private final FingerprintCallback mCallback;
    /**
     * Replaced by each authenticate call, so stop cancels only the latest scan.
     */
    private CancellationSignal mCancellationSignal;

    public FingerprintHelper(Context context, FingerprintManager fingerprintManager, FingerprintCallback callback) {
        mFingerprintManager = fingerprintManager;
        mCallback = callback;
    }

    public void authenticate() {
        mCancellationSignal = new CancellationSignal();
        // No crypto object, no flags and no handler; success only tells the caller that an
        // enrolled finger matched.
        mFingerprintManager.authenticate(null, mCancellationSignal, 0, this, null);
    }

    /**
     * Cancels the running authentication. Safe to call more than once.
     */
    public void stop() {
        // Null until authenticate is first called, which makes stop before that a no-op.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Cancelling through stop() also reports an error; it is not passed on.
        if (mCancellationSignal != null && mCancellationSignal.isCanceled()) {
            return;
        }
        // A null error text reaches the callback as null.
        mCallback.onFingerprintAuthenticationError(errString != null ? errString.toString() : null);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        mCallback.onFingerprintAuthenticationHelp(helpString != null ? helpString.toString() : null);
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger was read but not recognised; this is not an error.
        mCallback.onFingerprintAuthenticationFailed();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        mCallback.onFingerprintAuthenticationSucceeded();
    }

    public interface FingerprintCallback {
        void onFingerprintAuthenticationError(String message);

        void onFingerprintAuthenticationFailed();

        void onFingerprintAuthenticationHelp(String message);

        void onFingerprintAuthenticationSucceeded();
    }
}
