package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.fail;
import static stubserver.Store.map;
import static stubserver.Store.ok;
import static stubserver.Store.put;

/**
 * The monthly assessment: each company's assessment period (days of the month), and one grade 1-4 (A-D)
 * per employee and month, given inside the period by the head of a department above the employee or by an
 * admin, or at any time by an admin grading from the company's list (Kaohe2Activity, isAdmin 1).
 */
class Assess {

    static void register(final StubServer server) {
        final Store db = server.db;

        server.on("monthAss/findAssessTime", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject period = db.first("assessTime", "companyId", body.optInt("companyId"));
                return period == null ? fail(300, "未设置考核时间") : ok("assessTime", period);
            }
        });

        server.on("monthAss/setAssessTime", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = Org.admin(db, body.optInt("clientId"));
                int begin = body.optInt("beginDay");
                int end = body.optInt("endDay");
                if (caller == null) {
                    return fail(300, "您不是管理员");
                }
                if (begin < 1 || end > 31 || begin > end) {
                    return fail(300, "开始日不能晚于结束日");
                }
                JSONObject period = db.first("assessTime", "companyId", caller.optInt("companyId"));
                if (period == null) {
                    period = db.insert("assessTime", new JSONObject(map("companyId", caller.optInt("companyId"))));
                }
                put(period, "beginDay", begin);
                put(period, "endDay", end);
                return ok();
            }
        });

        // The departments and employees, with their latest grades, of the company (orgType 1: its top
        // departments and the members in none) or of a department (orgType 0: its sub-departments and members).
        server.on("monthAss/orgAssess", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                int companyId = body.optInt("companyId");
                int orgId = body.optInt("orgType") == 1 ? 0 : body.optInt("orgId");
                JSONArray orgs = new JSONArray();
                for (JSONObject org : Org.children(db, companyId, orgId)) {
                    orgs.put(org(db, org));
                }
                JSONArray emps = new JSONArray();
                for (JSONObject employee : Org.members(db, companyId, orgId)) {
                    emps.put(row(db, employee, orgId));
                }
                return ok("orgAssess", new JSONObject(map("orgs", orgs, "emps", emps)));
            }
        });

        // A head's (or an admin's) view of department "orgId": the period, its members with this month's
        // grades (the head first) and its sub-departments.
        server.on("monthAss/empAssList", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = db.find("employee", body.optInt("clientId"));
                JSONObject org = db.find("org", body.optInt("orgId"));
                if (caller == null || !Org.inCompany(org, caller)
                        || Org.admin(db, caller.optInt("id")) == null && !heads(db, caller, org)) {
                    return fail(300, "您不是部门负责人");
                }
                JSONArray staff = new JSONArray();
                for (JSONObject employee : Org.members(db, org.optInt("companyId"), org.optInt("id"))) {
                    staff.put(row(db, employee, org.optInt("id")));
                }
                JSONArray orgs = new JSONArray();
                for (JSONObject child : Org.children(db, org.optInt("companyId"), org.optInt("id"))) {
                    orgs.put(org(db, child));
                }
                JSONObject period = db.first("assessTime", "companyId", org.optInt("companyId"));
                return ok("empAssList", new JSONObject(map("beginDay", period == null ? "" : period.optString("beginDay"),
                        "endDay", period == null ? "" : period.optString("endDay"), "monEvaData", staff, "orgs", orgs)));
            }
        });

        // The other employees an admin can grade, page "pageNum" (1 when absent); none for anyone else.
        server.on("monthAss/oneAssess", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = Org.admin(db, body.optInt("clientId"));
                List<JSONObject> others = new ArrayList<>();
                for (JSONObject employee : caller == null ? new ArrayList<JSONObject>()
                        : db.where("employee", "companyId", caller.optInt("companyId"))) {
                    if (employee.optInt("empStatus") == 0 && employee.optInt("id") != caller.optInt("id")) {
                        others.add(employee);
                    }
                }
                JSONArray rows = new JSONArray();
                int from = (Math.max(body.optInt("pageNum", 1), 1) - 1) * Home.PAGE;
                for (int i = from; i < others.size() && i < from + Home.PAGE; i++) {
                    rows.put(row(db, others.get(i), others.get(i).optInt("orgId")));
                }
                return ok("empAssList", new JSONObject(map("oneAssess", rows)));
            }
        });

        // Opens the grading of employee "empId": who and which month.
        server.on("monthAss/toEmpAssess", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject receiver = db.find("employee", body.optInt("empId"));
                String refused = refusal(db, db.find("employee", body.optInt("clientId")), receiver, body);
                if (refused != null) {
                    return fail(300, refused);
                }
                int[] today = today(db);
                return ok("assessPage", new JSONObject(map("year", today[0], "month", today[1],
                        "companyId", receiver.optInt("companyId"), "realName", receiver.optString("realName"),
                        "photo", receiver.optString("photo"), "receiveEmpId", receiver.optInt("id"))));
            }
        });

        server.on("monthAss/empAssess", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject giver = db.find("employee", body.optInt("giveEmpId", body.optInt("clientId")));
                JSONObject receiver = db.find("employee", body.optInt("receiveEmpId"));
                int[] today = today(db);
                String refused = refusal(db, giver, receiver, body);
                if (refused != null) {
                    return fail(300, refused);
                }
                if (body.optInt("evaluate") < 1 || body.optInt("evaluate") > 4) {
                    return fail(300, "评分不能为空");
                }
                if (body.optInt("year") != today[0] || body.optInt("month") != today[1]) {
                    return fail(300, "只能考核本月");
                }
                db.insert("assess", new JSONObject(map("companyId", receiver.optInt("companyId"),
                        "giveEmpId", giver.optInt("id"), "receiveEmpId", receiver.optInt("id"),
                        "evaluate", body.optInt("evaluate"), "content", body.optString("content"),
                        "year", today[0], "month", today[1], "createTime", Store.time(db.now()))));
                return ok();
            }
        });

        // The grades of employee "clientId", newest first.
        server.on("monthAss/assessDetails", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONArray rows = new JSONArray();
                List<JSONObject> grades = db.where("assess", "receiveEmpId", body.optInt("clientId"));
                for (int i = grades.size() - 1; i >= 0; i--) {
                    JSONObject grade = grades.get(i);
                    rows.put(new JSONObject(map("giveEmpName", db.name(grade.optInt("giveEmpId")),
                            "receiveEmpName", db.name(grade.optInt("receiveEmpId")), "evaluate", grade.optInt("evaluate"),
                            "createTime", grade.optString("createTime"), "content", grade.optString("content"),
                            "year", grade.optString("year"), "month", grade.optString("month"))));
                }
                return ok("empAssessInfo", rows);
            }
        });
    }

    /** {year, month, day} of today. */
    static int[] today(Store db) {
        String[] day = Store.day(db.now()).split("-");
        return new int[]{Integer.parseInt(day[0]), Integer.parseInt(day[1]), Integer.parseInt(day[2])};
    }

    /** 1 when today's day of the month lies in the company's stored assessment period, else 0. */
    static int isAssessTime(Store db, int companyId) {
        JSONObject period = db.first("assessTime", "companyId", companyId);
        int day = today(db)[2];
        return period != null && period.optInt("beginDay") <= day && day <= period.optInt("endDay") ? 1 : 0;
    }

    /** Why the giver may not grade the receiver this month, or null when they may. */
    static String refusal(Store db, JSONObject giver, JSONObject receiver, JSONObject body) {
        if (giver == null || receiver == null || receiver.optInt("companyId") != giver.optInt("companyId")
                || receiver.optInt("empStatus") != 0) {
            return "员工不存在";
        }
        boolean asAdmin = body.optInt("isAdmin") == 1 && Org.admin(db, giver.optInt("id")) != null;
        if (!asAdmin && isAssessTime(db, receiver.optInt("companyId")) == 0) {
            return "不在考核时间内";
        }
        JSONObject org = db.find("org", receiver.optInt("orgId"));
        if (org != null && org.optInt("principalId") == receiver.optInt("id")) {
            org = db.find("org", org.optInt("parentId"));
        }
        if (giver.optInt("id") == receiver.optInt("id")
                || Org.admin(db, giver.optInt("id")) == null && !heads(db, giver, org)) {
            return "您不是部门负责人";
        }
        int[] today = today(db);
        return grade(db, receiver.optInt("id"), today[0], today[1]) != null ? "本月已考核" : null;
    }

    /** Whether the employee heads the department or one above it. */
    static boolean heads(Store db, JSONObject employee, JSONObject org) {
        for (; org != null; org = db.find("org", org.optInt("parentId"))) {
            if (org.optInt("principalId") == employee.optInt("id")) {
                return true;
            }
        }
        return false;
    }

    static JSONObject grade(Store db, int empId, int year, int month) {
        for (JSONObject grade : db.where("assess", "receiveEmpId", empId)) {
            if (grade.optInt("year") == year && grade.optInt("month") == month) {
                return grade;
            }
        }
        return null;
    }

    /** An employee as the assessment lists show them: this month's grade (isAssess), else their latest. */
    static JSONObject row(Store db, JSONObject employee, int orgId) {
        int[] today = today(db);
        List<JSONObject> grades = db.where("assess", "receiveEmpId", employee.optInt("id"));
        JSONObject latest = grades.isEmpty() ? null : grades.get(grades.size() - 1);
        JSONObject org = db.find("org", orgId);
        return new JSONObject(map("id", employee.optInt("id"), "empId", employee.optInt("id"),
                "receiveEmpId", employee.optInt("id"), "empName", employee.optString("realName"),
                "photo", employee.optString("photo"),
                "isPrincipal", org != null && org.optInt("principalId") == employee.optInt("id") ? 1 : 0,
                "isAssess", grade(db, employee.optInt("id"), today[0], today[1]) == null ? 0 : 1,
                "evaluate", latest == null ? 0 : latest.optInt("evaluate"),
                "month", latest == null ? "" : String.format("%d-%02d", latest.optInt("year"), latest.optInt("month"))));
    }

    /** A department as the assessment lists show it. */
    static JSONObject org(Store db, JSONObject org) {
        JSONObject parent = db.find("org", org.optInt("parentId"));
        JSONObject company = db.find("company", org.optInt("companyId"));
        return new JSONObject(map("id", org.optInt("id"), "name", org.optString("name"), "companyId", org.optInt("companyId"),
                "parentId", org.optInt("parentId"), "parentType", parent == null ? 1 : 0,
                "parentName", parent != null ? parent.optString("name") : company == null ? "" : company.optString("name")));
    }
}
