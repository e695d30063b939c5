/*
 * Crashlytics records this exception, with the message location_encoding_error, for
 * location-encoding errors.
 */
package at.rallevex.android.kontomanager.common.analytics

class NotificationLocationException(message: String) : Exception(message)
