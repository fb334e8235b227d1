package com.landaren.app.ui

/** Which sheet is shown, if any. */
enum class Sheet { NONE, SWITCH, INVITE }
