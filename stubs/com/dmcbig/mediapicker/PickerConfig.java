/* Stand-in for MediaPicker by dmcBig (com.dmcbig.mediapicker, not served by any registry here):
 * the picker's intent extras, modes and result code. */
package com.dmcbig.mediapicker;

public class PickerConfig {

    public static final String LOG_TAG = "MediaPicker";

    /** 最大图片选择次数，int类型，默认40 */
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final int DEFAULT_SELECTED_MAX_COUNT = 40;

    /** 最大文件大小，long类型，默认180M */
    public static final String MAX_SELECT_SIZE = "max_select_size";
    public static final long DEFAULT_SELECTED_MAX_SIZE = 188743680;

    /** 图片选择模式，默认选视频和图片 */
    public static final String SELECT_MODE = "select_mode";

    /** 默认选中的集合 */
    public static final String DEFAULT_SELECTED_LIST = "default_list";

    public static final int PICKER_IMAGE = 100;
    public static final int PICKER_IMAGE_VIDEO = 101;
    public static final int PICKER_VIDEO = 102;

    public static final int RESULT_CODE = 19901026;
    public static final int RESULT_UPDATE_CODE = 1990;

    public static final String EXTRA_RESULT = "select_result";
}
