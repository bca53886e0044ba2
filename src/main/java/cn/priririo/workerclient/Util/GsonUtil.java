package cn.priririo.workerclient.Util;

/**
 * Json 解析工具，与 TUIKit 模块共用一份实现
 */
public class GsonUtil extends com.tencent.qcloud.tim.uikit.utils.GsonUtil {
}
