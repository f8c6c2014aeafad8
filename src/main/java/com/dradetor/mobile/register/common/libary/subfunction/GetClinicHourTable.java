/*
 * Loads the clinic schedule through GetSchedule and turns it into the lists and maps that the
 * booking screens read. On success, successFlow runs on a new thread, builds every structure into
 * local variables, assigns them to the fields and then posts success to the main looper. On
 * failure the old data stays and failure is posted the same way. Each schedule item yields three
 * separate BookingItem objects, one per view, so changing one view's item leaves the others alone.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;
import com.dradetor.mobile.register.common.libary.his.request.GetSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetClinicHourTable {
    /**
     * Every schedule item, unfiltered. Like the other fields, it starts empty and stays empty
     * until a fetch succeeds.
     */
    private List<BookingItem> bookingItemListForRemind;
    /**
     * Only items that are not full and are not dated today.
     */
    private List<BookingItem> bookingItemListForOnlineBooking;
    /**
     * Department name, then day index as a string, then the items of that day in schedule order.
     */
    private Map<String,Map<String,List<BookingItem>>> bookingItemListByDateByDept;
    private List<String> deptList;
    private List<String> doctorList;

    public GetClinicHourTable(){
        bookingItemListForRemind = new ArrayList<>();
        bookingItemListForOnlineBooking = new ArrayList<>();
        bookingItemListByDateByDept = new HashMap<>();
        deptList = new ArrayList<>();
        doctorList = new ArrayList<>();
    }

    public interface Callback {
        void result(boolean isSuccessful);
    }

    /**
     * Both outcomes reach the callback through getDataCallback on the main looper.
     */
    public void getData(final Callback callback) {
        GetSchedule.getData(new GetSchedule.Callback() {
            @Override
            public void result(boolean isSuccessful, final List<ScheduleItem> scheduleItems) {
                if(isSuccessful) {
                    // The rebuild runs on its own thread rather than on the thread that delivered
                    // GetSchedule's result.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            successFlow(callback, scheduleItems);
                        }
                    }).start();
                } else {
                    getDataCallback(callback, false);
                }
            }
        });
    }

    /**
     * Posts to the main looper so the callback can touch the UI; a null callback is ignored.
     */
    private void getDataCallback(final Callback callback, final boolean isSuccessful) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null) {
                    callback.result(isSuccessful);
                }
            }
        });
    }

    private void successFlow(final Callback callback, List<ScheduleItem> scheduleItems) {
        Set<String> deptSet = new HashSet<>();
        Set<String> doctorSet = new HashSet<>();

        Map<String,Map<String,List<BookingItem>>> tempBookingItemListByDateByDept = new HashMap<>();
        List<BookingItem> tempBookingItemListForRemind = new ArrayList<>();
        List<BookingItem> tempBookingItemListForOnlineBooking = new ArrayList<>();
        for(ScheduleItem scheduleItem : scheduleItems) {
            tempBookingItemListForRemind.add(new BookingItem(scheduleItem));

            BookingItem bookingItemForOnlineBooking = new BookingItem(scheduleItem);
            // AboutTimeClass.isToday keeps same-day sessions out of online booking.
            if(!bookingItemForOnlineBooking.isFull() && !AboutTimeClass.isToday(
                    bookingItemForOnlineBooking.getYear(),
                    bookingItemForOnlineBooking.getMonth(),
                    bookingItemForOnlineBooking.getDay())) {
                tempBookingItemListForOnlineBooking.add(bookingItemForOnlineBooking);
            }

            BookingItem bookingItemByDateByDept = new BookingItem(scheduleItem);

            // Fetches or creates the inner map and list, then puts them back, so the first item of
            // a department or day creates its entry.
            Map<String,List<BookingItem>> bookingItemListByDate = tempBookingItemListByDateByDept.get(bookingItemByDateByDept.getDeptName());
            if(bookingItemListByDate == null) {
                bookingItemListByDate = new HashMap<>();
            }

            String dateNumber = String.valueOf(bookingItemByDateByDept.getDayIndex());
            List<BookingItem> bookingItemListOfDate = bookingItemListByDate.get(dateNumber);
            if (bookingItemListOfDate == null) {
                bookingItemListOfDate = new ArrayList<>();
            }

            bookingItemListOfDate.add(bookingItemByDateByDept);

            bookingItemListByDate.put(dateNumber, bookingItemListOfDate);

            tempBookingItemListByDateByDept.put(bookingItemByDateByDept.getDeptName(),
                    bookingItemListByDate);

            // Label made of department, doctor name and a fixed suffix; the set removes the
            // duplicates that a doctor's many sessions produce.
            String doctorTemp = String.format("%s %s 醫師",bookingItemByDateByDept.getDeptName(),bookingItemByDateByDept.getDocName());
            doctorSet.add(doctorTemp);

            deptSet.add(bookingItemByDateByDept.getDeptName());
        }

        // Fields are replaced only after the whole build, so each one holds either the complete
        // old or the complete new collection, never one being filled.
        bookingItemListForRemind = tempBookingItemListForRemind;
        bookingItemListForOnlineBooking = tempBookingItemListForOnlineBooking;
        bookingItemListByDateByDept = tempBookingItemListByDateByDept;

        List<String> tempDoctorList = new ArrayList<>(doctorSet);
        Collections.sort(tempDoctorList);
        doctorList = tempDoctorList;

        List<String> tempDeptList = new ArrayList<>(deptSet);
        Collections.sort(tempDeptList);
        // Appended after sorting so that this fixed entry stays last in the department list.
        tempDeptList.add("回功能頁");
        deptList = tempDeptList;

        getDataCallback(callback, true);
    }

    /**
     * Getters return the live collections, not copies; a later successful fetch replaces them
     * rather than changing them.
     */
    public List<BookingItem> getBookingItemListForRemind() {
        return bookingItemListForRemind;
    }

    public List<BookingItem> getBookingItemListForOnlineBooking() {
        return bookingItemListForOnlineBooking;
    }

    public Map<String,Map<String,List<BookingItem>>> getBookingItemListByDateByDept() {
        return bookingItemListByDateByDept;
    }

    public List<String> getDeptList() {
        return deptList;
    }

    public List<String> getDoctorList() {
        return doctorList;
    }

}
