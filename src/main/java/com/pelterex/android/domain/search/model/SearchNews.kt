/*
 * Pairs search metadata with a list of news items.
 */
package com.pelterex.android.domain.search.model

import com.pelterex.android.domain.news.model.News

data class SearchNews(val meta: Meta, val newsList: List<News>)
