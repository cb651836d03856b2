package com.taltelin.scanbaggo.transport.webservices.core.oauth

/**
 * Being a data class, its generated toString includes the password.
 */
data class AuthRequest(
    val username: String,
    val password: String,
    val scope: String,
    val deviceAddress: String
)
