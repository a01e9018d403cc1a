/*
 * Supplies article lists, collections and comments for the reading screens by pairing one
 * ReadResultApiRequest call with one ReadServiceImplHelper parse. Each method forwards the Context
 * stored by the constructor and its arguments, receives a string, and returns the bean or list the
 * helper builds from it. Parsers are shared by result type. getContentList serves the channel and
 * tag lists, and getReadContentList serves the getUpList pair. getCommentsList serves both comment
 * queries. collectionState serves the collect check, the comment post and collect removal. No
 * state besides the Context is kept between calls.
 */
package cn.com.pelronex.windflowers.service.impl;

import android.content.Context;

import cn.com.pelronex.windflowers.api.ReadResultApiRequest;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.read.AaData;
import cn.com.pelronex.windflowers.read.Collect;
import cn.com.pelronex.windflowers.read.Goods;
import cn.com.pelronex.windflowers.service.ReadService;
import cn.com.pelronex.windflowers.service.impl.helper.ReadServiceImplHelper;
import cn.com.pelronex.windflowers.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadServiceImpl implements ReadService{
	/**
	 * Context passed to every requester call; only the constructor sets it.
	 */
	private Context context;
	
	public ReadServiceImpl(Context context){
		this.context=context;
	}
	
	/**
	 * status is the only filter here. The list is built by getReadList, a parser no other method
	 * in this class uses.
	 */
	@Override
	public List<Goods> getReadLists(int status) {
		
		List<Goods> lists=new ArrayList<Goods>();
		String alljson=ReadResultApiRequest.getReadJson(context, status);
		lists=ReadServiceImplHelper.getReadList(alljson);
		return lists;
	}

	/**
	 * limit is a String, and channel_id chooses the channel sent to getReadContentListJson;
	 * parsing goes through getContentList.
	 */
	@Override
	public List<Goods> getReadContentLists(String limit, int status,String channel_id) {
		List<Goods> lists=new ArrayList<Goods>();
		String alljson=ReadResultApiRequest.getReadContentListJson(context,limit,status,channel_id);
		lists=ReadServiceImplHelper.getContentList(alljson);
		return lists;
	}

	/**
	 * The only method that returns a Collect, built by getCollect. node_title is sent along with
	 * the node and account ids.
	 */
	@Override
	public Collect collection(String node_id, String account_id,
			String node_title) {
		Collect collect=new Collect();
		String alljson=ReadResultApiRequest.getCollectionState(context, node_id, account_id, node_title);
		collect=ReadServiceImplHelper.getCollect(alljson);
		return collect;
		
	}


	/**
	 * Asks for the collect state of one node and account and reports it as an ErrorBeen parsed by
	 * collectionState.
	 */
	@Override
	public ErrorBeen getcollectState(String node_id, String account_id) {
		ErrorBeen error=new ErrorBeen();
		String alljson=ReadResultApiRequest.getCollect(context, node_id, account_id);
		error=ReadServiceImplHelper.collectionState(alljson);
		
		return error;
	}

	/**
	 * The six values reach getComment in the order node id, title, user id, nick, text, image. The
	 * reply is read with collectionState, like the other write calls.
	 */
	@Override
	public ErrorBeen getCommentPost(String node_id,
			String node_title, String user_id, String user_nick,
			String text, String user_img) {
		String alljson=ReadResultApiRequest.getComment(context,node_id,node_title,user_id,user_nick,text,user_img);
		ErrorBeen error=ReadServiceImplHelper.collectionState(alljson);
		return error;
	}

	@Override
	public ErrorBeen delCollect(String node_id, String account_id) {
		ErrorBeen error=new ErrorBeen();
		String alljson=ReadResultApiRequest.delConnect(context ,node_id, account_id);
		error=ReadServiceImplHelper.collectionState(alljson);
		return error;
	}

	@Override
	public List<AaData> getComments(String limit, String node_id) {
		List<AaData> lists=new ArrayList<AaData>();
		String alljson=ReadResultApiRequest.DoComment(context, limit, node_id);
		lists=ReadServiceImplHelper.getCommentsList(alljson);
		return lists;
	}

	/**
	 * getUpList filters by channel_id and getUpLists by tags, with the same argument order
	 * otherwise. Both parse with getReadContentList, not getContentList, so their Goods come from
	 * a different parser than getReadContentLists.
	 */
	@Override
	public List<Goods> getUpList(String node_id, String type,
			String limit, int status,String channel_id) {
		List<Goods> list=new ArrayList<Goods>();
		String alljson=ReadResultApiRequest.getUplist(context, node_id, type, limit,status,channel_id);
		list=ReadServiceImplHelper.getReadContentList(alljson);
		return list;
	}

	@Override
	public List<Goods> getUpLists(String node_id, String type,
			String limit, int status,String tags) {
		List<Goods> list=new ArrayList<Goods>();
		String alljson=ReadResultApiRequest.getUplists(context, node_id, type, limit,status,tags);
		list=ReadServiceImplHelper.getReadContentList(alljson);
		return list;
	}

	/**
	 * comment_id and type come before limit and node_id. The reply goes through getCommentsList,
	 * so results match the shape getComments returns.
	 */
	@Override
	public List<AaData> UpdateComments(String comment_id, int type, String limit,
			String node_id) {
		List<AaData> lists=new ArrayList<AaData>();
		String alljson=ReadResultApiRequest.UpdateDoComment(context,comment_id,type,limit,node_id);
		lists=ReadServiceImplHelper.getCommentsList(alljson);
		return lists;
	}
	
	/**
	 * Writes a marker line through LogUtils.e before the request, then parses with getContentList,
	 * as getReadContentLists does.
	 */
	@Override
	public List<Goods> getGoodsTagList(String limit, int status,
			String tag) {
		LogUtils.e("=========getGoodsTagList==========");
		List<Goods> lists=new ArrayList<Goods>();
		String alljson=ReadResultApiRequest.getTagString(context, limit, status, tag);
		lists=ReadServiceImplHelper.getContentList(alljson);
		return lists;
	}

}
