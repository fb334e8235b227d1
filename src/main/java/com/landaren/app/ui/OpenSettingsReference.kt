package com.landaren.app.ui

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the ViewModel's openSettings; takes no argument.
private class OpenSettingsReference(viewModel: AppViewModel) :
    FunctionReferenceImpl(0, viewModel, AppViewModel::class.java, "openSettings", "openSettings()V", 0),
    () -> Any? {
    /**
     * Arity 0 and the "()V" signature must change together if openSettings ever takes arguments.
     */
    override fun invoke() = (receiver as AppViewModel).openSettings()
}
