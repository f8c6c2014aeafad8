/*
 * Part of the local replacement servers (see ReplacementServer): the hospital's HIS booking API
 * at https://reg.hospital.example/api. Tokens, patients added at a first visit and bookings live
 * as long as the program runs.
 */
package replacement;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Hospital implements ReplacementServer.Api {
    static class Patient {
        String id, birth, name, sex, phone, emhIdno;
    }

    static class Dept {
        String code, cname, ename, division;
    }

    static class Doctor {
        String code, name, deptName, title, pictureID;
    }

    static class Session {
        int weekday, quota;
        String shift, hCode, dept, room, roomName, doctor;
    }

    static class Booking {
        int seq, no;
        String hCode, date, shift, dept, room, doctor, patientId, birth;
    }

    static class Memo {
        List<Doctor> teamlist;
    }

    final List<Map<String, String>> hospitals;
    final List<Patient> patients;
    final Map<String, Dept> depts = new LinkedHashMap<>();
    final Map<String, Doctor> doctors = new LinkedHashMap<>();
    final List<Session> sessions;
    final List<Map<String, String>> information;
    final List<Booking> bookings = new ArrayList<>();
    final Map<String, Long> tokens = new HashMap<>();
    private final String hospKey = System.getenv().getOrDefault("AFHC_HOSP_KEY", "");
    private int nextSeq = 1;

    Hospital(ReplacementServer server) throws Exception {
        hospitals = ReplacementServer.GSON.fromJson(server.readData("hospitals.json"), new TypeToken<List<Map<String, String>>>() {
        }.getType());
        patients = ReplacementServer.GSON.fromJson(server.readData("patients.json"), new TypeToken<List<Patient>>() {
        }.getType());
        List<Dept> deptList = ReplacementServer.GSON.fromJson(server.readData("departments.json"), new TypeToken<List<Dept>>() {
        }.getType());
        for (Dept dept : deptList)
            depts.put(dept.code, dept);
        for (Doctor doctor : ReplacementServer.GSON.fromJson(server.readData("memo.json"), Memo.class).teamlist)
            doctors.put(doctor.code, doctor);
        sessions = ReplacementServer.GSON.fromJson(server.readData("sessions.json"), new TypeToken<List<Session>>() {
        }.getType());
        information = ReplacementServer.GSON.fromJson(server.readData("information.json"), new TypeToken<List<Map<String, String>>>() {
        }.getType());
    }

    /** The Key carries 16 characters of the shared key at an offset and from places that DT sets. */
    boolean validKey(String key, String dt) {
        try {
            int l = hospKey.length();
            int offset = Integer.parseInt(dt.substring(3, 12)) % 28;
            int h = Integer.parseInt(dt.substring(10, 12)) % 8 * 8;
            int s = Integer.parseInt(dt.substring(12, 14));
            String head = hospKey.substring(h, h + 8) + hospKey.substring(l - (s % 8 + 1) * 8, l - (s % 8 + 1) * 8 + 8);
            return key.length() == 60 && key.substring(8 + offset, 24 + offset).equals(head);
        } catch (RuntimeException e) {
            return false;
        }
    }

    synchronized boolean validToken(String token) {
        Long end = tokens.get(token);
        return end != null && end > System.currentTimeMillis();
    }

    @Override
    public synchronized ReplacementServer.Answer answer(ReplacementServer.Request request) throws Exception {
        if (!request.path.startsWith("/api/"))
            return null;
        String[] parts = request.path.substring(5).split("/");
        String name = parts[0];
        if (request.method.equals("GET")) {
            if (name.equals("tokenAPI") && parts.length == 3) {
                if (!validKey(parts[1], parts[2]))
                    return ReplacementServer.Answer.status(401);
                String token = UUID.randomUUID().toString().replace("-", "");
                long now = System.currentTimeMillis();
                tokens.put(token, now + 10 * 60 * 1000);
                Map<String, String> item = new LinkedHashMap<>();
                item.put("DynamicToken", token);
                item.put("StartTime", String.valueOf(now));
                item.put("EndTime", String.valueOf(now + 10 * 60 * 1000));
                return ReplacementServer.Answer.json(item);
            }
            if (parts.length < 4 || !validKey(parts[1], parts[3]) || !validToken(parts[2]))
                return ReplacementServer.Answer.status(401);
            switch (name) {
                case "hospitalsAPI":
                    return ReplacementServer.Answer.json(hospitals);
                case "schedulesAPI":
                    return ReplacementServer.Answer.json(schedules());
                case "boardsAPI":
                    return ReplacementServer.Answer.json(boards());
                case "informationsAPI":
                    return ReplacementServer.Answer.json(information);
                case "hisregAPI":
                    return ReplacementServer.Answer.json(queryBookings(request.form));
                default:
                    return null;
            }
        }
        JsonObject body = request.json().getAsJsonObject();
        if (!validKey(str(body, "Key"), str(body, "DT")) || !validToken(str(body, "Token")))
            return ReplacementServer.Answer.status(401);
        String path = request.path.substring(5);
        switch (path) {
            case "hisauthAPI":
                return wrap(auth(body));
            case "hisregAPI":
                return wrap(book(body));
            case "hisregAPI/del":
                return wrap(cancel(body));
            case "hisregAPI/dno":
                return wrap(currentNo(body));
            default:
                return null;
        }
    }

    /** The HIS answers a POST with a JSON string holding an array of one object. */
    private static ReplacementServer.Answer wrap(Map<String, Object> item) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(item);
        return ReplacementServer.Answer.json(ReplacementServer.GSON.toJson(list));
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static Map<String, Object> message(String msgId, String cmsg, String emsg) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("MsgId", msgId);
        item.put("Cmsg", cmsg);
        item.put("Emsg", emsg);
        return item;
    }

    Patient findPatient(String id) {
        for (Patient patient : patients)
            if (patient.id.equalsIgnoreCase(id))
                return patient;
        return null;
    }

    private Map<String, Object> auth(JsonObject body) {
        Patient patient = findPatient(str(body, "IDno"));
        if (patient == null)
            return message("1", "查無此病患資料，請確認身分證字號。", "No such patient.");
        if (!patient.birth.equals(str(body, "Birth")))
            return message("2", "出生日期與病歷資料不符。", "Birth date does not match.");
        Map<String, Object> item = message("0", "", "");
        item.put("PtId", patient.id);
        item.put("PtName", patient.name);
        item.put("dHcode", str(body, "Hcode"));
        return item;
    }

    /** The session that a date, shift, department, room and doctor name, or null. */
    Session findSession(String hCode, String date, String shift, String dept, String room, String doctor) {
        int weekday = LocalDate.parse(date).getDayOfWeek().getValue();
        for (Session session : sessions)
            if (session.weekday == weekday && session.shift.equals(shift) && session.hCode.equals(hCode)
                    && session.dept.equals(dept) && session.room.equals(room) && session.doctor.equals(doctor))
                return session;
        return null;
    }

    List<Booking> slotBookings(String date, Session session) {
        List<Booking> list = new ArrayList<>();
        for (Booking booking : bookings)
            if (booking.date.equals(date) && booking.shift.equals(session.shift) && booking.dept.equals(session.dept)
                    && booking.room.equals(session.room) && booking.doctor.equals(session.doctor))
                list.add(booking);
        return list;
    }

    /** The latest number given in a session: numbers are not given twice, even after a cancel. */
    private final Map<String, Integer> lastNo = new HashMap<>();

    private static String slotKey(String date, Session session) {
        return date + "|" + session.shift + "|" + session.dept + "|" + session.room + "|" + session.doctor;
    }

    private Map<String, Object> book(JsonObject body) {
        String date = str(body, "VisitDate");
        LocalDate visit;
        try {
            visit = LocalDate.parse(date);
        } catch (RuntimeException e) {
            return message("9", "看診日期格式錯誤。", "Bad visit date.");
        }
        LocalDate today = ReplacementServer.today();
        if (!visit.isAfter(today))
            return message("3", "當日及過去的門診無法網路掛號，請至現場掛號。", "No booking for today or earlier.");
        if (visit.isAfter(today.plusDays(60)))
            return message("3", "只能預約六十日內的門診。", "Bookings are taken up to 60 days ahead.");
        Session session = findSession(str(body, "Hcode"), date, str(body, "ShiftNo"), str(body, "DeptCode"),
                str(body, "RoomCode"), str(body, "DocCode"));
        if (session == null)
            return message("6", "查無此門診。", "No such clinic session.");
        Patient patient = findPatient(str(body, "IDno"));
        if (patient == null) {
            if (str(body, "PtName").isEmpty())
                return message("1", "查無此病患資料，初診請填寫姓名。", "No such patient.");
            patient = new Patient();
            patient.id = str(body, "IDno").toUpperCase();
            patient.birth = str(body, "Birth");
            patient.name = str(body, "PtName");
            patients.add(patient);
        } else if (!patient.birth.equals(str(body, "Birth"))) {
            return message("2", "出生日期與病歷資料不符。", "Birth date does not match.");
        }
        List<Booking> slot = slotBookings(date, session);
        for (Booking booking : slot)
            if (booking.patientId.equals(patient.id))
                return message("5", "您已預約此診次。", "Already booked.");
        if (slot.size() >= session.quota)
            return message("4", "本診次已額滿。", "This session is full.");
        Booking booking = new Booking();
        booking.seq = nextSeq++;
        booking.no = lastNo.merge(slotKey(date, session), 1, Integer::sum);
        booking.hCode = session.hCode;
        booking.date = date;
        booking.shift = session.shift;
        booking.dept = session.dept;
        booking.room = session.room;
        booking.doctor = session.doctor;
        booking.patientId = patient.id;
        booking.birth = patient.birth;
        bookings.add(booking);
        Map<String, Object> item = message("0", "掛號成功", "Booked");
        item.putAll(bookingFields(booking));
        return item;
    }

    private Map<String, Object> bookingFields(Booking booking) {
        Map<String, Object> item = new LinkedHashMap<>();
        Map<String, String> hospital = hospitalByCode(booking.hCode);
        Dept dept = depts.get(booking.dept);
        Doctor doctor = doctors.get(booking.doctor);
        item.put("dSeq", booking.seq);
        item.put("dDate", booking.date);
        item.put("dShift", booking.shift);
        item.put("dNo", booking.no);
        item.put("dHcode", booking.hCode);
        item.put("dHCname", hospital.get("hCname"));
        item.put("dHEname", hospital.get("hEname"));
        item.put("dCdiv", dept.division);
        item.put("dEdiv", dept.ename);
        item.put("dCsub", dept.cname);
        item.put("dEsub", dept.ename);
        item.put("dDocCname", doctor.name);
        item.put("dDocEname", doctor.code);
        return item;
    }

    private Map<String, String> hospitalByCode(String code) {
        for (Map<String, String> hospital : hospitals)
            if (hospital.get("hCode").equals(code))
                return hospital;
        return hospitals.get(0);
    }

    private List<Map<String, Object>> queryBookings(Map<String, String> form) {
        List<Map<String, Object>> list = new ArrayList<>();
        String today = ReplacementServer.today().toString();
        for (Booking booking : bookings) {
            if (booking.patientId.equalsIgnoreCase(form.getOrDefault("IDno", "")) && booking.birth.equals(form.get("Birth"))
                    && booking.date.compareTo(today) >= 0) {
                Map<String, Object> item = bookingFields(booking);
                item.put("dStatus", "Y");
                list.add(item);
            }
        }
        return list;
    }

    private Map<String, Object> cancel(JsonObject body) {
        for (Booking booking : bookings) {
            if (String.valueOf(booking.seq).equals(str(body, "Seq")) && booking.patientId.equalsIgnoreCase(str(body, "IDno"))
                    && booking.date.equals(str(body, "VisitDate"))) {
                if (!LocalDate.parse(booking.date).isAfter(ReplacementServer.today()))
                    return message("3", "當日門診無法取消。", "Today's booking cannot be cancelled.");
                bookings.remove(booking);
                Map<String, Object> item = message("0", "取消成功", "Cancelled");
                item.put("dSeq", booking.seq);
                item.put("PtId", booking.patientId);
                item.put("dHcode", booking.hCode);
                item.put("dDate", booking.date);
                return item;
            }
        }
        return message("7", "查無此筆掛號。", "No such booking.");
    }

    private Map<String, Object> currentNo(JsonObject body) {
        String date = str(body, "VisitDate");
        Session session = findSession(str(body, "Hcode"), date, str(body, "ShiftNo"), str(body, "DeptCode"),
                str(body, "RoomCode"), str(body, "DocCode"));
        if (session == null)
            return message("6", "查無此門診。", "No such clinic session.");
        Map<String, Object> item = message("0", "", "");
        item.put("dNo", lastNo.getOrDefault(slotKey(date, session), 0));
        return item;
    }

    /** Every session from today to 60 days ahead, with the quota that is left. */
    List<Map<String, Object>> schedules() {
        List<Map<String, Object>> list = new ArrayList<>();
        LocalDate today = ReplacementServer.today();
        for (int i = 0; i <= 60; i++) {
            LocalDate day = today.plusDays(i);
            for (Session session : sessions) {
                if (session.weekday != day.getDayOfWeek().getValue())
                    continue;
                Dept dept = depts.get(session.dept);
                Doctor doctor = doctors.get(session.doctor);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sDate", day + "T00:00:00");
                item.put("sHcode", session.hCode);
                item.put("sShift", session.shift);
                item.put("sDcode", session.dept);
                item.put("sDCname", dept.cname);
                item.put("sDEname", dept.ename);
                item.put("sRoomCode", session.room);
                item.put("sRoomCname", session.roomName);
                item.put("sRoomEname", "Room " + session.room);
                item.put("sDocCode", session.doctor);
                item.put("sDocCname", doctor.name);
                item.put("sDocEname", doctor.code);
                item.put("sDC", dept.division);
                item.put("sQuota", session.quota - slotBookings(day.toString(), session).size());
                list.add(item);
            }
        }
        return list;
    }

    /** Today's sessions, each with the number now being seen (0 before its shift starts). */
    List<Map<String, String>> todaySessions() {
        List<Map<String, String>> list = new ArrayList<>();
        LocalDate today = ReplacementServer.today();
        LocalTime now = LocalTime.now(ReplacementServer.TAIPEI);
        LocalTime[] starts = {LocalTime.of(8, 0), LocalTime.of(13, 30), LocalTime.of(18, 0)};
        for (Session session : sessions) {
            if (session.weekday != today.getDayOfWeek().getValue())
                continue;
            LocalTime start = starts[Integer.parseInt(session.shift) - 1];
            long seen = now.isBefore(start) ? 0 : Math.min(session.quota, java.time.Duration.between(start, now).toMinutes() / 8 + 1);
            Map<String, String> item = new LinkedHashMap<>();
            item.put("shift", session.shift);
            item.put("room", session.room);
            item.put("roomName", session.roomName);
            item.put("dept", session.dept);
            item.put("doctor", session.doctor);
            item.put("current", String.valueOf(seen));
            list.add(item);
        }
        return list;
    }

    private List<Map<String, String>> boards() {
        List<Map<String, String>> list = new ArrayList<>();
        String today = ReplacementServer.today().format(DateTimeFormatter.ISO_LOCAL_DATE);
        for (Map<String, String> session : todaySessions()) {
            Dept dept = depts.get(session.get("dept"));
            Doctor doctor = doctors.get(session.get("doctor"));
            Map<String, String> item = new LinkedHashMap<>();
            item.put("bHcode", hospitals.get(0).get("hCode"));
            item.put("bDate", today);
            item.put("bShift", session.get("shift"));
            item.put("bType", "N");
            for (String side : new String[]{"O", "R"}) {
                item.put("b" + side + "dCode", dept.code);
                item.put("b" + side + "dCname", dept.cname);
                item.put("b" + side + "dEname", dept.ename);
                item.put("b" + side + "roomCode", session.get("room"));
                item.put("b" + side + "roomCname", session.get("roomName"));
                item.put("b" + side + "roomEname", "Room " + session.get("room"));
                item.put("b" + side + "docCode", doctor.code);
                item.put("b" + side + "docCname", doctor.name);
                item.put("b" + side + "docEname", doctor.code);
            }
            item.put("bStatus", session.get("current"));
            list.add(item);
        }
        return list;
    }
}
