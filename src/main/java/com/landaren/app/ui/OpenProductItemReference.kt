/*
 * Wraps AppViewModel.openProduct as a one-argument function value, so callers can pass the Product
 * to open.
 */
package com.landaren.app.ui

import com.landaren.app.domain.Product
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the JVM descriptor both describe openProduct's single Product parameter.
 */
private class OpenProductItemReference(viewModel: AppViewModel) :
    FunctionReferenceImpl(1, viewModel, AppViewModel::class.java, "openProduct", "openProduct(Lcom/landaren/app/domain/Product;)V", 0),
    (Product) -> Any? {
    /**
     * Passes the given product unchanged to the captured ViewModel.
     */
    override fun invoke(product: Product) = (receiver as AppViewModel).openProduct(product)
}
