/*
 * Serves the expert and question features by turning each service call into one requester call
 * followed by one parse. Every method passes the stored Context and its own arguments to a static
 * ExpertsRestfulApiRequester method and gets back a string. It then hands that string to a static
 * ExpertServiceImplHelper method, which builds the returned bean or list. The Context set in the
 * constructor is the only state, and no method needs another to have run first. Several methods
 * share one parser, so changing a helper's parsing changes the result of every method that calls
 * it.
 */
package cn.com.pelronex.windflowers.service.impl;

import android.content.Context;

import cn.com.pelronex.windflowers.api.ExpertsRestfulApiRequester;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.ExpertBeen;
import cn.com.pelronex.windflowers.bean.MessageBeen;
import cn.com.pelronex.windflowers.bean.MyBean;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.bean.Sport;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.helper.ExpertServiceImplHelper;

import java.util.ArrayList;
import java.util.List;

public class ExpertServiceImpl implements ExpertService {
	/**
	 * Context handed to every requester call; the constructor sets it and nothing reassigns it.
	 */
	private Context context;

	public ExpertServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * The result is whatever getExpertsBeens builds from the requester's string. getAllAccount and
	 * getCollectionExperts use the same parser, so all three return ExpertBeen lists of the same
	 * shape.
	 */
	@Override
	public List<ExpertBeen> getExpertsLists(int size) {
		List<ExpertBeen> lists = new ArrayList<ExpertBeen>();
		String expertsJson = ExpertsRestfulApiRequester.getExpertJson(context,size);
		lists = ExpertServiceImplHelper.getExpertsBeens(expertsJson);
		return lists;

	}

	/**
	 * Text, image list, answerer id and classification reach the requester in that order. The
	 * reply is read by getErrorBeen, the same parser publishUserQues uses.
	 */
	@Override
	public ErrorBeen publishOragin(String text, List<String> images, String answererId, String classification) {
		String json = ExpertsRestfulApiRequester.getErrorBeenJson(context, text, images, answererId, classification);
		return ExpertServiceImplHelper.getErrorBeen(json);
	}

	/**
	 * The boolean flag is forwarded unchanged. The reply is read by collectionState, which
	 * closeQuestion, evaluateQuestion and endQuestion also use for their results.
	 */
	@Override
	public ErrorBeen collectionState(String accountId, boolean flag) {
		String json = ExpertsRestfulApiRequester.getCollectionState(context, accountId, flag);
		return ExpertServiceImplHelper.collectionState(json);
	}

	/**
	 * keyword is the last argument to getAllAccountJson, and the reply is parsed into ExpertBeen
	 * objects the same way as in getExpertsLists.
	 */
	@Override
	public List<ExpertBeen> getAllAccount(int type, String accountId, int size,String keyword) {
		String resultJson = ExpertsRestfulApiRequester.getAllAccountJson(context,type, accountId, size,keyword);
		List<ExpertBeen> experts = ExpertServiceImplHelper.getExpertsBeens(resultJson);
		return experts;
	}

	@Override
	public List<QuestionBeen> getExpertsQestionList(String acc_id, int type, String questionid,int size, String keyword) {
		String json = ExpertsRestfulApiRequester.getExpertsQestionJson(context,acc_id,type,questionid,size,keyword);
		return ExpertServiceImplHelper.getExpertsQestions(json);
	}
	
	/**
	 * getExpertsQestionList returns QuestionBeen items, but this method returns a MyBean built by
	 * getExpertsBeenList, and replyStatus takes the place of the account id.
	 */
	@Override
	public MyBean getExpertsQestionToBeSolvedList(int replyStatus, int type,String questionid,int size, String keyword) {
		String json = ExpertsRestfulApiRequester.getExpertsQestionToBeSolvedList(context,replyStatus,type,questionid,size,keyword);
		return ExpertServiceImplHelper.getExpertsBeenList(json);
	}

	@Override
	public ErrorBeen closeQuestion(String questionid) {
		String json = ExpertsRestfulApiRequester.closeQuestion(context,questionid);
		return ExpertServiceImplHelper.collectionState(json);
	}

	@Override
	public ErrorBeen evaluateQuestion(String questionId, int evaluation) {
		String json = ExpertsRestfulApiRequester.evaluateQuestion(context,questionId,evaluation);
		return ExpertServiceImplHelper.collectionState(json);
	}

	/**
	 * getMessageList and getMessageListAll call different requester methods but parse with the
	 * same getMessageList helper, so both return MessageBeen lists of one shape.
	 */
	@Override
	public List<MessageBeen> getMessageList(String logId, String questionid) {
		String json = ExpertsRestfulApiRequester.getMessageList(context,logId,questionid);
		return ExpertServiceImplHelper.getMessageList(json);
	}

	@Override
	public ExpertBeen getExpertsInfo(String accountId) {
		String json = ExpertsRestfulApiRequester.getExpertsInfo(context,accountId);
		return ExpertServiceImplHelper.getExpertsInfo(json);
	}

	@Override
	public ErrorBeen endQuestion(String questionid) {
		String json = ExpertsRestfulApiRequester.endQuestion(context,questionid);
		return ExpertServiceImplHelper.collectionState(json);
	}

	@Override
	public List<MessageBeen> getMessageListAll(String logId, String questionid) {
		String json = ExpertsRestfulApiRequester.getMessageListAllList(context,logId,questionid);
		return ExpertServiceImplHelper.getMessageList(json);
	}

	@Override
	public ErrorBeen publishUserQues(String text, List<String> images, String questionId) {
		String json = ExpertsRestfulApiRequester.getpublishUserQuesJson(context, text, images, questionId);
		return ExpertServiceImplHelper.getErrorBeen(json);
	}

	@Override
	public List<ExpertBeen> getCollectionExperts(int type, String accountId, int size) {
		String expertsJson = ExpertsRestfulApiRequester.getCollectionExpertsJson(context, type, accountId, size);
		return ExpertServiceImplHelper.getExpertsBeens(expertsJson);
	}

	/**
	 * Takes no argument besides the stored Context; the count result comes back wrapped in an
	 * ErrorBeen built by getNumList.
	 */
	@Override
	public ErrorBeen getNumList() {
		String json =ExpertsRestfulApiRequester.getNumListJson(context);
		return ExpertServiceImplHelper.getNumList(json);
	}

	/**
	 * limit is passed to getSport as a String, not an int, together with the int status.
	 */
	@Override
	public List<Sport> getSportBeens(String limit, int status) {
		String json = ExpertsRestfulApiRequester.getSport(context,limit,status);
		return ExpertServiceImplHelper.getSportBeens(json);
	}

	@Override
	public List<QuestionBeen> getQuestionType() {
		String lists = ExpertsRestfulApiRequester.getQuestionType(context);
		return ExpertServiceImplHelper.getQuestionType(lists);
	}
}
