// 替身：Android-PickerView 4.x 的 OptionsPickerView（com.bigkoo.pickerview.view，这里拿不到）。
// 不是滚轮：show() 打开一个列出各项（toString）的对话框，点一项即关闭并回调所选下标。
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final List<T> options = new ArrayList<>();
    private AlertDialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> optionsItems) {
        options.clear();
        if (optionsItems != null) options.addAll(optionsItems);
    }

    public void show() {
        CharSequence[] items = new CharSequence[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(options.get(i));
        }
        dialog = new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> {
                    if (listener != null) listener.onOptionsSelect(which, 0, 0, dialog.getListView());
                })
                .create();
        dialog.show();
    }
}
