package cn.com.pelronex.windflowers.service;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.read.Goods;

import java.util.List;

/**
 * User profile and record operations. Profile edits take the user id plus the new value and return
 * an ErrorBeen.
 */
public interface Myfengxz {
	public ErrorBeen imgpost(String id,String img);

	public ErrorBeen renick(String id, String nick);

	public ErrorBeen single(String id, String singlsture);

	public ErrorBeen age(String id, int age);

	public ErrorBeen ganum(String id, int num);

	public ErrorBeen family(String id, String familysize);

	public ErrorBeen pgnum(String id, int num);

	public List<Inspection> getInspections();
	
	public List<Notes> getNote();

	public List<Todo> getTodo();

	public List<Essay> getMyPenEssays();

	public ErrorBeen getScore();

	public ErrorBeen addScore(int score);

	/**
	 * Unlike most getters here, getuser and getcollections take an explicit key.
	 */
	public List<UserBeen> getuser(String uids);

	public ErrorBeen repwd(String account_id, String pwd, String newpwd);
	
	public List<Goods> getcollections(String id);
}
