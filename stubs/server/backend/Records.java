package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the records server (port 3006): notes, todo, essays and inspections per account,
 * "/api/sync" (form fields table, action C/D and the record's fields), and fxz.zip, whose fxz.db
 * python3's sqlite3 builds from stubs/server/fxz.sql.
 */
class Records {
	private static byte[] fxzZip;
	private final Map<String, String> lists = new HashMap<String, String>();
	private final Map<String, Map<String, JSONObject>> tables = new HashMap<String, Map<String, JSONObject>>();

	Records() {
		lists.put("notes", "notes");
		lists.put("todo", "todo");
		lists.put("essay", "essays");
		lists.put("inspection", "insepctions");
		for (String list : lists.values()) {
			tables.put(list, new LinkedHashMap<String, JSONObject>());
		}
	}

	Object handle(String call, Backend.Req r) throws JSONException {
		if (call.equals("sync")) {
			Map<String, JSONObject> table = tables.get(lists.get(r.get("table")));
			String uuid = r.get("uuid"), action = r.get("action");
			if (table == null || uuid == null || !"C".equals(action) && !"D".equals(action)) {
				return Backend.error("400", "同步数据不完整").put("result", 0);
			} else if (action.equals("D")) {
				table.remove(uuid);
			} else {
				JSONObject row = new JSONObject();
				for (String key : r.params.keySet()) {
					if (!key.matches("table|action|appsecret")) {
						row.put(key, r.params.get(key));
					}
				}
				table.put(uuid, row);
			}
			return Backend.ok();
		} else if (!tables.containsKey(call)) {
			return null;
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : tables.get(call).values()) {
			if (row.optString("userid").equals(r.get("userid"))) {
				list.put(row);
			}
		}
		return list;
	}

	static synchronized byte[] fxzZip() throws IOException, InterruptedException {
		if (fxzZip == null) {
			File db = File.createTempFile("fxz", ".db");
			db.delete();
			Process python = new ProcessBuilder("python3", "-c", "import sqlite3, sys; c = sqlite3.connect(sys.argv[1]); "
					+ "c.executescript(open(sys.argv[2], encoding='utf-8').read()); c.commit(); c.close()", db.getPath(),
					Backend.DIR + "fxz.sql").inheritIO().start();
			if (python.waitFor() != 0) {
				throw new IOException("python3 could not build fxz.db from fxz.sql");
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("fxz.db"));
			zip.write(Files.readAllBytes(db.toPath()));
			zip.close();
			db.delete();
			fxzZip = bytes.toByteArray();
		}
		return fxzZip;
	}
}
