package com.allevan.android.goevent.modules.registration

/** The web modules of the device id webview, with the path segment each adds to the url. */
enum class WebviewModuleType(val urlPath: String) {
    REGISTRATION("registration"),
    RESERVATION("reserve"),
    MICROSITE("microsite"),
    PHOTOS("photos"),
    BADGES("badges"),
    REDIRECTION("redirection"),
}
