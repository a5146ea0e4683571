package com.ixnovio.platform.api.people;

/** A user's profile as the open API answers it. */
public class User {

	private final String kuid;
	private final String nickname;

	public User(String kuid, String nickname) {
		this.kuid = kuid;
		this.nickname = nickname;
	}

	public String getKuid() {
		return kuid;
	}

	public String getNickname() {
		return nickname;
	}
}
