package com.zenbevex.nucleosnucleo

/**
 * Base of the API's request bodies.
 */
open class RequestModel
