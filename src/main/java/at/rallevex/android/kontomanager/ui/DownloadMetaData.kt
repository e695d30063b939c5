/*
 * Holds a download's file name, MIME type and source URL as one value.
 */
package at.rallevex.android.kontomanager.ui

data class DownloadMetaData(val filename: String, val mimeType: String, val url: String)
