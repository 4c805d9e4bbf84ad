/*
 * Checks that each of the four lift operators turns a Retrofit Response into its body or into a
 * failure. A successful body passes on. A 204 with no body fails with an ApiException carrying
 * code 204. A JSON error body fails with an ApiException that holds the parsed ApiError and the
 * response. An error body that cannot be read or parsed fails with a plain ResponseException. The
 * each helper runs one answer through all four reactive types, so every case is asserted four
 * times, and the last test checks that the stream types emit bodies until the first failing
 * response ends them.
 */
package com.zenbevex.nucleo

import com.zenbevex.nucleo.data.model.ApiError
import com.zenbevex.nucleo.utils.exception.ApiException
import com.zenbevex.nucleo.utils.exception.ResponseException
import com.zenbevex.nucleo.utils.rx.operators.flowableApiError
import com.zenbevex.nucleo.utils.rx.operators.maybeApiError
import com.zenbevex.nucleo.utils.rx.operators.observableApiError
import com.zenbevex.nucleo.utils.rx.operators.singleApiError
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.observers.BaseTestConsumer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response
import java.io.IOException

/** The four API error operators on each kind of answer a Retrofit call gives. */
class ApiErrorOperatorsTest {

    /**
     * A data class, so assertResult and the assertEquals checks compare by name rather than by
     * identity.
     */
    data class Item(val name: String)

    private val json = "application/json".toMediaType()

    /** Each operator on a fresh copy of the answer (a body is read once), as observable, single, maybe, flowable. */
    private fun each(answer: () -> Response<Item>): List<BaseTestConsumer<Item, *>> = listOf(
            Observable.just(answer()).lift(observableApiError<Item>()).test(),
            Single.just(answer()).lift(singleApiError<Item>()).test(),
            Maybe.just(answer()).lift(maybeApiError<Item>()).test(),
            Flowable.just(answer()).lift(flowableApiError<Item>()).test())


    @Test
    fun successBecomesItsBody() {
        each { Response.success(Item("first")) }.forEach { it.assertResult(Item("first")) }
    }

    @Test
    fun noContentBecomesApiException204() {
        // A success response with code 204 and a null body, which the operators are expected to
        // turn into an error instead of emitting anything.
        each { Response.success<Item>(204, null) }.forEach { consumer ->
            consumer.assertFailure(ApiException::class.java)
            // errors().single() also fails the test unless exactly one error reached the consumer.
            assertEquals(204, (consumer.errors().single() as ApiException).apiError.code)
        }
    }

    @Test
    fun errorBodyBecomesApiExceptionWithTheParsedError() {
        // Its fields are in the same order as the ApiError constructor used in the check below.
        val body = """{"code":409,"status":"Conflict","message":"already subscribed"}"""
        each { Response.error(409, body.toResponseBody(json)) }.forEach { consumer ->
            consumer.assertFailure(ApiException::class.java)
            val e = consumer.errors().single() as ApiException
            assertEquals(ApiError(409, "Conflict", "already subscribed"), e.apiError)
            // The exception keeps the raw Response as well as the parsed body, so the HTTP status
            // stays readable.
            assertEquals(409, e.response.code())
        }
    }

    @Test
    fun unreadableOrNonJsonErrorBodyBecomesResponseException() {
        // A body whose every read throws IOException, made by a function so each of the four runs
        // gets a new one.
        fun broken() = object : ResponseBody() {
            override fun contentType() = json
            override fun contentLength() = -1L
            override fun source(): BufferedSource = object : ForwardingSource(Buffer()) {
                override fun read(sink: Buffer, byteCount: Long): Long = throw IOException("connection reset")
            }.buffer()
        }
        each { Response.error(500, broken()) }.forEach { consumer ->
            consumer.assertFailure({ it is ResponseException && it !is ApiException })
            assertEquals(500, (consumer.errors().single() as ResponseException).response.code())
        }
        // a gateway's HTML page, or nothing, in place of an ApiError body
        listOf("<html><body>Bad Gateway</body></html>", "").forEach { page ->
            each { Response.error(502, page.toResponseBody("text/html".toMediaType())) }.forEach { consumer ->
                consumer.assertFailure({ it is ResponseException && it !is ApiException })
                assertEquals(502, (consumer.errors().single() as ResponseException).response.code())
            }
        }
    }

    @Test
    fun streamsPassEachBodyAndStopAtTheFirstError() {
        // Success responses hold no body stream, so the same two can be reused in both stream
        // runs.
        val ok = Response.success(Item("a"))
        val ok2 = Response.success(Item("b"))
        // A function because an error body can be read once, and each stream needs its own.
        fun failed() = Response.error<Item>(404, """{"code":404,"status":"Not Found","message":"gone"}""".toResponseBody(json))
        listOf(Observable.just(ok, ok2).lift(observableApiError<Item>()).test(),
                Flowable.just(ok, ok2).lift(flowableApiError<Item>()).test()).forEach { it.assertResult(Item("a"), Item("b")) }
        // With a failure in the middle, only the first body arrives before the ApiException, and
        // the third response is never emitted; Single and Maybe hold one item, so they are left
        // out.
        listOf(Observable.just(ok, failed(), ok2).lift(observableApiError<Item>()).test(),
                Flowable.just(ok, failed(), ok2).lift(flowableApiError<Item>()).test())
                .forEach { it.assertFailure(ApiException::class.java, Item("a")) }
    }
}
