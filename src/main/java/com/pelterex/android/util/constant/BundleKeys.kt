package com.pelterex.android.util.constant

/**
 * Every value must stay unique, since two keys sharing a string would overwrite each other in one
 * Bundle.
 */
object BundleKeys {

    /**
     * Bundle key for a search keyword.
     * */
    const val KEY_SEARCH_NEWS = "key_search_news"

    /**
     * Bundle key for a news list.
     * */
    const val KEY_NEWS = "key_news"

    /**
     * Bundle key for a story list.
     * */
    const val KEY_STORY = "key_story"

    /**
     * Bundle key for a category id.
     * */
    const val KEY_CATEGORY_ID = "key_category_id"

    const val KEY_FROM_NOTIFICATION = "key_from_notification"

    const val KEY_STORY_DETAIL = "key_story_detail"

    /**
     * Bundle key for a category.
     * */
    const val KEY_CATEGORY = "key_category"

    /**
     * Bundle key for a sub-category.
     * */
    const val KEY_SUB_CATEGORY = "key_sub_category"

    /**
     * Bundle key for a news tag
     * */
    const val KEY_NEWS_TAG = "key_news_tag"

    /**
     * Bundle key for a filter type
     * */
    const val KEY_FILTER_TYPE = "key_filter_type"

    /**
     * Bundle key for a news id.
     * */
    const val KEY_NEWS_ID = "key_news_id"

    /**
     * Bundle key for a tag name.
     * */
    const val KEY_TAG_NAME = "key_tag_name"

    /**
     * Kept apart from KEY_OTHER_NEWS_DETAIL so both details can sit in one Bundle without
     * clashing.
     */
    const val KEY_NEWS_DETAIL = "key_news_detail"

    const val KEY_OTHER_NEWS_DETAIL = "key_other_news_detail"

    /**
     * Bundle key for a URL.
     * */
    const val KEY_URL = "key_url"

    const val KEY_PHOTOS = "key_photos"

    /**
     * Bundle key for a photo type.
     * */
    const val KEY_PHOTO_TYPE = "photo_type"

    /**
     * Bundle key for story headline.
     * */
    const val KEY_STORY_HEADLINE = "key_story_headline"

    /**
     * Bundle key for languages.
     * */
    const val KEY_LANGUAGE = "key_language"

    /**
     * Bundle key for a topic.
     * */
    const val KEY_TOPIC = "key_topic"

    /**
     * Bundle key for a column id.
     * */
    const val KEY_COLUMN_ID = "key_column_id"

    /**
     * Key for media types.
     * */
    const val KEY_MEDIA_TYPE = "key_media"

    /**
     * Value is "key_photo_type", distinct from KEY_PHOTO_TYPE's "photo_type"; the two never share
     * an entry.
     */
    const val KEY_GALLERY_TYPE = "key_photo_type"

    /**
     * Value reads "key_filter_gallery", so readers must use this constant rather than retyping the
     * string.
     */
    const val KEY_SEARCH_GALLERY = "key_filter_gallery"

    /**
     * Key for content type types.
     * */
    const val KEY_CONTENT_TYPE = "key_content_type"

    const val KEY_NOTIFICATION = "key_notification"

    const val KEY_TO_ACT_TV = "key_to_act_tv"
}
