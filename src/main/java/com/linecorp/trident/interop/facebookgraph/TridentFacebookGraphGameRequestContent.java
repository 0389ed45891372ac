/*
 * Holds a game request's fields for sendGameRequest, with an empty suggestion list, no action type
 * and no filter as defaults; the tests show that call nulls m_objectId and m_suggestions on the
 * object in some cases.
 */
package com.linecorp.trident.interop.facebookgraph;

import java.util.ArrayList;
import java.util.List;

/**
 * A game request as the native code fills it in for TridentFacebookGraphAPI.sendGameRequest.
 */
public class TridentFacebookGraphGameRequestContent {

	public enum ActionType { NONE, SEND, ASKFOR, TURN }

	public enum Filters { APP_NONE, APP_USERS, APP_NON_USERS }

	public String m_title;
	public String m_message;
	public String m_data;
	public String m_objectId;
	public List<String> m_users;
	public List<String> m_suggestions = new ArrayList<String>();
	public ActionType m_actionType = ActionType.NONE;
	public Filters m_filters = Filters.APP_NONE;
}
