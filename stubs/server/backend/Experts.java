package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the experts server (port 3007): seeded experts and question classifications,
 * collections, questions (replyStatus 0 not replied, 1 replied, 2 solved) and their dialog logs.
 */
class Experts {
	private final Map<String, JSONObject> experts = new LinkedHashMap<String, JSONObject>();
	private final JSONArray classifications;
	private final Accounts accounts;
	private final Set<String> collections = new LinkedHashSet<String>();
	private final Map<String, JSONObject> questions = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> logs = new ArrayList<JSONObject>();

	Experts(JSONObject seed, Accounts accounts) throws JSONException {
		for (JSONObject e : Backend.list(seed.getJSONArray("experts"))) {
			experts.put(e.getString("accountId"), e);
		}
		classifications = seed.getJSONArray("classifications");
		this.accounts = accounts;
	}

	Object handle(String call, Backend.Req r) throws JSONException {
		String user = r.get("askerId") != null ? r.get("askerId") : r.get("userId");
		JSONObject expert = r.get("accountId") == null ? null : experts.get(r.get("accountId"));
		JSONObject q = r.get("questionId") == null ? null : questions.get(r.get("questionId"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (call.equals("ask/getAllAccount") || call.equals("ask/getAccounts") || call.equals("ask/getCollectedAccounts")) {
			String keyword = r.get("keyword");
			for (JSONObject e : experts.values()) {
				boolean collected = collections.contains(user + "/" + e.getString("accountId"));
				if ((keyword == null || (e.getString("accountName") + e.getString("hospital") + e.getString("position")
						+ e.getString("departmentName") + e.getString("des")).contains(keyword))
						&& (collected || !call.equals("ask/getCollectedAccounts"))) {
					list.add(new JSONObject(e.toString()).put("collectStatus", collected ? 1 : 0));
				}
			}
			return page(list, "accountId", r);
		} else if (call.equals("ask/getAccountById")) {
			return expert == null ? Backend.error("404", "没有这位专家")
					: new JSONObject(expert.toString()).put("collectStatus", collections.contains(user + "/" + r.get("accountId")) ? 1 : 0);
		} else if (call.equals("ask/getAllClassifications")) {
			return classifications;
		} else if (call.equals("ask/getQuestions")) {
			for (JSONObject each : questions.values()) {
				if (each.getInt("replyStatus") == 2 && each.getString("text").contains(r.text("keyword"))
						&& (r.get("accountId") == null || r.get("accountId").equals(each.getString("accountId")))) {
					JSONObject asker = accounts.get(each.getString("userId"));
					list.add(0, view(each).put("nick", asker == null ? "" : asker.getString("nick")).put("imgUrl", asker == null ? "" : asker.getString("img_url")));
				}
			}
			return page(list, "questionId", r);
		} else if (user == null) {
			return Backend.error("401", "请先登录");
		} else if (call.equals("ask/collectAccount") || call.equals("ask/cancelCollect")) {
			if (expert == null) {
				return Backend.error("404", "没有这位专家");
			} else if (call.equals("ask/collectAccount")) {
				collections.add(user + "/" + r.get("accountId"));
			} else {
				collections.remove(user + "/" + r.get("accountId"));
			}
			return Backend.ok();
		} else if (call.equals("ask/askQuestion")) {
			JSONObject desc = new JSONObject(r.get("desc") == null ? "{}" : r.get("desc"));
			String answerer = r.get("answererId");
			if (desc.optString("text").trim().length() == 0 || answerer != null && !experts.containsKey(answerer)) {
				return Backend.error("400", "问题内容不完整");
			}
			q = Backend.obj("questionId", "Q" + (questions.size() + 1), "userId", user, "accountId", answerer == null ? "" : answerer,
					"classification", r.text("classification"), "text", desc.getString("text"),
					"createTime", Backend.now("yyyy-MM-dd HH:mm:ss"), "finishTime", "", "replyStatus", 0, "evaluation", 3,
					"isAssign", answerer == null ? 0 : 1, "isCloseReq", 0, "count", 0);
			questions.put(q.getString("questionId"), q);
			log(q, 1, desc.getString("text"), desc.optJSONArray("images"), false);
			return Backend.ok();
		} else if (call.equals("ask/getQuestionsByUser")) {
			int[] counts = new int[3];
			for (JSONObject each : questions.values()) {
				if (each.getString("userId").equals(user)) {
					counts[each.getInt("replyStatus")]++;
					if (each.getInt("replyStatus") == r.num("replyStatus", 0)) {
						list.add(0, view(each));
					}
				}
			}
			return Backend.obj("numberOfNotReply", counts[0], "numberOfReply", counts[1], "numberOfResolve", counts[2], "questions", page(list, "questionId", r));
		} else if (call.equals("dialog/hasReply")) {
			int count = 0, collected = 0;
			for (JSONObject each : questions.values()) {
				count += each.getString("userId").equals(user) && each.getInt("count") > 0 ? 1 : 0;
			}
			for (String c : collections) {
				collected += c.startsWith(user + "/") ? 1 : 0;
			}
			return Backend.obj("count", count, "collectNum", collected);
		} else if (q == null || !q.getString("userId").equals(user) && !(call.equals("dialog/getAllLog") && q.getInt("replyStatus") == 2)) {
			return call.matches("dialog/getAllLog|dialog/getNewLogs") ? new JSONArray() : Backend.error("404", "没有这个问题");
		} else if (call.equals("dialog/getAllLog") || call.equals("dialog/getNewLogs")) {
			JSONArray out = new JSONArray();
			boolean after = r.get("logId") == null;
			for (JSONObject log : logs) {
				if (log.getString("questionId").equals(q.getString("questionId"))) {
					if (after && (call.equals("dialog/getAllLog") || log.getInt("isUser") == 0)) {
						out.put(logView(log, q));
					}
					after = after || log.getString("logId").equals(r.get("logId"));
				}
			}
			q.put("count", q.getString("userId").equals(user) ? 0 : q.getInt("count"));
			return out;
		} else if (call.equals("ask/evaluate")) {
			if (r.num("evaluation", -1) < 0 || r.num("evaluation", -1) > 2) {
				return Backend.error("400", "评价无效");
			}
			q.put("evaluation", r.num("evaluation", -1));
		} else if (q.getInt("replyStatus") == 2) {
			return Backend.error("403", "问题已结束");
		} else if (call.equals("dialog/acceptMsg")) {
			JSONArray images = r.get("images") == null ? null : new JSONArray(r.get("images"));
			if (r.get("text") == null && images == null) {
				return Backend.error("400", "消息为空");
			}
			log(q, 1, r.text("text"), images, false);
			return Backend.ok();
		} else if (!call.equals("ask/closeQuestion") && !call.equals("ask/endQuestion")) {
			return null;
		}
		if (q.getInt("replyStatus") != 2) {
			q.put("replyStatus", 2).put("finishTime", Backend.now("yyyy-MM-dd HH:mm:ss"));
		}
		return Backend.ok();
	}

	/** The expert's side: a reply to a question, or (close) the request to close it. */
	JSONObject expertReply(String questionId, String text, String expertId, boolean close) throws JSONException {
		JSONObject q = questionId == null ? null : questions.get(questionId);
		String expert = expertId != null ? expertId : q == null || q.getString("accountId").length() == 0 ? experts.keySet().iterator().next() : q.getString("accountId");
		if (q == null || q.getInt("replyStatus") == 2 || !experts.containsKey(expert)) {
			return Backend.error("404", "没有这个进行中的问题或专家");
		}
		if (q.getString("accountId").length() == 0) {
			q.put("accountId", expert);
		}
		q.put("replyStatus", 1).put("count", q.getInt("count") + 1).put("isCloseReq", close ? 1 : q.getInt("isCloseReq"));
		JSONObject log = log(q, 0, text != null ? text : close ? "您的问题已解答，请对本次回答做出评价" : "", null, close);
		return Backend.ok().put("logId", log.getString("logId"));
	}

	/** A scanned admin link's answer: the expert's id. */
	JSONObject qrCode(String expertId) throws JSONException {
		return experts.containsKey(expertId) ? Backend.obj("accountId", expertId) : Backend.error("404", "没有这位专家");
	}

	private JSONObject log(JSONObject q, int isUser, String text, JSONArray imageUrls, boolean close) throws JSONException {
		JSONArray images = new JSONArray();
		for (int i = 0; imageUrls != null && i < imageUrls.length(); i++) {
			images.put(Backend.obj("image", imageUrls.getString(i)));
		}
		JSONObject log = Backend.obj("logId", "L" + (logs.size() + 1), "questionId", q.getString("questionId"), "isUser", isUser,
				"text", text, "images", images, "audio", "", "createTime", Backend.now("yyyy-MM-dd HH:mm:ss"),
				"expertId", isUser == 1 ? "" : q.getString("accountId"), "isCloseReq", close ? 1 : 0);
		logs.add(log);
		return log;
	}

	private JSONObject logView(JSONObject log, JSONObject q) throws JSONException {
		JSONObject by = log.getInt("isUser") == 1 ? accounts.get(q.getString("userId")) : experts.get(log.getString("expertId"));
		boolean user = log.getInt("isUser") == 1;
		return new JSONObject(log.toString()).put("evaluation", q.getInt("evaluation"))
				.put("nick", by == null ? "" : by.getString(user ? "nick" : "accountName"))
				.put("imgUrl", by == null ? "" : by.getString(user ? "img_url" : "imgUrl"))
				.put("position", by == null || user ? "" : by.getString("position"));
	}

	/** A question with its expert's fields. */
	private JSONObject view(JSONObject q) throws JSONException {
		JSONObject expert = experts.get(q.getString("accountId"));
		JSONObject v = new JSONObject(expert == null ? "{\"accountName\":\"\",\"imgUrl\":\"\",\"position\":\"\"}" : expert.toString());
		for (String key : new String[] { "questionId", "userId", "accountId", "text", "createTime", "finishTime", "evaluation", "isAssign", "isCloseReq", "count" }) {
			v.put(key, q.get(key));
		}
		return v;
	}

	/** Paging: type 1 the first page, otherwise the rows after the cursor row; size rows at most. */
	private static JSONArray page(List<JSONObject> rows, String idKey, Backend.Req r) throws JSONException {
		JSONArray out = new JSONArray();
		boolean after = r.num("type", 1) == 1;
		for (JSONObject row : rows) {
			if (after && out.length() < r.num("size", 10)) {
				out.put(row);
			}
			after = after || row.getString(idKey).equals(r.get(idKey));
		}
		return out;
	}
}
