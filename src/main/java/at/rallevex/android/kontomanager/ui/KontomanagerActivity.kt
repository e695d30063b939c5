package at.rallevex.android.kontomanager.ui

/**
 * Request code the activity must match when the camera permission result arrives.
 */
const val REQUEST_CAMERA_PERMISSION = 191919
private const val FILECHOOSER_RESULTCODE = 18181
/**
 * Query parameter name under which buildHomepageUrl appends the encoded location.
 */
const val NOTIFICATION_LOCATION = "location"
const val STATE_HAS_WEBVIEW_ERROR = "STATE_HAS_WEBVIEW_ERROR"
