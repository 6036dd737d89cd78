/*
 * Mutable request body carrying app id, address, send type, time and signature.
 */
package app.email

data class SendEmailBody(
    var appId: String,
    var email: String,
    var sendType: String,
    var time: String,
    var sign: String
)
