package com.linecorp.trident.interop.facebookgraph;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Each link share outcome goes to native code under ctx. Success passes the post id with code 0.
 * User cancel passes -1 with a fixed message. SDK errors pass -2 with the exception text.
 */
public class TridentFacebookGraphPostActivityDelegateProxy implements FacebookCallback<Sharer.Result> {

	private final long ctx;

	TridentFacebookGraphPostActivityDelegateProxy(long ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onSuccess(Sharer.Result result) {
		nativeCall(ctx, true, result.getPostId(), 0, "");
	}

	@Override
	public void onCancel() {
		nativeCall(ctx, false, "", -1, "POST ACTIVITY CANCELED BY USER");
	}

	@Override
	public void onError(FacebookException exception) {
		nativeCall(ctx, false, "", -2, exception.toString());
	}

	@SuppressWarnings("unused")
	private static native void nativeCall(final long ctx, boolean success, String post_id, int error_code, String backtrace);
}
