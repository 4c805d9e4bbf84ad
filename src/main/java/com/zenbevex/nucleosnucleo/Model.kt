package com.zenbevex.nucleosnucleo

/**
 * Base of the API's response models.
 */
open class Model
