/*
 * Declares the account operations: reading a user by role and dates, registering, logging in,
 * requesting and sending auth codes, and updating role, profile details, access token, city and
 * due date. Calls that return account data give a UserBeen, and status-only calls give an
 * ErrorBeen.
 */
package cn.com.pelronex.windflowers.service;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;

public interface UserService {
	public UserBeen getUser(String role, String duedatset, String baby_date);

	public UserBeen register(String telephone, String email, String password, String role, String duedatset, String baby_date);

	public UserBeen accountLogin(String telephone, String password, String email);

	public ErrorBeen updateRole(String role, String prePeriod, String babyDate);

	public ErrorBeen getAuthCode(String telephone);

	public ErrorBeen updateAccountAuxiliary(String age, int babyNum, int proNum, String oneselfSick, String familySick);

	/**
	 * Unlike getAuthCode, which takes only a telephone, this takes the auth code itself along with
	 * a telephone and an email.
	 */
	public ErrorBeen smsSendAuthCode(String telephone, String email, String authCode);

	public ErrorBeen smsPhone(String telephone, String email);

	public UserBeen getCreateActivelog();

	public ErrorBeen updateAccessToken(String accessToken);

	public ErrorBeen updateCity(String provinceName, String cityName);

	public ErrorBeen upDateDueDate(String dueDate);

}
