/*
 * Runs four appointment operations against the hospital registration service, each on its own new
 * thread: booking a slot, listing a patient's bookings, cancelling a booking and looking up a
 * registration number. Every operation first gets a token from GetToken.getData using a fresh
 * HospitalReqItem. It then sends its request with the token and that item's key and timestamp, and
 * reports through the matching BookingToolCallback method posted to the main looper. Three
 * operations POST a JSON map and parse the first element of an escaped array reply. The booking
 * query uses GET and parses the body directly as a list.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.his.data.HospitalReqItem;
import com.dradetor.mobile.register.common.libary.his.data.RegBookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegCancelBookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegNoItem;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegQueryBookingItem;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;
import com.dradetor.mobile.register.common.libary.subfunction.network.NetworkHelper;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskParams;
import com.dradetor.mobile.register.common.libary.subfunction.network.TaskReturn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class BookingTool {
    /**
     * Kept private, so callers reach it only through BookingToolCallback. There is one result
     * method per operation.
     */
    private interface Callback {
        void bookingResult(boolean successful, RegBookingItem resultData);

        void queryBookingResult(boolean successful, List<RegQueryBookingItem> resultData);

        void cancelBookingResult(boolean successful, RegCancelBookingItem resultData);

        void queryRegNoResult(boolean successful, RegNoItem resultData);
    }

    /**
     * Every result method has an empty body, so a caller overrides only the one for the operation
     * it started; calls to the others do nothing.
     */
    public static abstract class BookingToolCallback implements Callback {
        @Override
        public void bookingResult(boolean successful, RegBookingItem resultData) {
        }

        @Override
        public void queryBookingResult(boolean successful, List<RegQueryBookingItem> resultData) {
        }

        @Override
        public void cancelBookingResult(boolean successful, RegCancelBookingItem resultData) {
        }

        @Override
        public void queryRegNoResult(boolean successful, RegNoItem resultData) {
        }
    }

    /**
     * Returns at once. The outcome arrives later through bookingResult on the main thread.
     */
    public static void booking(RegPatientItem regPatientItem, ScheduleItem scheduleItem, BookingToolCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                bookingRequest(regPatientItem, scheduleItem, callback);
            }
        }).start();
    }

    /**
     * Returns at once. The list of bookings arrives later through queryBookingResult on the main
     * thread.
     */
    public static void queryBooking(RegPatientItem regPatientItem, BookingToolCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryBookingRequest(regPatientItem, callback);
            }
        }).start();
    }

    /**
     * Returns at once. The outcome arrives later through cancelBookingResult on the main thread.
     */
    public static void cancelBooking(RegPatientItem regPatientItem, RegQueryBookingItem regQueryBookingItem, BookingToolCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                cancelBookingRequest(regPatientItem, regQueryBookingItem, callback);
            }
        }).start();
    }

    /**
     * Needs only the schedule slot, not a patient. The answer arrives through queryRegNoResult on
     * the main thread.
     */
    public static void queryRegNo(ScheduleItem scheduleItem, BookingToolCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryRegNoRequest(scheduleItem, callback);
            }
        }).start();
    }

    private static void bookingRequest(RegPatientItem regPatientItem, ScheduleItem scheduleItem, BookingToolCallback callback) {
        final HospitalReqItem hospitalReqItem = new HospitalReqItem();
        GetToken.getData(hospitalReqItem, new GetToken.Callback() {
            @Override
            public void result(boolean successful, String token) {
                // Token failure skips the network call, and the callback receives false with null
                // data.
                if (!successful) {
                    bookingRequestCallback(callback, false, null);
                    return;
                }
                boolean flag = false;
                // Stays an empty RegBookingItem if the reply is not 200 or parsing fails, so the
                // callback gets false with a non-null item.
                RegBookingItem resultData = new RegBookingItem();
                try {
                    String urlString = String.format(Locale.TAIWAN, "%s/hisregAPI", "https://reg.hospital.example/api");
                    TaskParams params = new TaskParams();
                    params.setUrlString(urlString);
                    Map<String, String> m = new HashMap<>();
                    // The hospital code comes from the schedule slot, not from the patient record.
                    // The visit date, shift, department, room and doctor below also come from the
                    // slot.
                    m.put("Hcode", scheduleItem.getsHcode());
                    m.put("IDtype", regPatientItem.getIDtype());
                    m.put("IDno", regPatientItem.getIDno());
                    m.put("Birth", regPatientItem.getBirth());
                    m.put("VisitDate", scheduleItem.getsDate());
                    m.put("ShiftNo", scheduleItem.getsShift());
                    m.put("DeptCode", scheduleItem.getsDcode());
                    m.put("RoomCode", scheduleItem.getsRoomCode());
                    m.put("DocCode", scheduleItem.getsDocCode());
                    m.put("PtName", regPatientItem.getPtName());
                    m.put("PtSex", regPatientItem.getPtSex());
                    m.put("PtPhone", regPatientItem.getPtPhone());
                    m.put("PtMobile", regPatientItem.getPtMobile());
                    m.put("RegAddr", regPatientItem.getRegAddr());
                    m.put("ConAddr", regPatientItem.getConAddr());
                    m.put("ConName", regPatientItem.getConName());
                    m.put("ConPhone", regPatientItem.getConPhone());
                    m.put("ConRelation", regPatientItem.getConRelation());
                    // Key and DT are read from the same HospitalReqItem that was passed to
                    // GetToken.getData.
                    m.put("Token", token);
                    m.put("Key", hospitalReqItem.getEncKey());
                    m.put("DT", hospitalReqItem.getTimestamp());

                    Gson gson = new Gson();
                    String postData = gson.toJson(m);
                    TaskReturn ret = NetworkHelper.postJson(params, postData);
                    if (ret.getResponseCode() == 200) {
                        // Unescapes an array that arrives wrapped in a JSON string. For example,
                        // "[{\"X\":\"1\"}]" becomes [{"X":"1"}]. The order matters: the quotes
                        // inside are unescaped first, then the outer quotes next to the brackets
                        // are removed.
                        String jsonDataString = ret.getResponseMessage().replace("\\\"", "\"").replace("\"[", "[").replace("]\"", "]");
                        JSONArray jsonArray = new JSONArray(jsonDataString);
                        // Only the first array element is read. An empty array throws, and the
                        // catch reports failure.
                        resultData = gson.fromJson(jsonArray.getString(0), RegBookingItem.class);
                        flag = true;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                } finally {
                    // Inside finally, so exactly one bookingResult follows a successful token,
                    // whether the request worked or not.
                    bookingRequestCallback(callback, flag, resultData);
                }
            }
        });
    }

    private static void bookingRequestCallback(BookingToolCallback callback, boolean successful, RegBookingItem resultData) {
        // Posting to the main looper runs bookingResult on the UI thread. A null callback is
        // skipped.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.bookingResult(successful, resultData);
                }
            }
        });
    }

    private static void queryBookingRequest(RegPatientItem regPatientItem, BookingToolCallback callback) {
        final HospitalReqItem hospitalReqItem = new HospitalReqItem();
        GetToken.getData(hospitalReqItem, new GetToken.Callback() {
            @Override
            public void result(boolean successful, String token) {
                if (!successful) {
                    queryBookingRequestCallback(callback, false, null);
                    return;
                }
                boolean flag = false;
                // Starts as an empty list, which the callback receives with false on a non-200
                // reply or a parse error.
                List<RegQueryBookingItem> resultData = new ArrayList<>();
                try {
                    // Unlike the POST operations, this one puts the key, token and timestamp in
                    // the path, in that order. The patient's Hcode, IDtype, IDno and Birth go in
                    // the query string.
                    String urlString = String.format(Locale.TAIWAN, "%s/hisregAPI/%s/%s/%s/?Hcode=%s&IDtype=%s&IDno=%s&Birth=%s",
                            "https://reg.hospital.example/api",
                            hospitalReqItem.getEncKey(), token, hospitalReqItem.getTimestamp(),
                            regPatientItem.getHcode(),
                            regPatientItem.getIDtype(),
                            regPatientItem.getIDno(),
                            regPatientItem.getBirth());

                    TaskParams params = new TaskParams();
                    params.setUrlString(urlString);
                    Gson gson = new Gson();
                    // The body is parsed directly as a JSON list, with none of the unescaping the
                    // POST replies need.
                    TaskReturn ret = NetworkHelper.get(params, "pass");
                    if (ret.getResponseCode() == 200) {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // RegQueryBookingItem objects rather than plain maps.
                        resultData = gson.fromJson(ret.getResponseMessage(), new TypeToken<List<RegQueryBookingItem>>() {
                        }.getType());
                        flag = true;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                } finally {
                    // Delivers exactly one queryBookingResult whatever happened after the token
                    // was obtained.
                    queryBookingRequestCallback(callback, flag, resultData);
                }
            }
        });
    }

    private static void queryBookingRequestCallback(BookingToolCallback callback, boolean successful, List<RegQueryBookingItem> resultData) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.queryBookingResult(successful, resultData);
                }
            }
        });
    }

    private static void cancelBookingRequest(RegPatientItem regPatientItem, RegQueryBookingItem regQueryBookingItem, BookingToolCallback callback) {
        final HospitalReqItem hospitalReqItem = new HospitalReqItem();
        GetToken.getData(hospitalReqItem, new GetToken.Callback() {
            @Override
            public void result(boolean successful, String token) {
                if (!successful) {
                    cancelBookingRequestCallback(callback, false, null);
                    return;
                }
                boolean flag = false;
                // Stays empty on a non-200 reply or a parse failure, so the callback gets a
                // non-null item with false.
                RegCancelBookingItem resultData = new RegCancelBookingItem();
                try {
                    String urlString = String.format(Locale.TAIWAN, "%s/hisregAPI/del", "https://reg.hospital.example/api");

                    TaskParams params = new TaskParams();
                    params.setUrlString(urlString);

                    Map<String, String> m = new HashMap<>();
                    // The hospital code and visit date come from the booking record being
                    // cancelled, such as one returned by queryBooking. The identity fields come
                    // from the patient.
                    m.put("Hcode", regQueryBookingItem.getdHcode());
                    m.put("IDtype", regPatientItem.getIDtype());
                    m.put("IDno", regPatientItem.getIDno());
                    m.put("Birth", regPatientItem.getBirth());
                    m.put("VisitDate", regQueryBookingItem.getdDate());
                    // String.valueOf turns whatever getdSeq returns into text so it fits the
                    // string-only map. A sequence of 12 is sent as "12".
                    m.put("Seq", String.valueOf(regQueryBookingItem.getdSeq()));
                    m.put("Token", token);
                    m.put("Key", hospitalReqItem.getEncKey());
                    m.put("DT", hospitalReqItem.getTimestamp());

                    Gson gson = new Gson();
                    String postData = gson.toJson(m);
                    TaskReturn ret = NetworkHelper.postJson(params, postData);
                    if (ret.getResponseCode() == 200) {
                        // Same unwrapping as the booking reply: escaped quotes are restored and
                        // the quotes around the brackets removed before parsing.
                        String jsonDataString = ret.getResponseMessage().replace("\\\"", "\"").replace("\"[", "[").replace("]\"", "]");
                        JSONArray jsonArray = new JSONArray(jsonDataString);
                        resultData = gson.fromJson(jsonArray.getString(0), RegCancelBookingItem.class);
                        flag = true;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                } finally {
                    // Inside finally, so exactly one cancelBookingResult follows a successful
                    // token.
                    cancelBookingRequestCallback(callback, flag, resultData);
                }
            }
        });
    }

    private static void cancelBookingRequestCallback(BookingToolCallback callback, boolean successful, RegCancelBookingItem resultData) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.cancelBookingResult(successful, resultData);
                }
            }
        });
    }

    private static void queryRegNoRequest(ScheduleItem scheduleItem, BookingToolCallback callback) {
        final HospitalReqItem hospitalReqItem = new HospitalReqItem();
        GetToken.getData(hospitalReqItem, new GetToken.Callback() {
            @Override
            public void result(boolean successful, String token) {
                if (!successful) {
                    queryRegNoRequestCallback(callback, false, null);
                    return;
                }
                boolean flag = false;
                RegNoItem resultData = new RegNoItem();
                try {
                    // Only the slot fields identify which registration number is asked for; no
                    // patient data is sent.
                    String urlString = String.format(Locale.TAIWAN, "%s/hisregAPI/dno", "https://reg.hospital.example/api");

                    TaskParams params = new TaskParams();
                    params.setUrlString(urlString);

                    Map<String, String> m = new HashMap<>();
                    m.put("Hcode", scheduleItem.getsHcode());
                    m.put("VisitDate", scheduleItem.getsDate());
                    m.put("ShiftNo", scheduleItem.getsShift());
                    m.put("DeptCode", scheduleItem.getsDcode());
                    m.put("RoomCode", scheduleItem.getsRoomCode());
                    m.put("DocCode", scheduleItem.getsDocCode());
                    m.put("Token", token);
                    m.put("Key", hospitalReqItem.getEncKey());
                    m.put("DT", hospitalReqItem.getTimestamp());

                    Gson gson = new Gson();
                    String postData = gson.toJson(m);
                    TaskReturn ret = NetworkHelper.postJson(params, postData);
                    if (ret.getResponseCode() == 200) {
                        String jsonDataString = ret.getResponseMessage().replace("\\\"", "\"").replace("\"[", "[").replace("]\"", "]");
                        JSONArray jsonArray = new JSONArray(jsonDataString);
                        // Only the first element of the unwrapped array is parsed. An empty array
                        // throws and is reported as failure.
                        resultData = gson.fromJson(jsonArray.getString(0), RegNoItem.class);
                        flag = true;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                } finally {
                    queryRegNoRequestCallback(callback, flag, resultData);
                }
            }
        });
    }

    /**
     * Takes the base Callback type; queryRegNoRequest passes a BookingToolCallback, which
     * implements it. A null callback is skipped on the main thread.
     */
    private static void queryRegNoRequestCallback(Callback callback, boolean successful, RegNoItem resultData) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.queryRegNoResult(successful, resultData);
                }
            }
        });
    }
}
