package cn.com.pelronex.windflowers.service;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.ExpertBeen;
import cn.com.pelronex.windflowers.bean.MessageBeen;
import cn.com.pelronex.windflowers.bean.MyBean;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.bean.Sport;

import java.util.List;

/**
 * Operations on experts, questions and messages. No method declares a checked exception. Actions
 * such as closing or ending a question report their outcome through the returned ErrorBeen.
 */
public interface ExpertService {
	
	   public List<ExpertBeen> getExpertsLists(int i);
	   
	   public List<QuestionBeen> getExpertsQestionList(String id,int num,String createdBegin,int state,String creatdEnd);
	   
	   public List<ExpertBeen> getAllAccount(int type2, String keyword, int type, String area);
	   
	   public ErrorBeen evaluateQuestion(String uuid, int i);
	   
	   public List<QuestionBeen> getQuestionType();
	   
	   public List<MessageBeen> getMessageList(String qid, String aid);
	   
	   public List<MessageBeen> getMessageListAll(String qid, String aid);
	   
	   public ExpertBeen getExpertsInfo(String uuid);
	   
	   public List<ExpertBeen> getCollectionExperts(int i, String keyword,int type);
	   
	   public ErrorBeen collectionState(String uuid, boolean collection);
	   
	   /**
	    * Takes the same parameter shape as getExpertsQestionList but returns a MyBean rather than
	    * a list.
	    */
	   public MyBean getExpertsQestionToBeSolvedList(int i, int j, String createdBegin, int state, String creatdEnd);
	   
	   public ErrorBeen publishOragin(String title, List<String> images, String content,String type);
	   
	   public ErrorBeen publishUserQues(String admin, List<String> imgList, String keyword);
	   
	   public ErrorBeen closeQuestion(String uuid);
	   
	   public ErrorBeen endQuestion(String uuid);
	   
	   public List<Sport> getSportBeens(String uuid,int type);
	   
	   public ErrorBeen getNumList();
	   
	   
	   
}
