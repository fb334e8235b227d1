/*
 * Lists the top-level stages the UI moves through, from sign-in to the app.
 */
package com.landaren.app.ui

enum class Flow { SIGN_IN, ONBOARD, CREATE, JOIN, APP }
