package com.nhn.android.naverlogin;

import android.os.Handler;

/**
 * Stand-in for the Naver login SDK's result handler: a Handler, so it belongs to the looper of the
 * thread that makes it. The SDK calls run with whether the login succeeded.
 */
public abstract class OAuthLoginHandler extends Handler
{
	public abstract void run(boolean success);
}
