/*
 * Process-wide event bus on one PublishSubject: subscribers filter events by class and receive
 * only events published after they subscribe.
 */
package com.pelterex.android.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {

    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun <T> observe(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }
}
