/*
 * Part of the local replacement servers (see ReplacementServer): the DBHServer. It takes one
 * form field, command, holding a Des3-encoded JSON command {command, user, password, data} and
 * answers Des3-encoded JSON {Code, Data, Message}: the chronic-prescription refill booking
 * (GetAllMemo, GetSlowSignList, ResMed) and the check-up reports (GetPatientPhone, SendSMS,
 * GetCheckupDateList, GetCheckupReport). Refill bookings and SMS codes live as long as it runs.
 */
package replacement;

import co.des.Des3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DrugBooking implements ReplacementServer.Api {
    static class Prescription {
        String patient, medno, slownum, drname, sename, nowcount;
        int lookdays;
    }

    static class Settings {
        List<Map<String, String>> clients, promptMessages, holidays;
        String stopTime;
        int dailyQuota, refillDays;
        List<Prescription> prescriptions;
    }

    static class Report {
        String patient, date, code;
        int type;
        JsonArray rows;
    }

    static class Reports {
        List<Report> reports;
    }

    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
    private final Des3 des3 = new Des3(System.getenv().getOrDefault("AFHC_DES3_KEY", ""), System.getenv().getOrDefault("AFHC_DES3_IV", ""));
    private final Settings settings;
    private final List<Hospital.Patient> patients;
    private final List<Report> reports;
    /** Refill bookings by medno + slownum: the date (yyyyMMdd) and the pickup number. */
    private final Map<String, String[]> refills = new HashMap<>();
    /** SMS codes by phone number: the code and its deadline in epoch seconds. */
    final Map<String, long[]> smsCodes = new HashMap<>();
    private final LocalDate startDay = ReplacementServer.today();
    private final SecureRandom random = new SecureRandom();

    DrugBooking(ReplacementServer server) throws Exception {
        settings = ReplacementServer.GSON.fromJson(server.readData("drugbooking.json"), Settings.class);
        patients = ReplacementServer.GSON.fromJson(server.readData("patients.json"), new TypeToken<List<Hospital.Patient>>() {
        }.getType());
        reports = ReplacementServer.GSON.fromJson(server.readData("checkups.json"), Reports.class).reports;
    }

    @Override
    public synchronized ReplacementServer.Answer answer(ReplacementServer.Request request) throws Exception {
        if (!request.path.startsWith("/DBHServer/") || request.form.get("command") == null)
            return null;
        JsonObject command = JsonParser.parseString(des3.decode(request.form.get("command"))).getAsJsonObject();
        boolean known = false;
        for (Map<String, String> client : settings.clients)
            known |= client.get("user").equals(command.get("user").getAsString())
                    && client.get("password").equals(command.get("password").getAsString());
        JsonObject data = command.has("data") ? JsonParser.parseString(command.get("data").getAsString()).getAsJsonObject() : new JsonObject();
        JsonObject answer;
        if (!known) {
            answer = refuse(9, "帳號或密碼錯誤");
        } else {
            switch (request.path.substring(11) + ":" + command.get("command").getAsString()) {
                case "ask:GetAllMemo":
                    answer = allMemo();
                    break;
                case "ask:GetSlowSignList":
                    answer = slowSigns(data);
                    break;
                case "ask:ResMed":
                    answer = resMed(data);
                    break;
                case "ask:GetPatientPhone":
                    answer = patientPhone(data);
                    break;
                case "sendSMSToUser:SendSMS":
                    answer = sendSms(data);
                    break;
                case "ask:GetCheckupDateList":
                    answer = checkupDates(data);
                    break;
                case "getData:GetCheckupReport":
                    answer = checkupReport(data);
                    break;
                default:
                    answer = refuse(8, "不明的指令");
            }
        }
        return ReplacementServer.Answer.text(des3.encode(answer.toString()));
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", 0);
        answer.add("Data", data);
        return answer;
    }

    private static JsonObject refuse(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", code);
        answer.addProperty("Message", message);
        return answer;
    }

    private Hospital.Patient patient(String id) {
        for (Hospital.Patient patient : patients)
            if (patient.id.equalsIgnoreCase(id))
                return patient;
        return null;
    }

    /** National holidays of this year and the next, from the month-days in the data. */
    private List<String> holidayDates() {
        List<String> dates = new ArrayList<>();
        for (int year = startDay.getYear(); year <= startDay.getYear() + 1; year++)
            for (Map<String, String> holiday : settings.holidays)
                dates.add(year + holiday.get("date"));
        return dates;
    }

    private JsonObject allMemo() {
        JsonObject memo = new JsonObject();
        memo.add("GetPromptMsg", ReplacementServer.GSON.toJsonTree(settings.promptMessages));
        JsonArray holidays = new JsonArray();
        for (String date : holidayDates()) {
            JsonObject holiday = new JsonObject();
            holiday.addProperty("holidy", date);
            for (Map<String, String> named : settings.holidays)
                if (date.endsWith(named.get("date")))
                    holiday.addProperty("hlname", named.get("name"));
            JsonObject entry = new JsonObject();
            entry.add(String.valueOf(holidays.size() + 1), holiday);
            holidays.add(entry);
        }
        memo.add("GetNatHoliday", holidays);
        JsonArray stop = new JsonArray();
        JsonObject stopTime = new JsonObject();
        stopTime.addProperty("StopTime", settings.stopTime);
        stop.add(stopTime);
        memo.add("GetStopResMsg", stop);
        JsonArray data = new JsonArray();
        data.add(memo);
        return ok(data);
    }

    /** The pickup window of a prescription's current refill: from two days before its due day to eight after. */
    private LocalDate[] window(Prescription prescription) {
        LocalDate due = startDay.plusDays(prescription.lookdays + (long) settings.refillDays * (Integer.parseInt(prescription.nowcount) - 1));
        return new LocalDate[]{due.minusDays(2), due.plusDays(8)};
    }

    private int bookedOn(String date) {
        int count = 0;
        for (String[] refill : refills.values())
            if (refill[0].equals(date))
                count++;
        return count;
    }

    private JsonObject slowSigns(JsonObject data) {
        String id = data.get("sIdno").getAsString();
        Hospital.Patient patient = patient(id);
        String birth = data.get("sBirth").getAsString();
        if (patient == null || birth.length() != 7 || !patient.birth.equals(
                String.format("%d-%s-%s", Integer.parseInt(birth.substring(0, 3)) + 1911, birth.substring(3, 5), birth.substring(5))))
            return ok(object("data", new JsonArray()));
        JsonArray list = new JsonArray();
        for (Prescription prescription : settings.prescriptions) {
            if (!prescription.patient.equalsIgnoreCase(id))
                continue;
            LocalDate[] window = window(prescription);
            List<String> full = new ArrayList<>();
            for (LocalDate day = window[0]; !day.isAfter(window[1]); day = day.plusDays(1))
                if (bookedOn(day.format(YMD)) >= settings.dailyQuota)
                    full.add(day.format(YMD));
            String[] refill = refills.get(prescription.medno + prescription.slownum);
            JsonObject sign = new JsonObject();
            sign.addProperty("sDate", window[0].format(YMD));
            sign.addProperty("eDate", window[1].format(YMD));
            sign.addProperty("medno", prescription.medno);
            sign.addProperty("name", patient.name);
            sign.addProperty("idno", patient.id);
            sign.addProperty("slownum", prescription.slownum);
            sign.addProperty("lookdate", startDay.plusDays(prescription.lookdays).format(YMD));
            sign.addProperty("drname", prescription.drname);
            sign.addProperty("sename", prescription.sename);
            sign.addProperty("nowcount", prescription.nowcount);
            sign.addProperty("medNum", refill == null ? "" : refill[1]);
            sign.addProperty("fulldate", String.join(",", full));
            sign.addProperty("resMedDate", refill == null ? "" : refill[0]);
            sign.addProperty("sts", refill == null ? "" : "y");
            list.add(object(String.valueOf(list.size() + 1), sign));
        }
        return ok(object("data", list));
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject resMedBack(String sts, String msg, String medNum) {
        JsonObject back = new JsonObject();
        back.addProperty("sts", sts);
        back.addProperty("msg", msg);
        back.addProperty("medNum", medNum);
        return ok(back);
    }

    private JsonObject resMed(JsonObject data) {
        Prescription prescription = null;
        for (Prescription each : settings.prescriptions)
            if (each.medno.equals(data.get("medno").getAsString()) && each.slownum.equals(data.get("slownum").getAsString()))
                prescription = each;
        if (prescription == null)
            return resMedBack("n", "查無此慢性病連續處方箋。", "");
        String key = prescription.medno + prescription.slownum;
        String date = data.get("resdate").getAsString();
        String[] refill = refills.get(key);
        if (data.get("sts").getAsString().equals("D")) {
            if (refill == null || !refill[0].equals(date))
                return resMedBack("n", "查無此領藥預約。", "");
            refills.remove(key);
            return resMedBack("d", "已取消您的領藥預約。", refill[1]);
        }
        if (refill != null)
            return resMedBack("n", "此處方已預約領藥，如需更改請先取消預約。", refill[1]);
        LocalDate day;
        try {
            day = LocalDate.parse(date, YMD);
        } catch (RuntimeException e) {
            return resMedBack("n", "預約日期格式錯誤。", "");
        }
        String[] stop = settings.stopTime.split(",");
        LocalDate earliest = ReplacementServer.today().plusDays(Integer.parseInt(stop[0]));
        LocalTime cutOff = LocalTime.of(Integer.parseInt(stop[1]) / 100, Integer.parseInt(stop[1]) % 100);
        if (LocalTime.now(ReplacementServer.TAIPEI).isAfter(cutOff))
            earliest = earliest.plusDays(1);
        LocalDate[] window = window(prescription);
        if (day.isBefore(earliest) || day.isBefore(window[0]) || day.isAfter(window[1]))
            return resMedBack("n", "所選日期不在可預約的領藥期間內。", "");
        if (holidayDates().contains(date))
            return resMedBack("n", "國定假日不受理領藥預約。", "");
        if (bookedOn(date) >= settings.dailyQuota)
            return resMedBack("n", "所選日期的領藥名額已滿。", "");
        String medNum = String.valueOf(bookedOn(date) + 1);
        refills.put(key, new String[]{date, medNum});
        return resMedBack("y", "預約成功，領藥號為 " + medNum + "。", medNum);
    }

    private JsonObject patientPhone(JsonObject data) {
        Hospital.Patient patient = patient(data.get("idno").getAsString());
        if (patient == null)
            return refuse(1, "查無此身分證字號的病歷資料。");
        JsonObject phone = new JsonObject();
        phone.addProperty("emh_idno", patient.emhIdno);
        phone.addProperty("phone", patient.phone);
        return ok(phone);
    }

    private JsonObject sendSms(JsonObject data) {
        String phone = data.get("phone").getAsString();
        boolean known = false;
        for (Hospital.Patient patient : patients)
            known |= patient.phone.replace("-", "").equals(phone);
        if (!known)
            return refuse(2, "此電話號碼未登記於病歷資料。");
        long code = 100000 + random.nextInt(900000);
        long limit = System.currentTimeMillis() / 1000 + 300;
        smsCodes.put(phone, new long[]{code, limit});
        System.out.println("SMS to " + phone + ": " + code);
        System.out.flush();
        JsonObject sms = new JsonObject();
        sms.addProperty("code", code);
        sms.addProperty("limit", limit);
        return ok(sms);
    }

    private JsonObject checkupDates(JsonObject data) {
        Hospital.Patient patient = patient(data.get("idno").getAsString());
        JsonArray dates = new JsonArray();
        if (patient != null && patient.emhIdno.equals(data.get("emh_idno").getAsString())) {
            for (Report report : reports) {
                if (report.patient.equalsIgnoreCase(patient.id)) {
                    JsonObject date = new JsonObject();
                    date.addProperty("date", report.date);
                    date.addProperty("code", report.code);
                    date.addProperty("type", report.type);
                    dates.add(date);
                }
            }
        }
        return ok(dates);
    }

    private JsonObject checkupReport(JsonObject data) {
        for (Report report : reports)
            if (report.code.equals(data.get("emdno").getAsString()) && report.date.equals(data.get("repdate").getAsString()))
                return ok(report.rows);
        return refuse(3, "查無此次檢查報告。");
    }
}
