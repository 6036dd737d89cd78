package app.device2

/**
 * 设备信息
 */
data class DeviceInfoBean(
    val accessPort: String?,
    val alias: String?,
    val area: String?,
    val cardType: Int,
    val configuration: String?,
    val deviceId: String,
    val deviceStatus: Int,
    val deviceStatusDesc: String?,
    val endTime: String?,
    val groupId: Int,
    val groupName: String?,
    val note: String?,
    val padCode: String?,
    val osVersion: Int?,
    val phoneId: String?,
    val publicIp: String?,
    val remainTime: Long,
    val root: Int?,
    val sdkStatus: Int,
    val startTime: String,
    val uid: String?,
    val useStatus: Int
)
