package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The stand-in backend's data, in memory: named tables of JSON rows, each row with an "id" given on
 * insert. Tables in use (fields beside "id"):
 * <ul>
 * <li>employee: phone, password (as sent: Base64 of "WKD@pbc"+password), realName, companyId (a company's
 * id, 0 for none), orgId, isAdmin (0/1), empStatus (0 member, 1 new account, 2 profile done without a
 * company, 3 must change password, 4 waiting for approval, 5 refused), effectiveStatus (0 in force),
 * openid, integral (points held), and the profile fields that employee/empInfoUpdate sets</li>
 * <li>company: companyId (the number people type to find it), name, adminId (its owner, isAdmin 2)</li>
 * <li>request: a request to join: empId, companyId, orgId, createTime</li>
 * <li>org: a department: companyId, name, principalId (its head), parentId (0 at the top), hiddenTask</li>
 * <li>message: empId (who reads it), type, mcType, content, relatedId, extra, isRead (0/1), createTime
 * ("yyyy-MM-dd HH:mm:ss"). Types, as the app's messages screen routes them: task events 10 assigned to
 * you (extra "负责人") or to review as its auditor (extra "审核人"), 11 accepted, 12 refused, 13 review
 * result, 14 finished (to assess), 15 assessed, 16 waiting for your review, 17 cancelled, 18 changed or
 * republished; 20 a like (relatedId: who gave it); 30 a request to join (to the admins); 40 points given to
 * you, 41 an application for points (to the company's owner, isAdmin 2), 42 points a task earned you, 43 other
 * points changes. mcType: 1 task, 2 like, 3 company, 4 system.</li>
 * <li>task: companyId, name, description, deliver, weight (int, percent), rewardScore (int), beginTime,
 * endTime ("yyyy-MM-dd"), responsible, auditor, creatorId (employee ids), participates (ids joined by
 * ","), status (0 待接受, 1 待审核, 2 进行中, 3 待评价, 4 驳回, 5 已完成, 6 取消), startStatus (0 when
 * assigned, 1 when created: the status a republished task returns to), evaluate, degree, finishTime
 * ("yyyy-MM-dd", when finished), createTime</li>
 * <li>taskRecord: taskId, content, operTime ("yyyy-MM-dd HH:mm:ss")</li>
 * <li>points: empId, amount, type (the message type that tells of it, 40-43), reason, createTime
 * ("yyyy-MM-dd HH:mm:ss"): every change of an employee's points</li>
 * <li>version: system, versionCode: the newest published version of the app</li>
 * <li>like: giverId, receiverId, day ("yyyy-MM-dd"), createTime: one like a giver, receiver and day</li>
 * <li>integralApply: an application for points: empId, companyId, integral, content, status (0 waiting),
 * createTime</li>
 * <li>assessTime: companyId, beginDay, endDay: the days of the month when grading is open</li>
 * <li>assess: a monthly grade: companyId, giveEmpId, receiveEmpId, evaluate (1-4, A-D), content, year, month,
 * createTime</li>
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

    /** Writes a message to one employee; its mcType follows from its type. */
    public JSONObject message(int empId, int type, String content, int relatedId, String extra) {
        int mcType = type < 20 ? 1 : type < 30 ? 2 : type < 40 ? 3 : 4;
        return insert("message", new JSONObject(map("empId", empId, "type", type, "mcType", mcType,
                "content", content, "relatedId", relatedId, "extra", extra, "isRead", 0,
                "createTime", time(now()))));
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    public static String day(long millis) {
        return time(millis).substring(0, 10);
    }

    /** Whole days from one "yyyy-MM-dd" day to another (negative when the second is earlier). */
    public static int daysBetween(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return (int) ((format.parse(to).getTime() - format.parse(from).getTime()) / 86400000L);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The employee's name, or "". */
    public String name(int empId) {
        JSONObject employee = find("employee", empId);
        return employee == null ? "" : employee.optString("realName");
    }

    /** Changes an employee's points and records why. */
    public void points(int empId, int amount, int type, String reason) {
        JSONObject employee = find("employee", empId);
        put(employee, "integral", employee.optInt("integral") + amount);
        insert("points", new JSONObject(map("empId", empId, "amount", amount, "type", type, "reason", reason,
                "createTime", time(now()))));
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
