/*
 * Wraps the Facebook share SDK to show two dialogs built from native-facing request objects: a
 * game request and a link share. Each call creates a fresh dialog, keeps it in a field, and
 * registers the caller's delegate proxy with the given CallbackManager. It then maps the request's
 * fields onto an SDK content builder. The boolean result tells only whether showing was refused or
 * threw a caught exception, not what the user did.
 */
package com.linecorp.trident.interop.facebookgraph;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.GameRequestContent.ActionType;
import com.facebook.share.model.GameRequestContent.Filters;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.facebook.share.widget.ShareDialog.Mode;

public class TridentFacebookGraphAPI {
	private GameRequestDialog gameRequestDialog;
    private ShareDialog shareDialog;
    private boolean canPresentShareDialog;

	public boolean sendGameRequest(final TridentFacebookGraphGameRequestContent aContent, final CallbackManager aCallbackManager, final TridentFacebookGraphSendGameRequestDelegateProxy aTridentFacebookGraphSendGameRequestDelegateProxy, final Activity activity)
    {
		// The dialog is kept in the field, and the next call replaces it.
		this.gameRequestDialog = new GameRequestDialog(activity);
		this.gameRequestDialog.registerCallback(aCallbackManager, aTridentFacebookGraphSendGameRequestDelegateProxy);

		// Maps the local action enum onto the SDK's. For TURN, NONE and any other value, the
		// request's object id is cleared, so only SEND and ASKFOR pass one to the builder.
		final ActionType action;
		switch (aContent.m_actionType) {
		  case SEND:
			  action = ActionType.SEND;
			  break;
		  case ASKFOR:
			  action = ActionType.ASKFOR;
			  break;
		  case TURN:
			  action = ActionType.TURN;
			  aContent.m_objectId = null;
			  break;
	  	  case NONE:
 	  		  action = null;
  			  aContent.m_objectId = null;
		      break;
          default:
    	      action = null;
    		  aContent.m_objectId = null;
              break;
		}
		
		// APP_NONE and any unmatched value give a null filter, so the builder gets no filter.
		final Filters filter;
		switch (aContent.m_filters) {
		  case APP_USERS:
			  filter = Filters.APP_USERS;
			  break;
		  case APP_NON_USERS:
			  filter = Filters.APP_NON_USERS;
			  break;
		  case APP_NONE:
			  filter = null;
			  break;
		  default:
			  filter = null;
			  break;
		}
		
		// An empty suggestion list becomes null, so the builder receives no suggestions rather
		// than an empty list.
		if(aContent.m_suggestions.isEmpty()) {
			aContent.m_suggestions = null;
		} 
		
		final GameRequestContent cont = new GameRequestContent.Builder().
                setTitle(aContent.m_title).
                setMessage(aContent.m_message).
                setData(aContent.m_data).
                setObjectId(aContent.m_objectId).
                setFilters(filter).
                setActionType(action).
                setRecipients(aContent.m_users).
                setSuggestions(aContent.m_suggestions).
                build(); 
		// Returns false after printing the trace if showing throws IllegalArgumentException or
		// NullPointerException; true means only that the dialog was asked to show.
		try {
	        GameRequestDialog.show(activity, cont);
			
		}catch(IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}catch(NullPointerException e) {
			e.printStackTrace();
			return false;
		}
		return true;
    }

	public boolean postActivity(final TridentFacebookGraphPostLinkContent aContent, final CallbackManager aCallbackManager, final TridentFacebookGraphPostActivityDelegateProxy aTridentFacebookGraphPostActivityDelegateProxy, int request_code, final Activity activity)
    {
 
		this.shareDialog = new ShareDialog(activity);
		this.shareDialog.registerCallback(aCallbackManager, aTridentFacebookGraphPostActivityDelegateProxy, request_code);
		final ShareLinkContent content;
		
		// Four branches cover whether the content URL and the image URL are each null or empty;
		// only non-empty strings are parsed into Uris. For example, a null content URL with a
		// non-empty image URL gives a share with title, description and image only.
		if((aContent.m_contentUrl == null || aContent.m_contentUrl.isEmpty())) {
			if(aContent.m_imageUrl == null || aContent.m_imageUrl.isEmpty()) {
				content = new ShareLinkContent.Builder()
					      .setContentTitle(aContent.m_contentTitle)
					      .setContentDescription(aContent.m_contentDescription)
					      .build();
			} else {
				content = new ShareLinkContent.Builder()
					      .setContentTitle(aContent.m_contentTitle)
					      .setContentDescription(aContent.m_contentDescription)
					      .setImageUrl(Uri.parse(aContent.m_imageUrl))
					      .build();
			}
		} else {
			if(aContent.m_imageUrl == null || aContent.m_imageUrl.isEmpty()) {
				content = new ShareLinkContent.Builder()
					      .setContentTitle(aContent.m_contentTitle)
					      .setContentDescription(aContent.m_contentDescription)
					      .setContentUrl(Uri.parse(aContent.m_contentUrl))
					      .build();
			} else {
				content = new ShareLinkContent.Builder()
					      .setContentTitle(aContent.m_contentTitle)
					      .setContentDescription(aContent.m_contentDescription)
					      .setContentUrl(Uri.parse(aContent.m_contentUrl))
					      .setImageUrl(Uri.parse(aContent.m_imageUrl))
					      .build();
			}
		}
		
        // Only web mode is tried. If the SDK says it cannot show this content there, the method
        // returns false without showing anything. The check's result is also kept in
        // canPresentShareDialog.
        canPresentShareDialog = this.shareDialog.canShow(content, Mode.WEB);
        
        if(canPresentShareDialog) {
        	// A FacebookException or NullPointerException from show also yields false after
        	// printing the trace.
        	try {    		 
        		this.shareDialog.show(content, Mode.WEB); 
			}catch(FacebookException e) {
				e.printStackTrace();
				return false;
			}catch(NullPointerException e) {
				e.printStackTrace();
				return false;
			}
        	return true;
        }
        return false;
    }

	
}
