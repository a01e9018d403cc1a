package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK's share entity: the content shared under one
 * descriptor, common to every service made for that descriptor.
 */
public class SocializeEntity {
	public final String descriptor;
	public String shareContent;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
