/*
 * Stand-in for the MilaRia backend (the HTTP API under /mob-api/v1,
 * media under /media, the SSE hub under /hub): a small in-memory Ktor server for tests and the start
 * example; not part of the app. It binds 127.0.0.1 on a free port and computes every answer from its
 * input and state (hashed passwords, TOTP, rotating tokens, balances, rendered PNGs, real edits).
 *
 * Response shapes that the app's DTOs must match:
 * - GET gallery → GalleryResponse {"items": [GalleryItemDto]}
 * - GET notifications → NotificationsResponse {"items": [NotificationDto], "unread": Int, "total": Int, "page": Int, "perPage": Int}
 * - POST notifications/{id}/read, notifications/read-all → UnreadCountResponse {"unread": Int}
 * - ParamField (AiModelDto.paramsSchema.fields[]): {"name": String, "type": "select"|"int"|"seed",
 *   "label": String, "default": JsonElement (a string for select, a number otherwise), "options": [String]? (select only),
 *   "min": Int?, "max": Int?, "advanced": Boolean = false}. Seeded names: "aspect" (e.g. "16:9"),
 *   "quantity" (1..4 images), "seed" (-1 = random). POST generations reads params.aspect, params.quantity,
 *   params.seed, and params.width/params.height when both are given.
 * Realtime topic: "users/<id>"; hub URL "<origin>/hub" (no query string).
 */
package ru.milaria.backend

import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.response.respond
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.awt.image.BufferedImage
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes

/**
 * The in-memory backend. Start it with [start] (or `BackendStub.start()`), point the app at [baseUrl]
 * (`-Dmilaria.apiBaseUrl=…`), and [stop] it afterwards.
 *
 * Control surface for tests and the start example:
 * - [createUser] (email, password, verified, balance, locale) → user id; [enableTwoFactor] → TOTP secret;
 *   [balance] of a user
 * - [verificationCode], [resetCode]: the codes a mail would carry; [totp]: the current code for a secret
 * - [expireAccessTokens] (all or one user's), [accessTokenTtl], [codeTtl], [jobDelay], [bannersEnabled]
 * - [setLatestVersion]: offer an optional or a mandatory update in GET app/version
 * - [sendEvent]: push an SSE event (and nothing else) to a user's hub stream
 * - [pushTokens], [traces], [payments]: what the app sent (snapshots)
 */
class BackendStub(
    /** Lifetime of new access tokens. */
    @Volatile var accessTokenTtl: Duration = 15.minutes,
    /** Lifetime of email-verification and password-reset codes. */
    @Volatile var codeTtl: Duration = 10.minutes,
    /** Time from queued to done for generations, edits and LoRA training. */
    @Volatile var jobDelay: Duration = 1500.milliseconds,
) {
    private var server: EmbeddedServer<*, *>? = null
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The bound port (0 until [start]). */
    @Volatile var port: Int = 0
        private set
    val origin: String get() = "http://127.0.0.1:$port"
    val baseUrl: String get() = "$origin/mob-api/v1"

    /** Whether GET banners serves the seed banners; off, it serves none (the app then shows its bundled ones). */
    @Volatile var bannersEnabled: Boolean = true

    // ---- state (guarded by [tx]) ----
    internal val lock = Any()
    internal inline fun <T> tx(block: () -> T): T = synchronized(lock, block)
    private val counters = HashMap<String, Int>()
    internal fun newId(kind: String): Int = tx { (counters[kind] ?: 0).plus(1).also { counters[kind] = it } }

    internal val users = mutableListOf<User>()
    internal val access = HashMap<String, Expiring>()
    internal val refresh = HashMap<String, Int>()
    internal val twoFactorTokens = HashMap<String, Expiring>()
    internal val resetTokens = HashMap<String, Expiring>()
    internal val realtimeTokens = HashMap<String, Expiring>()
    internal val generations = LinkedHashMap<Int, Generation>()
    internal val assets = LinkedHashMap<Int, Asset>()
    internal val feed = mutableListOf<FeedItem>()
    internal val notes = mutableListOf<Note>()
    internal val tickets = mutableListOf<Ticket>()
    internal val loraProjects = LinkedHashMap<Int, LoraProject>()
    internal val paymentList = mutableListOf<PaymentEntry>()
    internal val pushList = mutableListOf<PushTokenEntry>()
    internal val traceList = mutableListOf<TraceEntry>()
    private val hits = HashMap<String, ArrayDeque<Long>>()
    internal var latest: JsonObject? = null
    internal var minRequired = 0

    /** Media bytes by root-relative path ("/media/…"), rendered on first use. */
    internal val media = ConcurrentHashMap<String, Lazy<ByteArray>>()
    internal val subscribers = ConcurrentHashMap<Int, CopyOnWriteArraySet<Channel<JsonObject>>>()

    init {
        System.setProperty("java.awt.headless", "true")
        Seed.feed.forEachIndexed { i, (prompt, modelId, author, likes) ->
            val path = "/media/seed/feed-${i + 1}.png"
            renderLazily(path, prompt as String, 512, 512, null)
            renderLazily("/media/avatars/$author.png", author as String, 96, 96, "pastel")
            feed += FeedItem(newId("feed"), path, modelId as Int, prompt, author, likes as Int, null, null)
        }
        Seed.banners().forEachIndexed { i, b -> renderLazily("/media/seed/banner-${i + 1}.png", b["title"].toString(), 640, 272, null) }
        Seed.styles.forEach { s ->
            renderLazily("/media/styles/${s.id}.png", s.name, 384, 384, s.filter)
            (1..2).forEach { renderLazily("/media/styles/${s.id}-$it.png", "${s.name} example $it", 384, 512, s.filter) }
        }
    }

    private fun renderLazily(path: String, prompt: String, w: Int, h: Int, filter: String?) {
        media[path] = lazy { Imaging.png(Imaging.render(prompt, Imaging.hash64(prompt), w, h, filter, emptyList())) }
    }

    // ---- lifecycle ----

    fun start(): BackendStub = apply {
        check(server == null) { "already started" }
        val s = embeddedServer(CIO, host = "127.0.0.1", port = 0) { module(this@BackendStub) }
        s.start(wait = false)
        port = runBlocking { s.engine.resolvedConnectors().first().port }
        server = s
    }

    fun stop() {
        scope.cancel()
        server?.stop(100, 1000)
        server = null
    }

    // ---- control surface ----

    /** Creates an account directly (no verification mail); returns its id. */
    fun createUser(email: String, password: String, verified: Boolean = true, balance: Int = 100, locale: String = "en"): Int = tx {
        require(userByEmail(email) == null) { "User $email exists" }
        addUser(email, Security.hashPassword(password), locale).also { it.verified = verified; it.balance = balance }.id
    }

    /** Turns 2FA on for [email] and returns the base32 secret (use [totp] for codes). */
    fun enableTwoFactor(email: String): String = tx {
        val u = userByEmail(email) ?: error("No user $email")
        Security.base32(Security.randomBytes(20)).also { u.totpSecret = it }
    }

    fun balance(email: String): Int? = tx { userByEmail(email)?.balance }

    /** The last email-verification code sent to [email] (still valid or not). */
    fun verificationCode(email: String): String? = tx { userByEmail(email)?.verifyCode?.value }

    /** The last password-reset code sent to [email]. */
    fun resetCode(email: String): String? = tx { userByEmail(email)?.resetCode?.value }

    /** The current TOTP code (RFC 6238, SHA1, 30 s, 6 digits) for a base32 [secret]. */
    fun totp(secret: String): String = Security.totp(secret, System.currentTimeMillis() / 1000)

    /** Makes all access tokens (or those of [email]) expired, so the next call gets 401 and the app refreshes. */
    fun expireAccessTokens(email: String? = null) = tx {
        val id = email?.let { userByEmail(it)?.id }
        access.values.filter { id == null || it.userId == id }.forEach { it.expiresAt = 0 }
    }

    /** GET app/version offers [versionCode] to clients below it; [mandatory] makes it required for them. */
    fun setLatestVersion(versionCode: Int, mandatory: Boolean, versionName: String = "1.$versionCode.0", notes: String? = null) = tx {
        latest = obj("versionName" to versionName, "versionCode" to versionCode, "fileSize" to 24_000_000L + versionCode,
            "notes" to notes, "publishedAt" to now())
        minRequired = if (mandatory) versionCode else 0
    }

    /** Sends `{"type": type, …fields}` to the hub streams of [email]. */
    fun sendEvent(email: String, type: String, vararg fields: Pair<String, Any?>) {
        val id = tx { userByEmail(email)?.id } ?: error("No user $email")
        emit(id, "type" to type, *fields)
    }

    val pushTokens: List<PushTokenEntry> get() = tx { pushList.toList() }
    val traces: List<TraceEntry> get() = tx { traceList.toList() }
    val payments: List<PaymentEntry> get() = tx { paymentList.toList() }

    companion object {
        fun start(): BackendStub = BackendStub().start()

        /** Runs the stand-in alone: prints the base URL; optional args `email password` create a user. */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = start()
            if (args.size >= 2) stub.createUser(args[0], args[1])
            println(stub.baseUrl)
            Thread.currentThread().join()
        }
    }

    // ---- internals used by the routes ----

    internal fun userByEmail(email: String) = users.find { it.email.equals(email.trim(), ignoreCase = true) }
    internal fun userById(id: Int) = users.first { it.id == id }

    internal fun addUser(email: String, passHash: String?, locale: String) =
        User(newId("user"), email.trim(), passHash, locale.ifBlank { "en" }).also { users += it }

    /** Issues a token pair; the body is exactly TokenPairDto. */
    internal fun issueTokens(u: User): JsonObject = tx {
        val a = Security.token(); val r = Security.token()
        access[a] = Expiring(u.id, System.currentTimeMillis() + accessTokenTtl.inWholeMilliseconds)
        refresh[r] = u.id
        obj("token" to a, "refresh_token" to r)
    }

    /** Allows [max] hits of [key] per minute, then 429. */
    internal fun limit(key: String, max: Int = 3) = tx {
        val now = System.currentTimeMillis()
        val q = hits.getOrPut(key) { ArrayDeque() }
        while (q.isNotEmpty() && now - q.first() > 60_000) q.removeFirst()
        if (q.size >= max) fail(429, "too_many_requests", "Too many requests. Try again in a minute.")
        q.addLast(now)
    }

    internal fun newCode() = Code(Security.code6(), System.currentTimeMillis() + codeTtl.inWholeMilliseconds)

    /** Sends an event to every open hub stream of the user. */
    internal fun emit(userId: Int, vararg fields: Pair<String, Any?>) {
        val ev = obj(*fields)
        subscribers[userId]?.forEach { it.trySend(ev) }
    }

    internal fun notify(u: User, type: String, title: String, body: String, link: String?) = tx {
        notes += Note(newId("note"), u.id, type, title, body, link, now())
    }

    internal fun balanceChanged(u: User) = emit(u.id, "type" to "tokens.updated", "balance" to u.balance)

    /** Runs [work] after [jobDelay] (queued → processing → done/failed), then stores images, notifies and emits. */
    internal fun runJob(gen: Generation, work: () -> List<BufferedImage>) = scope.launch {
        delay(jobDelay / 3)
        tx { gen.status = "processing" }
        delay(jobDelay * 2 / 3)
        val result = runCatching { work().map(Imaging::png) }
        val u = tx { userById(gen.userId) }
        result.onSuccess { pngs ->
            tx {
                pngs.forEachIndexed { i, bytes ->
                    val path = "/media/gen/${gen.id}/$i.png"
                    media[path] = lazyOf(bytes)
                    gen.images += path
                    gen.assetIds += newId("asset").also { assets[it] = Asset(it, gen.userId, path, gen.id) }
                }
                gen.status = "done"; gen.finishedAt = now()
                if (gen.operation == null) feed += FeedItem(newId("feed"), gen.images.first(), gen.modelId, gen.prompt, u.email.substringBefore('@'), 0, gen.id, u.id)
            }
            notify(u, "gen", u.t("Your picture is ready", "Изображение готово"), gen.prompt.take(80), "generation:${gen.id}")
            emit(u.id, "type" to "generation.done", "jobId" to gen.id)
        }.onFailure { e ->
            val msg = e.message ?: "Processing failed"
            tx { gen.status = "failed"; gen.error = msg; gen.finishedAt = now(); u.balance += gen.cost }
            notify(u, "gen", u.t("Generation failed", "Ошибка генерации"), msg, "generation:${gen.id}")
            emit(u.id, "type" to "generation.failed", "jobId" to gen.id, "error" to msg)
            balanceChanged(u)
        }
    }
}

// ---- state records ----

internal class Expiring(val userId: Int, var expiresAt: Long) {
    val valid get() = System.currentTimeMillis() < expiresAt
}

internal class Code(val value: String, val expiresAt: Long) {
    var used = false
    val expired get() = System.currentTimeMillis() > expiresAt
}

internal class User(val id: Int, var email: String, var passHash: String?, var locale: String) {
    var verified = false
    var balance = 0
    var totpSecret: String? = null
    var pendingSecret: String? = null
    var bonusGranted = false
    var verifyCode: Code? = null
    var resetCode: Code? = null
    val redeemed = mutableSetOf<String>()
    fun t(en: String, ru: String) = if (locale == "ru") ru else en
}

internal class Generation(
    val id: Int, val userId: Int, val prompt: String, val negativePrompt: String?, val modelId: Int?, val modelName: String,
    val styleId: Int?, val cost: Int, val eta: Int, val operation: String? = null,
) {
    val createdAt = now()
    @Volatile var status = "queued"
    var error: String? = null
    var finishedAt: String? = null
    val images = mutableListOf<String>()
    val assetIds = mutableListOf<Int>()
    val final get() = status in setOf("done", "failed", "canceled")
}

internal class Asset(val id: Int, val userId: Int, val path: String, val generationId: Int?)

internal class FeedItem(
    val id: Int, val url: String, val modelId: Int?, val prompt: String, val author: String, val baseLikes: Int,
    val generationId: Int?, val userId: Int?,
) {
    val likedBy = mutableSetOf<Int>()
}

internal class Note(val id: Int, val userId: Int, val type: String, val title: String, val body: String, val deepLink: String?, val createdAt: String) {
    var unread = true
}

internal class TicketMessage(val id: Int, val author: String, val text: String, val createdAt: String = now())
internal class Ticket(val id: Int, val userId: Int, val topic: Topic, val createdAt: String = now()) {
    val messages = mutableListOf<TicketMessage>()
    var status = "open"
}

internal class LoraProject(val id: Int, val userId: Int, val name: String, val baseModel: Model) {
    val createdAt = now()
    var status = "draft"
    var jobId: Int? = null
    var loraId: Int? = null
    var jobError: String? = null
    val images = mutableListOf<Pair<Int, String>>()
    val busy get() = status == "training"
}

/** A push token as the app registered it; [email] is null when it came without a valid login. */
data class PushTokenEntry(val token: String, val platform: String, val locale: String?, val installId: String?, val email: String?)

/** A debug trace as received. */
data class TraceEntry(
    val level: String, val message: String, val stacktrace: String?, val context: Map<String, String>,
    val deviceId: String?, val occurredAt: String?, val email: String?,
)

/** A checkout; it stays "pending" (the stand-in takes no payments). */
data class PaymentEntry(
    val id: Int, val email: String, val amount: Int, val currency: String, val status: String, val purpose: String,
    val createdAt: String, val paymentUrl: String,
)

// ---- shared helpers ----

internal class ApiException(val status: Int, val code: String, override val message: String) : RuntimeException(message)

internal fun fail(status: Int, code: String, message: String): Nothing = throw ApiException(status, code, message)

internal fun now(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

/** A JSON object from pairs; null values are left out (every nullable DTO field has a default). */
internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(pairs.filter { it.second != null }.associate { it.first to toJson(it.second) })

internal fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray(v.map(::toJson))
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to toJson(it.value) })
    else -> JsonPrimitive(v.toString())
}

internal fun Application.module(stub: BackendStub) {
    install(ContentNegotiation) { json() }
    // Error envelope {"message", "code"} for every failure; installed before routing so it wraps it.
    intercept(ApplicationCallPipeline.Plugins) {
        try {
            proceed()
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            call.respond(HttpStatusCode.fromValue(e.status), obj("message" to e.message, "code" to e.code))
        } catch (e: Exception) {
            if (call.response.isCommitted) return@intercept
            val bad = e is SerializationException || e is IllegalArgumentException || e is IllegalStateException
            val status = if (bad) HttpStatusCode.BadRequest else HttpStatusCode.InternalServerError
            val message = if (e is SerializationException) "Invalid JSON body" else (e.message ?: e.javaClass.simpleName).take(200)
            call.respond(status, obj("message" to message, "code" to if (bad) "bad_request" else "internal_error"))
        }
    }
    routes(stub)
}
