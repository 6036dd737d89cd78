package account

/**
 * 第三方绑定返回信息
 */
data class ThirdBindResult(
    /** 绑定的登录邮箱 */
    @JvmField val bindLoginEmail: String?
) {
    /**
     * 返回绑定的登录邮箱
     */
    fun getBindEmail(): String? = bindLoginEmail
}
