/*
 * Contract for repositories: each exposes a WebApi and an untyped database service.
 */
package com.zenbevex.nucleo.data

interface BaseRepository {
    val dbService: Any?
    val webService: WebApi
}
