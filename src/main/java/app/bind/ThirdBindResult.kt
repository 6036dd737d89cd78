package app.bind

/**
 * 第三方登录绑定结果。
 */
data class ThirdBindResult(val bindLoginEmail: String?)
