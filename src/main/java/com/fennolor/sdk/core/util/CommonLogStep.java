package com.fennolor.sdk.core.util;

/**
 * The Class CommonLogStep.
 *
 * 功能:公共打印日志的标识
 */
public class CommonLogStep {
    // 通用步骤码，表示oaid cert配置无效
    public final static String STEPCODE_OAID_CERT_INVALID = "11000000";

    // 通用步骤码，表示获取唯一设备码失败
    public final static String STEPCODE_REQUEST_UNIQUE_DEVICE_ID_ERROR = "11000001";

    // 通用步骤码，表示带宗平台子渠道设置
    public final static String STEPCODE_SET_DAIZONG_SUB_CHANNEL = "11000002";

    // 通用步骤码，表示获取OAID回调信息
    public final static String STEPCODE_GET_OAID_CALLBACK_INFO = "11000003";

}
