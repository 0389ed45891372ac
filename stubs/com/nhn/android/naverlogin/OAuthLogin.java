package com.nhn.android.naverlogin;

import android.content.Context;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

/**
 * Stand-in for the Naver login SDK, a sign-in service that is not rebuilt here: it only keeps the
 * error that the last login left.
 */
public class OAuthLogin
{
	private static final OAuthLogin sInstance = new OAuthLogin();
	private OAuthErrorCode mLastErrorCode = OAuthErrorCode.NONE;

	public static OAuthLogin getInstance()
	{
		return sInstance;
	}

	public OAuthErrorCode getLastErrorCode(Context context)
	{
		return mLastErrorCode;
	}

	/** Where a login, or whoever plays it, leaves its error. */
	public void setLastErrorCode(OAuthErrorCode errorCode)
	{
		mLastErrorCode = errorCode;
	}
}
