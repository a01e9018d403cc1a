package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the cms server (port 3005): seeded channels, articles and activities; favourites and comments. */
class Cms {
	static final String PAGES = "http://203.0.113.10:3005/article/";
	private final Map<String, JSONObject> channels = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> articles = new LinkedHashMap<String, JSONObject>();
	private final JSONArray activities;
	private final List<JSONObject> favourites = new ArrayList<JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();

	Cms(JSONObject seed) throws JSONException {
		for (JSONObject c : Backend.list(seed.getJSONArray("channels"))) {
			channels.put(c.getString("id"), c);
		}
		for (JSONObject n : Backend.list(seed.getJSONArray("articles"))) {
			articles.put(n.getString("id"), n);
		}
		activities = seed.getJSONArray("activities");
	}

	Object handle(String call, Backend.Req r) throws JSONException {
		String node = r.get("node_id"), account = r.get("account_id");
		int limit = r.num("limit", 15), status = r.num("status", -1);
		JSONArray list = new JSONArray();
		if (call.equals("find_channels")) {
			for (JSONObject c : channels.values()) {
				if (status < 0 || c.optInt("status") == status) {
					int count = 0;
					for (JSONObject n : articles.values()) {
						count += n.getString("channel_id").equals(c.getString("id")) ? 1 : 0;
					}
					list.put(new JSONObject(c.toString()).put("node_count", count));
				}
			}
		} else if (call.equals("find_articles")) {
			String channel = r.get("channel_id"), tag = r.get("tags");
			boolean after = node == null;
			for (JSONObject n : articles.values()) {
				if (!after) {
					after = n.getString("id").equals(node);
				} else if (list.length() < limit && (status < 0 || n.optInt("status") == status)
						&& (channel == null || channel.equals(n.getString("channel_id")))
						&& (tag == null || n.getJSONArray("tags").toString().contains("\"" + tag + "\""))) {
					list.put(article(n));
				}
			}
		} else if (call.equals("find_activities")) {
			for (JSONObject a : Backend.list(activities)) {
				if (list.length() < limit && (status < 0 || a.optInt("status") == status)) {
					list.put(a);
				}
			}
		} else if (call.equals("find_comments")) {
			boolean after = r.get("comment_id") == null;
			for (int i = comments.size() - 1; i >= 0; i--) {
				JSONObject k = comments.get(i);
				if (!after) {
					after = k.getString("id").equals(r.get("comment_id"));
				} else if (list.length() < limit && k.getString("node_id").equals(node)) {
					list.put(k);
				}
			}
		} else if (call.equals("add_comment")) {
			if (node == null || !articles.containsKey(node) || r.get("user_id") == null) {
				return Backend.error("400", "评论失败").put("result", 0);
			}
			comments.add(Backend.obj("id", "K" + (comments.size() + 1), "node_id", node, "node_title", r.text("node_title"), "layer", 0,
					"goods", 0, "text", r.text("text"), "create_date", Backend.iso(), "create_date_s", Backend.now("yyyy-MM-dd HH:mm"),
					"user", Backend.obj("userid", r.get("user_id"), "nick", r.text("user_nick"), "user_img", r.text("user_img")),
					"parents", new JSONArray()));
			return Backend.ok();
		} else if (call.equals("find_favorites")) {
			for (int i = favourites.size() - 1; i >= 0; i--) {
				JSONObject f = favourites.get(i), n = articles.get(f.getString("node"));
				if (f.getString("account").equals(account)) {
					list.put(Backend.obj("user", Backend.obj("userid", account), "create_date", f.getString("date"), "node",
							Backend.obj("node_id", n.getString("id"), "node_title", f.getString("title"), "title", n.getString("title"),
									"url", PAGES + n.getString("id") + ".html", "img", n.getString("img"), "author", n.getString("author"),
									"subtitle", n.getString("subtitle"), "source", n.getString("source"))));
				}
			}
		} else {
			JSONObject f = favourite(account, node);
			if (call.equals("find_favorite")) {
				return Backend.obj("result", f != null ? 1 : 0);
			} else if (call.equals("del_favorite")) {
				return Backend.obj("result", favourites.remove(f) ? 1 : 0);
			} else if (call.equals("add_favorite")) {
				if (account == null || !articles.containsKey(node)) {
					return "收藏失败";
				} else if (f == null) {
					f = Backend.obj("account", account, "node", node, "title", r.text("node_title"), "date", Backend.iso());
					favourites.add(f);
				}
				return Backend.obj("user", Backend.obj("userid", account), "node",
						Backend.obj("node_id", node, "title", articles.get(node).getString("title")), "create_date", f.getString("date"));
			}
			return null;
		}
		return list;
	}

	/** The page behind an article's url, null for an unknown article. */
	String page(String id) throws JSONException {
		JSONObject n = articles.get(id);
		return n == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + n.getString("title") + "</title></head><body><h3>"
				+ n.getString("title") + "</h3><p>" + n.getString("author") + "</p><p>" + n.getString("content") + "</p></body></html>";
	}

	private JSONObject article(JSONObject n) throws JSONException {
		int favs = 0, count = 0;
		for (JSONObject f : favourites) {
			favs += f.getString("node").equals(n.getString("id")) ? 1 : 0;
		}
		for (JSONObject k : comments) {
			count += k.getString("node_id").equals(n.getString("id")) ? 1 : 0;
		}
		JSONObject c = channels.get(n.getString("channel_id"));
		return new JSONObject(n.toString()).put("create_date", n.getString("createdate")).put("channel_name", c.getString("text"))
				.put("channel_english_name", c.getString("englishname")).put("url", PAGES + n.getString("id") + ".html")
				.put("analytics", Backend.obj("good_num", 0, "view_num", 0, "comments_num", count, "fav_num", favs));
	}

	private JSONObject favourite(String account, String node) throws JSONException {
		for (JSONObject f : favourites) {
			if (f.getString("account").equals(account) && f.getString("node").equals(node)) {
				return f;
			}
		}
		return null;
	}
}
