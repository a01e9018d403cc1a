/*
 * Declares the reading-content operations: lists of Goods filtered by status, channel or tag, the
 * collect state of a node, collecting and uncollecting, and posting and fetching comments. Calls
 * that only report an outcome return ErrorBeen.
 */
package cn.com.pelronex.windflowers.service;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.read.AaData;
import cn.com.pelronex.windflowers.read.Collect;
import cn.com.pelronex.windflowers.read.Goods;

import java.util.List;

public interface ReadService {
	public List<Goods> getReadLists(int status);

	/**
	 * getUpList and getUpLists take the same parameters except the last one, which is a channel id
	 * here and tags in getUpLists.
	 */
	public List<Goods> getUpList(String node_id, String type, String limit, int status, String channel_id);

	public ErrorBeen getcollectState(String node_id, String account_id);

	public Collect collection(String node_id, String account_id, String node_title);

	public ErrorBeen delCollect(String node_id, String account_id);

	public List<Goods> getUpLists(String node_id, String type, String limit, int status, String tags);

	public ErrorBeen getCommentPost(String node_id, String node_title, String user_id, String user_nick, String text,
			String user_img);

	/**
	 * Unlike getComments, this also takes a comment id and an int type along with the limit and
	 * node id.
	 */
	public List<AaData> UpdateComments(String comment_id, int type, String limit, String node_id);

	public List<AaData> getComments(String limit, String node_id);

	public List<Goods> getReadContentLists(String limit, int status, String channel_id);

	public List<Goods> getGoodsTagList(String limit, int status, String tag);

}
