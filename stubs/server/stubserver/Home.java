package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubserver.Store.day;
import static stubserver.Store.fail;
import static stubserver.Store.map;
import static stubserver.Store.ok;
import static stubserver.Store.put;
import static stubserver.Store.time;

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

        // The company's members ranked by the points they got in the period (points rows' createTime), with the caller's own row.
        for (final String board : new String[]{"topToday", "weekRank", "monthRank"}) {
            server.on("leaderboard/" + board, new StubServer.Handler() {
                public JSONObject handle(JSONObject body) {
                    JSONObject caller = db.find("employee", body.optInt("clientId"));
                    if (caller == null || caller.optInt("companyId") == 0) {
                        return fail(300, "未加入企业");
                    }
                    String from = periodStart(db, board);
                    List<JSONObject> rows = new ArrayList<>();
                    for (JSONObject employee : members(db, caller.optInt("companyId"))) {
                        int empId = employee.optInt("id");
                        int likes = 0;
                        boolean liked = false;
                        for (JSONObject like : db.where("like", "receiverId", empId)) {
                            likes += like.optString("day").compareTo(from) >= 0 ? 1 : 0;
                            liked |= like.optInt("giverId") == caller.optInt("id") && like.optString("day").equals(day(db.now()));
                        }
                        rows.add(new JSONObject(map("employeeId", empId, "realName", employee.optString("realName"),
                                "photo", employee.optString("photo"), "integral", points(db, empId, from), "likeNum", likes,
                                "myLike", liked ? 1 : 0)));
                    }
                    Collections.sort(rows, new Comparator<JSONObject>() {
                        public int compare(JSONObject a, JSONObject b) {
                            int byPoints = b.optInt("integral") - a.optInt("integral");
                            return byPoints != 0 ? byPoints : a.optInt("employeeId") - b.optInt("employeeId");
                        }
                    });
                    JSONObject mine = new JSONObject();
                    for (int i = 0; i < rows.size(); i++) {
                        put(rows.get(i), "forder", i + 1);
                        mine = rows.get(i).optInt("employeeId") == caller.optInt("id") ? rows.get(i) : mine;
                    }
                    return ok(board, new JSONObject(map("empInfo", mine, "emps", new JSONArray(rows))));
                }
            });
        }

        // A like from one colleague to another, once a day (the like's period).
        server.on("leaderboard/like", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject giver = db.find("employee", body.optInt("giveEmpId"));
                JSONObject receiver = db.find("employee", body.optInt("receiveEmpId"));
                if (giver == null || receiver == null || giver.optInt("companyId") == 0
                        || giver.optInt("companyId") != receiver.optInt("companyId")) {
                    return fail(300, "点赞失败");
                }
                String today = day(db.now());
                for (JSONObject like : db.where("like", "receiverId", receiver.optInt("id"))) {
                    if (like.optInt("giverId") == giver.optInt("id") && like.optString("day").equals(today)) {
                        return fail(300, "今天已经赞过了");
                    }
                }
                db.insert("like", new JSONObject(map("giverId", giver.optInt("id"), "receiverId", receiver.optInt("id"),
                        "day", today, "createTime", time(db.now()))));
                db.message(receiver.optInt("id"), 20, giver.optString("realName") + "给您点了赞", giver.optInt("id"), "");
                return ok();
            }
        });

        // One employee's points and the records behind them, for the caller or a colleague of the same company.
        server.on("plus/integralRecord", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = db.find("employee", body.optInt("clientId"));
                JSONObject employee = db.find("employee", body.optInt("empId"));
                if (caller == null || employee == null || caller.optInt("id") != employee.optInt("id")
                        && (caller.optInt("companyId") == 0 || caller.optInt("companyId") != employee.optInt("companyId"))) {
                    return fail(300, "无权查看");
                }
                JSONArray records = new JSONArray();
                List<JSONObject> rows = db.where("points", "empId", employee.optInt("id"));
                for (int i = rows.size() - 1; i >= 0; i--) {
                    records.put(rows.get(i));
                }
                return ok("realName", employee.optString("realName"), "integral", employee.optInt("integral"),
                        "records", records);
            }
        });

        // The caller's messages, newest first, ten a page; "nextId" (the last one's id) asks for the older ones.
        server.on("plus/newMessage", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                int before = body.optInt("nextId");
                List<JSONObject> mine = db.where("message", "empId", body.optInt("clientId"));
                JSONArray messages = new JSONArray();
                int next = before;
                for (int i = mine.size() - 1; i >= 0 && messages.length() < PAGE; i--) {
                    if (before == 0 || mine.get(i).optInt("id") < before) {
                        messages.put(mine.get(i));
                        next = mine.get(i).optInt("id");
                    }
                }
                return ok("nextId", next, "messages", messages);
            }
        });

        // Opening a message reads it.
        server.on("plus/msgDetails", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject message = db.find("message", body.optInt("id"));
                if (message == null) {
                    return fail(300, "消息不存在");
                }
                put(message, "isRead", 1);
                return ok("message", message);
            }
        });

        server.on("plus/readMsg", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject message = db.find("message", body.optInt("id"));
                if (message == null) {
                    return fail(300, "消息不存在");
                }
                put(message, "isRead", 1);
                return ok();
            }
        });

        server.on("plus/readAllMsg", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                for (JSONObject message : db.where("message", "empId", body.optInt("clientId"))) {
                    put(message, "isRead", 1);
                }
                return ok();
            }
        });

        server.on("plus/deleteMsg", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                if (db.find("message", body.optInt("id")) == null) {
                    return fail(300, "消息不存在");
                }
                db.delete("message", body.optInt("id"));
                return ok();
            }
        });

        // The requests to join the caller's company, for its admins: "id" and "sourceId" the request, "creator" the
        // person asking, "extra" the department asked for.
        server.on("company/newColleague", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = db.find("employee", body.optInt("clientId"));
                if (caller == null || caller.optInt("isAdmin") == 0 || caller.optInt("companyId") == 0) {
                    return fail(300, "无权查看");
                }
                JSONArray colleagues = new JSONArray();
                for (JSONObject request : db.where("request", "companyId", caller.optInt("companyId"))) {
                    JSONObject person = db.find("employee", request.optInt("empId"));
                    JSONObject org = db.find("org", request.optInt("orgId"));
                    String place = org != null ? org.optString("name") : db.find("company", request.optInt("companyId")).optString("name");
                    colleagues.put(new JSONObject(map("id", request.optInt("id"), "sourceId", request.optInt("id"),
                            "creator", String.valueOf(request.optInt("empId")), "extra", String.valueOf(request.optInt("orgId")),
                            "companyId", request.optInt("companyId"), "realName", person.optString("realName"),
                            "photo", person.optString("photo"), "content", "申请加入" + place)));
                }
                return ok("colleagues", colleagues);
            }
        });

        // An admin admits the person into the company, in the department they asked for.
        server.on("company/agree", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = db.find("employee", body.optInt("clientId"));
                JSONObject request = db.find("request", body.optInt("sourceId"));
                if (request == null) {
                    return fail(300, "申请不存在");
                }
                if (caller == null || caller.optInt("isAdmin") == 0 || caller.optInt("companyId") != request.optInt("companyId")) {
                    return fail(300, "无权审批");
                }
                JSONObject person = db.find("employee", request.optInt("empId"));
                put(person, "companyId", request.optInt("companyId"));
                put(person, "orgId", request.optInt("orgId"));
                put(person, "empStatus", 0);
                put(person, "isAdmin", 0);
                db.delete("request", request.optInt("id"));
                return ok();
            }
        });

        // Deletes a request: the person is refused and stays without a company.
        server.on("company/deleteNew", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject request = db.find("request", body.optInt("id"));
                if (request == null) {
                    return fail(300, "申请不存在");
                }
                put(db.find("employee", request.optInt("empId")), "empStatus", 5);
                db.delete("request", request.optInt("id"));
                return ok();
            }
        });
    }

    /** A date as the app sends it ("yyyy-M-d", a time may follow) as "yyyy-MM-dd"; "" when there is none. */
    static String dayOf(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
            format.setLenient(false);
            return Store.day(format.parse(text.trim().split(" ")[0]).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The tasks that concern the employee "empId" in the company, newest first, within the optional date range
     * beginDate..endDate, for one tab: all; pro, in progress (waiting to be accepted or reviewed, or going on);
     * fin, finished (waiting for assessment, or done); del, delayed (going on or finished past the end date).
     */
    static List<JSONObject> tasks(Store db, JSONObject body, String tab) {
        int empId = body.optInt("empId");
        String from = dayOf(body.optString("beginDate"));
        String to = dayOf(body.optString("endDate"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject task : db.table("task")) {
            int status = task.optInt("status");
            boolean inTab = tab.equals("all")
                    || tab.equals("pro") && status <= 2
                    || tab.equals("fin") && (status == 3 || status == 5)
                    || tab.equals("del") && (status == 2 || status == 3 || status == 5) && Tasks.laveDay(db, task) < 0;
            if (inTab && Tasks.concerns(task, empId) && task.optInt("companyId") == body.optInt("companyId")
                    && (from.isEmpty() || task.optString("endTime").compareTo(from) >= 0)
                    && (to.isEmpty() || task.optString("beginTime").compareTo(to) <= 0)) {
                found.add(0, task);
            }
        }
        return found;
    }

    /** The company's members. */
    static List<JSONObject> members(Store db, int companyId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject employee : db.where("employee", "companyId", companyId)) {
            if (employee.optInt("empStatus") == 0) {
                found.add(employee);
            }
        }
        return found;
    }

    /** The first day ("yyyy-MM-dd") of the board's period: today, this week (from Monday) or this month. */
    static String periodStart(Store db, String board) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(db.now());
        if (board.equals("weekRank")) {
            calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (board.equals("monthRank")) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        return day(calendar.getTimeInMillis());
    }

    /** The points the employee got from the day on. */
    static int points(Store db, int empId, String from) {
        int sum = 0;
        for (JSONObject row : db.where("points", "empId", empId)) {
            sum += row.optString("createTime").compareTo(from) >= 0 ? row.optInt("amount") : 0;
        }
        return sum;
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
