// Stand-in for the news server behind https://news-api.example (no such server can be had): serves every path of
// data/*/remote/*ApiClient.kt from stubs/newsapi/newsapi-data.json, wrapped as ApiResponse reads it ({"data": ...}),
// errors as ApiError ({"code","status","message"}), images and media files from itself. Runs in-process on okhttp3
// mockwebserver on a free local port.
package com.pelterex.android.stubs.newsapi

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetAddress
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/**
 * Data file: JSON tables whose fields are named as the app's models read them, plus the joins a server keeps
 * (sub_category_id, tag_ids, writer_id, editor_id, flags, type). "{BASE}" in any value becomes [url] when served.
 * Items are served in the language of the request's "code" header (their language/code fields, error messages).
 */
class NewsApiStandIn(dataFile: File = defaultDataFile()) {

    private val data: JsonObject = JsonParser().parse(dataFile.readText(Charsets.UTF_8)).asJsonObject
    private val gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
    private val server = MockWebServer()
    private val subscribers = LinkedHashSet<String>()

    /** Base URL without trailing slash, e.g. "http://127.0.0.1:PORT"; valid after [start]. */
    val url: String get() = "http://127.0.0.1:${server.port}"

    /** Requests received so far (each [takeRequest] consumes one). */
    val requestCount: Int get() = server.requestCount

    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    fun shutdown() = server.shutdown()

    /** The next request the app sent, in arrival order, or null when none comes within the timeout. */
    fun takeRequest(timeout: Long = 5, unit: TimeUnit = TimeUnit.SECONDS): RecordedRequest? =
        server.takeRequest(timeout, unit)

    private class Fail(val code: Int, val status: String, message: String) : Exception(message)

    private class Call(val method: String, val url: HttpUrl, val segments: List<String>, val lang: String, val body: String)

    private fun answer(request: RecordedRequest): MockResponse {
        val requestUrl = request.requestUrl ?: return error(400, "Bad Request", "No URL")
        val call = Call(
            request.method ?: "GET",
            requestUrl,
            requestUrl.pathSegments.filter { it.isNotEmpty() },
            request.getHeader("code")?.takeIf { it.isNotBlank() } ?: "id",
            request.body.clone().readUtf8()
        )
        return try {
            route(call)
        } catch (e: Fail) {
            error(e.code, e.status, e.message ?: "")
        } catch (e: Exception) {
            error(500, "Internal Server Error", e.toString())
        }
    }

    private fun route(c: Call): MockResponse {
        val s = c.segments
        val path = s.joinToString("/")
        if (s.firstOrNull() == "images" && c.method == "GET") return png(c.url.encodedPath)
        if (s.firstOrNull() == "files" && c.method == "GET") return mediaFile(c)
        if (c.method == "POST") return when (path) {
            "search/news" -> ok(searchNews(c))
            "search/gallery" -> ok(searchGallery(c))
            "subscribe-email" -> subscribe(c)
            else -> notFound(c)
        }
        if (c.method != "GET") throw Fail(405, "Method Not Allowed", "${c.method} /$path")
        return ok(when (path) {
            "home/banner" -> plain("banners")
            "home/live-streaming" -> plain("live_streaming")
            "home/video" -> plain("videos")
            "home/trending" -> plain("trending")
            "home/other-news" -> plain("other_news")
            "home/story" -> page(c, newest("story")).map { storyItem(it, c) }.toArray()
            "home/column" -> page(c, newest("column")).map { newsItem(it, c) }.toArray()
            "home/humanity-news" -> flagged(c, "humanity")
            "home/humanitarian-news" -> flagged(c, "humanitarian")
            "home/headline-news" -> flagged(c, "headline")
            "home/editor-choice-news" -> flagged(c, "editor_choice")
            "home/popular-news" ->
                page(c, newest("news").filter { "popular" in flags(it) }.sortedByDescending { it.int("view") })
                    .map { newsItem(it, c) }.toArray()
            "news" -> newsList(c)
            "news/categories" -> objects("main_categories").map { topicItem(it, c) }.toArray()
            "news/sub-categories" -> {
                val main = c.url.queryParameter("main_category_id") ?: ""
                page(c, objects("sub_categories").filter { it.str("main_category_id") == main })
                    .map { categoryItem(it, c) }.toArray()
            }
            "search/categories" -> objects("sub_categories").map { categoryItem(it, c) }.toArray()
            "search/news-writers" -> filterItems("writers", c)
            "search/news-editors" -> filterItems("editors", c)
            "search/album-tags" -> filterItems("album_tags", c)
            "search/album-photographers" -> filterItems("photographers", c)
            "galleries" -> galleries(c)
            "media-center/type" -> objects("media_types").map { obj("id" to it.get("id"), "name" to it.get("name")) }.toArray()
            "public-relation" -> objects("public_relations").map { withLang(it, c) }.toArray()
            else -> when {
                s.size == 3 && s[0] == "news" && s[2] == "detail" -> newsDetail(find(c, "news", "story", key = s[1]), c)
                s.size == 3 && s[0] == "column" && s[2] == "detail" -> columnDetail(find(c, "column", key = s[1]), c)
                s.size == 2 && s[0] == "galleries" -> photos(c, s[1])
                s.size == 3 && s[0] == "media-center" && s[2] == "download" -> {
                    val media = objects("media").firstOrNull { it.str("id") == s[1] }
                        ?: throw Fail(404, "Not Found", msg(c, "Media ${s[1]} tidak ditemukan", "Media ${s[1]} not found"))
                    mediaItem(media, c)
                }
                s.size == 2 && s[0] == "media-center" -> mediaList(c, s[1])
                else -> return notFound(c)
            }
        })
    }

    // ----- news, stories, columns (one "content" table, told apart by "type")

    private fun newest(type: String): List<JsonObject> =
        objects("content").filter { it.str("type") == type }.sortedByDescending { it.str("created_at") }

    private fun flagged(c: Call, flag: String): JsonArray =
        page(c, newest("news").filter { flag in flags(it) }).map { newsItem(it, c) }.toArray()

    /** news?slug= (main or sub-category slug) or news?sub_category_id=; neither lists all news. */
    private fun newsList(c: Call): JsonArray {
        val slug = c.url.queryParameter("slug")
        val subId = c.url.queryParameter("sub_category_id")
        val list = newest("news").filter { n ->
            val sub = subCategory(n)
            val main = objects("main_categories").firstOrNull { it.str("id") == sub?.str("main_category_id") }
            (slug == null || slug == sub?.str("slug") || slug == main?.str("slug")) &&
                (subId == null || subId == n.str("sub_category_id"))
        }
        return page(c, list).map { newsItem(it, c) }.toArray()
    }

    /** Detail by id or by slug (deep links carry the slug). */
    private fun find(c: Call, vararg types: String, key: String): JsonObject =
        objects("content").firstOrNull { it.str("type") in types && (it.str("id") == key || it.str("slug") == key) }
            ?: throw Fail(404, "Not Found", msg(c, "Konten $key tidak ditemukan", "Content $key not found"))

    private fun newsItem(n: JsonObject, c: Call): JsonObject {
        val writer = person("writers", n.get("writer_id"))
        return obj(
            "id" to n.get("id"), "title" to n.get("title"), "short_description" to n.get("short_description"),
            "slug" to n.get("slug"), "category" to subCategory(n)?.get("name"), "image_url" to n.get("image_url"),
            "view" to n.get("view"), "language" to json(c.lang), "code" to json(c.lang), "created_at" to n.get("created_at"),
            "author_name" to writer?.get("name"), "author_position" to writer?.get("position"),
            "author_avatar" to writer?.get("avatar"), "tags" to tags(n, "tags"), "url" to json(webUrl(n))
        )
    }

    private fun storyItem(n: JsonObject, c: Call) = obj(
        "id" to n.get("id"), "title" to n.get("title"), "short_description" to n.get("short_description"),
        "image_url" to n.get("image_url"), "view" to n.get("view"), "url" to json(webUrl(n)),
        "language" to json(c.lang), "code" to json(c.lang), "created_at" to n.get("created_at"),
        "active_date" to n.get("active_date")
    )

    private fun newsDetail(n: JsonObject, c: Call): JsonObject {
        val writer = person("writers", n.get("writer_id"))
        val related = newest(n.str("type"))
            .filter { it.str("sub_category_id") == n.str("sub_category_id") && it.str("id") != n.str("id") }
            .take(4).map { newsItem(it, c) }.toArray()
        return obj(
            "id" to n.get("id"), "title" to n.get("title"), "slug" to n.get("slug"),
            "category" to subCategory(n)?.get("name"), "image_url" to n.get("image_url"), "view" to n.get("view"),
            "language" to json(c.lang), "code" to json(c.lang), "created_at" to n.get("created_at"),
            "tags" to tags(n, "tags"), "author_name" to writer?.get("name"),
            "translator_name" to n.get("translator_name"),
            "editor_name" to person("editors", n.get("editor_id"))?.get("name"), "writer_name" to writer?.get("name"),
            "short_description" to n.get("short_description"), "description" to n.get("description"),
            "related" to related, "url_share" to json(webUrl(n)), "image_caption" to n.get("image_caption")
        )
    }

    private fun columnDetail(n: JsonObject, c: Call): JsonObject {
        val writer = person("writers", n.get("writer_id"))
        val type = objects("content_types").first { it.str("type") == "column" }
        return obj(
            "id" to json(n.str("id").toLong()), "title" to n.get("title"),
            "short_description" to n.get("short_description"), "description" to n.get("description"),
            "content_type_id" to type.get("id"), "content_type_name" to type.get("name"), "slug" to n.get("slug"),
            "image_url" to n.get("image_url"), "view" to n.get("view"), "author_name" to writer?.get("name"),
            "author_position" to writer?.get("position"), "author_avatar" to writer?.get("avatar"),
            "language" to json(c.lang), "code" to json(c.lang), "created_at" to n.get("created_at")
        )
    }

    /** The portal's page of an item, as the app's deep links read it: /kolom/{slug} for columns, /berita/{slug} else. */
    private fun webUrl(n: JsonObject): String =
        data.get("site_url").asString + (if (n.str("type") == "column") "/kolom/" else "/berita/") + n.str("slug")

    private fun subCategory(n: JsonObject): JsonObject? =
        objects("sub_categories").firstOrNull { it.str("id") == n.str("sub_category_id") }

    private fun topicItem(t: JsonObject, c: Call) = obj(
        "id" to t.get("id"), "name" to t.get("name"), "slug" to t.get("slug"),
        "language" to json(c.lang), "code" to json(c.lang), "image_url" to t.get("image_url")
    )

    private fun categoryItem(s: JsonObject, c: Call) = obj(
        "id" to s.get("id"), "name" to s.get("name"), "slug" to s.get("slug"),
        "language" to json(c.lang), "code" to json(c.lang),
        "total" to json(newest("news").count { it.str("sub_category_id") == s.str("id") }), "image_url" to s.get("image_url")
    )

    private fun filterItems(table: String, c: Call): JsonArray = objects(table).map {
        obj("id" to it.get("id"), "name" to it.get("name"), "language" to json(c.lang), "code" to json(c.lang))
    }.toArray()

    // ----- search

    private fun searchNews(c: Call): JsonObject {
        val req = body(c)
        val words = words(req.str("title"))
        val categories = req.longs("categories")
        val tagIds = req.longs("tags")
        val from = date(c, req.str("started_published_at"))
        val to = date(c, req.str("ended_published_at"))
        val found = newest("news").filter { n ->
            val sub = subCategory(n)
            val created = LocalDate.parse(n.str("created_at").take(10))
            words.all { it in n.str("title").lowercase() } &&
                (req.bool("is_editor_choiced") != true || "editor_choice" in flags(n)) &&
                (req.bool("is_popular") != true || "popular" in flags(n)) &&
                (categories.isEmpty() || categories.any { it == sub?.str("id") || it == sub?.str("main_category_id") }) &&
                (tagIds.isEmpty() || ids(n).any { it in tagIds }) &&
                (from == null || !created.isBefore(from)) && (to == null || !created.isAfter(to)) &&
                (req.str("writer_id").isEmpty() || req.str("writer_id") == n.str("writer_id")) &&
                (req.str("editor_id").isEmpty() || req.str("editor_id") == n.str("editor_id"))
        }
        val items = found.drop(req.int("offset", 0)).take(req.int("limit", 10)).map { newsItem(it, c) }.toArray()
        return obj("meta" to meta(req, "tags", found.size), "news" to items)
    }

    private fun searchGallery(c: Call): JsonObject {
        val req = body(c)
        val words = words(req.str("title"))
        val tagIds = req.longs("tags")
        val from = date(c, req.str("started_published_at"))
        val to = date(c, req.str("ended_published_at"))
        val photographer = req.str("photographer").trim()
        val found = galleriesNewest().filter { g ->
            val created = LocalDate.parse(g.str("created_at").take(10))
            words.all { it in g.str("title").lowercase() } &&
                (tagIds.isEmpty() || ids(g).any { it in tagIds }) &&
                (from == null || !created.isBefore(from)) && (to == null || !created.isAfter(to)) &&
                (photographer.isEmpty() || photographer.equals(g.str("photographer"), ignoreCase = true))
        }
        val items = found.drop(req.int("offset", 0)).take(req.int("limit", 10)).map { galleryItem(it, c) }.toArray()
        return obj("meta" to meta(req, "album_tags", found.size), "albums" to items)
    }

    /** search_title: the title searched for, else the names of the tags searched for, else "". */
    private fun meta(req: JsonObject, tagTable: String, total: Int): JsonObject {
        val tagIds = req.longs("tags")
        val title = req.str("title").trim().ifEmpty {
            objects(tagTable).filter { it.str("id") in tagIds }.joinToString(", ") { it.str("name") }
        }
        return obj("search_title" to json(title), "total" to json(total))
    }

    private fun words(title: String) = title.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }

    private fun date(c: Call, text: String): LocalDate? {
        if (text.isBlank()) return null
        for (pattern in listOf("yyyy-MM-dd", "dd-MM-yyyy", "yyyy/MM/dd", "dd/MM/yyyy")) {
            try {
                return LocalDate.parse(text.trim().take(10), DateTimeFormatter.ofPattern(pattern))
            } catch (e: Exception) {
            }
        }
        throw Fail(400, "Bad Request", msg(c, "Tanggal tidak valid: $text", "Invalid date: $text"))
    }

    // ----- galleries

    private fun galleriesNewest() = objects("galleries").sortedByDescending { it.str("created_at") }

    private fun albumPhotos(g: JsonObject) = objects("photos").filter { it.str("album_language_id") == g.str("id") }

    /** galleries?type=&tags=: tags values may be ids, names, or a TagItem's toString ("TagItem(id=3, name=…)"). */
    private fun galleries(c: Call): JsonArray {
        val type = c.url.queryParameter("type") ?: ""
        val wanted = c.url.queryParameterValues("tags").filterNotNull().map { Regex("id=([^,)]*)").find(it)?.groupValues?.get(1) ?: it }
        val list = galleriesNewest().filter { g ->
            (type.isEmpty() || type == g.str("type")) &&
                (wanted.isEmpty() || tags(g, "album_tags").map { it.asJsonObject }.any { it.str("id") in wanted || it.str("name") in wanted })
        }
        return page(c, list).map { galleryItem(it, c) }.toArray()
    }

    private fun galleryItem(g: JsonObject, c: Call): JsonObject {
        val photos = albumPhotos(g)
        return obj(
            "id" to g.get("id"), "title" to g.get("title"), "description" to g.get("description"),
            "photographer" to g.get("photographer"), "tags" to tags(g, "album_tags"), "total_file" to json(photos.size),
            "view" to g.get("view"), "type" to g.get("type"), "code" to json(c.lang), "created_at" to g.get("created_at"),
            "file_url" to photos.firstOrNull()?.get("file_url"), "language" to json(c.lang)
        )
    }

    private fun photos(c: Call, albumId: String): JsonArray {
        val g = objects("galleries").firstOrNull { it.str("id") == albumId }
            ?: throw Fail(404, "Not Found", msg(c, "Album $albumId tidak ditemukan", "Album $albumId not found"))
        return page(c, albumPhotos(g)).map { p ->
            obj(
                "id" to p.get("id"), "title" to g.get("title"), "description" to g.get("description"),
                "album_language_id" to p.get("album_language_id"), "slug" to g.get("slug"),
                "photographer" to g.get("photographer"), "caption" to p.get("caption"),
                "created_at" to g.get("created_at"), "file_url" to p.get("file_url")
            )
        }.toArray()
    }

    // ----- media center

    private fun mediaList(c: Call, param: String): JsonArray {
        if (objects("media_types").none { it.str("param") == param }) {
            throw Fail(404, "Not Found", msg(c, "Jenis media $param tidak ditemukan", "Media type $param not found"))
        }
        return page(c, objects("media").filter { it.str("type") == param }.sortedByDescending { it.str("created_at") })
            .map { mediaItem(it, c) }.toArray()
    }

    private fun mediaItem(m: JsonObject, c: Call) = obj(
        "id" to m.get("id"), "name" to m.get("name"), "slug" to m.get("slug"), "thumbnail_url" to m.get("thumbnail_url"),
        "file_url" to m.get("file_url"), "language" to json(c.lang), "code" to json(c.lang), "created_at" to m.get("created_at")
    )

    /** A media file: its path text and a newline, 64 times over, for any path a media item's file_url names. */
    private fun mediaFile(c: Call): MockResponse {
        val path = c.url.encodedPath
        if (objects("media").none { it.str("file_url") == "{BASE}$path" }) return notFound(c)
        val bytes = "$path\n".repeat(64).toByteArray(Charsets.UTF_8)
        return MockResponse().setHeader("Content-Type", "application/pdf").setBody(Buffer().write(bytes))
    }

    // ----- subscription

    private fun subscribe(c: Call): MockResponse {
        val email = body(c).str("email").trim()
        if (!Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$").matches(email)) {
            return error(400, "Bad Request", msg(c, "Alamat email tidak valid", "The email address is not valid"))
        }
        synchronized(subscribers) {
            if (!subscribers.add(email.lowercase())) {
                return error(409, "Conflict", msg(c, "Email $email sudah berlangganan", "$email is already subscribed"))
            }
        }
        return ok(obj("subscribe" to json(true)))
    }

    // ----- images: one solid-colour PNG, its colour taken from the path

    private fun png(path: String): MockResponse {
        val w = 64
        val h = 40
        val rgb = path.hashCode().let { intArrayOf(80 + (it and 0x7f), 80 + (it shr 8 and 0x7f), 80 + (it shr 16 and 0x7f)) }
        val raw = ByteArrayOutputStream()
        repeat(h) {
            raw.write(0)
            repeat(w) { rgb.forEach { v -> raw.write(v) } }
        }
        val pixels = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(raw.toByteArray()) } }
        val png = ByteArrayOutputStream()
        val out = DataOutputStream(png)
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val header = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(w); writeInt(h); write(byteArrayOf(8, 2, 0, 0, 0)) } }
        chunk(out, "IHDR", header.toByteArray())
        chunk(out, "IDAT", pixels.toByteArray())
        chunk(out, "IEND", ByteArray(0))
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png.toByteArray()))
    }

    private fun chunk(out: DataOutputStream, type: String, body: ByteArray) {
        val typeBytes = type.toByteArray(Charsets.US_ASCII)
        out.writeInt(body.size)
        out.write(typeBytes)
        out.write(body)
        out.writeInt(CRC32().apply { update(typeBytes); update(body) }.value.toInt())
    }

    // ----- helpers

    private fun page(c: Call, list: List<JsonObject>): List<JsonObject> =
        list.drop(query(c, "offset", 0)).take(query(c, "limit", 10))

    private fun query(c: Call, name: String, default: Int): Int {
        val text = c.url.queryParameter(name) ?: return default
        return text.toIntOrNull()?.takeIf { it >= 0 }
            ?: throw Fail(400, "Bad Request", msg(c, "Parameter $name tidak valid: $text", "Invalid $name: $text"))
    }

    private fun body(c: Call): JsonObject = try {
        JsonParser().parse(c.body).asJsonObject
    } catch (e: Exception) {
        throw Fail(400, "Bad Request", msg(c, "Isi permintaan bukan JSON", "The request body is not JSON"))
    }

    private fun msg(c: Call, indonesian: String, english: String) = if (c.lang == "en") english else indonesian

    private fun ok(payload: JsonElement): MockResponse = respond(200, obj("data" to payload))

    private fun error(code: Int, status: String, message: String): MockResponse =
        respond(code, obj("code" to json(code), "status" to json(status), "message" to json(message)))

    private fun notFound(c: Call): MockResponse =
        error(404, "Not Found", msg(c, "Alamat tidak ditemukan: ", "No such path: ") + c.url.encodedPath)

    private fun respond(code: Int, body: JsonObject): MockResponse = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(body).replace("{BASE}", url))

    private fun plain(table: String): JsonArray = objects(table).toArray()

    private fun withLang(o: JsonObject, c: Call): JsonObject =
        o.deepCopy().apply { addProperty("language", c.lang); addProperty("code", c.lang) }

    private fun objects(table: String): List<JsonObject> = data.getAsJsonArray(table).map { it.asJsonObject }

    private fun person(table: String, id: JsonElement?): JsonObject? =
        objects(table).firstOrNull { id != null && !id.isJsonNull && it.str("id") == id.asString }

    private fun flags(o: JsonObject): List<String> = o.getAsJsonArray("flags")?.map { it.asString } ?: emptyList()

    private fun ids(o: JsonObject): List<String> = o.getAsJsonArray("tag_ids")?.map { it.asString } ?: emptyList()

    /** The item's tags as TagItems ({"id","name"}, id a string) from the tag table. */
    private fun tags(o: JsonObject, table: String): JsonArray = ids(o).mapNotNull { id ->
        objects(table).firstOrNull { it.str("id") == id }?.let { obj("id" to json(it.str("id")), "name" to it.get("name")) }
    }.toArray()

    private fun List<JsonElement>.toArray() = JsonArray().also { a -> forEach { a.add(it) } }

    private fun obj(vararg fields: Pair<String, JsonElement?>) = JsonObject().also { o -> fields.forEach { o.add(it.first, it.second) } }

    private fun json(value: Any): JsonElement = gson.toJsonTree(value)

    private fun JsonObject.str(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""

    private fun JsonObject.int(key: String, default: Int = 0): Int = get(key)?.takeUnless { it.isJsonNull }?.asInt ?: default

    private fun JsonObject.bool(key: String): Boolean? = get(key)?.takeUnless { it.isJsonNull }?.asBoolean

    /** A list of numbers in the request, as strings ("3" for 3 or 3.0) to compare with the data's ids. */
    private fun JsonObject.longs(key: String): List<String> =
        get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong.toString() } ?: emptyList()

    companion object {
        /** stubs/newsapi/newsapi-data.json under the working directory (the project root under surefire) or a parent. */
        fun defaultDataFile(): File {
            var dir: File? = File(System.getProperty("user.dir")).absoluteFile
            while (dir != null) {
                val file = File(dir, "stubs/newsapi/newsapi-data.json")
                if (file.isFile) return file
                dir = dir.parentFile
            }
            throw IllegalStateException("stubs/newsapi/newsapi-data.json not found from " + System.getProperty("user.dir"))
        }
    }
}
