/*
 * Invitation lifecycle states; an Invitation starts as PENDING unless given another status.
 */
package com.landaren.app.domain

enum class InviteStatus { PENDING, ACCEPTED, REVOKED, EXPIRED }
