package config;

/**
 * 公共常量。
 */
public class CodeConstants {
    /**
     * 默认的基本类型的值
     */
    public static final int DEFAULT_VALUE = 0;
}
