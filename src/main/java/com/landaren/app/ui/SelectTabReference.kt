package com.landaren.app.ui

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the ViewModel's tab selection, passing the selected tab.
private class SelectTabReference(viewModel: AppViewModel) :
    FunctionReferenceImpl(1, viewModel, AppViewModel::class.java, "selectTab", "selectTab(Lcom/landaren/app/ui/Tab;)V", 0),
    (Tab) -> Any? {
    /**
     * Arity 1 and the signature string describe selectTab taking one Tab; keep them in step if it
     * changes.
     */
    override fun invoke(tab: Tab) = (receiver as AppViewModel).selectTab(tab)
}
