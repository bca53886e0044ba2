// 替身：PictureSelector 2.x 的 PictureConfig（com.luck.picture.lib.config）。
// 这里拿到的 2.x 版本缺少应用调用的成员，只保留应用读到的常量。
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** 单选 */
    public static final int SINGLE = 1;
    /** 多选 */
    public static final int MULTIPLE = 2;
    /** 应用默认的选图请求码 */
    public static final int CHOOSE_REQUEST = 188;
    /** 预览界面读取图片列表的 extra 名 */
    public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";

    private PictureConfig() {
    }
}
