package com.linecorp.trident.interop.facebookgraph;

/**
 * A link share as the native code fills it in for TridentFacebookGraphAPI.postActivity.
 */
public class TridentFacebookGraphPostLinkContent {

	public String m_contentUrl;
	public String m_imageUrl;
	public String m_contentTitle;
	public String m_contentDescription;
}
