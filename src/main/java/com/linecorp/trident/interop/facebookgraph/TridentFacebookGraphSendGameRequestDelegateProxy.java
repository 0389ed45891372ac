package com.linecorp.trident.interop.facebookgraph;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

/**
 * Each game request outcome goes to native code under ctx. Success passes the request id and its
 * recipients with code 0. User cancel passes -1 with a fixed message. SDK errors pass -2 with the
 * exception text.
 */
public class TridentFacebookGraphSendGameRequestDelegateProxy implements FacebookCallback<GameRequestDialog.Result> {

	private final long ctx;

	TridentFacebookGraphSendGameRequestDelegateProxy(long ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onSuccess(GameRequestDialog.Result result) {
		String[] recipients = result.getRequestRecipients().toArray(new String[0]);
		nativeCall(ctx, true, result.getRequestId(), recipients, 0, "");
	}

	@Override
	public void onCancel() {
		nativeCall(ctx, false, "", new String[0], -1, "GAME REQUEST CANCELED BY USER");
	}

	@Override
	public void onError(FacebookException exception) {
		nativeCall(ctx, false, "", new String[0], -2, exception.toString());
	}

	@SuppressWarnings("unused")
	private static native void nativeCall(final long ctx, boolean success, String request_id, String[] recipients, int error_code, String backtrace);
}
