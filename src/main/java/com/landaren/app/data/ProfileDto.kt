/*
 * Serializable profile holding full_name, which decodes to null when the field is absent.
 */
package com.landaren.app.data

import kotlinx.serialization.Serializable

@Serializable data class ProfileDto(val full_name: String? = null)
