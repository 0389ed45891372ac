package com.nhn.android.naverlogin.data;

/** Stand-in for the Naver login SDK's errors: what a login can leave, as few as the callers need. */
public enum OAuthErrorCode
{
	NONE,
	CLIENT_USER_CANCEL,
	CLIENT_ERROR_CONNECTION_ERROR
}
