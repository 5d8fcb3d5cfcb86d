/*
 * Sends requests to a generation backend through a shared Ktor HttpClient and returns the decoded
 * replies. The endpoints cover models, LoRAs, the gallery and feed likes, banners, onboarding,
 * styles, LoRA training, uploads, generations and image edits. Each method builds one request and,
 * where it returns a value, turns the response into its declared type with body(). The client is
 * the only state the methods share. Ids returned by one call, such as a LoRA project id, are
 * passed back by the caller into later calls.
 */
package ru.milaria.app.data.generation

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Thin wrapper over the app's generation API endpoints. */
class GenerationApi(private val client: HttpClient) {
    /**
     * Paths carry no host, so the target address comes from how the injected HttpClient is
     * configured.
     */
    suspend fun models(): ModelsResponse =
        client.get("models").body()

    suspend fun loras(): LoraListResponse =
        client.get("loras").body()

    suspend fun gallery(): GalleryResponse =
        client.get("gallery").body()

    /** Like a feed item. */
    suspend fun likeFeedItem(id: Int) {
        // The response body is not read; the method finishes once the request completes and
        // returns Unit.
        client.post("feed/$id/like")
    }

    /** Remove a like from a feed item. */
    suspend fun unlikeFeedItem(id: Int) {
        client.delete("feed/$id/like")
    }

    // ---- Banners / onboarding ---------------------------------------------

    /** Promotional banners list. */
    suspend fun banners(): BannersResponse =
        client.get("banners").body()

    /** Onboarding slides for the given locale. */
    suspend fun onboarding(lang: String?): OnboardingResponse =
        client.get("onboarding") { parameter("lang", lang) }.body()

    // ---- Styles -----------------------------------------------------------

    suspend fun styles(category: String? = null, query: String? = null): StylesResponse =
        client.get("styles") {
            // A null filter adds no query parameter at all, rather than an empty one. For example,
            // styles(query = "cat") requests styles?q=cat.
            category?.let { parameter("category", it) }
            query?.let { parameter("q", it) }
        }.body()

    /**
     * The id is placed in the path, so style(7) requests styles/7.
     */
    suspend fun style(id: Int): StyleDetailDto =
        client.get("styles/$id").body()

    // ---- LoRA trainer -----------------------------------------------------

    /** Create a LoRA project on a base model. */
    suspend fun createLora(name: String?, baseModelId: Int): LoraProjectDetail =
        client.post("loras") {
            // The JSON content type tells the client to encode the JsonObject as a JSON body.
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject {
                // A null name is written as a JSON null rather than left out. For example,
                // createLora(null, 3) sends {"name":null,"baseModelId":3}.
                put("name", name)
                put("baseModelId", baseModelId)
            })
        }.body()

    /** Project details. */
    suspend fun loraDetail(id: Int): LoraProjectDetail =
        client.get("loras/$id").body()

    /** Upload the project's training photos as multipart images. */
    suspend fun uploadLoraImages(id: Int, images: List<ByteArray>): LoraProjectDetail =
        client.post("loras/$id/images") {
            // The form is sent as one multipart request, so all photos arrive together.
            setBody(MultiPartFormDataContent(formData {
                // Each part reuses the key "images[]" and takes its file name from its list index.
                // Three arrays become image_0.jpg, image_1.jpg and image_2.jpg, in list order.
                images.forEachIndexed { index, bytes ->
                    append("images[]", bytes, fileHeaders("image_$index.jpg"))
                }
            }))
        }.body()

    /** Start training the project. */
    suspend fun trainLora(id: Int): LoraTrainResponse =
        client.post("loras/$id/train").body()

    /** Training status of the project. */
    suspend fun loraStatus(id: Int): LoraStatusResponse =
        client.get("loras/$id/status").body()

    // ---- Uploads ----------------------------------------------------------

    /** Upload a reference image. */
    suspend fun upload(bytes: ByteArray, filename: String = "ref.jpg"): UploadResponse =
        client.post("uploads") {
            // The upload has one part under the key "file", with its file name taken from the
            // filename argument.
            setBody(MultiPartFormDataContent(formData {
                append(
                    key = "file",
                    value = bytes,
                    headers = Headers.build {
                        // The part's content type is fixed as image/png, whatever filename is
                        // given.
                        append(HttpHeaders.ContentType, "image/png")
                        append(HttpHeaders.ContentDisposition, "filename=\"$filename\"")
                    },
                )
            }))
        }.body()

    // ---- Generations ------------------------------------------------------

    suspend fun generations(limit: Int = 50): GenerationsResponse =
        client.get("generations") { parameter("limit", limit) }.body()

    /** [body] is sent as JSON. */
    suspend fun create(body: JsonObject?): GenerationDetail =
        client.post("generations") {
            contentType(ContentType.Application.Json)
            // The caller's JsonObject is sent as given, with no fields added.
            setBody(body)
        }.body()

    /** Paged list of generated images. */
    suspend fun images(page: Int = 1, perPage: Int = 60): ImagesResponse =
        client.get("generations/images") {
            // Both paging values are always sent. Calling images() with no arguments requests
            // page=1 and perPage=60.
            parameter("page", page); parameter("perPage", perPage)
        }.body()

    suspend fun generation(id: Int): GenerationDetail =
        client.get("generations/$id").body()

    /** Status of a single generation. */
    suspend fun status(id: Int): GenerationStatusDto =
        client.get("generations/$id/status").body()

    /**
     * Image edit operation.
     * [image] and [mask] are sent as PNG files.
     */
    suspend fun edit(
        image: ByteArray,
        operation: String,
        mask: ByteArray? = null,
        prompt: String? = null,
        scale: Int? = null,
        upscaler: String? = null,
    ): GenerationDetail =
        client.post("generations/edit") {
            // The image part is added first and the operation second. The optional fields then
            // follow in the order mask, prompt, scale, upscaler.
            setBody(MultiPartFormDataContent(formData {
                append("image", image, Headers.build {
                    append(HttpHeaders.ContentType, "image/png")
                    append(HttpHeaders.ContentDisposition, "filename=\"image.png\"")
                })
                append("operation", operation)
                // The mask part is added only when a mask is supplied.
                if (mask != null) {
                    append("mask", mask, Headers.build {
                        append(HttpHeaders.ContentType, "image/png")
                        append(HttpHeaders.ContentDisposition, "filename=\"mask.png\"")
                    })
                }
                // Each optional text field is left out of the form when it is null, so the server
                // never sees an empty value.
                if (prompt != null) append("prompt", prompt)
                // The scale is sent as decimal text, so scale = 4 becomes the field value "4".
                if (scale != null) append("scale", scale.toString())
                if (upscaler != null) append("upscaler", upscaler)
            }))
        }.body()

    /** Part headers for an uploaded image file. */
    private fun fileHeaders(filename: String): Headers = Headers.build {
        append(HttpHeaders.ContentType, "image/png")
        append(HttpHeaders.ContentDisposition, "filename=\"$filename\"")
    }
}
