package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.fail;
import static stubserver.Store.map;
import static stubserver.Store.ok;
import static stubserver.Store.put;

/** The organisation: a company's departments, their heads and members; adding, editing and deleting them. */
class Org {

    static void register(final StubServer server) {
        final Store db = server.db;

        // The departments under "parentId" (0: the top ones) of the company with row id "companyId", each with its
        // head, members and sub-departments; the company's members in no department; and whether it is now
        // the assessment period.
        server.on("org/deptInfo", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject company = db.find("company", body.optInt("companyId"));
                if (company == null) {
                    return fail(300, "企业不存在");
                }
                JSONArray free = new JSONArray();
                for (JSONObject employee : members(db, company.optInt("id"), 0)) {
                    free.put(Tasks.person(employee));
                }
                return ok("orgInfo", tree(db, company.optInt("id"), body.optInt("parentId")), "emps", free,
                        "companyName", company.optString("name"), "isAssessTime", Assess.isAssessTime(db, company.optInt("id")));
            }
        });

        // An admin adds a department under "parentId" (0: at the top).
        server.on("org/add", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = admin(db, body.optInt("clientId"));
                String name = body.optString("name").trim();
                int parentId = body.optInt("parentId");
                if (caller == null) {
                    return fail(300, "您不是管理员");
                }
                if (name.isEmpty()) {
                    return fail(300, "部门名称不能为空");
                }
                if (parentId != 0 && !inCompany(db.find("org", parentId), caller)) {
                    return fail(300, "上级部门不存在");
                }
                return ok("org", db.insert("org", new JSONObject(map("companyId", caller.optInt("companyId"), "name", name,
                        "principalId", 0, "parentId", parentId, "hiddenTask", 0))));
            }
        });

        // An admin renames a department, sets its head (empId, 0 for none) and, when given, its hiddenTask flag.
        server.on("org/edit", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = admin(db, body.optInt("clientId"));
                JSONObject org = db.find("org", body.optInt("id"));
                JSONObject head = db.find("employee", body.optInt("empId"));
                String name = body.optString("name").trim();
                if (caller == null || !inCompany(org, caller)) {
                    return fail(300, "您不是管理员");
                }
                if (name.isEmpty()) {
                    return fail(300, "部门名称不能为空");
                }
                if (body.optInt("empId") != 0 && (head == null || head.optInt("companyId") != caller.optInt("companyId"))) {
                    return fail(300, "负责人不存在");
                }
                put(org, "name", name);
                put(org, "principalId", body.optInt("empId"));
                if (body.has("hiddenTask")) {
                    put(org, "hiddenTask", body.optInt("hiddenTask") == 1 ? 1 : 0);
                }
                return ok();
            }
        });

        // An admin deletes a department without sub-departments; its members move to the department above.
        server.on("org/delOrg", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = admin(db, body.optInt("clientId"));
                JSONObject org = db.find("org", body.optInt("id"));
                if (caller == null || !inCompany(org, caller)) {
                    return fail(300, "您不是管理员");
                }
                if (!db.where("org", "parentId", org.optInt("id")).isEmpty()) {
                    return fail(300, "请先删除下级部门");
                }
                for (JSONObject employee : db.where("employee", "orgId", org.optInt("id"))) {
                    put(employee, "orgId", org.optInt("parentId"));
                }
                db.delete("org", org.optInt("id"));
                return ok();
            }
        });

        // The members of department "id", those a head can be picked from.
        server.on("org/queryOrgEmp", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject org = db.find("org", body.optInt("id"));
                JSONArray emps = new JSONArray();
                for (JSONObject employee : org == null ? new ArrayList<JSONObject>() : members(db, org.optInt("companyId"), org.optInt("id"))) {
                    JSONObject person = Tasks.person(employee);
                    put(person, "orgName", org.optString("name"));
                    emps.put(person);
                }
                return ok("emps", emps);
            }
        });
    }

    /** The departments under parentId, each with its head's name, its members and, under "orgs", its own sub-departments. */
    static JSONArray tree(Store db, int companyId, int parentId) {
        JSONArray orgs = new JSONArray();
        for (JSONObject org : children(db, companyId, parentId)) {
            JSONObject row = copy(org);
            JSONArray emps = new JSONArray();
            for (JSONObject employee : members(db, companyId, org.optInt("id"))) {
                emps.put(Tasks.person(employee));
            }
            put(row, "empName", db.name(org.optInt("principalId")));
            put(row, "emps", emps);
            put(row, "orgs", tree(db, companyId, org.optInt("id")));
            orgs.put(row);
        }
        return orgs;
    }

    static JSONObject copy(JSONObject row) {
        try {
            return new JSONObject(row.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static List<JSONObject> children(Store db, int companyId, int parentId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject org : db.where("org", "parentId", parentId)) {
            if (org.optInt("companyId") == companyId) {
                found.add(org);
            }
        }
        return found;
    }

    /** The company's members (empStatus 0) in department orgId (0: in none), its head first. */
    static List<JSONObject> members(Store db, int companyId, int orgId) {
        JSONObject org = db.find("org", orgId);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject employee : db.where("employee", "companyId", companyId)) {
            if (employee.optInt("empStatus") == 0 && employee.optInt("orgId") == orgId) {
                found.add(org != null && org.optInt("principalId") == employee.optInt("id") ? 0 : found.size(), employee);
            }
        }
        return found;
    }

    /** The employee when an admin (isAdmin 1 or 2) of a company, else null. */
    static JSONObject admin(Store db, int empId) {
        JSONObject employee = db.find("employee", empId);
        return employee != null && employee.optInt("isAdmin") > 0 && employee.optInt("companyId") != 0 ? employee : null;
    }

    static boolean inCompany(JSONObject org, JSONObject employee) {
        return org != null && org.optInt("companyId") == employee.optInt("companyId");
    }
}
