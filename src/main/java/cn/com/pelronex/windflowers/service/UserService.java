package cn.com.pelronex.windflowers.service;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;

/**
 * Account and token calls. Most take the token or user id as an argument; getCreateActivelog and
 * upDateDueDate take none.
 */
public interface UserService {
	public UserBeen getUser(String roles, String userid, String tokens);

	public UserBeen register(String access_token, String phone, String role, String areaCode, String name, String code);

	public UserBeen accountLogin(String access_token, String account, String password);

	public ErrorBeen updateRole(String userId, String roles, String tokens);

	public ErrorBeen getAuthCode(String phone);

	public ErrorBeen updateAccountAuxiliary(String userId, int listCount, int listSize, String province, String city);

	public ErrorBeen smsSendAuthCode(String code, String access_token, String phone);

	public ErrorBeen smsPhone(String phone, String access_token);

	public UserBeen getCreateActivelog();

	public ErrorBeen updateAccessToken(String tokens);

	public ErrorBeen updateCity(String tokens, String city);

	public ErrorBeen upDateDueDate(String ddate);

}
