package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.day;
import static stubserver.Store.fail;
import static stubserver.Store.map;
import static stubserver.Store.ok;
import static stubserver.Store.put;

/**
 * One task: its detail with its records, its edits, and the steps of its life (0 待接受, 1 待审核, 2 进行中,
 * 3 待评价, 4 驳回, 5 已完成, 6 取消). Each step is taken only by the role and in the states its rule names;
 * each leaves a record on the task and messages to the people who act next.
 */
class TaskFlow {
    /** Roles a step may need: the auditor, the creator, the people doing it (responsible person, participants). */
    static final int AUDITOR = 1, CREATOR = 2, DOERS = 4;
    static final String[] GRADES = {"", "优秀", "良好", "合格", "待改进"};

    static void register(final StubServer server) {
        final Store db = server.db;

        // The task with its records and participants, for anyone of its company.
        server.on("task/details", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject task = db.find("task", body.optInt("id"));
                JSONObject caller = db.find("employee", body.optInt("clientId"));
                if (task == null || caller == null || caller.optInt("companyId") != task.optInt("companyId")) {
                    return fail(300, "任务不存在");
                }
                JSONArray records = new JSONArray();
                for (JSONObject record : db.where("taskRecord", "taskId", task.optInt("id"))) {
                    records.put(new JSONObject(map("content", record.optString("content"),
                            "operTime", record.optString("operTime"))));
                }
                JSONArray partics = new JSONArray();
                for (int id : participants(task)) {
                    partics.put(new JSONObject(map("participateId", id, "realName", db.name(id))));
                }
                JSONObject info = Tasks.row(db, task);
                for (String key : new String[]{"auditor", "creatorId", "degree"}) {
                    put(info, key, task.optInt(key));
                }
                put(info, "evaluate", task.optString("evaluate"));
                put(info, "deliver", task.optString("deliver"));
                put(info, "audName", db.name(task.optInt("auditor")));
                put(info, "resName", db.name(task.optInt("responsible")));
                put(info, "partics", partics);
                return ok("taskInfo", new JSONObject(map("taskRecord", records, "taskInfo", info)));
            }
        });

        // Edits: by the auditor until the task is done or cancelled; a rejected task also by its creator.
        server.on("task/update", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject task = db.find("task", body.optInt("taskId"));
                int caller = body.optInt("clientId");
                JSONObject refused = refusal(task, caller,
                        task != null && task.optInt("status") == 4 ? AUDITOR | CREATOR : AUDITOR, "01234");
                if (refused != null) {
                    return refused;
                }
                String wrong = invalid(db, task, body);
                if (wrong != null) {
                    return fail(300, wrong);
                }
                String name = db.name(caller);
                List<String> changes = new ArrayList<>();
                for (String key : new String[]{"name", "description", "deliver", "participates", "weight", "rewardScore",
                        "responsible", "auditor"}) {
                    if (body.has(key)) {
                        put(task, key, NUMBERS.contains(key) ? number(body.opt(key)) : body.optString(key).trim());
                        changes.add(key);
                    }
                }
                if (body.has("beginDate")) {
                    put(task, "beginTime", body.optString("beginDate"));
                    put(task, "endTime", body.optString("endDate"));
                    changes.add("beginDate");
                }
                int id = task.optInt("id");
                for (String key : changes) {
                    Tasks.record(db, id, name + "修改了任务的" + FIELDS.get(key));
                }
                if (changes.contains("responsible")) {
                    db.message(task.optInt("responsible"), 10, name + "把任务“" + task.optString("name") + "”交给了您", id, "负责人");
                }
                if (changes.contains("auditor")) {
                    db.message(task.optInt("auditor"), 10, name + "请您审核任务“" + task.optString("name") + "”", id, "审核人");
                }
                if (!changes.isEmpty() && !changes.contains("responsible")) {
                    tell(db, task, caller, 18, name + "修改了任务“" + task.optString("name") + "”", task.optInt("responsible"));
                }
                return ok();
            }
        });

        // Accepting an assigned task: it goes on.
        server.on("task/accept", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                return step(db, body, DOERS, "0", 2, "接受了任务", 11, AUDITOR, false);
            }
        });

        // Refusing an assigned task, with a reason: it is rejected.
        server.on("task/refuse", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                return step(db, body, DOERS, "0", 4, "拒绝了任务", 12, AUDITOR, true);
            }
        });

        // The auditor's review of a created task: checkMark 1 approves it, 0 rejects it with a reason.
        server.on("task/check", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                boolean approved = body.optInt("checkMark") == 1;
                return step(db, body, AUDITOR, "1", approved ? 2 : 4, approved ? "审核通过了任务" : "驳回了任务", 13,
                        DOERS | CREATOR, !approved);
            }
        });

        // Finishing a task going on, with an optional note and deliverable: it waits for assessment.
        server.on("task/finish", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject answer = step(db, body, DOERS, "2", 3, "完成了任务", 14, AUDITOR, false);
                if (answer.optInt("code") == 200) {
                    JSONObject task = db.find("task", body.optInt("taskId"));
                    put(task, "finishTime", day(db.now()));
                    if (!body.optString("deliver").trim().isEmpty()) {
                        put(task, "deliver", body.optString("deliver").trim());
                    }
                }
                return answer;
            }
        });

        // The auditor's assessment, with a grade 1-4 (assessMark 1) or a comment only (assessMark 0): the task
        // is done and its reward points go to its responsible person.
        server.on("task/assess", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                boolean graded = body.optInt("assessMark") == 1;
                int degree = graded ? body.optInt("degree") : 0;
                if (graded && (degree < 1 || degree > 4)) {
                    return fail(300, "评分不能为空");
                }
                JSONObject answer = step(db, body, AUDITOR, "3", 5, "评价了任务" + (graded ? "：" + GRADES[degree] : ""),
                        15, DOERS, !graded);
                if (answer.optInt("code") == 200) {
                    JSONObject task = db.find("task", body.optInt("taskId"));
                    put(task, "evaluate", body.optString("evaluate").trim());
                    put(task, "degree", degree);
                    int reward = task.optInt("rewardScore");
                    if (reward > 0) {
                        String reason = "完成任务“" + task.optString("name") + "”";
                        db.points(task.optInt("responsible"), reward, 42, reason);
                        db.message(task.optInt("responsible"), 42, reason + "获得" + reward + "积分", task.optInt("id"), "");
                    }
                }
                return answer;
            }
        });

        // Cancelling a task not yet done, with a reason, by its auditor or creator.
        server.on("task/cancel", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                return step(db, body, AUDITOR | CREATOR, "01234", 6, "取消了任务", 17, AUDITOR | CREATOR | DOERS, true);
            }
        });

        // A rejected task published again by its auditor or creator: it returns to the state it started in.
        server.on("task/republish", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                JSONObject task = db.find("task", body.optInt("id"));
                int start = task == null ? 0 : task.optInt("startStatus");
                return step(db, new JSONObject(map("taskId", body.optInt("id"), "clientId", body.optInt("clientId"))),
                        AUDITOR | CREATOR, "4", start, "重新发布了任务", 18, start == 0 ? DOERS : AUDITOR, false);
            }
        });
    }

    static final List<String> NUMBERS = Arrays.asList("weight", "rewardScore", "responsible", "auditor");
    static final Map<String, Object> FIELDS = new HashMap<>(map("name", "名称", "description",
            "内容", "deliver", "交付物", "weight", "权重", "rewardScore", "积分", "participates", "参与人",
            "responsible", "责任人", "auditor", "审核人", "beginDate", "起止时间"));

    /**
     * One step of the task named by "taskId": refused unless the caller ("clientId") holds one of the roles and
     * the task is in one of the states (or, when a reason is needed, "evaluate" is blank); otherwise the task
     * takes the new status, the step is recorded and the people of the roles "to" are told with a message.
     */
    static JSONObject step(Store db, JSONObject body, int roles, String states, int status, String what, int type,
                           int to, boolean reasonNeeded) {
        JSONObject task = db.find("task", body.optInt("taskId"));
        int caller = body.optInt("clientId");
        JSONObject refused = refusal(task, caller, roles, states);
        if (refused != null) {
            return refused;
        }
        String reason = body.optString("evaluate").trim();
        if (reasonNeeded && reason.isEmpty()) {
            return fail(300, "请填写理由");
        }
        put(task, "status", status);
        String name = db.name(caller);
        Tasks.record(db, task.optInt("id"), name + what + (reasonNeeded ? "：" + reason : ""));
        String content = name + what.replace("任务", "任务“" + task.optString("name") + "”");
        tell(db, task, caller, type, content, (to & AUDITOR) != 0 ? task.optInt("auditor") : 0,
                (to & CREATOR) != 0 ? task.optInt("creatorId") : 0, (to & DOERS) != 0 ? task.optInt("responsible") : 0);
        return ok();
    }

    /** Writes the message to each of the people once, but not to the caller; "审核人" marks the auditor's. */
    static void tell(Store db, JSONObject task, int caller, int type, String content, int... empIds) {
        List<Integer> told = new ArrayList<>();
        for (int empId : empIds) {
            if (empId != caller && !told.contains(empId) && db.find("employee", empId) != null) {
                told.add(empId);
                db.message(empId, type, content, task.optInt("id"),
                        empId == task.optInt("auditor") ? "审核人" : "负责人");
            }
        }
    }

    /** Why the caller may not act on the task, or null when one of the roles is theirs and its state one of these. */
    static JSONObject refusal(JSONObject task, int caller, int roles, String states) {
        if (task == null) {
            return fail(300, "任务不存在");
        }
        boolean allowed = (roles & AUDITOR) != 0 && task.optInt("auditor") == caller
                || (roles & CREATOR) != 0 && task.optInt("creatorId") == caller
                || (roles & DOERS) != 0 && (task.optInt("responsible") == caller || participants(task).contains(caller));
        if (!allowed) {
            return fail(403, "您没有权限进行此操作");
        }
        if (!states.contains(String.valueOf(task.optInt("status")))) {
            return fail(301, "任务当前状态不允许此操作");
        }
        return null;
    }

    /** What is wrong with the edit's values, or null. */
    static String invalid(Store db, JSONObject task, JSONObject body) {
        if (body.has("name") && body.optString("name").trim().isEmpty()) {
            return "任务名称不能为空";
        }
        if (body.has("beginDate") || body.has("endDate")) {
            String begin = body.optString("beginDate");
            String end = body.optString("endDate");
            if (!begin.matches("\\d{4}-\\d{2}-\\d{2}") || !end.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return "时间格式不正确";
            }
            if (end.compareTo(begin) < 0) {
                return "结束时间不能小于开始时间！";
            }
        }
        if (body.has("weight") && (number(body.opt("weight")) < 0 || number(body.opt("weight")) > 100)) {
            return "权重应在0到100之间";
        }
        if (body.has("rewardScore") && number(body.opt("rewardScore")) < 0) {
            return "积分不正确";
        }
        int responsible = body.has("responsible") ? number(body.opt("responsible")) : task.optInt("responsible");
        int auditor = body.has("auditor") ? number(body.opt("auditor")) : task.optInt("auditor");
        if (body.has("responsible") || body.has("auditor")) {
            if (!colleague(db, task, responsible) || !colleague(db, task, auditor)) {
                return "负责人或审核人不存在";
            }
            if (responsible == auditor) {
                return "审核人和负责人不能是同一人";
            }
        }
        for (String id : body.optString("participates").split(",")) {
            int empId = id.trim().isEmpty() ? 0 : number(id);
            if (empId != 0 && (!colleague(db, task, empId) || empId == responsible)) {
                return "参与人不正确";
            }
        }
        return null;
    }

    /** Whether the employee is a member of the task's company. */
    static boolean colleague(Store db, JSONObject task, int empId) {
        JSONObject employee = db.find("employee", empId);
        return employee != null && employee.optInt("companyId") == task.optInt("companyId");
    }

    static List<Integer> participants(JSONObject task) {
        List<Integer> ids = new ArrayList<>();
        for (String id : task.optString("participates").split(",")) {
            if (id.trim().matches("\\d+")) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        return ids;
    }

    /** A whole number sent as a number or as text; -1 when it is not one. */
    static int number(Object value) {
        String text = String.valueOf(value).trim();
        return text.matches("-?\\d{1,9}") ? Integer.parseInt(text) : -1;
    }
}
