/*
 * Retrofit interface for the public knowledge base endpoints under /p/v1/kb/{knowledgeBaseId};
 * every call is scoped by the knowledge base id, and every call but the settings one also takes
 * lang. Categories are paged by offset and search by 1-based page, while featured articles come as
 * one list.
 */
package com.dranebex.core.network.api

import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.models.kb.KusKnowledgeBaseConfig
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The public knowledge base calls; lang is a formatted language such as en_us. Retrofit takes the
 * path parameters before the query ones.
 */
interface KusPublicKbApi {
    /**
     * Settings are fetched without lang; a custom domain in the result changes where articles are
     * served.
     */
    @GET("/p/v1/kb/{knowledgeBaseId}/settings")
    suspend fun getKnowledgeBaseSettings(@Path("knowledgeBaseId") knowledgeBaseId: String): KusKnowledgeBaseConfig

    /**
     * The category's subcategories and articles from offset on.
     */
    @GET("/p/v1/kb/{knowledgeBaseId}/categories/{categoryId}")
    suspend fun getCategory(
        @Path("knowledgeBaseId") knowledgeBaseId: String,
        @Path("categoryId") categoryId: String,
        @Query("offset") offset: Int,
        @Query("lang") lang: String
    ): KusKbCategory

    /**
     * Returns the whole featured list in one response, with no paging parameters.
     */
    @GET("/p/v1/kb/{knowledgeBaseId}/articles/featured")
    suspend fun getFeaturedArticles(
        @Path("knowledgeBaseId") knowledgeBaseId: String,
        @Query("lang") lang: String
    ): List<KusKbArticle>

    /**
     * The root category has its own path instead of a categoryId and takes no offset, unlike
     * getCategory.
     */
    @GET("/p/v1/kb/{knowledgeBaseId}/categories/root")
    suspend fun getRootCategory(
        @Path("knowledgeBaseId") knowledgeBaseId: String,
        @Query("lang") lang: String
    ): KusKbCategory

    /**
     * Both the knowledge base and the article are path segments, and lang picks the language
     * version returned.
     */
    @GET("/p/v1/kb/{knowledgeBaseId}/articles/{articleId}")
    suspend fun getArticle(
        @Path("knowledgeBaseId") knowledgeBaseId: String,
        @Path("articleId") articleId: String,
        @Query("lang") lang: String
    ): KusKbArticle

    /**
     * page is 1-based.
     */
    @GET("/p/v1/kb/{knowledgeBaseId}/articles/search")
    suspend fun searchArticles(
        @Path("knowledgeBaseId") knowledgeBaseId: String,
        @Query("term") term: String,
        @Query("lang") lang: String,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?
    ): List<KusKbArticle>
}
