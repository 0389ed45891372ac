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
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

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
		handler.run(true);
		OAuthLogin.getInstance().setLastErrorCode(OAuthErrorCode.CLIENT_USER_CANCEL);
		handler.run(false);
		OAuthLogin.getInstance().setLastErrorCode(OAuthErrorCode.CLIENT_ERROR_CONNECTION_ERROR);
		handler.run(false);

		assertSame(handler, proxy.getLoginHandler());
		assertEquals(Arrays.asList("naver 4 0 null", "naver 4 1 CLIENT_USER_CANCEL", "naver 4 2 CLIENT_ERROR_CONNECTION_ERROR"), NativeSide.calls);
	}

	@Test
	public void anotherThreadWaitsForTheHandlerMadeOnTheMainLooper() throws Exception {
		FutureTask<OAuthLoginHandler> asked = new FutureTask<OAuthLoginHandler>(proxy::getLoginHandler);
		new Thread(asked).start();
		OAuthLoginHandler handler = null;
		for (int i = 0; handler == null && i < 500; i++) {
			try {
				handler = asked.get(10, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				// Still waiting: let the main looper run what the thread posted.
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		assertSame(Looper.getMainLooper(), handler.getLooper());
		assertSame(handler, proxy.getLoginHandler());
	}
}
