package stubserver;

import org.json.JSONObject;

import java.util.Iterator;

import static stubserver.Store.fail;
import static stubserver.Store.map;
import static stubserver.Store.ok;
import static stubserver.Store.put;

/** Accounts: registration, sign-in, passwords, the version check, profiles and creating a company. */
class Accounts {

    static void register(final StubServer server) {
        final Store db = server.db;

        server.on("version/checkVersion", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                return ok("version", db.first("version", "system", body.optInt("system")));
            }
        });

        server.on("employee/regist", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                String phone = body.optString("phone");
                if (phone.isEmpty() || body.optString("password").isEmpty() || body.optString("realName").isEmpty()) {
                    return fail(300, "注册失败,信息不完整");
                }
                if (db.first("employee", "phone", phone) != null) {
                    return fail(300, "注册失败,手机号已经被注册！");
                }
                db.insert("employee", new JSONObject(map("phone", phone, "password", body.optString("password"),
                        "realName", body.optString("realName"), "companyId", 0, "orgId", 0, "isAdmin", 0,
                        "empStatus", 1, "effectiveStatus", 0, "integral", 0)));
                return ok("msg", "注册成功", "phone", phone);
            }
        });

        server.on("employee/login", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject employee = db.first("employee", "phone", body.optString("phone"));
                if (employee == null) {
                    return fail(300, "登录失败,手机账号不对！");
                }
                if (!employee.optString("password").equals(body.optString("password"))) {
                    return fail(300, "登录失败,密码不正确！");
                }
                return ok("msg", "登录成功", "employee", account(employee));
            }
        });

        server.on("employee/thirdPartLogin", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                String openid = body.optString("openid");
                if (openid.isEmpty()) {
                    return fail(300, "登录失败");
                }
                JSONObject employee = db.first("employee", "openid", openid);
                if (employee == null) {
                    employee = db.insert("employee", new JSONObject(map("openid", openid, "realName",
                            body.optString("nickName"), "sex", body.optInt("sex"), "photo", body.optString("photo"),
                            "companyId", 0, "orgId", 0, "isAdmin", 0, "empStatus", 1, "effectiveStatus", 0,
                            "integral", 0)));
                }
                return ok("employee", account(employee));
            }
        });

        server.on("employee/updatePwd", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject employee = db.find("employee", body.optInt("clientId"));
                if (employee == null || !employee.optString("password").equals(body.optString("oldPwd"))) {
                    return fail(300, "修改失败,原密码输入错误！");
                }
                put(employee, "password", body.optString("password"));
                if (employee.optInt("empStatus") == 3) {
                    put(employee, "empStatus", employee.optInt("companyId") == 0 ? 1 : 0);
                }
                return ok("msg", "修改成功", "phone", employee.optString("phone"));
            }
        });

        // The back office's reset: a new password that must be changed at the next sign-in.
        server.on("employee/resetPwd", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject employee = db.first("employee", "phone", body.optString("phone"));
                if (employee == null || body.optString("password").isEmpty()) {
                    return fail(300, "重置失败");
                }
                put(employee, "password", body.optString("password"));
                put(employee, "empStatus", 3);
                return ok();
            }
        });

        // Sets each given field of the employee "id"; a new account that does so has completed its profile.
        server.on("employee/empInfoUpdate", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject employee = db.find("employee", body.optInt("id"));
                if (employee == null) {
                    return fail(300, "员工不存在");
                }
                for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!PROTECTED.contains("," + key + ",")) {
                        put(employee, key, body.opt(key));
                    }
                }
                if (employee.optInt("empStatus") == 1) {
                    put(employee, "empStatus", 2);
                }
                return ok();
            }
        });

        server.on("company/create", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject employee = db.find("employee", body.optInt("id"));
                String name = body.optString("name").trim();
                if (employee == null || name.isEmpty()) {
                    return fail(300, "创建失败");
                }
                if (employee.optInt("companyId") != 0) {
                    return fail(300, "已加入企业");
                }
                JSONObject company = db.insert("company", new JSONObject(map("name", name, "adminId",
                        employee.optInt("id"))));
                put(company, "companyId", 1000 + company.optInt("id"));
                put(employee, "companyId", company.optInt("id"));
                put(employee, "isAdmin", 2);
                put(employee, "empStatus", 0);
                return ok("company", company, "isAdmin", 2);
            }
        });

        server.on("company/findCompany", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                String number = body.optString("companyId").trim();
                if (!number.matches("\\d{4,}")) {
                    return fail(300, "企业ID号不能少于4个数字");
                }
                JSONObject company = db.first("company", "companyId", number);
                return company == null ? fail(300, "企业ID号不存在") : ok("company", company);
            }
        });

        // A request to join a company, as a whole (orgId 0) or into one of its departments.
        server.on("company/join", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject employee = db.find("employee", body.optInt("empId"));
                JSONObject company = db.find("company", body.optInt("companyId"));
                if (employee == null || company == null || employee.optInt("companyId") != 0) {
                    return fail(300, "申请失败");
                }
                int orgId = body.optInt("orgId");
                for (JSONObject old : db.where("request", "empId", employee.optInt("id"))) {
                    db.delete("request", old.optInt("id"));
                }
                JSONObject request = db.insert("request", new JSONObject(map("empId", employee.optInt("id"),
                        "companyId", company.optInt("id"), "orgId", orgId, "createTime", db.now())));
                put(employee, "empStatus", 4);
                for (JSONObject admin : db.where("employee", "companyId", company.optInt("id"))) {
                    if (admin.optInt("isAdmin") > 0) {
                        db.message(admin.optInt("id"), 30, employee.optString("realName") + "申请加入" + company.optString("name"),
                                request.optInt("id"), "");
                    }
                }
                return ok();
            }
        });
    }

    private static final String PROTECTED = ",id,phone,password,companyId,isAdmin,empStatus,effectiveStatus,openid,integral,";

    /** What sign-in tells the app of an account. */
    static JSONObject account(JSONObject employee) {
        return new JSONObject(map("id", employee.optInt("id"), "companyId", employee.optInt("companyId"),
                "isAdmin", employee.optInt("isAdmin"), "realName", employee.optString("realName"),
                "xingeId", "", "empStatus", employee.optInt("empStatus"),
                "effectiveStatus", employee.optInt("effectiveStatus"), "empFormal", 0));
    }
}
