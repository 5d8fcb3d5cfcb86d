/*
 * Wraps GenerationApi so callers reach the model, style, gallery, onboarding, edit and LoRA
 * endpoints through one object, passing each call and its arguments straight through. Only the
 * model list is kept in memory between calls.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.json.JsonObject

class GenerationRepository(private val api: GenerationApi) {

    /**
     * Null until the first successful fetch, so the first models call goes to the API.
     */
    private var cachedModels: ModelsResponse? = null

    suspend fun models(force: Boolean = false): ModelsResponse {
        // Unless force is true, a cached response returns without a request: calling models()
        // twice makes one request, while models(force = true) always makes a fresh one.
        if (!force) cachedModels?.let { return it }
        // If the API call throws, also never runs, so the previous cache stays in place.
        return api.models().also { cachedModels = it }
    }

    suspend fun loras(): LoraListResponse = api.loras()

    suspend fun gallery(): GalleryResponse = api.gallery()

    suspend fun likeFeedItem(id: Int) {
        api.likeFeedItem(id)
    }

    suspend fun unlikeFeedItem(id: Int) {
        api.unlikeFeedItem(id)
    }

    // ── Banners / onboarding ──

    suspend fun banners() = api.banners()

    suspend fun onboarding(lang: String) = api.onboarding(lang)

    // ── Styles ──

    suspend fun styles(category: String? = null, query: String? = null) =
        api.styles(category, query)

    suspend fun style(id: Int) = api.style(id)

    // ── LoRA projects ──

    suspend fun createLora(name: String, baseModelId: Int) = api.createLora(name, baseModelId)

    suspend fun loraDetail(id: Int) = api.loraDetail(id)

    suspend fun uploadLoraImages(id: Int, images: List<ByteArray>) = api.uploadLoraImages(id, images)

    suspend fun trainLora(id: Int) = api.trainLora(id)

    suspend fun loraStatus(id: Int) = api.loraStatus(id)

    suspend fun upload(bytes: ByteArray) = api.upload(bytes)

    suspend fun create(body: JsonObject) = api.create(body)

    suspend fun generations(limit: Int = 50) = api.generations(limit)

    /**
     * Defaults ask for the first page of 60 images.
     */
    suspend fun images(page: Int = 1, perPage: Int = 60) = api.images(page, perPage)

    suspend fun generation(id: Int) = api.generation(id)

    suspend fun status(id: Int) = api.status(id)

    /** Edits an image; [operation] selects the kind of edit. */
    suspend fun edit(
        image: ByteArray,
        operation: String,
        mask: ByteArray? = null,
        prompt: String? = null,
        scale: Int? = null,
        upscaler: String? = null,
    ) = api.edit(image, operation, mask, prompt, scale, upscaler)
}
