package cn.priririo.workerclient.Util;

/**
 * 常量
 */
public class KeyParams {
    //网络错误提示
    public static String NotWork = "网络不太顺畅，请检查网络连接";
}
