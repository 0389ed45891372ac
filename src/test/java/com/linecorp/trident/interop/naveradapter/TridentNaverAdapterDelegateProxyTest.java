/*
 * Checks that the Naver proxy's login handler reports each outcome to the native side and is made
 * once, on the main looper, even when it is first asked for from another thread. The threaded
 * tests rely on tasks posted to the main looper waiting until the test idles it, which holds the
 * second thread in its wait at a known point.
 */
package com.linecorp.trident.interop.naveradapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.trident.interop.NativeSide;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeSide.Naver.class)
public class TridentNaverAdapterDelegateProxyTest {

	private TridentNaverAdapterDelegateProxy proxy;

	@Before
	public void setUp() {
		proxy = new TridentNaverAdapterDelegateProxy(4, NativeSide.startGame());
	}

	@Test
	public void loginHandlerSendsTheResultToTheNativeSide() {
		OAuthLoginHandler handler = proxy.getLoginHandler();
		// The result is 0 on success, 1 for a user cancel and 2 for the connection error here,
		// with the last error code's name as text.
		handler.run(true);
		OAuthLogin.getInstance().setLastErrorCode(OAuthErrorCode.CLIENT_USER_CANCEL);
		handler.run(false);
		OAuthLogin.getInstance().setLastErrorCode(OAuthErrorCode.CLIENT_ERROR_CONNECTION_ERROR);
		handler.run(false);

		// Asking again returns the same handler.
		assertSame(handler, proxy.getLoginHandler());
		assertEquals(Arrays.asList("naver 4 0 null", "naver 4 1 CLIENT_USER_CANCEL", "naver 4 2 CLIENT_ERROR_CONNECTION_ERROR"), NativeSide.calls);
	}

	/** Returns once another thread, asking, has posted to the main looper. */
	private FutureTask<OAuthLoginHandler> askOnAnotherThread() throws InterruptedException {
		FutureTask<OAuthLoginHandler> asked = new FutureTask<OAuthLoginHandler>(proxy::getLoginHandler);
		new Thread(asked).start();
		// Ends a deadlock with the main thread by interrupting the waiter.
		CompletableFuture.runAsync(() -> asked.cancel(true), CompletableFuture.delayedExecutor(5, TimeUnit.SECONDS));
		// Spins until the other thread's post is queued, so the test's next step happens while
		// that thread is blocked.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(1);
		}
		return asked;
	}

	@Test
	public void anotherThreadWaitsForTheHandlerMadeOnTheMainLooper() throws Exception {
		FutureTask<OAuthLoginHandler> asked = askOnAnotherThread();
		// Running the queued task makes the handler on the main looper and releases the waiting
		// thread.
		shadowOf(Looper.getMainLooper()).idle();
		OAuthLoginHandler handler = asked.get();
		assertSame(Looper.getMainLooper(), handler.getLooper());
		assertSame(handler, proxy.getLoginHandler());
	}

	@Test
	public void theMainThreadCanAskWhileAnotherThreadWaits() throws Exception {
		FutureTask<OAuthLoginHandler> asked = askOnAnotherThread();
		// The main thread gets a handler at once while the other thread's post is still queued;
		// after idling, the waiting thread receives that same handler.
		OAuthLoginHandler handler = proxy.getLoginHandler();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(handler, asked.get());
	}
}
