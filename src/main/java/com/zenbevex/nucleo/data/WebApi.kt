package com.zenbevex.nucleo.data

/**
 * Marks a remote API that a repository reads from.
 */
interface WebApi
