/*
 * Wraps one encryptData string; nested PolicyId carries a policy id with a fixed default.
 */
package com.example.moudle_mine.bean

data class InvalidRequest(
    val encryptData: String
) {
    data class PolicyId(
        val policyId: String = "ldspaceFeedback"
    )
}
