/*
 * Declares the operations on experts and questions. They list experts, questions and messages with
 * a page size and an optional keyword, fetch one expert's details, collect or uncollect an expert,
 * and publish a question or a follow-up with a list of image strings. Others close, end or rate a
 * question, and list sports and counts. Operations that only report an outcome return ErrorBeen,
 * and the queries return lists of beans, except the to-be-solved query, which returns a MyBean.
 */
package cn.com.pelronex.windflowers.service;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.ExpertBeen;
import cn.com.pelronex.windflowers.bean.MessageBeen;
import cn.com.pelronex.windflowers.bean.MyBean;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.bean.Sport;

import java.util.List;

public interface ExpertService {
	
	   public List<ExpertBeen> getExpertsLists(int size);
	   
	   public List<QuestionBeen> getExpertsQestionList(String accountId,int type,String questionId,int size,String keyword);
	   
	   public List<ExpertBeen> getAllAccount(int type, String accountId, int size, String keyword);
	   
	   public ErrorBeen evaluateQuestion(String questionId, int evaluation);
	   
	   public List<QuestionBeen> getQuestionType();
	   
	   public List<MessageBeen> getMessageList(String logId, String questionId);
	   
	   public List<MessageBeen> getMessageListAll(String logId, String questionId);
	   
	   public ExpertBeen getExpertsInfo(String accountId);
	   
	   public List<ExpertBeen> getCollectionExperts(int type, String accountId,int size);
	   
	   public ErrorBeen collectionState(String accountId, boolean collection);
	   
	   /**
	    * Returns a MyBean, the page with its reply counts, rather than a list.
	    */
	   public MyBean getExpertsQestionToBeSolvedList(int replyStatus, int type, String questionId, int size, String keyword);
	   
	   public ErrorBeen publishOragin(String text, List<String> images, String answererId,String classification);
	   
	   public ErrorBeen publishUserQues(String text, List<String> images, String questionId);
	   
	   public ErrorBeen closeQuestion(String questionId);
	   
	   public ErrorBeen endQuestion(String questionId);
	   
	   /**
	    * Unlike the other paging methods, this one takes its limit as a String and not as an int
	    * size.
	    */
	   public List<Sport> getSportBeens(String limit,int status);
	   
	   public ErrorBeen getNumList();
	   
	   
	   
}
