/*
 * Drives each of the four proxies listed in its shadows once, in the order a game session would,
 * and prints each step and what reached the native side, so the run reads as a trace. One
 * Robolectric test starts the game through NativeSide and shares one CallbackManager across the
 * Facebook login, game request and link share, then runs the Naver handler. Dialogs are caught as
 * activities started for a result and finished by feeding a built result back to the
 * CallbackManager. Each section ends with print, which drains NativeSide.calls so that the next
 * section shows only its own native calls.
 */
package com.linecorp.trident.interop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linecorp.trident.interop.facebookadapter.TridentFacebookPluginAuthDelegateProxy;
import com.linecorp.trident.interop.facebookgraph.TridentFacebookGraphAPI;
import com.linecorp.trident.interop.facebookgraph.TridentFacebookGraphGameRequestContent;
import com.linecorp.trident.interop.facebookgraph.TridentFacebookGraphPostActivityDelegateProxy;
import com.linecorp.trident.interop.facebookgraph.TridentFacebookGraphPostLinkContent;
import com.linecorp.trident.interop.facebookgraph.TridentFacebookGraphSendGameRequestDelegateProxy;
import com.linecorp.trident.interop.naveradapter.TridentNaverAdapterDelegateProxy;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Does the game's native core's part: run by mvn -q test -Dtest=NativeCoreExample.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeSide.Auth.class, NativeSide.GameRequest.class, NativeSide.PostActivity.class, NativeSide.Naver.class})
public class NativeCoreExample {

	// The game's activity from startGame; started() reads the dialogs launched from it.
	private Activity activity;

	@Test
	public void run() throws Exception {
		// startGame must come first: it clears the recorded calls, starts the SDK and registers
		// the activity with TridentNative.
		activity = NativeSide.startGame();
		// This one CallbackManager hands every dialog result below to the callback registered for
		// that dialog's request code.
		CallbackManager callbackManager = CallbackManager.Factory.create();

		System.out.println("== Facebook login");
		// make builds the proxy reflectively, as JNI would, here with context 1 and the activity.
		TridentFacebookPluginAuthDelegateProxy auth = NativeSide.make(TridentFacebookPluginAuthDelegateProxy.class, 1L, activity);
		LoginManager.getInstance().registerCallback(callbackManager, auth);
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
		IntentForResult login = started();
		// A cancelled login result reaches auth through the registered callback and gives the -1
		// line.
		callbackManager.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
		// A successful login is played directly: the token is made current and onSuccess is
		// called, as the SDK does, and then a refresh is reported with the same token.
		AccessToken token = new AccessToken("token-1", FacebookSdk.getApplicationId(), "user-1", null, null, null, null, null, null);
		AccessToken.setCurrentAccessToken(token);
		auth.onSuccess(new LoginResult(token, new HashSet<String>(), new HashSet<String>()));
		auth.OnTokenRefreshed(token);
		print();

		System.out.println("== Game request");
		TridentFacebookGraphAPI api = new TridentFacebookGraphAPI();
		TridentFacebookGraphSendGameRequestDelegateProxy request = NativeSide.make(TridentFacebookGraphSendGameRequestDelegateProxy.class, 2L);
		TridentFacebookGraphGameRequestContent good = new TridentFacebookGraphGameRequestContent();
		good.m_message = "Send me a life";
		good.m_actionType = TridentFacebookGraphGameRequestContent.ActionType.SEND;
		good.m_objectId = "life-1";
		good.m_users = Arrays.asList("friend-1");
		// A SEND request with an object id and one recipient prints true and opens a dialog, which
		// is captured next.
		System.out.println("sendGameRequest(SEND) -> " + api.sendGameRequest(good, callbackManager, request, activity));
		// The dialog must be taken here, before the rejected request below, so that the captured
		// dialog is the SEND one.
		IntentForResult dialog = started();
		TridentFacebookGraphGameRequestContent rejected = new TridentFacebookGraphGameRequestContent();
		rejected.m_message = "Play with me";
		rejected.m_users = Arrays.asList("friend-1");
		rejected.m_filters = TridentFacebookGraphGameRequestContent.Filters.APP_USERS;
		// Recipients together with a filter are refused: false is printed, no dialog starts, and
		// the earlier dialog stays the one to finish.
		System.out.println("sendGameRequest(recipients and filter) -> " + api.sendGameRequest(rejected, callbackManager, request, activity));
		Bundle sent = new Bundle();
		sent.putString("request", "request-1");
		sent.putString("to[0]", "friend-1");
		// Finishing the SEND dialog with a request id and to[0] gives a success line with the
		// recipient list [friend-1].
		callbackManager.onActivityResult(dialog.requestCode, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(dialog.intent, sent, null));
		print();

		System.out.println("== Link share");
		TridentFacebookGraphPostActivityDelegateProxy post = NativeSide.make(TridentFacebookGraphPostActivityDelegateProxy.class, 3L);
		TridentFacebookGraphPostLinkContent link = new TridentFacebookGraphPostLinkContent();
		link.m_contentUrl = "https://example.com/score";
		link.m_imageUrl = "https://example.com/score.png";
		// 1234 is the request code the share dialog is started with, which the printed started
		// line shows.
		System.out.println("postActivity -> " + api.postActivity(link, callbackManager, post, 1234, activity));
		IntentForResult share = started();
		Bundle posted = new Bundle();
		posted.putString("post_id", "post-1");
		callbackManager.onActivityResult(share.requestCode, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share.intent, posted, null));
		print();

		System.out.println("== Naver login");
		TridentNaverAdapterDelegateProxy naver = NativeSide.make(TridentNaverAdapterDelegateProxy.class, 4L, activity);
		OAuthLoginHandler handler = naver.getLoginHandler();
		// A success run reports result 0 with no error text; once the last error code is set to a
		// user cancel, a failed run reports 1 and that code's name.
		handler.run(true);
		OAuthLogin.getInstance().setLastErrorCode(OAuthErrorCode.CLIENT_USER_CANCEL);
		handler.run(false);
		print();
	}

	// Takes the next activity started for a result and prints its class, action and request code,
	// plus the web dialog parameters when the intent carries protocol arguments.
	private IntentForResult started() {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Intent intent = started.intent;
		System.out.println("started " + intent.getComponent().getClassName() + " action " + intent.getAction() + " for request code " + started.requestCode
				+ (intent.hasExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS) ? " showing " + NativeSide.params(started) : ""));
		return started;
	}

	// Clearing after printing keeps each section's output to the calls it caused, because
	// NativeSide.calls is static and shared.
	private static void print() {
		for (String call : NativeSide.calls) {
			System.out.println("nativeCall: " + call);
		}
		NativeSide.calls.clear();
	}
}
