/*
 * Holds the fixed catalogues as in-memory lists and maps: models, styles, plans, token packs,
 * promo codes, support topics, feed entries, banners, onboarding slides and legal pages. Each
 * Model offers the same three parameter fields. Its negative and refMax values feed both the
 * top-level flags and paramsSchema in json(). onboarding returns Russian slides only when lang is
 * "ru" and English ones for every other value. pages is keyed by slug and then by language. Model
 * costs are charged per image, and editCosts holds one cost for each edit operation.
 */
package ru.milaria.backend

import kotlinx.serialization.json.JsonObject

/** Seed data of the stand-in: catalogues that a real backend would keep in its database. */
internal class Model(
    val id: Int, val code: String, val name: String, val description: String, val strengths: String,
    val cost: Int, val eta: Int, val negative: Boolean = false, val refMax: Int = 0,
) {
    /** paramsSchema.fields: see the ParamField note at the top of BackendStub.kt. */
    val fields: List<JsonObject> = listOf(
        obj("name" to "aspect", "type" to "select", "label" to "Aspect ratio", "default" to "1:1",
            "options" to listOf("1:1", "16:9", "9:16", "4:3", "3:4", "3:2", "2:3", "21:9")),
        obj("name" to "quantity", "type" to "int", "label" to "Quantity", "default" to 1, "min" to 1, "max" to 4),
        obj("name" to "seed", "type" to "seed", "label" to "Seed", "default" to -1, "min" to -1, "max" to Int.MAX_VALUE, "advanced" to true),
    )

    fun json() = obj(
        "id" to id, "code" to code, "name" to name, "kind" to "image", "description" to description,
        "strengths" to strengths, "supportsNegativePrompt" to negative, "referenceImagesMin" to 0,
        "referenceImagesMax" to refMax, "costPerImage" to cost, "etaSeconds" to eta,
        "paramsSchema" to obj("fields" to fields, "negative" to negative, "image_inputs" to refMax),
    )
}

/** [filter] is the look applied to rendered pictures (see [Imaging.applyFilter]). */
internal class Style(
    val id: Int, val name: String, val category: String, val filter: String, val cost: Int = 0, val badge: String? = null,
    val description: String = "", val negative: Boolean = false, val transform: Boolean = false,
)

internal class Plan(val id: Int, val code: String, val name: String, val price: Int, val tokens: Int, val features: List<String>)
internal class Pack(val id: Int, val code: String, val name: String, val tokens: Int, val bonus: Int, val price: Int, val popular: Boolean = false)
internal class Topic(val id: Int, val en: String, val ru: String, val type: String = "general")

internal object Seed {
    val models = listOf(
        Model(1, "spark", "Spark", "Fast general-purpose pictures.", "Speed, bold colours", cost = 2, eta = 2),
        Model(2, "canvas-xl", "Canvas XL", "Detailed pictures with negative prompts.", "Detail, composition", cost = 4, eta = 3, negative = true),
        Model(3, "blend", "Blend", "Mixes your reference photos into the picture.", "Reference images", cost = 5, eta = 3, refMax = 4),
    )

    val styles = listOf(
        Style(1, "Noir", "Photo", "noir", description = "Black and white, hard contrast.", negative = true),
        Style(2, "Sepia", "Photo", "sepia", description = "Warm old-photo tones.", transform = true),
        Style(3, "Pixel art", "Art", "pixel", cost = 1, badge = "NEW", description = "Chunky retro pixels.", transform = true),
        Style(4, "Poster", "Art", "poster", description = "Flat poster colours."),
        Style(5, "Pastel", "Art", "pastel", description = "Soft light colours.", negative = true),
        Style(6, "Neon", "Fun", "neon", cost = 1, badge = "HOT", description = "Glowing saturated colours.", transform = true),
    )

    val plans = listOf(
        Plan(1, "basic", "Basic", 299, 300, listOf("300 tokens a month", "All models")),
        Plan(2, "pro", "Pro", 799, 1000, listOf("1000 tokens a month", "All models", "Model training")),
    )

    val packs = listOf(
        Pack(1, "small", "100 tokens", 100, 0, 99),
        Pack(2, "medium", "500 tokens", 500, 50, 399, popular = true),
        Pack(3, "large", "1500 tokens", 1500, 300, 999),
    )

    val promoCodes = mapOf("WELCOME100" to 100, "BONUS50" to 50)

    val topics = listOf(
        Topic(1, "Payments", "Оплата"),
        Topic(2, "Generation problems", "Проблемы с генерацией"),
        Topic(3, "Account and sign-in", "Аккаунт и вход"),
        Topic(4, "Request a feature", "Предложить функцию", type = "feature"),
    )

    /** Public feed items that exist before any user generates: prompt, model id, author, likes. */
    val feed = listOf(
        listOf("lighthouse on a cliff at dusk", 1, "aurora", 42),
        listOf("cat astronaut floating among planets", 2, "mira", 31),
        listOf("quiet forest lake in the morning fog", 1, "pavel", 17),
        listOf("city street in the rain with neon signs", 3, "kira", 25),
    )

    const val VERIFY_BONUS = 50
    const val LORA_COST = 20

    val editCosts = mapOf("rmbg" to 1, "upscale" to 2, "kontext" to 3, "cutout-rmbg" to 1, "cutout-sam" to 1, "inpaint" to 2, "outpaint" to 2)

    fun banners() = listOf(
        obj("id" to 1, "title" to "Train your own model", "subtitle" to "Upload 10–20 photos of yourself", "badge" to "NEW",
            "icon" to "brush", "imageUrl" to "/media/seed/banner-1.png", "accentColor" to "#7C4DFF", "deepLink" to "train", "order" to 1),
        obj("id" to 2, "title" to "Styles for every mood", "subtitle" to "Noir, pixel art, neon and more", "icon" to "palette",
            "imageUrl" to "/media/seed/banner-2.png", "accentColor" to "#FF6D00", "deepLink" to "gallery", "order" to 2),
        obj("id" to 3, "title" to "More tokens", "subtitle" to "Plans and token packs", "imageUrl" to "/media/seed/banner-3.png",
            "accentColor" to "#00BFA5", "deepLink" to "subscription", "order" to 3),
        obj("id" to 4, "title" to "Photo editor", "subtitle" to "Remove backgrounds, upscale, retouch", "icon" to "brush",
            "imageUrl" to "/media/seed/banner-4.png", "accentColor" to "#2962FF", "deepLink" to "editor", "order" to 4),
    )

    fun onboarding(lang: String): List<JsonObject> = if (lang == "ru") listOf(
        obj("type" to "showcase", "title" to "Картинки из слов", "subtitle" to "Опишите идею — MilaRia нарисует её",
            "imageUrl" to "res:onb_hero", "accentColor" to "#7C4DFF", "modelLabel" to "Spark", "tags" to listOf("пейзаж", "портрет", "арт")),
        obj("type" to "features", "title" to "Редактор", "subtitle" to "Всё для готового кадра", "icon" to "brush", "items" to listOf(
            obj("icon" to "removeBg", "title" to "Удаление фона"), obj("icon" to "upscale", "title" to "Увеличение"),
            obj("icon" to "inpaint", "title" to "Замена объектов"))),
        obj("type" to "styles", "title" to "Стили", "subtitle" to "Нуар, пиксель-арт, неон", "icon" to "palette", "chips" to Seed.styles.map { it.name }),
        obj("type" to "final", "title" to "Начнём!", "bullets" to listOf("Бонус за подтверждение почты", "Свои модели"), "buttonLabel" to "Начать"),
    ) else listOf(
        obj("type" to "showcase", "title" to "Pictures from words", "subtitle" to "Describe an idea and MilaRia draws it",
            "imageUrl" to "res:onb_hero", "accentColor" to "#7C4DFF", "modelLabel" to "Spark", "tags" to listOf("landscape", "portrait", "art")),
        obj("type" to "features", "title" to "Editor", "subtitle" to "Everything for the finished shot", "icon" to "brush", "items" to listOf(
            obj("icon" to "removeBg", "title" to "Remove background"), obj("icon" to "upscale", "title" to "Upscale"),
            obj("icon" to "inpaint", "title" to "Replace objects"))),
        obj("type" to "styles", "title" to "Styles", "subtitle" to "Noir, pixel art, neon", "icon" to "palette", "chips" to Seed.styles.map { it.name }),
        obj("type" to "final", "title" to "Let's start!", "bullets" to listOf("A bonus for confirming your email", "Your own models"), "buttonLabel" to "Start"),
    )

    /** Legal pages: slug → lang → (title, markdown). English is the fallback. */
    val pages = mapOf(
        "terms" to mapOf(
            "en" to ("Terms of Use" to "# Terms of Use\n\nBy using MilaRia you agree to create only lawful content.\n\n" +
                "- Tokens are spent on generations and edits.\n- Purchased tokens are not refundable.\n"),
            "ru" to ("Пользовательское соглашение" to "# Пользовательское соглашение\n\nИспользуя MilaRia, вы соглашаетесь создавать только законный контент.\n\n" +
                "- Токены списываются за генерации и редактирование.\n- Купленные токены не возвращаются.\n"),
        ),
        "privacy" to mapOf(
            "en" to ("Privacy Policy" to "# Privacy Policy\n\nWe keep your email, your images and your prompts to provide the service.\n\n" +
                "You can ask support to delete your account at any time.\n"),
            "ru" to ("Политика конфиденциальности" to "# Политика конфиденциальности\n\nМы храним вашу почту, изображения и запросы, чтобы оказывать услугу.\n\n" +
                "Вы можете попросить поддержку удалить аккаунт в любое время.\n"),
        ),
    )
}
