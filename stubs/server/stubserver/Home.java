package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.map;
import static stubserver.Store.ok;

/** The home screen's task lists (one employee's tasks by tab), the leaderboard, messages and join requests. */
class Home {
    static final int PAGE = 10;

    static void register(final StubServer server) {
        final Store db = server.db;

        server.on("home/personalAll", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                List<JSONObject> all = tasks(db, body, "all");
                JSONObject count = new JSONObject(map("all", all.size(), "processing", tasks(db, body, "pro").size(),
                        "finish", tasks(db, body, "fin").size(), "delay", tasks(db, body, "del").size()));
                return ok("list", new JSONObject(map("countTask", count, "personalAll", page(db, all, body))));
            }
        });
        for (final String tab : new String[]{"Pro", "Fin", "Del"}) {
            server.on("home/personal" + tab, new StubServer.Handler() {
                public JSONObject handle(JSONObject body) {
                    JSONArray rows = page(db, tasks(db, body, tab.toLowerCase()), body);
                    for (int i = 0; tab.equals("Del") && i < rows.length(); i++) {
                        JSONObject row = rows.optJSONObject(i);
                        Store.put(row, "laveDay", -row.optInt("laveDay"));
                    }
                    return ok("list", rows);
                }
            });
        }
    }

    /**
     * The tasks that concern the employee "empId" in the company, newest first, within the optional date range
     * beginDate..endDate, for one tab: all; pro, in progress (waiting to be accepted or reviewed, or going on);
     * fin, finished (waiting for assessment, or done); del, delayed (going on or finished past the end date).
     */
    static List<JSONObject> tasks(Store db, JSONObject body, String tab) {
        int empId = body.optInt("empId");
        String from = body.optString("beginDate");
        String to = body.optString("endDate");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject task : db.table("task")) {
            int status = task.optInt("status");
            boolean inTab = tab.equals("all")
                    || tab.equals("pro") && status <= 2
                    || tab.equals("fin") && (status == 3 || status == 5)
                    || tab.equals("del") && (status == 2 || status == 3 || status == 5) && Tasks.laveDay(db, task) < 0;
            if (inTab && Tasks.concerns(task, empId) && task.optInt("companyId") == body.optInt("companyId")
                    && (from.length() < 10 || task.optString("endTime").compareTo(from.substring(0, 10)) >= 0)
                    && (to.length() < 10 || task.optString("beginTime").compareTo(to.substring(0, 10)) <= 0)) {
                found.add(0, task);
            }
        }
        return found;
    }

    /** Page "pageNum" (1 when absent) of the rows, as the lists show them (the delayed tab counts its days late). */
    static JSONArray page(Store db, List<JSONObject> tasks, JSONObject body) {
        int from = (Math.max(body.optInt("pageNum", 1), 1) - 1) * PAGE;
        JSONArray rows = new JSONArray();
        for (int i = from; i < tasks.size() && i < from + PAGE; i++) {
            rows.put(Tasks.row(db, tasks.get(i)));
        }
        return rows;
    }
}
