package com.pritador.android.entity;

/**
 * The newest version that the server offers: upgrade "N" (none), "S" (may) or "M" (must).
 */
public class LatestVersion {

	private String upgrade;
	private String introduction;
	private String url;

	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
