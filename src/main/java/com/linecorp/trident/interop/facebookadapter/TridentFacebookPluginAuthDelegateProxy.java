/*
 * Forwards Facebook login and access-token refresh outcomes to native code through nativeCall,
 * keyed by the ctx handle given at construction. Successes send the current token with code 0 and
 * an empty message; failures send an empty token with a negative code.
 */
package com.linecorp.trident.interop.facebookadapter;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.lang.ref.WeakReference;

public class TridentFacebookPluginAuthDelegateProxy implements FacebookCallback<LoginResult>, AccessToken.AccessTokenRefreshCallback {

	private static final String TAG = "TridentFacebookPluginAuthDelegateProxy";
	/**
	 * Opaque native handle passed back on every nativeCall so native code can match the result to
	 * its request.
	 */
	private final long ctx;
	private final WeakReference<Activity> mActivity;
	
	TridentFacebookPluginAuthDelegateProxy(long ctx, Activity activity) {
        this.ctx = ctx;
        mActivity = new WeakReference<Activity>(activity);
    }
	
	
	@Override
	public void onSuccess(LoginResult loginResult) {

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// The token sent is the SDK's current access token, not one read from loginResult.
		nativeCall(ctx, true, accessToken.getToken(), 0, "");
	
	}

	@Override
	public void onCancel() {	

		// Code -1 marks a user cancel, kept apart from the -2 used for SDK errors.
		nativeCall(ctx, false, "", -1, "AUTHORIZE CANCELED BY USER");
	}

	@Override
	public void onError(FacebookException exception) {
		
		nativeCall(ctx, false, "", -2, exception.toString());
	}

	@Override
	public void OnTokenRefreshed(AccessToken accessToken) {
		nativeCall(ctx, true, accessToken.getToken(), 0, "");
	}

	@Override
	public void OnTokenRefreshFailed(FacebookException exception) {		
		nativeCall(ctx, false, "", -2, exception.toString());
	}
	
	
	@SuppressWarnings("unused")
    private static native void nativeCall(final long ctx, boolean success, String access_token, int error_code, String backtrace);

}
