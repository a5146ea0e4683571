package com.ixnovio.platform.api.requestmodel;

import android.net.Uri;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.resource.KNPlatformResource;

/**
 * The open API's people request: whose profile (kuid, "me" for the caller) and the caller's uid and
 * session id.
 */
public class GetPeopleModel {

	private String baseUrl;
	private String kuid;
	private String uid;
	private String sessionId;

	/** What every open-API request carries: the API's base address from the k9_openapi_url setting. */
	public void setBasicParams() {
		baseUrl = KNPlatformResource.getInstance().getString(KNPlatform.getInstance().getRootActivity(), "k9_openapi_url");
	}

	public void setKuid(String kuid) {
		this.kuid = kuid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String toUrl() {
		return baseUrl + "people?kuid=" + Uri.encode(kuid) + "&uid=" + Uri.encode(uid) + "&session_id=" + Uri.encode(sessionId);
	}
}
