package stubserver;

import org.json.JSONObject;

import static stubserver.Store.fail;
import static stubserver.Store.map;
import static stubserver.Store.ok;
import static stubserver.Store.put;
import static stubserver.Store.time;

/** People, profiles and points: an employee's card, giving and applying for points, the company's own fields. */
class People {
    private static final String[] COMPANY_FIELDS = {"name", "businessLicense", "address", "corporate", "contactAddress",
            "tel", "email", "zip"};

    static void register(final StubServer server) {
        final Store db = server.db;

        // One employee's card and profile, for a caller of the same company.
        server.on("employee/findEmpInfo", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) throws Exception {
                JSONObject caller = db.find("employee", body.optInt("clientId"));
                JSONObject employee = db.find("employee", body.optInt("empId"));
                if (caller == null || employee == null || caller.optInt("companyId") != employee.optInt("companyId")) {
                    return fail(300, "员工不存在");
                }
                int id = employee.optInt("id");
                JSONObject info = new JSONObject(employee.toString());
                info.remove("password");
                info.remove("openid");
                JSONObject company = db.find("company", employee.optInt("companyId"));
                put(info, "name", company == null ? "" : company.optString("name"));
                JSONObject org = db.find("org", employee.optInt("orgId"));
                put(info, "orgName", org == null ? "" : org.optString("name"));
                int finished = 0;
                int excellent = 0;
                for (JSONObject task : db.where("task", "responsible", id)) {
                    if (task.optInt("status") == 5) {
                        finished++;
                        excellent += task.optInt("degree") == 1 ? 1 : 0;
                    }
                }
                int received = 0;
                for (JSONObject points : db.where("points", "empId", id)) {
                    received += Math.max(points.optInt("amount"), 0);
                }
                put(info, "excellent", excellent);
                put(info, "excRatio", (finished == 0 ? 0 : excellent * 100 / finished) + "%");
                put(info, "getIntegral", received);
                return ok("empInfo", info);
            }
        });

        // Gives some of the caller's points to a colleague, who is told in a message.
        server.on("employee/handselIntegral", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject giver = db.find("employee", body.optInt("clientId"));
                JSONObject receiver = db.find("employee", body.optInt("empId"));
                int amount = body.optInt("integral");
                if (giver == null || receiver == null || giver.optInt("companyId") != receiver.optInt("companyId")) {
                    return fail(300, "员工不存在");
                }
                if (giver == receiver) {
                    return fail(301, "不能赠送自己");
                }
                if (amount <= 0) {
                    return fail(300, "赠送积分必须大于0");
                }
                if (giver.optInt("integral") < amount) {
                    return fail(302, "您的积分不足！");
                }
                String from = giver.optString("realName");
                db.points(giver.optInt("id"), -amount, 43, "赠送给" + receiver.optString("realName"));
                db.points(receiver.optInt("id"), amount, 40, from + "赠送");
                db.message(receiver.optInt("id"), 40, from + "赠送给您" + amount + "积分", giver.optInt("id"), "");
                return ok("integral", giver.optInt("integral"));
            }
        });

        // An application for points, kept for the company's owner, who is told in a message.
        server.on("employee/applyIntegral", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject employee = db.find("employee", body.optInt("empId"));
                JSONObject company = db.find("company", body.optInt("companyId"));
                int amount = body.optInt("integral");
                String content = body.optString("content").trim();
                if (employee == null || company == null || employee.optInt("companyId") != company.optInt("id")) {
                    return fail(300, "申请失败");
                }
                if (amount <= 0 || content.isEmpty()) {
                    return fail(300, "申请积分和理由不能为空");
                }
                JSONObject apply = db.insert("integralApply", new JSONObject(map("empId", employee.optInt("id"),
                        "companyId", company.optInt("id"), "integral", amount, "content", content, "status", 0,
                        "createTime", time(db.now()))));
                db.message(company.optInt("adminId"), 41, employee.optString("realName") + "申请" + amount + "积分：" + content,
                        apply.optInt("id"), "");
                return ok("applyId", apply.optInt("id"));
            }
        });

        // The caller's company, as its information screen shows it.
        server.on("company/findCompanyInfo", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = db.find("employee", body.optInt("clientId"));
                JSONObject company = db.find("company", body.optInt("id"));
                if (caller == null || company == null || caller.optInt("companyId") != company.optInt("id")) {
                    return fail(300, "企业不存在");
                }
                return ok("company", company);
            }
        });

        // Sets the given fields of the caller's company; only its admins may.
        server.on("company/update", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject caller = db.find("employee", body.optInt("clientId"));
                JSONObject company = db.find("company", body.optInt("id"));
                if (caller == null || company == null || caller.optInt("companyId") != company.optInt("id")) {
                    return fail(300, "企业不存在");
                }
                if (caller.optInt("isAdmin") == 0) {
                    return fail(301, "只有管理员能修改企业信息");
                }
                for (String field : COMPANY_FIELDS) {
                    if (body.has(field)) {
                        put(company, field, body.optString(field));
                    }
                }
                return ok("company", company);
            }
        });
    }
}
