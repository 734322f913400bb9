package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.day;
import static stubserver.Store.fail;
import static stubserver.Store.map;
import static stubserver.Store.ok;
import static stubserver.Store.put;
import static stubserver.Store.time;

/** Tasks: creating and assigning them, the people they can go to, and what every screen that lists a task reads of it. */
class Tasks {

    static void register(final StubServer server) {
        final Store db = server.db;

        // The default auditor: the head of the caller's department, else the company's owner.
        server.on("task/orgPrincipal", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = db.find("employee", body.optInt("clientId"));
                if (caller == null || caller.optInt("companyId") == 0) {
                    return fail(300, "未加入企业");
                }
                JSONObject org = db.find("org", caller.optInt("orgId"));
                int principal = org != null && org.optInt("principalId") != 0 ? org.optInt("principalId")
                        : db.find("company", caller.optInt("companyId")).optInt("adminId");
                return ok("orgPrincipal", person(db.find("employee", principal)));
            }
        });

        // The people a task can be given to: the caller's department, or the whole company named by "companyId".
        server.on("task/findOrgEmp", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = db.find("employee", body.optInt("clientId"));
                if (otherCompany(caller, body)) {
                    return fail(300, "不是本企业成员");
                }
                JSONArray emps = new JSONArray();
                for (JSONObject employee : caller == null ? new ArrayList<JSONObject>() : candidates(db, caller, body)) {
                    emps.put(person(employee));
                }
                return ok("orgEmps", emps);
            }
        });

        // The possible participants (all but the responsible person), those in "participates" ticked; from the
        // caller's department, or the whole company named by "companyId".
        server.on("task/queryOrgEmp", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = db.find("employee", body.optInt("clientId"));
                if (otherCompany(caller, body)) {
                    return fail(300, "不是本企业成员");
                }
                String chosen = "," + body.optString("participates") + ",";
                JSONArray emps = new JSONArray();
                for (JSONObject employee : caller == null ? new ArrayList<JSONObject>() : candidates(db, caller, body)) {
                    if (employee.optInt("id") != body.optInt("responsible")) {
                        JSONObject person = person(employee);
                        put(person, "selectStatus", chosen.contains("," + employee.optInt("id") + ",") ? 1 : 0);
                        emps.put(person);
                    }
                }
                return ok("orgEmps", emps);
            }
        });

        // A task created for oneself or someone else: it waits for its auditor's review.
        server.on("task/create", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                return store(db, body, 1, body.optInt("responsible", body.optInt("clientId")), body.optInt("auditor"));
            }
        });

        // A task assigned to someone: it waits for them to accept it.
        server.on("task/assign", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                return store(db, body, 0, body.optInt("responsible"), body.optInt("auditor", body.optInt("clientId")));
            }
        });
    }

    /** The members of the caller's department (of the whole company when the caller is in none). */
    static List<JSONObject> colleagues(Store db, JSONObject caller) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject employee : db.where("employee", "companyId", caller.optInt("companyId"))) {
            if (employee.optInt("empStatus") == 0
                    && (caller.optInt("orgId") == 0 || employee.optInt("orgId") == caller.optInt("orgId"))) {
                found.add(employee);
            }
        }
        return found;
    }

    /** Whether the request names a company ("companyId") that is not the caller's. */
    static boolean otherCompany(JSONObject caller, JSONObject body) {
        return body.has("companyId") && (caller == null || caller.optInt("companyId") != body.optInt("companyId"));
    }

    /** Whom a picker lists: the caller's colleagues, or all the members of the company the request names. */
    static List<JSONObject> candidates(Store db, JSONObject caller, JSONObject body) {
        if (!body.has("companyId")) {
            return colleagues(db, caller);
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject employee : db.where("employee", "companyId", caller.optInt("companyId"))) {
            if (employee.optInt("empStatus") == 0) {
                found.add(employee);
            }
        }
        return found;
    }

    static JSONObject person(JSONObject employee) {
        return new JSONObject(map("empId", employee.optInt("id"), "empName", employee.optString("realName"),
                "photo", employee.optString("photo"), "orgId", employee.optInt("orgId")));
    }

    private static JSONObject store(Store db, JSONObject body, int status, int responsible, int auditor) {
        JSONObject creator = db.find("employee", body.optInt("clientId"));
        String name = body.optString("name").trim();
        String begin = body.optString("beginDate");
        String end = body.optString("endDate");
        if (creator == null || name.isEmpty() || !begin.matches("\\d{4}-\\d{2}-\\d{2}")
                || !end.matches("\\d{4}-\\d{2}-\\d{2}") || end.compareTo(begin) < 0) {
            return fail(300, "任务信息不完整");
        }
        if (db.find("employee", responsible) == null || db.find("employee", auditor) == null) {
            return fail(300, "负责人或审核人不存在");
        }
        JSONObject task = db.insert("task", new JSONObject(map("companyId", creator.optInt("companyId"),
                "name", name, "description", body.optString("description"), "deliver", body.optString("deliver"),
                "weight", number(body.optString("weight")), "rewardScore", number(body.optString("rewardScore")),
                "beginTime", begin, "endTime", end, "responsible", responsible, "auditor", auditor,
                "creatorId", creator.optInt("id"), "participates", body.optString("participates"),
                "status", status, "startStatus", status, "evaluate", "", "degree", 0, "finishTime", "",
                "createTime", time(db.now()))));
        int id = task.optInt("id");
        record(db, id, creator.optString("realName") + (status == 1 ? "创建了任务" : "分派了任务"));
        if (status == 1) {
            db.message(auditor, 16, creator.optString("realName") + "创建的任务“" + name + "”等待您审核", id, "审核人");
        } else {
            db.message(responsible, 10, creator.optString("realName") + "给您分派了任务“" + name + "”", id, "负责人");
        }
        return ok("taskId", id);
    }

    /** "40%", "40" or "" as a whole number (0 when empty). */
    static int number(String text) {
        String digits = text.replace("%", "").trim();
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static void record(Store db, int taskId, String content) {
        db.insert("taskRecord", new JSONObject(map("taskId", taskId, "content", content, "operTime", time(db.now()))));
    }

    /** Whether the employee is concerned by the task: its responsible person, auditor, creator or a participant. */
    static boolean concerns(JSONObject task, int empId) {
        return task.optInt("responsible") == empId || task.optInt("auditor") == empId
                || task.optInt("creatorId") == empId
                || ("," + task.optString("participates") + ",").contains("," + empId + ",");
    }

    /**
     * Days left until the end date (negative when overdue); for a finished task, counted from the day it was
     * finished.
     */
    static int laveDay(Store db, JSONObject task) {
        String until = task.optString("finishTime");
        return Store.daysBetween(until.isEmpty() ? day(db.now()) : until, task.optString("endTime"));
    }

    /** A task as the lists show it, with its responsible person's name and photo. */
    static JSONObject row(Store db, JSONObject task) {
        JSONObject row = new JSONObject(map("id", task.optInt("id"), "companyId", task.optInt("companyId"),
                "name", task.optString("name"), "description", task.optString("description"),
                "status", task.optInt("status"), "laveDay", laveDay(db, task), "responsible", task.optInt("responsible"),
                "beginTime", task.optString("beginTime"), "endTime", task.optString("endTime"),
                "weight", task.optInt("weight"), "rewardScore", task.optInt("rewardScore")));
        JSONObject responsible = db.find("employee", task.optInt("responsible"));
        put(row, "realName", responsible == null ? "" : responsible.optString("realName"));
        put(row, "photo", responsible == null ? "" : responsible.optString("photo"));
        return row;
    }
}
