/*
 * Handles profile edits and personal content lists for one account by passing each call to
 * MyfengxzApiRequester and parsing the string it returns. Each method gives the Context stored by
 * the constructor and its arguments to one static requester method, then hands the string to a
 * static helper that builds the result. The single-field updates renick, family, single, pgnum,
 * ganum, age and imgpost read their reply with MyfengxzImplHelper.collectionState. repwd uses
 * collectionStates instead. The list methods each map to their own helper, and getuser is parsed
 * by UserServiceImplHelper rather than MyfengxzImplHelper.
 */
package cn.com.pelronex.windflowers.service.impl;

import android.content.Context;

import cn.com.pelronex.windflowers.api.MyfengxzApiRequester;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.read.Goods;
import cn.com.pelronex.windflowers.service.Myfengxz;
import cn.com.pelronex.windflowers.service.impl.helper.MyfengxzImplHelper;
import cn.com.pelronex.windflowers.service.impl.helper.UserServiceImplHelper;

import java.util.ArrayList;
import java.util.List;

public class MyfengxzImpl implements Myfengxz {
	/**
	 * Context given to every requester call; only the constructor sets it.
	 */
	private Context context;
	public MyfengxzImpl(Context context){
		this.context=context;
	}
	@Override
	public ErrorBeen renick(String account_id, String newnick) {
		ErrorBeen errorBeen=new ErrorBeen();
		String json=MyfengxzApiRequester.renick(context, account_id, newnick);
		return MyfengxzImplHelper.collectionState(json);
	}
	/**
	 * The password change is read by collectionStates, not collectionState, so an edit to one of
	 * these parsers does not reach the other.
	 */
	@Override
	public ErrorBeen repwd(String account_id, String pwd, String newpwd) {
		ErrorBeen errorBeen=new ErrorBeen();
		String json=MyfengxzApiRequester.repwd(context, account_id, pwd, newpwd);
		return MyfengxzImplHelper.collectionStates(json);
	}
	@Override
	public ErrorBeen family(String account_id, String family) {
		ErrorBeen errorBeen=new ErrorBeen();
		String json=MyfengxzApiRequester.family(context, account_id, family);
		return MyfengxzImplHelper.collectionState(json);
	}
	@Override
	public ErrorBeen single(String account_id, String single) {
		ErrorBeen errorBeen=new ErrorBeen();
		String json=MyfengxzApiRequester.single(context, account_id,single);
		return MyfengxzImplHelper.collectionState(json);
	}
	/**
	 * The int goes to pgnums as given. Nothing here checks its range, so zero or a negative number
	 * reaches the requester unchanged; ganum and age behave the same way.
	 */
	@Override
	public ErrorBeen pgnum(String account_id, int pgnum) {
		ErrorBeen errorBeen=new ErrorBeen();
		String json=MyfengxzApiRequester.pgnums(context, account_id,pgnum);
		return MyfengxzImplHelper.collectionState(json);
	}
	@Override
	public ErrorBeen ganum(String account_id, int ganum) {
		ErrorBeen errorBeen=new ErrorBeen();
		String json=MyfengxzApiRequester.ganums(context, account_id,ganum);
		return MyfengxzImplHelper.collectionState(json);
	}
	@Override
	public ErrorBeen age(String account_id, int age) {
		ErrorBeen errorBeen=new ErrorBeen();
		String json=MyfengxzApiRequester.ages(context, account_id,age);
		return MyfengxzImplHelper.collectionState(json);
	}
	/**
	 * imgurl is forwarded as a plain string to imgpost, next to the account id.
	 */
	@Override
	public ErrorBeen imgpost(String account_id, String imgurl) {
		ErrorBeen errorBeen=new ErrorBeen();
		String json=MyfengxzApiRequester.imgpost(context, account_id,imgurl);
		return MyfengxzImplHelper.collectionState(json);
	}
	@Override
	public List<Essay> getMyPenEssays() {
		String json = MyfengxzApiRequester.getMyPenEssaysJson(context);
		return MyfengxzImplHelper.getEssays(json);
	}
	/**
	 * uids is a single String, not a list, so a caller with several ids must combine them in the
	 * form getusers expects. Parsing is shared with the user service helper.
	 */
	@Override
	public List<UserBeen> getuser(String uids){
		List<UserBeen> beens=new ArrayList<UserBeen>();
		String json=MyfengxzApiRequester.getusers(context, uids);
		return UserServiceImplHelper.getuserBeen(json);
	}
	
	/**
	 * Returns Goods items, the same type the read service lists use, parsed here by
	 * getListConnection.
	 */
	@Override
	public List<Goods> getcollections(String user_id){
		List<Goods> collections=new ArrayList<Goods>();
		String json=MyfengxzApiRequester.getCollections(context, user_id);
		return MyfengxzImplHelper.getListConnection(json);
	}

	@Override
	public List<Inspection> getInspections() {
		String json = MyfengxzApiRequester.getInspections(context);
		return MyfengxzImplHelper.getInspectionsFromJson(json);
	}

	@Override
	public List<Todo> getTodo() {
		String json = MyfengxzApiRequester.getTodoJson(context);
		return MyfengxzImplHelper.getTodo(json);
	}

	@Override
	public List<Notes> getNote() {
		String json = MyfengxzApiRequester.getNoteJson(context);
		return MyfengxzImplHelper.getNote(json);
	}

	/**
	 * getScore and addScore use separate parsers, getScore and addScoreBeen, and both yield an
	 * ErrorBeen.
	 */
	@Override
	public ErrorBeen getScore() {
		String json=MyfengxzApiRequester.getScore(context);
		return MyfengxzImplHelper.getScore(json);
	}

	@Override
	public ErrorBeen addScore(int score) {
		String json=MyfengxzApiRequester.addScores(context, score);
		return MyfengxzImplHelper.addScoreBeen(json);
	}
}
