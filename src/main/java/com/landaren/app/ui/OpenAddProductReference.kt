/*
 * Wraps AppViewModel.openAddProduct as a zero-argument function value bound to one ViewModel.
 */
package com.landaren.app.ui

import kotlin.jvm.internal.FunctionReferenceImpl

private class OpenAddProductReference(viewModel: AppViewModel) :
    FunctionReferenceImpl(0, viewModel, AppViewModel::class.java, "openAddProduct", "openAddProduct()V", 0),
    () -> Any? {
    /**
     * Each call forwards to the receiver captured at construction.
     */
    override fun invoke() = (receiver as AppViewModel).openAddProduct()
}
