/*
 * Pairs an icon resource id with a display name for a share target.
 */
package com.quateren.meiyun.engine.model;

public class ShareSocial {
	
	public int iconResId;
	public String socialName;
	
	public ShareSocial(int iconResId, String socialName) {
		this.iconResId = iconResId;
		this.socialName = socialName;
	}

}
