package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social share SDK's request type.
 */
public enum RequestType {
	SOCIAL
}
