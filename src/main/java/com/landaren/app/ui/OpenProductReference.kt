package com.landaren.app.ui

import com.landaren.app.domain.Product
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the ViewModel's openProduct, passing the chosen product.
private class OpenProductReference(viewModel: AppViewModel) :
    FunctionReferenceImpl(1, viewModel, AppViewModel::class.java, "openProduct", "openProduct(Lcom/landaren/app/domain/Product;)V", 0),
    (Product) -> Any? {
    /**
     * Arity 1 and the signature string must match openProduct taking one Product, or they describe
     * another method.
     */
    override fun invoke(product: Product) = (receiver as AppViewModel).openProduct(product)
}
