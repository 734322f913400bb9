package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's data, in memory: named tables of JSON rows, each row with an "id" given on
 * insert. Tables in use (fields beside "id"):
 * <ul>
 * <li>employee: phone, password (as sent: Base64 of "WKD@pbc"+password), realName, companyId (a company's
 * id, 0 for none), orgId, isAdmin (0/1), empStatus (0 member, 1 new account, 2 profile done without a
 * company, 3 must change password, 4 waiting for approval, 5 refused), effectiveStatus (0 in force),
 * openid, integral (points held), and the profile fields that employee/empInfoUpdate sets</li>
 * <li>company: companyId (the number people type to find it), name, adminId</li>
 * <li>request: a request to join: empId, companyId, orgId</li>
 * <li>message: empId (who reads it), type, content, relatedId, isRead (0/1), createTime</li>
 * <li>points: empId, amount, type, reason, createTime: every change of an employee's points</li>
 * <li>version: system, versionCode: the newest published version of the app</li>
 * </ul>
 */
public class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    public Store() {
        insert("version", new JSONObject(map("system", 0, "versionCode", 1)));
    }

    public List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    public JSONObject insert(String table, JSONObject row) {
        int id = (lastIds.containsKey(table) ? lastIds.get(table) : 0) + 1;
        lastIds.put(table, id);
        put(row, "id", id);
        table(table).add(row);
        return row;
    }

    /** The row with this id, or null. */
    public JSONObject find(String table, int id) {
        return first(table, "id", id);
    }

    /** The first row whose key equals the value (compared as text), or null. */
    public JSONObject first(String table, String key, Object value) {
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows whose key equals the value, compared as text. */
    public List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (row.has(key) && row.optString(key).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    public void delete(String table, int id) {
        table(table).remove(find(table, id));
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /** Writes a message to one employee. */
    public JSONObject message(int empId, int type, String content, int relatedId) {
        return insert("message", new JSONObject(map("empId", empId, "type", type, "content", content,
                "relatedId", relatedId, "isRead", 0, "createTime", now())));
    }

    /** Changes an employee's points and records why. */
    public void points(int empId, int amount, int type, String reason) {
        JSONObject employee = find("employee", empId);
        put(employee, "integral", employee.optInt("integral") + amount);
        insert("points", new JSONObject(map("empId", empId, "amount", amount, "type", type, "reason", reason,
                "createTime", now())));
    }

    public static JSONObject ok(Object... keysAndValues) {
        JSONObject answer = new JSONObject(map(keysAndValues));
        put(answer, "code", 200);
        if (!answer.has("msg")) {
            put(answer, "msg", "成功");
        }
        return answer;
    }

    public static JSONObject fail(int code, String msg) {
        return new JSONObject(map("code", code, "msg", msg));
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** JSONObject.put without the checked exception. */
    public static JSONObject put(JSONObject row, String key, Object value) {
        try {
            return row.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
