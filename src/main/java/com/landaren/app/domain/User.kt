package com.landaren.app.domain

/** Minimal user projection. */
data class User(
    val id: String,
    val name: String,
    val email: String,
    val photoUrl: String? = null,
)
