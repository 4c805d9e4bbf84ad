package com.zenbevex.nucleo.data

/**
 * The state of one load: not started, running, no content, its data, or its failure.
 */
sealed class Result<T> {
    class Default<T> : Result<T>()
    class Loading<T> : Result<T>()
    class Empty<T> : Result<T>()
    class Success<T>(val data: T) : Result<T>()
    class Failure<T>(val throwable: Throwable, val message: String?) : Result<T>()

    companion object {
        fun <T> default(): Result<T> = Default()
        fun <T> loading(): Result<T> = Loading()
        fun <T> empty(): Result<T> = Empty()
        fun <T> success(data: T): Result<T> = Success(data)
    }
}
