/*
 * Wraps AppViewModel.closeProduct as a no-argument function value tied to one ViewModel instance.
 */
package com.landaren.app.ui

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the ViewModel's closeProduct.
private class CloseProductReference(viewModel: AppViewModel) :
    FunctionReferenceImpl(0, viewModel, AppViewModel::class.java, "closeProduct", "closeProduct()V", 0),
    () -> Any? {
    /**
     * Casts the stored receiver back to AppViewModel on each call; arity 0 matches this empty
     * parameter list.
     */
    override fun invoke() = (receiver as AppViewModel).closeProduct()
}
