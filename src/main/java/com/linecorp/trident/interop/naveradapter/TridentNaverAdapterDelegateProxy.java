/*
 * Supplies one Naver OAuth login handler that reports each login result to native code as a status
 * code plus the SDK's error name. The handler is created lazily under mInstanceLock. From a
 * background thread, creation is posted to the UI thread, and the caller blocks until that
 * runnable signals through mSemaphore and notifyAll. Later calls return the same handler.
 */
package com.linecorp.trident.interop.naveradapter;

import android.app.Activity;
import android.os.Looper;

import com.linecorp.trident.android.TridentNative;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

public class TridentNaverAdapterDelegateProxy {

    /**
     * Status codes sent to nativeCall: 0 for success, 1 for a user cancel, 2 for any other
     * failure.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_CANCEL = 1;
    private static final int STATUS_FAILURE = 2;

    /**
     * Starts with no permits. The UI-thread runnable releases one once the handler exists, and the
     * waiting thread consumes it.
     */
    private Semaphore mSemaphore = new Semaphore(0);
    private final WeakReference<Activity> mActivity;
    private final long ctx;
    private final Object mInstanceLock = new Object();

    private static native void nativeCall(final long ctx, int result, String error_code);

    TridentNaverAdapterDelegateProxy(long ctx, Activity activity) {
        this.ctx = ctx;
        mActivity = new WeakReference<Activity>(activity);
    }

    private OAuthLoginHandler mOAuthLoginHandler = null;

    /**
     * Serialised by mInstanceLock. On the main thread the handler is created directly. On any
     * other thread it is created on the UI thread, and this call blocks until it exists. Returns
     * null if the wait throws.
     */
    public OAuthLoginHandler getLoginHandler() {
        synchronized (mInstanceLock) {
            if (mOAuthLoginHandler == null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mOAuthLoginHandler = new OAuthLoginHandler() {
                        @Override
                        public void run(boolean success) {
                            // Success sends STATUS_OK with a null error code. On failure, the last
                            // error is read from the OAuthLogin singleton using TridentNative's
                            // activity, and only CLIENT_USER_CANCEL maps to STATUS_CANCEL.
                            int errorType = STATUS_OK;
                            String errorCode = null;
                            if (!success) {
                                OAuthErrorCode error = OAuthLogin.getInstance().getLastErrorCode(TridentNative.activity());
                                errorCode = error.toString();

                                if (error == OAuthErrorCode.CLIENT_USER_CANCEL) {
                                    errorType = STATUS_CANCEL;
                                } else {
                                    errorType = STATUS_FAILURE;
                                }
                            }
                            nativeCall(ctx, errorType, errorCode);
                        }
                    };
                } else {
                    // The handler must be created on the UI thread; wait until it is.
                    mActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mInstanceLock) {
                                // Another caller may have posted its own runnable while an earlier
                                // one was waiting. This recheck keeps a single handler, and the
                                // permit and notify are still given so that caller stops waiting.
                                if (mOAuthLoginHandler == null) {
                                    mOAuthLoginHandler = new OAuthLoginHandler() {
                                        @Override
                                        public void run(boolean success) {
                                            int errorType = STATUS_OK;
                                            String errorCode = null;
                                            if (!success) {
                                                OAuthErrorCode error = OAuthLogin.getInstance().getLastErrorCode(TridentNative.activity());
                                                errorCode = error.toString();

                                                if (error == OAuthErrorCode.CLIENT_USER_CANCEL) {
                                                    errorType = STATUS_CANCEL;
                                                } else {
                                                    errorType = STATUS_FAILURE;
                                                }
                                            }
                                            nativeCall(ctx, errorType, errorCode);
                                        }
                                    };
                                }
                                // The permit records the signal even if it comes before the waiter
                                // calls wait. The woken waiter can resume only after this block
                                // exits and frees the lock.
                                mSemaphore.release();
                                mInstanceLock.notifyAll();
                            }
                        }
                    });

                    try {
                        // Waiting lets go of mInstanceLock, so the UI thread can take it meanwhile.
                        while (!mSemaphore.tryAcquire()) {
                            mInstanceLock.wait();
                        }
                    } catch (Exception e) {
                        // On interruption or any other exception, the field is reset and null is
                        // returned, so the next call retries creation.
                        mOAuthLoginHandler = null;
                        return null;
                    }
                }
            }

            return mOAuthLoginHandler;
        }
    }
}
