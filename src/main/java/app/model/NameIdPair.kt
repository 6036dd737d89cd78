/*
 * Pairs a name string with an integer user id, both read-only.
 */
package app.model

class NameIdPair(val name: String,val userId: Int)
