/*
 * Handles sign-in, registration, verification codes and profile updates by sending each call
 * through UserResultfulApiRequester and parsing the returned string with UserServiceImplHelper.
 * The constructor stores a Context that every requester call receives, and nothing else is kept.
 * getUser and register both parse with getAnonymousUser. smsSendAuthCode and smsPhone both parse
 * with smsSendAuthCode, and the five update methods share getErrorBeen.
 */
package cn.com.pelronex.windflowers.service.impl;

import android.content.Context;

import cn.com.pelronex.windflowers.api.UserResultfulApiRequester;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.service.UserService;
import cn.com.pelronex.windflowers.service.impl.helper.UserServiceImplHelper;

public class UserServiceImpl implements UserService {

	/**
	 * Context passed to every requester call; only the constructor sets it.
	 */
	private Context context;

	public UserServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * The requester has two getUser overloads. This one takes telephone, password and email and is
	 * parsed by UserServiceImplHelper.getUser, while register's overload is parsed by
	 * getAnonymousUser.
	 */
	@Override
	public UserBeen accountLogin(String telephone,String password,String email) {
		String json = UserResultfulApiRequester.getUser(context,telephone,password,email);
		return UserServiceImplHelper.getUser(json);
	}

	/**
	 * telephone, email and authCode are forwarded as given. The ErrorBeen comes from the
	 * smsSendAuthCode parser.
	 */
	@Override
	public ErrorBeen smsSendAuthCode(String telephone, String email, String authCode) {
		String json = UserResultfulApiRequester.smsSendAuthCode(context,telephone,email,authCode);
		return UserServiceImplHelper.smsSendAuthCode(json);
	}

	/**
	 * Requests a code with a phone number alone and reads the reply with its own getAuthCode
	 * parser.
	 */
	@Override
	public ErrorBeen getAuthCode(String telephone) {
		String json = UserResultfulApiRequester.getAuthCode(context,telephone);
		return UserServiceImplHelper.getAuthCode(json);
	}

	/**
	 * Sends role and the two dates to the requester's getAnonymousUser and parses with
	 * getAnonymousUser; no credentials are passed.
	 */
	@Override
	public UserBeen getUser(String role, String duedatset, String baby_date) {
		String json = UserResultfulApiRequester.getAnonymousUser(context, role, duedatset, baby_date);
		return UserServiceImplHelper.getAnonymousUser(json);
	}

	/**
	 * Arguments reach the seven-parameter getUser as telephone, email, password. accountLogin uses
	 * telephone, password, email, so callers must not swap the two orders.
	 */
	@Override
	public UserBeen register(String telephone, String email, String password, String role, String duedatset, String baby_date) {
		String json = UserResultfulApiRequester.getUser(context, telephone, email, password, role, duedatset, baby_date);
		return UserServiceImplHelper.getAnonymousUser(json);
	}

	/**
	 * Calls the requester's getCode but parses the reply with the same helper as smsSendAuthCode.
	 */
	@Override
	public ErrorBeen smsPhone(String telephone, String email) {
		String json = UserResultfulApiRequester.getCode(context, telephone, email);
		return UserServiceImplHelper.smsSendAuthCode(json);
	}

	/**
	 * age stays a String, while babyNum and proNum are ints; all five values go straight to the
	 * requester.
	 */
	@Override
	public ErrorBeen updateAccountAuxiliary(String age, int babyNum, int proNum, String oneselfSick, String familySick) {
		String json = UserResultfulApiRequester.updateAccountAuxiliary(context, age, babyNum, proNum, oneselfSick, familySick);
		return UserServiceImplHelper.getErrorBeen(json);
	}

	@Override
	public ErrorBeen updateCity(String provinceName, String cityName) {
		String json = UserResultfulApiRequester.updateCity(context, provinceName, cityName);
		return UserServiceImplHelper.getErrorBeen(json);
	}

	@Override
	public ErrorBeen updateAccessToken(String accessToken) {
		String json = UserResultfulApiRequester.updateAccessToken(context, accessToken);
		return UserServiceImplHelper.getErrorBeen(json);
	}

	@Override
	public ErrorBeen updateRole(String role, String prePeriod, String babyDate) {
		String json = UserResultfulApiRequester.updateRole(context, role, prePeriod, babyDate);
		return UserServiceImplHelper.getErrorBeen(json);
	}

	/**
	 * Takes only the stored Context and returns a UserBeen built by getCreateActivelog.
	 */
	@Override
	public UserBeen getCreateActivelog() {
		String json = UserResultfulApiRequester.getCreateActivelog(context);
		return UserServiceImplHelper.getCreateActivelog(json);
	}

	@Override
	public ErrorBeen upDateDueDate(String dueDate) {
		String json = UserResultfulApiRequester.upDateDueDate(context, dueDate);
		return UserServiceImplHelper.getErrorBeen(json);
	}
}
