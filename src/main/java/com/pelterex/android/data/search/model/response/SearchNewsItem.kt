/*
 * News search response parsed by Gson; toSearch turns meta and the news list into the domain
 * SearchNews.
 */
package com.pelterex.android.data.search.model.response

import com.pelterex.android.data.news.model.response.NewsItem
import com.pelterex.android.domain.search.model.Meta
import com.pelterex.android.domain.search.model.SearchNews
import com.pelterex.android.util.emptyString
import com.google.gson.annotations.SerializedName

data class SearchNewsItem(
    @SerializedName("meta") val meta: MetaItem?,
    @SerializedName("news") val newsListItem: List<NewsItem>?
) {

    /**
     * A null meta falls back to Meta(emptyString(), 0); a null news list gives an empty list.
     */
    fun toSearch() = SearchNews(
        meta = meta?.toMeta() ?: Meta(emptyString(), 0),
        newsList = newsListItem?.map { it.toNews() } ?: arrayListOf()
    )

}
