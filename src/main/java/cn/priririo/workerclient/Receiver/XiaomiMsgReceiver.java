/*
 * Holds the Xiaomi push regId in a static field that other code reads.
 */
package cn.priririo.workerclient.Receiver;

/**
 * 小米推送：保存注册得到的 regId
 */
public class XiaomiMsgReceiver {
    public static String mRegId;
}
