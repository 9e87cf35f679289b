/*
 * Masks the value after the first "idcard=" in a log line and leaves the rest of the text
 * unchanged. On null, on no match or on any exception, the input is returned as is.
 */
package com.fennolor.log.utils;

public class LogFormatUtil {
    private static final String ID_CARD_PREFIX = "idcard=";
    
    /**
     * 隐藏身份证号码的具体值
     * @param logContent 原始日志内容
     * @return 隐藏身份证号后的日志内容
     */
    public static String hideIdCardSimple(String logContent) {
        if (logContent == null || !logContent.contains(ID_CARD_PREFIX)) {
            return logContent;
        }
        
        try {
            // 找到idcard=的起始位置
            int startIndex = logContent.indexOf(ID_CARD_PREFIX);
            if (startIndex == -1) {
                return logContent;
            }
            
            // 计算idcard值的开始位置
            int valueStart = startIndex + ID_CARD_PREFIX.length();
            
            // 找到idcard值的结束位置（逗号或右花括号）
            int valueEnd = logContent.indexOf(',', valueStart);
            // The value ends at the first ',' after it, otherwise at the first '}', otherwise at
            // the end of the text. Only this first occurrence is masked.
            if (valueEnd == -1) {
                valueEnd = logContent.indexOf('}', valueStart);
            }
            // With neither delimiter present, the value runs to the end, so "idcard=ABC" becomes
            // "idcard=A*C".
            if (valueEnd == -1) {
                valueEnd = logContent.length();
            }
            
            // 提取idcard值
            String idCardValue = logContent.substring(valueStart, valueEnd);
            
            String maskedValue;
            // Values of length 0 to 2 all become "**", so an empty value also gains two stars.
            if (idCardValue.length() <= 2) {
                // 长度不超过2时替换为2个*
                maskedValue = "**";
            } else {
                // 长度>=3时保留首尾，中间替换为等长*
                char firstChar = idCardValue.charAt(0);
                char lastChar = idCardValue.charAt(idCardValue.length() - 1);
                StringBuilder stars = new StringBuilder();
                stars.append(firstChar);
                // Writing length minus 2 stars keeps the masked value at its original length. In
                // "{name=a,idcard=123456,age=3}", 123456 becomes 1****6, giving
                // "{name=a,idcard=1****6,age=3}".
                for (int i = 0; i < idCardValue.length() - 2; i++) {
                    stars.append('*');
                }
                stars.append(lastChar);
                maskedValue = stars.toString();
            }
            
            // 构建新的日志内容
            return logContent.substring(0, valueStart) + maskedValue + logContent.substring(valueEnd);
            
        } catch (Exception e) {
            // 如果处理过程中出现异常，返回原始字符串
            return logContent;
        }
    }
    
}
