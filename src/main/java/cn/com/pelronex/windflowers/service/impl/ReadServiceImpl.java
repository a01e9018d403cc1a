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

/**
 * Each method fetches JSON from ReadResultApiRequest with the stored Context and returns what a
 * ReadServiceImplHelper parser builds from it.
 */
public class ReadServiceImpl implements ReadService{
	private Context context;
	
	public ReadServiceImpl(Context context){
		this.context=context;
	}
	
	/**
	 * Three similarly named parsers are in use: getReadList here, getContentList for content and
	 * tag lists, and getReadContentList for the up lists. Keep each method on its own parser.
	 */
	@Override
	public List<Goods> getReadLists(int type) {
		
		List<Goods> lists=new ArrayList<Goods>();
		String alljson=ReadResultApiRequest.getReadJson(context, type);
		lists=ReadServiceImplHelper.getReadList(alljson);
		return lists;
	}

	@Override
	public List<Goods> getReadContentLists(String queryString, int type,String id) {
		List<Goods> lists=new ArrayList<Goods>();
		String alljson=ReadResultApiRequest.getReadContentListJson(context,queryString,type,id);
		lists=ReadServiceImplHelper.getContentList(alljson);
		return lists;
	}

	/**
	 * Unlike the other collection calls, this returns a Collect built by getCollect rather than an
	 * ErrorBeen.
	 */
	@Override
	public Collect collection(String node_id, String acc_id,
			String node_title) {
		Collect collect=new Collect();
		String alljson=ReadResultApiRequest.getCollectionState(context, node_id, acc_id, node_title);
		collect=ReadServiceImplHelper.getCollect(alljson);
		return collect;
		
	}


	/**
	 * The argument order is (aid, nid) here but (nid, aid) in delCollect. Callers must pass the
	 * ids in the order each method declares.
	 */
	@Override
	public ErrorBeen getcollectState(String aid, String nid) {
		ErrorBeen error=new ErrorBeen();
		String alljson=ReadResultApiRequest.getCollect(context, aid, nid);
		error=ReadServiceImplHelper.collectionState(alljson);
		
		return error;
	}

	@Override
	public ErrorBeen getCommentPost(String node_id,
			String node_title, String author_id, String author,
			String content, String author_img) {
		String alljson=ReadResultApiRequest.getComment(context,node_id,node_title,author_id,author,content,author_img);
		ErrorBeen error=ReadServiceImplHelper.collectionState(alljson);
		return error;
	}

	@Override
	public ErrorBeen delCollect(String nid, String aid) {
		ErrorBeen error=new ErrorBeen();
		String alljson=ReadResultApiRequest.delConnect(context ,nid, aid);
		error=ReadServiceImplHelper.collectionState(alljson);
		return error;
	}

	@Override
	public List<AaData> getComments(String id, String page) {
		List<AaData> lists=new ArrayList<AaData>();
		String alljson=ReadResultApiRequest.DoComment(context, id, page);
		lists=ReadServiceImplHelper.getCommentsList(alljson);
		return lists;
	}

	@Override
	public List<Goods> getUpList(String id, String orderstyle,
			String begintimes, int channel_id,String limit) {
		List<Goods> list=new ArrayList<Goods>();
		String alljson=ReadResultApiRequest.getUplist(context, id, orderstyle, begintimes,channel_id,limit);
		list=ReadServiceImplHelper.getReadContentList(alljson);
		return list;
	}

	/**
	 * Differs from getUpList only in the requester call, getUplists. Both parse with
	 * getReadContentList.
	 */
	@Override
	public List<Goods> getUpLists(String id, String orderstyle,
			String begintimes, int channel_id,String limit) {
		List<Goods> list=new ArrayList<Goods>();
		String alljson=ReadResultApiRequest.getUplists(context, id, orderstyle, begintimes,channel_id,limit);
		list=ReadServiceImplHelper.getReadContentList(alljson);
		return list;
	}

	/**
	 * The update response is parsed as a comment list with the same parser as getComments, so the
	 * caller gets AaData items back rather than an ErrorBeen.
	 */
	@Override
	public List<AaData> UpdateComments(String comid, int status, String count,
			String node_id) {
		List<AaData> lists=new ArrayList<AaData>();
		String alljson=ReadResultApiRequest.UpdateDoComment(context,comid,status,count,node_id);
		lists=ReadServiceImplHelper.getCommentsList(alljson);
		return lists;
	}
	
	@Override
	public List<Goods> getGoodsTagList(String queryString, int type,
			String tag_id) {
		LogUtils.e("=========getGoodsTagList==========");
		List<Goods> lists=new ArrayList<Goods>();
		String alljson=ReadResultApiRequest.getTagString(context, queryString, type, tag_id);
		lists=ReadServiceImplHelper.getContentList(alljson);
		return lists;
	}

}
