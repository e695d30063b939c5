/*
 * A plain Exception subclass that carries just the given message.
 */
package at.rallevex.android.kontomanager.webinterface

class JSWebInterfaceException(message: String) : Exception(message)
