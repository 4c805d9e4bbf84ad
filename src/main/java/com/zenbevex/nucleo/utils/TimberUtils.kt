/*
 * Wraps Timber logging in inline helpers that take the message as a lambda, so the string is only
 * built when at least one Timber tree is planted. Every lambda-taking helper, both the Tree
 * extensions and the top-level ones, goes through log, which checks the global planted-tree count.
 * The Throwable-only overloads skip that check and call Timber directly.
 */
package com.zenbevex.nucleo.utils

import timber.log.Timber

/**
 * Logging extensions based on Timber
 */
inline fun Timber.Tree.verbose(t: Throwable? = null, crossinline message: () -> String) {
    // message is crossinline because it is called inside the lambda passed to log, not directly in
    // this body.
    log { v(t, message()) }
}

inline fun Timber.Tree.debug(t: Throwable? = null, crossinline message: () -> String) {
    log { d(t, message()) }
}

inline fun Timber.Tree.info(t: Throwable? = null, crossinline message: () -> String) {
    log { i(t, message()) }
}

inline fun Timber.Tree.warn(t: Throwable? = null, crossinline message: () -> String) {
    log { w(t, message()) }
}

inline fun Timber.Tree.error(t: Throwable? = null, crossinline message: () -> String) {
    log { e(t, message()) }
}

inline fun Timber.Tree.wtf(t: Throwable? = null, crossinline message: () -> String) {
    log { wtf(t, message()) }
}

@Suppress("NOTHING_TO_INLINE")
inline fun verbose(t: Throwable? = null, crossinline message: () -> String) {
    log { Timber.v(t, message()) }
}

/**
 * There is no message to defer here, so Timber is called without the tree-count gate.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun verbose(t: Throwable?) {
    Timber.v(t)
}

@Suppress("NOTHING_TO_INLINE")
inline fun debug(t: Throwable? = null, crossinline message: () -> String) {
    log { Timber.d(t, message()) }
}

@Suppress("NOTHING_TO_INLINE")
inline fun debug(t: Throwable?) {
    Timber.d(t)
}

@Suppress("NOTHING_TO_INLINE")
inline fun info(t: Throwable? = null, crossinline message: () -> String) {
    log { Timber.i(t, message()) }
}

@Suppress("NOTHING_TO_INLINE")
inline fun info(t: Throwable?) {
    Timber.i(t)
}

@Suppress("NOTHING_TO_INLINE")
inline fun warn(t: Throwable? = null, crossinline message: () -> String) {
    log { Timber.w(t, message()) }
}

@Suppress("NOTHING_TO_INLINE")
inline fun warn(t: Throwable?) {
    Timber.w(t)
}

@Suppress("NOTHING_TO_INLINE")
inline fun error(t: Throwable? = null, crossinline message: () -> String) {
    log { Timber.e(t, message()) }
}

@Suppress("NOTHING_TO_INLINE")
inline fun error(t: Throwable?) {
    Timber.e(t)
}

@Suppress("NOTHING_TO_INLINE")
inline fun wtf(t: Throwable? = null, crossinline message: () -> String) {
    log { Timber.wtf(t, message()) }
}

@Suppress("NOTHING_TO_INLINE")
inline fun wtf(t: Throwable?) {
    Timber.wtf(t)
}

/**
 * PublishedApi lets the public inline helpers above inline a call to this internal function. With
 * zero planted trees the block, and so the message lambda, never runs.
 */
@PublishedApi
internal inline fun log(block: () -> Unit) {
    if (Timber.treeCount() > 0) block()
}
