package com.pritador.android.entity;

/**
 * The header that every request carries under "ntspheader": the client's platform and version.
 */
public class NtspHeader {

	private String platform = "android";
	private String version = "1.5";

	public String getPlatform() {
		return platform;
	}

	public String getVersion() {
		return version;
	}
}
