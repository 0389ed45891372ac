/*
 * Checks how the graph API builds the game request and link share dialogs from the content
 * objects, when it refuses a request, and how dialog results reach the native side through the two
 * proxies. Every request uses a proxy with context 2 and every share one with context 3, so the
 * expected native lines start with request 2 or post 3. Dialogs are read as activities started for
 * a result, and they are finished by handing the CallbackManager a result intent built as
 * FacebookActivity would build it.
 */
package com.linecorp.trident.interop.facebookgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.linecorp.trident.interop.NativeSide;
import com.linecorp.trident.interop.facebookgraph.TridentFacebookGraphGameRequestContent.ActionType;
import com.linecorp.trident.interop.facebookgraph.TridentFacebookGraphGameRequestContent.Filters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeSide.GameRequest.class, NativeSide.PostActivity.class})
public class TridentFacebookGraphAPITest {

	private final TridentFacebookGraphAPI api = new TridentFacebookGraphAPI();
	private Activity activity;
	private CallbackManager callbackManager;

	@Before
	public void setUp() {
		activity = NativeSide.startGame();
		callbackManager = CallbackManager.Factory.create();
	}

	// A request with a message and an object id, so that only the action type and filter vary
	// between tests.
	private static TridentFacebookGraphGameRequestContent request(ActionType action, Filters filters) {
		TridentFacebookGraphGameRequestContent content = new TridentFacebookGraphGameRequestContent();
		content.m_message = "Send me a life";
		content.m_objectId = "life-1";
		content.m_actionType = action;
		content.m_filters = filters;
		return content;
	}

	// Returns whether sendGameRequest accepted the content; the proxy is new on each call.
	private boolean send(TridentFacebookGraphGameRequestContent content) {
		return api.sendGameRequest(content, callbackManager, new TridentFacebookGraphSendGameRequestDelegateProxy(2), activity);
	}

	private IntentForResult started() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** The parameters of the dialog that content shows. */
	private Bundle shown(TridentFacebookGraphGameRequestContent content) {
		// The request must be accepted, or there is no started dialog to read.
		assertTrue(send(content));
		return NativeSide.params(started());
	}

	private IntentForResult post(String contentUrl, String imageUrl) {
		TridentFacebookGraphPostLinkContent content = new TridentFacebookGraphPostLinkContent();
		content.m_contentUrl = contentUrl;
		content.m_imageUrl = imageUrl;
		// 1234 is the request code; the first share test checks that the dialog is started with
		// it.
		assertTrue(api.postActivity(content, callbackManager, new TridentFacebookGraphPostActivityDelegateProxy(3), 1234, activity));
		return started();
	}

	/** Ends a dialog as FacebookActivity does. */
	private void finish(IntentForResult dialog, int resultCode, Bundle results, FacebookException error) {
		// results carries a success's values and error a cancel or failure;
		// createProtocolResultIntent packs them as the dialog's reply to its own intent.
		callbackManager.onActivityResult(dialog.requestCode, resultCode, NativeProtocol.createProtocolResultIntent(dialog.intent, results, error));
	}

	@Test
	public void sendGameRequestShowsTheDialogAndItsResultReachesTheNativeSide() {
		TridentFacebookGraphGameRequestContent content = request(ActionType.SEND, Filters.APP_NONE);
		content.m_users = Arrays.asList("friend-1");
		assertTrue(send(content));
		IntentForResult dialog = started();
		assertEquals(FacebookActivity.class.getName(), dialog.intent.getComponent().getClassName());
		// m_users reaches the dialog as its to parameter.
		assertEquals("friend-1", NativeSide.params(dialog).getString("to"));

		Bundle results = new Bundle();
		results.putString("request", "request-1");
		// The recipients come back under indexed keys, to[0] here, and arrive at the native side
		// as the array [friend-1].
		results.putString("to[0]", "friend-1");
		finish(dialog, Activity.RESULT_OK, results, null);
		assertEquals(Arrays.asList("request 2 true request-1 [friend-1] 0 "), NativeSide.calls);
	}

	@Test
	public void onlySendAndAskForKeepTheObjectIdAndNoneGivesNoActionTypeAppNoneNoFilter() {
		// Each row gives the action type, the expected action_type parameter, and the object id
		// expected both in the dialog and in the content afterwards; TURN and NONE drop the object
		// id, from the content object too.
		String[][] cases = {{"SEND", "send", "life-1"}, {"ASKFOR", "askfor", "life-1"}, {"TURN", "turn", null}, {"NONE", null, null}};
		for (String[] c : cases) {
			TridentFacebookGraphGameRequestContent content = request(ActionType.valueOf(c[0]), Filters.APP_NONE);
			Bundle shown = shown(content);
			assertEquals(c[1], shown.getString("action_type"));
			assertEquals(c[2], shown.getString("object_id"));
			assertEquals(c[2], content.m_objectId);
			// With APP_NONE no filters parameter is sent.
			assertNull(shown.getString("filters"));
		}
	}

	@Test
	public void anEmptySuggestionListGoesToTheSdkAsNone() {
		// The SDK takes one of recipients, filters and suggestions at most: an empty list must not count.
		TridentFacebookGraphGameRequestContent filtered = request(ActionType.NONE, Filters.APP_NON_USERS);
		// The default empty suggestion list is set to null on the content, so only the filter
		// reaches the SDK.
		assertEquals("app_non_users", shown(filtered).getString("filters"));
		assertNull(filtered.m_suggestions);

		TridentFacebookGraphGameRequestContent suggested = request(ActionType.NONE, Filters.APP_NONE);
		suggested.m_suggestions = Arrays.asList("friend-1", "friend-2");
		// Suggestions are joined with commas.
		assertEquals("friend-1,friend-2", shown(suggested).getString("suggestions"));
	}

	@Test
	public void aRequestThatTheSdkRejectsReturnsFalse() {
		TridentFacebookGraphGameRequestContent both = request(ActionType.NONE, Filters.APP_USERS);
		both.m_users = Arrays.asList("friend-1");
		// Recipients with a filter are refused, and so is a request with no message; neither one
		// starts a dialog.
		assertFalse(send(both));
		TridentFacebookGraphGameRequestContent noMessage = request(ActionType.NONE, Filters.APP_NONE);
		noMessage.m_message = null;
		assertFalse(send(noMessage));
		assertNull(started());
	}

	@Test
	public void postActivityShowsTheWebShareDialogAndItsResultReachesTheNativeSide() {
		IntentForResult dialog = post("https://example.com/score", "https://example.com/score.png");
		assertEquals(1234, dialog.requestCode);
		assertEquals(FacebookActivity.class.getName(), dialog.intent.getComponent().getClassName());
		assertEquals("https://example.com/score", NativeSide.params(dialog).getString("href"));

		Bundle results = new Bundle();
		results.putString("post_id", "post-1");
		finish(dialog, Activity.RESULT_OK, results, null);
		assertEquals(Arrays.asList("post 3 true post-1 0 "), NativeSide.calls);
		// The other URL cases: the content URL is set only when one is given.
		assertNull(NativeSide.params(post(null, null)).getString("href"));
		assertNull(NativeSide.params(post("", "https://example.com/a.png")).getString("href"));
	}

	@Test
	public void cancelsAndErrorsReachTheNativeSide() {
		// A cancel exception gives -1 with the proxy's fixed message and any other exception gives
		// -2 with its message; recipients are empty on both failures.
		finish(post("https://example.com/a", null), Activity.RESULT_CANCELED, null, new FacebookOperationCanceledException());
		finish(post("https://example.com/a", null), Activity.RESULT_OK, null, new FacebookException("share failed"));
		assertTrue(send(request(ActionType.NONE, Filters.APP_NONE)));
		finish(started(), Activity.RESULT_CANCELED, null, new FacebookOperationCanceledException());
		assertTrue(send(request(ActionType.NONE, Filters.APP_NONE)));
		finish(started(), Activity.RESULT_OK, null, new FacebookException("request failed"));

		assertEquals(Arrays.asList(
				"post 3 false  -1 POST ACTIVITY CANCELED BY USER",
				"post 3 false  -2 share failed",
				"request 2 false  [] -1 GAME REQUEST CANCELED BY USER",
				"request 2 false  [] -2 request failed"), NativeSide.calls);
	}
}
