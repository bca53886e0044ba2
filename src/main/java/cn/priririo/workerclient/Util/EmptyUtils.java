package cn.priririo.workerclient.Util;

/**
 * 判空工具，与 TUIKit 模块共用一份实现
 */
public class EmptyUtils extends com.tencent.qcloud.tim.uikit.utils.EmptyUtils {
}
