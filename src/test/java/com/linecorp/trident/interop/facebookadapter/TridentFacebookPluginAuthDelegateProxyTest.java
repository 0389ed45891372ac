/*
 * Checks that the Facebook auth proxy turns each login and token refresh outcome into one native
 * call, read back from NativeSide.calls. Each test gets a fresh game, a CallbackManager and a
 * proxy with context 7 registered as the LoginManager callback.
 */
package com.linecorp.trident.interop.facebookadapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linecorp.trident.interop.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeSide.Auth.class)
public class TridentFacebookPluginAuthDelegateProxyTest {

	private Activity activity;
	private CallbackManager callbackManager;
	private TridentFacebookPluginAuthDelegateProxy proxy;

	@Before
	public void setUp() {
		activity = NativeSide.startGame();
		callbackManager = CallbackManager.Factory.create();
		proxy = new TridentFacebookPluginAuthDelegateProxy(7, activity);
		LoginManager.getInstance().registerCallback(callbackManager, proxy);
	}

	private static AccessToken token(String token) {
		return new AccessToken(token, FacebookSdk.getApplicationId(), "user-1", null, null, null, null, null, null);
	}

	/**
	 * Starts a login and returns the request code of the activity it launches, so that a result
	 * can be fed back for it.
	 */
	private int logIn() {
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
		return shadowOf(activity).getNextStartedActivityForResult().requestCode;
	}

	@Test
	public void loginResultsReachTheNativeSide() {
		// A cancel gives -1 with a fixed message; an OK result with no data is an error the SDK
		// reports, and it arrives as -2 with the SDK's message.
		callbackManager.onActivityResult(logIn(), Activity.RESULT_CANCELED, null);
		callbackManager.onActivityResult(logIn(), Activity.RESULT_OK, null);
		// On a login the SDK makes the new token current, then calls onSuccess.
		AccessToken.setCurrentAccessToken(token("current"));
		proxy.onSuccess(new LoginResult(token("current"), new HashSet<String>(), new HashSet<String>()));

		// An empty token leaves a double space, and a success ends with a space for the empty
		// backtrace.
		assertEquals(Arrays.asList(
				"auth 7 false  -1 AUTHORIZE CANCELED BY USER",
				"auth 7 false  -2 Unexpected call to LoginManager.onActivityResult",
				"auth 7 true current 0 "), NativeSide.calls);
	}

	@Test
	public void tokenRefreshResultsReachTheNativeSide() {
		// A refresh passes the new token with 0; a failed refresh passes -2 and the exception
		// text.
		proxy.OnTokenRefreshed(token("fresh"));
		proxy.OnTokenRefreshFailed(new FacebookException("refresh failed"));

		assertEquals(Arrays.asList("auth 7 true fresh 0 ", "auth 7 false  -2 refresh failed"), NativeSide.calls);
	}
}
