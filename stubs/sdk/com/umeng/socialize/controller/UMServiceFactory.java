package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social share SDK's service factory: services made for one descriptor
 * share one entity, so content set through one is shared by all.
 */
public class UMServiceFactory {
	private static final Map<String, SocializeEntity> ENTITIES = new HashMap<String, SocializeEntity>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		SocializeEntity entity = ENTITIES.get(descriptor);
		if (entity == null) {
			entity = new SocializeEntity(descriptor);
			ENTITIES.put(descriptor, entity);
		}
		return new UMSocialService(entity);
	}
}
