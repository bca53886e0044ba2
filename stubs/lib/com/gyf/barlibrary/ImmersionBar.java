// 替身：ImmersionBar（com.gyf.barlibrary，状态栏着色库，这里拿不到）。只是本应用调用的链式成员，不做着色。
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    /**
     * The flag is ignored; ImmersionBar uses it to keep input above the soft keyboard.
     */
    public ImmersionBar keyboardEnable(boolean enable) {
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        return this;
    }

    public void init() {
    }

    public void destroy() {
    }
}
