/*
 * Holds one device record as immutable fields covering ids, network addresses, status codes,
 * group, card type and time values. Each getter returns its field unchanged. Nullable fields stay
 * nullable through their getters, so callers must handle null themselves. No getter converts,
 * validates or defaults a value.
 */
package bean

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
) {
    fun getAccessPortValue(): String? {
        return accessPort
    }

    fun getGroupIdValue(): Int {
        return groupId
    }

    fun getGroupNameValue(): String? {
        return groupName
    }

    fun getNoteValue(): String? {
        return note
    }

    fun getPadCodeValue(): String? {
        return padCode
    }

    fun getOsVersionValue(): Int? {
        return osVersion
    }

    fun getPhoneIdValue(): String? {
        return phoneId
    }

    fun getPublicIpValue(): String? {
        return publicIp
    }

    /**
     * Returned as a raw Long with no unit conversion or bounds check, so a negative or zero value
     * passes straight through.
     */
    fun getRemainTimeValue(): Long {
        return remainTime
    }

    fun getRootValue(): Int? {
        return root
    }

    fun getSdkStatusValue(): Int {
        return sdkStatus
    }

    fun getAliasValue(): String? {
        return alias
    }

    /**
     * startTime is non-null while endTime is nullable, so a record can carry a start without an
     * end.
     */
    fun getStartTimeValue(): String {
        return startTime
    }

    fun getUidValue(): String? {
        return uid
    }

    fun getUseStatusValue(): Int {
        return useStatus
    }

    fun getAreaValue(): String? {
        return area
    }

    fun getCardTypeValue(): Int {
        return cardType
    }

    fun getConfigurationValue(): String? {
        return configuration
    }

    fun getDeviceIdValue(): String {
        return deviceId
    }

    /**
     * Raw status code; the matching text sits separately in deviceStatusDesc, and nothing here
     * checks that the two agree.
     */
    fun getDeviceStatusValue(): Int {
        return deviceStatus
    }

    fun getDeviceStatusDescValue(): String? {
        return deviceStatusDesc
    }

    fun getEndTimeValue(): String? {
        return endTime
    }
}
