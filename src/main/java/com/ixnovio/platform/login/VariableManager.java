package com.ixnovio.platform.login;

/**
 * Holds the logged-in user's id and the open API's session id for that user.
 */
public class VariableManager {

	private static VariableManager instance;
	private String userId;
	private String sessionId;

	public static synchronized VariableManager getInstance() {
		if (instance == null) {
			instance = new VariableManager();
		}
		return instance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
