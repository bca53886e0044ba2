// 替身：Android-PickerView 4.x 的 TimePickerView（com.bigkoo.pickerview.view，这里拿不到）。
// 不是滚轮：show() 打开系统的 DatePickerDialog（只选时、分时为 TimePickerDialog），
// 范围和初始日期按 builder 的设置，点“确定”回调所选的 Date。
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date;
    private final Calendar startDate;
    private final Calendar endDate;
    private final String title;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
                          Calendar date, Calendar startDate, Calendar endDate, String title) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
        this.title = title;
    }

    public void show() {
        final Calendar picked = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        Dialog dialog;
        // If any date flag is true, only a date is picked and the hour, minute and second flags
        // are ignored, unlike Android-PickerView, which shows a wheel for every true flag.
        if (type[0] || type[1] || type[2]) {
            DatePickerDialog dp = new DatePickerDialog(context, (view, year, month, day) -> {
                picked.set(year, month, day);
                listener.onTimeSelect(picked.getTime(), view);
            }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
            if (startDate != null) dp.getDatePicker().setMinDate(startDate.getTimeInMillis());
            if (endDate != null) dp.getDatePicker().setMaxDate(endDate.getTimeInMillis());
            dialog = dp;
        } else {
            dialog = new TimePickerDialog(context, (view, hour, minute) -> {
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                listener.onTimeSelect(picked.getTime(), view);
            }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
        }
        if (title != null) dialog.setTitle(title);
        dialog.show();
    }
}
