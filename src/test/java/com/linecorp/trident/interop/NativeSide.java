/*
 * Plays the game's native core in Robolectric tests. startGame prepares the Facebook SDK and an
 * activity, make builds proxies the way JNI does, and the nested shadows replace each proxy's
 * native nativeCall with one that appends a line to calls. Tests list the shadows they need in
 * @Config and then compare or print calls. calls is static and shared by every test, so startGame
 * clears it first.
 */
package com.linecorp.trident.interop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.linecorp.trident.android.TridentNative;
import com.linecorp.trident.interop.facebookadapter.TridentFacebookPluginAuthDelegateProxy;
import com.linecorp.trident.interop.facebookgraph.TridentFacebookGraphPostActivityDelegateProxy;
import com.linecorp.trident.interop.facebookgraph.TridentFacebookGraphSendGameRequestDelegateProxy;
import com.linecorp.trident.interop.naveradapter.TridentNaverAdapterDelegateProxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The native core's side under Robolectric: the game's start, and a shadow of each proxy's native
 * nativeCall, which records what reached it.
 */
public class NativeSide {

	/**
	 * Each entry is a tag, the context and then each argument in order, joined by single spaces;
	 * an empty string argument shows as a double space, as in auth 7 false  -1 followed by the
	 * message.
	 */
	public static final List<String> calls = new ArrayList<String>();

	/** Starts the game as it does on a device: the Facebook SDK, with no network work, and its activity. */
	public static Activity startGame() {
		calls.clear();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		// An executor that drops each task keeps the SDK's background work, such as network calls,
		// from running.
		FacebookSdk.setExecutor(task -> { });
		FacebookSdk.sdkInitialize(app);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers the activity in TridentNative, as the game does once at start.
		TridentNative.setActivity(activity);
		return activity;
	}

	/** Builds an object as JNI does, whatever the constructor's access. */
	public static <T> T make(Class<T> type, Object... args) throws Exception {
		// The first declared constructor whose parameter count matches is used and argument types
		// are not compared; when two constructors share a count, the choice follows
		// getDeclaredConstructors, whose order Java leaves unspecified.
		for (Constructor<?> constructor : type.getDeclaredConstructors()) {
			if (constructor.getParameterCount() == args.length) {
				// setAccessible lets package-private constructors, like the graph proxies' ones,
				// be called from this package.
				constructor.setAccessible(true);
				return type.cast(constructor.newInstance(args));
			}
		}
		// Reached when no constructor takes args.length parameters.
		throw new NoSuchMethodException(type.getName());
	}

	/** The parameters that a started web dialog shows. */
	public static Bundle params(IntentForResult started) {
		// The web dialog parameters sit in a bundle nested inside the protocol method arguments
		// extra.
		return started.intent.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle(NativeProtocol.WEB_DIALOG_PARAMS);
	}

	@Implements(TridentFacebookPluginAuthDelegateProxy.class)
	public static class Auth {
		@Implementation
		protected static void nativeCall(long ctx, boolean success, String access_token, int error_code, String backtrace) {
			calls.add("auth " + ctx + " " + success + " " + access_token + " " + error_code + " " + backtrace);
		}
	}

	@Implements(TridentFacebookGraphSendGameRequestDelegateProxy.class)
	public static class GameRequest {
		@Implementation
		protected static void nativeCall(long ctx, boolean success, String request_id, String[] recipients, int error_code, String backtrace) {
			calls.add("request " + ctx + " " + success + " " + request_id + " " + Arrays.toString(recipients) + " " + error_code + " " + backtrace);
		}
	}

	@Implements(TridentFacebookGraphPostActivityDelegateProxy.class)
	public static class PostActivity {
		@Implementation
		protected static void nativeCall(long ctx, boolean success, String post_id, int error_code, String backtrace) {
			calls.add("post " + ctx + " " + success + " " + post_id + " " + error_code + " " + backtrace);
		}
	}

	@Implements(TridentNaverAdapterDelegateProxy.class)
	public static class Naver {
		/**
		 * For Naver the result is a number and the error code a string, which is null on success
		 * in the tests.
		 */
		@Implementation
		protected static void nativeCall(long ctx, int result, String error_code) {
			calls.add("naver " + ctx + " " + result + " " + error_code);
		}
	}
}
