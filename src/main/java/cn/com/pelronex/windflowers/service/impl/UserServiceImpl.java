package cn.com.pelronex.windflowers.service.impl;

import android.content.Context;

import cn.com.pelronex.windflowers.api.UserResultfulApiRequester;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.service.UserService;
import cn.com.pelronex.windflowers.service.impl.helper.UserServiceImplHelper;

/**
 * Each method pairs one UserResultfulApiRequester call, made with the stored Context, with a
 * UserServiceImplHelper parser.
 */
public class UserServiceImpl implements UserService {

	private Context context;

	public UserServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * The requester has two getUser overloads. This one takes username, pwd and cy_id and is
	 * parsed by UserServiceImplHelper.getUser, while register's overload is parsed by
	 * getAnonymousUser.
	 */
	@Override
	public UserBeen accountLogin(String username,String pwd,String cy_id) {
		String json = UserResultfulApiRequester.getUser(context,username,pwd,cy_id);
		return UserServiceImplHelper.getUser(json);
	}

	@Override
	public ErrorBeen smsSendAuthCode(String username, String pwd, String appkey) {
		String json = UserResultfulApiRequester.smsSendAuthCode(context,username,pwd,appkey);
		return UserServiceImplHelper.smsSendAuthCode(json);
	}

	@Override
	public ErrorBeen getAuthCode(String device_id) {
		String json = UserResultfulApiRequester.getAuthCode(context,device_id);
		return UserServiceImplHelper.getAuthCode(json);
	}

	/**
	 * Despite its name, this calls getAnonymousUser on the requester and parses with the
	 * anonymous-user parser, the same one register uses.
	 */
	@Override
	public UserBeen getUser(String pregnant, String role, String due_date) {
		String json = UserResultfulApiRequester.getAnonymousUser(context, pregnant, role, due_date);
		return UserServiceImplHelper.getAnonymousUser(json);
	}

	@Override
	public UserBeen register(String username, String mobile, String password, String role, String due_date, String baby_birthday) {
		String json = UserResultfulApiRequester.getUser(context, username, mobile, password, role, due_date, baby_birthday);
		return UserServiceImplHelper.getAnonymousUser(json);
	}

	/**
	 * Reuses the smsSendAuthCode parser, so a phone code request and an auth code send return an
	 * ErrorBeen read the same way.
	 */
	@Override
	public ErrorBeen smsPhone(String mobile, String type) {
		String json = UserResultfulApiRequester.getCode(context, mobile, type);
		return UserServiceImplHelper.smsSendAuthCode(json);
	}

	/**
	 * No account id is passed to these update calls. The requester receives only the Context and
	 * the new values.
	 */
	@Override
	public ErrorBeen updateAccountAuxiliary(String birthday, int gravidity, int parity, String health_info, String family_info) {
		String json = UserResultfulApiRequester.updateAccountAuxiliary(context, birthday, gravidity, parity, health_info, family_info);
		return UserServiceImplHelper.getErrorBeen(json);
	}

	@Override
	public ErrorBeen updateCity(String province, String city) {
		String json = UserResultfulApiRequester.updateCity(context, province, city);
		return UserServiceImplHelper.getErrorBeen(json);
	}

	@Override
	public ErrorBeen updateAccessToken(String access_token) {
		String json = UserResultfulApiRequester.updateAccessToken(context, access_token);
		return UserServiceImplHelper.getErrorBeen(json);
	}

	@Override
	public ErrorBeen updateRole(String role, String pregnant, String due_date) {
		String json = UserResultfulApiRequester.updateRole(context, role, pregnant, due_date);
		return UserServiceImplHelper.getErrorBeen(json);
	}

	@Override
	public UserBeen getCreateActivelog() {
		String json = UserResultfulApiRequester.getCreateActivelog(context);
		return UserServiceImplHelper.getCreateActivelog(json);
	}

	@Override
	public ErrorBeen upDateDueDate(String due_date) {
		String json = UserResultfulApiRequester.upDateDueDate(context, due_date);
		return UserServiceImplHelper.getErrorBeen(json);
	}
}
