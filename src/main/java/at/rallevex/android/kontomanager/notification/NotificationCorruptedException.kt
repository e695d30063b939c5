/*
 * A plain Exception subclass whose only content is the message string.
 */
package at.rallevex.android.kontomanager.notification

class NotificationCorruptedException(message: String) : Exception(message)
