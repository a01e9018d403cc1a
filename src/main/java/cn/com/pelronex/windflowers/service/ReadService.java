package cn.com.pelronex.windflowers.service;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.read.AaData;
import cn.com.pelronex.windflowers.read.Collect;
import cn.com.pelronex.windflowers.read.Goods;

import java.util.List;

/**
 * Reading list, collection and comment calls. getUpList and getUpLists have the same parameters,
 * so callers must choose between them by name.
 */
public interface ReadService {
	public List<Goods> getReadLists(int page);

	public List<Goods> getUpList(String uid, String access_token, String model, int search_uid, String content);

	public ErrorBeen getcollectState(String tag, String tag_uid);

	public Collect collection(String id, String tag, String tag_uid);

	public ErrorBeen delCollect(String id, String id_array);

	public List<Goods> getUpLists(String uid, String access_token, String model, int search_uid, String content);

	public ErrorBeen getCommentPost(String sid, String content, String access_token, String role, String uid,
			String avatar);

	public List<AaData> UpdateComments(String sid, int aid, String role, String content);

	public List<AaData> getComments(String sid, String content);

	public List<Goods> getReadContentLists(String tag, int page, String area);

	public List<Goods> getGoodsTagList(String uid, int page, String tag);

}
