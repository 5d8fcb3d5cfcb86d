/* Part of the backend stand-in (see BackendStub.kt): the HTTP API, SSE hub and web pages. */
package ru.milaria.backend

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.receiveMultipart
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondBytesWriter
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.utils.io.toByteArray
import io.ktor.utils.io.writeStringUtf8
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import java.io.IOException
import java.net.URLEncoder
import java.util.Base64
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.random.Random

private const val HEARTBEAT_MS = 5_000L
private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

internal fun Application.routes(s: BackendStub) = routing {
    route("/mob-api/v1") {
        authRoutes(s)
        accountRoutes(s)
        catalogueRoutes(s)
        generationRoutes(s)
        loraRoutes(s)
        billingRoutes(s)
        userRoutes(s)
        route("{...}") { handle { fail(404, "not_found", "No such endpoint") } }
    }
    webRoutes(s)
}

// ---- request helpers ----

private suspend fun ApplicationCall.jsonBody(): JsonObject {
    val text = receiveText()
    if (text.isBlank()) return JsonObject(emptyMap())
    return Json.parseToJsonElement(text) as? JsonObject ?: fail(400, "bad_request", "Expected a JSON object")
}

private fun JsonObject.str(k: String): String? = (this[k] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
private fun JsonObject.int(k: String): Int? = (this[k] as? JsonPrimitive)?.let { it.intOrNull ?: it.content.toDoubleOrNull()?.toInt() }
private fun JsonObject.need(k: String): String = str(k)?.trim()?.takeIf { it.isNotEmpty() } ?: fail(422, "validation_error", "Field '$k' is required")

private fun ApplicationCall.lang(): String =
    (request.queryParameters["lang"] ?: request.headers["X-Locale"])?.lowercase()?.take(2)?.takeIf { it.isNotBlank() } ?: "en"

private fun ApplicationCall.intParam(name: String): Int = parameters[name]?.toIntOrNull() ?: fail(404, "not_found", "Not found")

private fun ApplicationCall.bearer(): String? =
    request.headers[HttpHeaders.Authorization]?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()?.ifEmpty { null }

/** The signed-in user, or null without an Authorization header; a bad or expired access token is 401. */
private fun BackendStub.userOrNull(call: ApplicationCall): User? {
    val token = call.bearer() ?: return null
    val session = tx { access[token] } ?: fail(401, "unauthorized", "Please sign in again")
    if (!session.valid) fail(401, "token_expired", "Your session has expired")
    return tx { userById(session.userId).also { u -> call.request.headers["X-Locale"]?.let { u.locale = it.take(2) } } }
}

private fun BackendStub.user(call: ApplicationCall): User = userOrNull(call) ?: fail(401, "unauthorized", "Please sign in")

/** For calls that also come without a (valid) login: push tokens and debug traces. */
private fun BackendStub.userLenient(call: ApplicationCall): User? = runCatching { userOrNull(call) }.getOrNull()

private fun checkNewPassword(p: String) {
    if (p.length < 6) fail(422, "weak_password", "The password must be at least 6 characters")
}

private class Part(val name: String, val text: String?, val bytes: ByteArray?)

private suspend fun ApplicationCall.parts(): List<Part> {
    val out = mutableListOf<Part>()
    val multipart = try {
        receiveMultipart(formFieldLimit = 64L * 1024 * 1024)
    } catch (e: Exception) {
        fail(400, "multipart_expected", "Expected a multipart/form-data body")
    }
    multipart.forEachPart { p ->
        when (p) {
            is PartData.FormItem -> out += Part(p.name.orEmpty(), p.value, p.value.toByteArray())
            is PartData.FileItem -> out += Part(p.name.orEmpty(), null, p.provider().toByteArray())
            else -> {}
        }
        p.dispose()
    }
    return out
}

private suspend fun RoutingContext.ok(body: JsonObject) = call.respond(body)

// ---- auth ----

private fun Route.authRoutes(s: BackendStub) {
    post("auth/register") {
        val b = call.jsonBody()
        val email = b.need("email")
        val password = b.str("password").orEmpty()
        if (!EMAIL.matches(email)) fail(422, "invalid_email", "Enter a valid email address")
        checkNewPassword(password)
        val hash = Security.hashPassword(password)
        val u = s.tx {
            if (s.userByEmail(email) != null) fail(409, "email_taken", "This email is already registered")
            s.addUser(email, hash, b.str("locale") ?: call.lang()).also { it.verifyCode = s.newCode() }
        }
        ok(s.issueTokens(u))
    }
    post("auth/login") {
        val b = call.jsonBody()
        val u = s.tx { s.userByEmail(b.need("email")) }
        if (u == null || !Security.checkPassword(b.str("password").orEmpty(), u.passHash)) {
            fail(400, "invalid_credentials", "Wrong email or password")
        }
        if (u.totpSecret == null) return@post ok(s.issueTokens(u))
        val t = Security.token()
        s.tx { s.twoFactorTokens[t] = Expiring(u.id, System.currentTimeMillis() + 5 * 60_000) }
        ok(obj("twoFactorRequired" to true, "twoFactorToken" to t))
    }
    post("auth/2fa/verify") {
        val b = call.jsonBody()
        val t = b.need("twoFactorToken")
        val pending = s.tx { s.twoFactorTokens[t] }?.takeIf { it.valid } ?: fail(400, "invalid_token", "The sign-in attempt has expired, sign in again")
        s.limit("2fa:$t", 5)
        val u = s.tx { s.userById(pending.userId) }
        val secret = u.totpSecret
        if (secret != null && !Security.checkTotp(secret, b.need("code"))) fail(400, "invalid_code", "Wrong code")
        s.tx { s.twoFactorTokens.remove(t) }
        ok(s.issueTokens(u))
    }
    post("auth/token/refresh") {
        val r = call.jsonBody().need("refresh_token")
        // Rotation: the presented refresh token is consumed; reusing it fails.
        val uid = s.tx { s.refresh.remove(r) } ?: fail(400, "invalid_refresh_token", "Your session has ended, sign in again")
        ok(s.issueTokens(s.tx { s.userById(uid) }))
    }
    post("auth/google") {
        val idToken = call.jsonBody().need("idToken")
        // No Google here: the stand-in reads the email claim of the (unverified) ID token payload.
        val email = runCatching {
            Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(idToken.split('.')[1]))).jsonObject.str("email")
        }.getOrNull()?.takeIf { EMAIL.matches(it) } ?: fail(400, "invalid_token", "Google sign-in failed")
        val u = s.tx { s.userByEmail(email) ?: s.addUser(email, null, call.lang()).also { it.verified = true } }
        ok(s.issueTokens(u))
    }
    get("auth/me") {
        val u = s.user(call)
        ok(s.tx {
            obj("id" to u.id, "email" to u.email, "locale" to u.locale, "tokenBalance" to u.balance, "verified" to u.verified,
                "twoFactorEnabled" to (u.totpSecret != null), "unreadNotifications" to s.notes.count { it.userId == u.id && it.unread })
        })
    }
    post("auth/password/forgot") {
        val email = call.jsonBody().need("email")
        s.limit("forgot:${email.lowercase()}")
        // Unknown emails get the same answer, so the call does not reveal who is registered.
        s.tx { s.userByEmail(email)?.resetCode = s.newCode() }
        ok(obj("status" to "sent"))
    }
    post("auth/password/verify-code") {
        val b = call.jsonBody()
        val email = b.need("email")
        val code = b.need("code")
        s.limit("reset-verify:${email.lowercase()}", 5)
        val token = s.tx {
            val u = s.userByEmail(email)
            val c = u?.resetCode?.takeIf { !it.used } ?: fail(400, "invalid_code", "Wrong code")
            if (c.expired) fail(400, "code_expired", "The code has expired, request a new one")
            if (c.value != code) fail(400, "invalid_code", "Wrong code")
            c.used = true
            Security.token().also { s.resetTokens[it] = Expiring(u.id, System.currentTimeMillis() + 15 * 60_000) }
        }
        ok(obj("resetToken" to token))
    }
    post("auth/password/reset") {
        val b = call.jsonBody()
        val t = b.need("resetToken")
        s.limit("reset:$t", 5)
        val e = s.tx { s.resetTokens[t] }?.takeIf { it.valid } ?: fail(400, "invalid_token", "The reset has expired, start again")
        val password = b.str("password").orEmpty()
        checkNewPassword(password)
        val hash = Security.hashPassword(password)
        s.tx {
            s.userById(e.userId).passHash = hash
            s.resetTokens.remove(t)
            // A new password ends every existing session of the account.
            s.refresh.values.removeAll { it == e.userId }
            s.access.values.removeAll { it.userId == e.userId }
        }
        ok(obj("status" to "ok"))
    }
}

// ---- account ----

private fun Route.accountRoutes(s: BackendStub) {
    get("account") {
        val u = s.user(call)
        ok(s.tx {
            obj("id" to u.id, "email" to u.email, "locale" to u.locale, "verified" to u.verified, "tokenBalance" to u.balance,
                "hasPassword" to (u.passHash != null), "twoFactor" to obj("globallyEnabled" to true, "userEnabled" to (u.totpSecret != null)))
        })
    }
    post("account/password") {
        val u = s.user(call)
        val b = call.jsonBody()
        if (u.passHash != null && !Security.checkPassword(b.str("currentPassword").orEmpty(), u.passHash)) {
            fail(403, "invalid_password", "The current password is wrong")
        }
        val next = b.str("newPassword").orEmpty()
        checkNewPassword(next)
        val hash = Security.hashPassword(next)
        s.tx { u.passHash = hash }
        ok(obj("status" to "ok"))
    }
    post("account/2fa/setup") {
        val u = s.user(call)
        val secret = Security.base32(Security.randomBytes(20))
        s.tx { u.pendingSecret = secret }
        val label = URLEncoder.encode("MilaRia:${u.email}", Charsets.UTF_8).replace("+", "%20")
        ok(obj("secret" to secret, "otpauthUri" to "otpauth://totp/$label?secret=$secret&issuer=MilaRia&algorithm=SHA1&digits=6&period=30"))
    }
    post("account/2fa/enable") {
        val u = s.user(call)
        val b = call.jsonBody()
        val secret = b.need("secret")
        if (secret != s.tx { u.pendingSecret }) fail(400, "invalid_secret", "Start the two-factor setup again")
        s.limit("2fa-enable:${u.id}", 5)
        if (!Security.checkTotp(secret, b.need("code"))) fail(400, "invalid_code", "Wrong code")
        s.tx { u.totpSecret = secret; u.pendingSecret = null }
        ok(obj("twoFactorEnabled" to true))
    }
    post("account/2fa/disable") {
        val u = s.user(call)
        s.tx { u.totpSecret = null }
        ok(obj("twoFactorEnabled" to false))
    }
    post("account/resend-verification") {
        val u = s.user(call)
        if (s.tx { u.verified }) return@post ok(obj("status" to "already_verified"))
        s.limit("verify-send:${u.id}")
        s.tx { u.verifyCode = s.newCode() }
        ok(obj("status" to "sent"))
    }
    post("account/verify-email") {
        val u = s.user(call)
        val code = call.jsonBody().need("code")
        if (s.tx { u.verified }) return@post ok(obj("verified" to true, "tokensGranted" to 0, "tokenBalance" to u.balance))
        s.limit("verify:${u.id}", 5)
        val granted = s.tx {
            val c = u.verifyCode ?: fail(400, "invalid_code", "Wrong code")
            if (c.expired) fail(400, "code_expired", "The code has expired, request a new one")
            if (c.value != code) fail(400, "invalid_code", "Wrong code")
            u.verified = true
            (if (u.bonusGranted) 0 else Seed.VERIFY_BONUS).also { u.balance += it; u.bonusGranted = true }
        }
        if (granted > 0) {
            s.notify(u, "promo", u.t("Email confirmed", "Почта подтверждена"), u.t("+$granted tokens", "+$granted токенов"), null)
            s.balanceChanged(u)
        }
        ok(obj("verified" to true, "tokensGranted" to granted, "tokenBalance" to u.balance))
    }
    post("account/change-email") {
        val u = s.user(call)
        val email = call.jsonBody().need("newEmail")
        s.limit("change-email:${u.id}")
        if (!EMAIL.matches(email)) fail(422, "invalid_email", "Enter a valid email address")
        s.tx {
            if (s.userByEmail(email)?.let { it.id != u.id } == true) fail(409, "email_taken", "This email is already registered")
            // The new address needs confirming: a code goes to it (readable with verificationCode).
            if (!email.equals(u.email, ignoreCase = true)) { u.email = email; u.verified = false; u.verifyCode = s.newCode() }
        }
        ok(obj("email" to email))
    }
}

// ---- app, catalogue, pages, support topics, referrals, promo ----

private fun Route.catalogueRoutes(s: BackendStub) {
    get("app/version") {
        val current = call.request.queryParameters["current"]?.toIntOrNull() ?: 0
        val (latest, min) = s.tx { s.latest to s.minRequired }
        val code = latest?.int("versionCode") ?: 0
        val available = latest != null && current < code
        ok(obj("latest" to latest?.let { JsonObject(it + ("downloadUrl" to JsonPrimitive("${s.origin}/download/$code"))) },
            "minRequiredVersionCode" to min, "updateAvailable" to available, "mandatory" to (available && current < min)))
    }
    get("features") { ok(obj("editor" to true, "loraTraining" to true, "loraGeneration" to true)) }
    get("models") { ok(obj("models" to Seed.models.map { it.json() }, "multiplier" to 1, "batchDiscount" to 0)) }
    get("styles") {
        val cat = call.request.queryParameters["category"]
        val q = call.request.queryParameters["q"]
        val items = Seed.styles.filter {
            (cat.isNullOrBlank() || it.category.equals(cat, true)) && (q.isNullOrBlank() || it.name.contains(q, true) || it.description.contains(q, true))
        }
        ok(obj("categories" to Seed.styles.map { it.category }.distinct(), "items" to items.map {
            obj("id" to it.id, "name" to it.name, "category" to it.category, "costPerImage" to it.cost, "badge" to it.badge, "coverUrl" to "/media/styles/${it.id}.png")
        }))
    }
    get("styles/{id}") {
        val id = call.intParam("id")
        val st = Seed.styles.find { it.id == id } ?: fail(404, "style_not_found", "Style not found")
        ok(obj("id" to st.id, "name" to st.name, "category" to st.category, "description" to st.description, "costPerImage" to st.cost,
            "supportsNegativePrompt" to st.negative, "supportsTransform" to st.transform,
            "examples" to (1..2).map { "/media/styles/${st.id}-$it.png" }, "usageCount" to s.tx { s.generations.values.count { it.styleId == st.id } }))
    }
    get("banners") { ok(obj("items" to if (s.bannersEnabled) Seed.banners() else emptyList())) }
    get("onboarding") { ok(obj("slides" to Seed.onboarding(call.lang()))) }
    get("pages/{slug}") {
        val slug = call.parameters["slug"].orEmpty()
        val byLang = Seed.pages[slug] ?: fail(404, "page_not_found", "Page not found")
        val (title, content) = byLang[call.lang()] ?: byLang.getValue("en")
        ok(obj("slug" to slug, "title" to title, "format" to "markdown", "content" to content, "updatedAt" to "2026-01-15T00:00:00Z"))
    }
    get("support/topics") {
        val ru = call.lang() == "ru"
        ok(obj("topics" to Seed.topics.map { obj("id" to it.id, "title" to if (ru) it.ru else it.en, "type" to it.type) }))
    }
    get("referrals") {
        val u = s.user(call)
        val code = "MR" + (u.id * 7919L + 100_000).toString(36).uppercase()
        val url = "${s.origin}/r/$code"
        val text = if (call.lang() == "ru") "Создавай картинки в MilaRia! Мой код $code: $url" else "Create pictures with MilaRia! My code $code: $url"
        ok(obj("enabled" to true, "code" to code, "shareUrl" to url, "shareText" to text, "invitedCount" to 0, "earnedTokens" to 0,
            "referrerBound" to false, "canBindReferrer" to false))
    }
    post("promo/redeem") {
        val u = s.user(call)
        val code = call.jsonBody().need("code").uppercase()
        s.limit("promo:${u.id}", 5)
        val tokens = Seed.promoCodes[code] ?: fail(400, "invalid_promo", "This promo code does not exist")
        s.tx {
            if (!u.redeemed.add(code)) fail(409, "already_redeemed", "You have already used this promo code")
            u.balance += tokens
        }
        s.notify(u, "promo", u.t("Promo code applied", "Промокод применён"), u.t("+$tokens tokens", "+$tokens токенов"), null)
        s.balanceChanged(u)
        ok(obj("tokens" to tokens, "balance" to u.balance, "message" to u.t("$tokens tokens added", "Начислено $tokens токенов")))
    }
}

// ---- generations, edits, uploads, gallery ----

private fun BackendStub.detail(g: Generation) = tx {
    obj("id" to g.id, "status" to g.status, "final" to g.final, "prompt" to g.prompt, "images" to g.images.toList(),
        "negativePrompt" to g.negativePrompt, "tokenCost" to g.cost, "error" to g.error, "createdAt" to g.createdAt,
        "finishedAt" to g.finishedAt, "etaSeconds" to if (g.final) null else g.eta)
}

private fun BackendStub.ownGeneration(call: ApplicationCall, u: User): Generation =
    tx { generations[call.intParam("id")]?.takeIf { it.userId == u.id } } ?: fail(404, "generation_not_found", "Generation not found")

/** Debits [cost] or fails with insufficient_tokens; the caller creates the job in the same transaction. */
private fun BackendStub.debit(u: User, cost: Int) {
    if (u.balance < cost) fail(402, "insufficient_tokens", u.t("Not enough tokens: this costs $cost, you have ${u.balance}", "Недостаточно токенов: нужно $cost, у вас ${u.balance}"))
    u.balance -= cost
}

private fun Route.generationRoutes(s: BackendStub) {
    get("gallery") {
        val u = s.userOrNull(call)
        ok(obj("items" to s.tx {
            s.feed.reversed().map { f ->
                val share = "${s.origin}/share/${f.id}"
                obj("id" to f.id, "url" to f.url, "modelId" to f.modelId, "modelName" to Seed.models.find { it.id == f.modelId }?.name,
                    "prompt" to f.prompt, "author" to obj("username" to f.author, "avatarUrl" to if (f.userId == null) "/media/avatars/${f.author}.png" else null),
                    "likes" to f.baseLikes + f.likedBy.size, "likedByMe" to (u != null && u.id in f.likedBy),
                    "shareUrl" to share, "shareText" to "${f.prompt} — MilaRia: $share")
            }
        }))
    }
    suspend fun RoutingContext.like(add: Boolean) {
        val u = s.user(call)
        val id = call.intParam("id")
        ok(s.tx {
            val f = s.feed.find { it.id == id } ?: fail(404, "not_found", "Post not found")
            if (add) f.likedBy += u.id else f.likedBy -= u.id
            obj("likes" to f.baseLikes + f.likedBy.size, "likedByMe" to add)
        })
    }
    post("feed/{id}/like") { like(true) }
    delete("feed/{id}/like") { like(false) }

    post("uploads") {
        val u = s.user(call)
        val parts = call.parts()
        val bytes = (parts.find { it.name == "file" } ?: parts.firstOrNull())?.bytes?.takeIf { it.isNotEmpty() }
            ?: fail(422, "file_required", "Attach a file")
        val id = s.newId("asset")
        val path = "/media/uploads/$id"
        s.media[path] = lazyOf(bytes)
        s.tx { s.assets[id] = Asset(id, u.id, path, null) }
        ok(obj("assetId" to id, "url" to path))
    }
    get("generations") {
        val u = s.user(call)
        val limit = call.request.queryParameters["limit"]?.toIntOrNull()?.coerceIn(1, 200) ?: 50
        ok(obj("generations" to s.tx {
            s.generations.values.filter { it.userId == u.id }.reversed().take(limit).map { g ->
                obj("id" to g.id, "status" to g.status, "final" to g.final, "prompt" to g.prompt, "model" to g.modelName,
                    "images" to g.images.toList(), "createdAt" to g.createdAt)
            }
        }))
    }
    get("generations/images") {
        val u = s.user(call)
        val page = call.request.queryParameters["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val perPage = call.request.queryParameters["perPage"]?.toIntOrNull()?.coerceIn(1, 200) ?: 60
        ok(s.tx {
            val mine = s.assets.values.filter { it.userId == u.id && it.generationId != null }.reversed()
            obj("images" to mine.drop((page - 1) * perPage).take(perPage).map { a ->
                val g = s.generations.getValue(a.generationId!!)
                obj("assetId" to a.id, "url" to a.path, "jobId" to g.id, "prompt" to g.prompt, "status" to g.status,
                    "createdAt" to g.finishedAt, "model" to g.modelName)
            }, "total" to mine.size, "page" to page, "perPage" to perPage)
        })
    }
    get("generations/{id}") { ok(s.detail(s.ownGeneration(call, s.user(call)))) }
    get("generations/{id}/status") {
        val g = s.ownGeneration(call, s.user(call))
        ok(s.tx { obj("status" to g.status, "final" to g.final, "error" to g.error, "images" to g.images.toList()) })
    }
    post("generations") {
        val u = s.user(call)
        val b = call.jsonBody()
        val model = Seed.models.find { it.id == b.int("modelId") } ?: fail(404, "model_not_found", "Unknown model")
        val style = b.int("styleId")?.let { id -> Seed.styles.find { it.id == id } ?: fail(404, "style_not_found", "Unknown style") }
        val prompt = b.str("prompt").orEmpty().trim().ifEmpty { style?.name ?: fail(422, "prompt_required", "Describe what to generate") }
        val params = b["params"] as? JsonObject ?: JsonObject(emptyMap())
        val quantity = (params.int("quantity") ?: 1).coerceIn(1, 4)
        val seed = (params["seed"] as? JsonPrimitive)?.longOrNull?.takeIf { it >= 0 } ?: Random.nextLong(0, Int.MAX_VALUE.toLong())
        val (w, h) = Imaging.sizeFor(params.str("aspect"), params.int("width"), params.int("height"))
        val refIds = (b["referenceAssetIds"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.intOrNull }
            ?: listOfNotNull(b.int("referenceAssetId"))
        if (refIds.size > model.refMax) fail(422, "too_many_references", "${model.name} takes at most ${model.refMax} reference images")
        val refPaths = s.tx { refIds.map { id -> s.assets[id]?.takeIf { it.userId == u.id }?.path ?: fail(404, "asset_not_found", "Reference image $id not found") } }
        val negative = b.str("negativePrompt")?.trim()?.takeIf { it.isNotEmpty() && (model.negative || style?.negative == true) }
        val cost = (model.cost + (style?.cost ?: 0)) * quantity
        val gen = s.tx {
            s.debit(u, cost)
            Generation(s.newId("generation"), u.id, prompt, negative, model.id, model.name, style?.id, cost, model.eta).also { s.generations[it.id] = it }
        }
        s.balanceChanged(u)
        s.runJob(gen) {
            // Undecodable references (e.g. HEIC) are skipped; the picture comes from the prompt alone then.
            val refs = refPaths.mapNotNull { Imaging.decode(s.media[it]?.value) }
            val base = Imaging.hash64("$prompt|${model.code}|${style?.id}|${negative.orEmpty()}")
            (0 until quantity).map { i -> Imaging.render(prompt, base xor (seed + i), w, h, style?.filter, refs) }
        }
        ok(s.detail(gen))
    }
    post("generations/edit") {
        val u = s.user(call)
        val parts = call.parts()
        fun text(n: String) = parts.find { it.name == n }?.text?.trim()?.takeIf { it.isNotEmpty() }
        fun file(n: String) = parts.find { it.name == n }?.bytes?.takeIf { it.isNotEmpty() }
        val op = text("operation") ?: fail(422, "operation_required", "Choose an operation")
        val baseCost = Seed.editCosts[op] ?: fail(422, "unknown_operation", "Unknown operation '$op'")
        val image = file("image") ?: fail(422, "image_required", "Attach an image")
        val mask = file("mask")
        val prompt = text("prompt")
        val scale = text("scale")?.toIntOrNull() ?: 2
        val upscaler = text("upscaler")
        if (op == "kontext" && prompt == null) fail(422, "prompt_required", "Describe the change")
        if (op in setOf("cutout-rmbg", "cutout-sam", "inpaint", "outpaint") && mask == null) fail(422, "mask_required", "This operation needs a mask")
        if (op == "upscale" && scale !in setOf(2, 4)) fail(422, "invalid_scale", "Scale must be 2 or 4")
        val cost = if (op == "upscale") baseCost * scale / 2 else baseCost
        val gen = s.tx {
            s.debit(u, cost)
            Generation(s.newId("generation"), u.id, prompt ?: op, null, null, "Editor: $op", null, cost, 2, operation = op).also { s.generations[it.id] = it }
        }
        s.balanceChanged(u)
        s.runJob(gen) {
            val img = Imaging.decode(image) ?: error("The image could not be read (${Imaging.sniff(image)})")
            val m = mask?.let { Imaging.decode(it) ?: error("The mask could not be read") }
            listOf(when (op) {
                "upscale" -> Imaging.upscale(img, scale, upscaler)
                "rmbg" -> Imaging.rmbg(img)
                "kontext" -> Imaging.kontext(img, prompt!!)
                "inpaint" -> Imaging.inpaint(img, m!!, prompt)
                "outpaint" -> Imaging.outpaint(img, m!!, prompt)
                else -> Imaging.cutout(img, m!!)
            })
        }
        ok(s.detail(gen))
    }
}

// ---- LoRA projects ----

private fun BackendStub.loraDetail(p: LoraProject) = tx {
    obj("id" to p.id, "name" to p.name, "status" to p.status, "busy" to p.busy, "captionStyle" to "auto",
        "baseModel" to obj("id" to p.baseModel.id, "name" to p.baseModel.name), "trainingCost" to Seed.LORA_COST,
        "images" to p.images.map { (id, url) -> obj("id" to id, "url" to url) }, "createdAt" to p.createdAt)
}

private fun BackendStub.ownLora(call: ApplicationCall, u: User): LoraProject =
    tx { loraProjects[call.intParam("id")]?.takeIf { it.userId == u.id } } ?: fail(404, "lora_not_found", "Model not found")

private fun Route.loraRoutes(s: BackendStub) {
    get("loras") {
        val u = s.user(call)
        ok(s.tx {
            val mine = s.loraProjects.values.filter { it.userId == u.id }.reversed()
            obj("projects" to mine.map { p ->
                obj("id" to p.id, "name" to p.name, "status" to p.status, "busy" to p.busy, "baseModel" to p.baseModel.name,
                    "imageCount" to p.images.size, "createdAt" to p.createdAt)
            }, "loras" to mine.filter { it.loraId != null }.map { p ->
                obj("id" to p.loraId, "name" to p.name, "baseModel" to p.baseModel.name, "projectId" to p.id, "createdAt" to p.createdAt)
            })
        })
    }
    post("loras") {
        val u = s.user(call)
        val b = call.jsonBody()
        val model = Seed.models.find { it.id == b.int("baseModelId") } ?: fail(404, "model_not_found", "Unknown base model")
        val name = b.str("name").orEmpty().trim()
        val p = s.tx {
            val id = s.newId("lora-project")
            LoraProject(id, u.id, name.ifEmpty { "Model $id" }, model).also { s.loraProjects[id] = it }
        }
        ok(s.loraDetail(p))
    }
    get("loras/{id}") { ok(s.loraDetail(s.ownLora(call, s.user(call)))) }
    post("loras/{id}/images") {
        val p = s.ownLora(call, s.user(call))
        val files = call.parts().mapNotNull { it.bytes?.takeIf { b -> b.isNotEmpty() && it.text == null } }
        if (files.isEmpty()) fail(422, "images_required", "Attach at least one photo")
        s.tx {
            if (p.status != "draft") fail(409, "already_trained", "Photos can be added only before training")
            files.forEach { bytes ->
                val id = s.newId("lora-image")
                val path = "/media/loras/${p.id}/$id"
                s.media[path] = lazyOf(bytes)
                p.images += id to path
            }
        }
        ok(s.loraDetail(p))
    }
    post("loras/{id}/train") {
        val u = s.user(call)
        val p = s.ownLora(call, u)
        val jobId = s.tx {
            if (p.status != "draft" && p.status != "failed") fail(409, "already_trained", "This model is already trained or training")
            if (p.images.isEmpty()) fail(422, "images_required", "Add photos before training")
            s.debit(u, Seed.LORA_COST)
            p.status = "training"; p.jobError = null
            s.newId("job").also { p.jobId = it }
        }
        s.balanceChanged(u)
        s.scope.launch {
            delay(s.jobDelay * 2)
            // "Training" checks that the photos are pictures; none readable means failure (and a refund).
            val readable = s.tx { p.images.map { it.second } }.count { Imaging.decode(s.media[it]?.value) != null }
            s.tx {
                if (readable > 0) { p.status = "ready"; p.loraId = s.newId("lora") }
                else { p.status = "failed"; p.jobError = "None of the photos could be read"; u.balance += Seed.LORA_COST }
            }
            if (readable > 0) s.notify(u, "model", u.t("Your model is ready", "Модель готова"), p.name, "lora:${p.id}")
            else { s.notify(u, "model", u.t("Training failed", "Ошибка обучения"), p.jobError.orEmpty(), "lora:${p.id}"); s.balanceChanged(u) }
        }
        ok(obj("status" to "training", "jobId" to jobId))
    }
    get("loras/{id}/status") {
        val p = s.ownLora(call, s.user(call))
        ok(s.tx {
            val job = when (p.status) { "training" -> "running"; "ready" -> "done"; "failed" -> "failed"; else -> null }
            obj("status" to p.status, "busy" to p.busy, "jobStatus" to job, "jobError" to p.jobError)
        })
    }
}

// ---- billing ----

private fun Route.billingRoutes(s: BackendStub) {
    get("pricing") {
        ok(obj("plans" to Seed.plans.map {
            obj("id" to it.id, "code" to it.code, "name" to it.name, "price" to it.price, "currency" to "RUB", "tokensIncluded" to it.tokens, "periodDays" to 30)
        }, "tokenPacks" to Seed.packs.map {
            obj("id" to it.id, "code" to it.code, "name" to it.name, "tokens" to it.tokens, "bonusTokens" to it.bonus,
                "totalTokens" to it.tokens + it.bonus, "price" to it.price, "currency" to "RUB", "isPopular" to it.popular)
        }))
    }
    get("subscription") {
        s.user(call)
        // Nothing is ever paid here, so there is no current subscription.
        ok(obj("plans" to Seed.plans.map {
            obj("id" to it.code, "name" to it.name, "price" to it.price, "currency" to "RUB", "monthlyTokens" to it.tokens, "features" to it.features)
        }))
    }
    get("payments") {
        val u = s.user(call)
        ok(obj("payments" to s.tx {
            s.paymentList.filter { it.email == u.email }.reversed().map {
                obj("id" to it.id, "amount" to it.amount, "currency" to it.currency, "status" to it.status, "purpose" to it.purpose, "createdAt" to it.createdAt)
            }
        }))
    }
    post("payments/checkout") {
        val u = s.user(call)
        val b = call.jsonBody()
        val id = b.int("id") ?: fail(422, "validation_error", "Field 'id' is required")
        val (amount, purpose) = when (b.str("type")) {
            "plan" -> Seed.plans.find { it.id == id }?.let { it.price to "Subscription ${it.name}" } ?: fail(404, "plan_not_found", "Plan not found")
            "pack" -> Seed.packs.find { it.id == id }?.let { it.price to "Tokens: ${it.name}" } ?: fail(404, "pack_not_found", "Token pack not found")
            else -> fail(422, "invalid_type", "Type must be plan or pack")
        }
        val entry = s.tx {
            val pid = s.newId("payment")
            PaymentEntry(pid, u.email, amount, "RUB", "pending", purpose, now(), "${s.origin}/pay/$pid").also { s.paymentList += it }
        }
        ok(obj("paymentId" to entry.id, "status" to entry.status, "paymentUrl" to entry.paymentUrl))
    }
}

// ---- notifications, support tickets, push, debug, realtime ----

private fun Route.userRoutes(s: BackendStub) {
    fun unread(u: User) = s.tx { s.notes.count { it.userId == u.id && it.unread } }
    get("notifications") {
        val u = s.user(call)
        val page = call.request.queryParameters["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val perPage = call.request.queryParameters["perPage"]?.toIntOrNull()?.coerceIn(1, 100) ?: 30
        ok(s.tx {
            val mine = s.notes.filter { it.userId == u.id }.reversed()
            obj("items" to mine.drop((page - 1) * perPage).take(perPage).map {
                obj("id" to it.id, "type" to it.type, "title" to it.title, "body" to it.body, "unread" to it.unread, "createdAt" to it.createdAt, "deepLink" to it.deepLink)
            }, "unread" to mine.count { it.unread }, "total" to mine.size, "page" to page, "perPage" to perPage)
        })
    }
    post("notifications/read-all") {
        val u = s.user(call)
        s.tx { s.notes.filter { it.userId == u.id }.forEach { it.unread = false } }
        ok(obj("unread" to 0))
    }
    post("notifications/{id}/read") {
        val u = s.user(call)
        val id = call.intParam("id")
        s.tx { (s.notes.find { it.id == id && it.userId == u.id } ?: fail(404, "not_found", "Notification not found")).unread = false }
        ok(obj("unread" to unread(u)))
    }

    fun summary(t: Ticket, lang: String) = obj("id" to t.id, "topicTitle" to if (lang == "ru") t.topic.ru else t.topic.en, "type" to t.topic.type,
        "preview" to t.messages.last().text.take(100), "status" to t.status, "hasUnread" to false, "createdAt" to t.createdAt,
        "lastMessageAt" to t.messages.last().createdAt)
    fun own(call: ApplicationCall, u: User) = s.tx { s.tickets.find { it.id == call.intParam("id") && it.userId == u.id } } ?: fail(404, "ticket_not_found", "Ticket not found")
    get("support/tickets") {
        val u = s.user(call)
        ok(obj("tickets" to s.tx { s.tickets.filter { it.userId == u.id }.reversed().map { summary(it, call.lang()) } }))
    }
    post("support/tickets") {
        val u = s.user(call)
        val b = call.jsonBody()
        val topic = Seed.topics.find { it.id == b.int("topicId") } ?: fail(404, "topic_not_found", "Topic not found")
        val message = b.need("message")
        val t = s.tx { Ticket(s.newId("ticket"), u.id, topic).also { it.messages += TicketMessage(s.newId("message"), "user", message); s.tickets += it } }
        ok(obj("id" to t.id, "status" to t.status))
    }
    get("support/tickets/{id}") {
        val t = own(call, s.user(call))
        ok(s.tx {
            obj("id" to t.id, "topicTitle" to if (call.lang() == "ru") t.topic.ru else t.topic.en, "status" to t.status, "createdAt" to t.createdAt,
                "messages" to t.messages.map { obj("id" to it.id, "author" to it.author, "text" to it.text, "createdAt" to it.createdAt) })
        })
    }
    post("support/tickets/{id}") {
        val t = own(call, s.user(call))
        val message = call.jsonBody().need("message")
        s.tx { t.messages += TicketMessage(s.newId("message"), "user", message); t.status = "open" }
        ok(obj("id" to t.id, "status" to t.status))
    }

    post("push/token") {
        val u = s.userLenient(call)
        val b = call.jsonBody()
        val token = b.need("token")
        s.tx {
            s.pushList.removeAll { it.token == token }
            s.pushList += PushTokenEntry(token, b.str("platform") ?: "android", b.str("locale"), b.str("installId"), u?.email)
        }
        ok(obj("status" to "ok"))
    }
    delete("push/token") {
        val token = call.jsonBody().need("token")
        s.tx { s.pushList.removeAll { it.token == token } }
        ok(obj("status" to "ok"))
    }
    post("debug/trace") {
        val u = s.userLenient(call)
        val b = call.jsonBody()
        val context = (b["context"] as? JsonObject)?.mapValues { (_, v) -> (v as? JsonPrimitive)?.content ?: v.toString() }.orEmpty()
        s.tx {
            s.traceList += TraceEntry(b.str("level") ?: "error", b.str("message").orEmpty(), b.str("stacktrace"), context,
                b.str("deviceId"), b.str("occurredAt"), u?.email)
            if (s.traceList.size > 1000) s.traceList.removeAt(0)
        }
        ok(obj("status" to "ok"))
    }
    get("realtime/token") {
        val u = s.user(call)
        val t = Security.token()
        s.tx { s.realtimeTokens[t] = Expiring(u.id, System.currentTimeMillis() + 3_600_000) }
        ok(obj("hubUrl" to "${s.origin}/hub", "topic" to "users/${u.id}", "token" to t))
    }
}

// ---- outside the API: SSE hub, media, payment/share/download pages ----

private fun html(title: String, body: String) =
    "<!doctype html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body style=\"font-family:sans-serif\"><h1>$title</h1>$body</body></html>"

private fun String.esc() = replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

private fun Route.webRoutes(s: BackendStub) {
    get("/hub") {
        val token = call.bearer() ?: fail(401, "unauthorized", "Realtime token required")
        val uid = s.tx { s.realtimeTokens[token]?.takeIf { it.valid }?.userId } ?: fail(401, "unauthorized", "Invalid realtime token")
        val topic = call.request.queryParameters["topic"]
        if (topic != null && topic != "users/$uid") fail(403, "forbidden", "Not your topic")
        val channel = Channel<JsonObject>(Channel.UNLIMITED)
        s.subscribers.getOrPut(uid) { CopyOnWriteArraySet() } += channel
        call.response.header(HttpHeaders.CacheControl, "no-store")
        try {
            call.respondBytesWriter(ContentType.Text.EventStream) {
                writeStringUtf8("retry: 5000\n: connected\n\n")
                flush()
                var n = 0
                try {
                    while (true) {
                        // A comment line every HEARTBEAT_MS keeps the client's 10 s read timeout from firing.
                        val ev = withTimeoutOrNull(HEARTBEAT_MS) { channel.receive() }
                        writeStringUtf8(if (ev == null) ": ping\n\n" else "id: ${++n}\nevent: ${ev.str("type")}\ndata: $ev\n\n")
                        flush()
                    }
                } catch (_: IOException) {
                    // The client went away.
                }
            }
        } finally {
            s.subscribers[uid]?.remove(channel)
            channel.close()
        }
    }
    get("/media/{path...}") {
        val segments = call.parameters.getAll("path").orEmpty()
        val thumb = segments.size > 1 && segments.last() == "thumb"
        val key = "/media/" + (if (thumb) segments.dropLast(1) else segments).joinToString("/")
        val bytes = s.media[key]?.value ?: fail(404, "not_found", "No such file")
        val out = if (!thumb) bytes else s.media.getOrPut("$key/thumb") {
            lazy { Imaging.decode(bytes)?.let { Imaging.png(Imaging.thumb(it)) } ?: bytes }
        }.value
        call.response.header(HttpHeaders.CacheControl, "public, max-age=3600")
        call.respondBytes(out, ContentType.parse(Imaging.sniff(out)))
    }
    get("/pay/{id}") {
        val p = s.tx { s.paymentList.find { it.id.toString() == call.parameters["id"] } }
            ?: return@get call.respondText(html("Payment not found", ""), ContentType.Text.Html, io.ktor.http.HttpStatusCode.NotFound)
        call.respondText(html("Payment #${p.id}", "<p>${p.purpose.esc()}: ${p.amount} ${p.currency}</p><p>Status: ${p.status}. " +
            "This test server takes no payments; the payment stays pending.</p>"), ContentType.Text.Html)
    }
    get("/share/{id}") {
        val f = s.tx { s.feed.find { it.id.toString() == call.parameters["id"] } }
            ?: return@get call.respondText(html("Not found", ""), ContentType.Text.Html, io.ktor.http.HttpStatusCode.NotFound)
        call.respondText(html("MilaRia", "<img src=\"${f.url}\" alt=\"\"><p>${f.prompt.esc()}</p><p>by ${f.author.esc()}</p>"), ContentType.Text.Html)
    }
    get("/download/{code}") {
        call.respondText(html("MilaRia update", "<p>Version code ${call.parameters["code"].orEmpty().esc()}. No file is served by this test server.</p>"), ContentType.Text.Html)
    }
    get("/r/{code}") {
        call.respondText(html("MilaRia", "<p>Invitation code ${call.parameters["code"].orEmpty().esc()}</p>"), ContentType.Text.Html)
    }
}
