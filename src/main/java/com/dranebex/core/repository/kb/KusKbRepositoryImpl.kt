/*
 * Serves knowledge base data from a remote public API and keeps categories and articles in memory.
 * Every call runs on the I/O dispatcher. Any thrown exception is logged and returned as a
 * KusResult.Error rather than rethrown. Category fetches and searches fill the shared category map
 * and article set, and getArticleById checks that set before calling the server. The root category
 * takes two requests: one for the root's id, then a full fetch by that id.
 */
package com.dranebex.core.repository.kb

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.models.kb.KusKnowledgeBaseConfig
import com.dranebex.core.network.api.KusPublicKbApi
import com.dranebex.core.utils.extensions.formattedLanguage
import com.dranebex.core.utils.log.KusLog
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class KusKbRepositoryImpl(
    private val service: KusPublicKbApi,
    // Concurrent collections: searches and category fetches run at once on the I/O pool.
    private var categoriesMap: MutableMap<String, KusKbCategory> = ConcurrentHashMap(),
    private var articles: MutableSet<KusKbArticle> = Collections.newSetFromMap(ConcurrentHashMap()),
    private var kbSettings: KusResult<KusKnowledgeBaseConfig>? = null,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : KusKbRepository {

    private suspend fun fetchKnowledgeBaseConfig(knowledgeBaseId: String): KusResult<KusKnowledgeBaseConfig> {
        return withContext(ioDispatcher) {
            try {
                KusResult.Success(service.getKnowledgeBaseSettings(knowledgeBaseId))
            } catch (e: Exception) {
                KusLog.kusLogError(message = "Error while getting Knowledge Base Settings for Knowledge Base with ID ${knowledgeBaseId}", throwable = e)
                // Any failure, whether network or parsing, becomes this not-found error; the
                // original exception only reaches the log.
                KusResult.Error(KusApplicationException("Knowledge Base with id ${knowledgeBaseId} not found"))
            }
        }
    }

    override suspend fun fetchCategoryById(
        categoryId: String,
        locale: Locale,
        knowledgeBaseId: String
    ): KusResult<KusKbCategory> {
        return withContext(ioDispatcher) {
            try {
                // Count of entries already known for this category, 0 if it is not cached yet
                val loadedDocuments = categoriesMap[categoryId]?.run {
                    // For example, a cached category with 3 categoryPositions and 5 positions
                    // sends 8 to getCategory, and an uncached id sends 0.
                    categoryPositions.size + positions.size
                } ?: 0

                val fetchedCategory =
                    service.getCategory(knowledgeBaseId, categoryId, loadedDocuments, locale.formattedLanguage())
                // This replaces any cached entry, so the next call for this id counts from the
                // newly fetched positions.
                categoriesMap[fetchedCategory.id] = fetchedCategory

                // Subcategories are cached under their own ids, so a later fetch of one of them
                // counts the positions it already carries instead of sending 0.
                fetchedCategory.subcategories?.forEach { subcategory ->
                    categoriesMap[subcategory.id] = subcategory
                }
                // Articles stored here let getArticleById answer without a request; the set is
                // never cleared in this class.
                fetchedCategory.articles?.let { articles.addAll(it) }

                KusResult.Success(fetchedCategory)
            } catch (e: Exception) {
                KusLog.kusLogError(message = "Error while fetching KB Category by Id from server", throwable = e)
                KusResult.Error(e)
            }
        }
    }

    override suspend fun fetchFeaturedArticles(locale: Locale, knowledgeBaseId: String): KusResult<List<KusKbArticle>> {
        return withContext(ioDispatcher) {
            try {
                KusResult.Success(service.getFeaturedArticles(knowledgeBaseId, locale.formattedLanguage()))
            } catch (e: Exception) {
                KusLog.kusLogError(message = "Error while fetching featured articles from server", throwable = e)
                KusResult.Error(e)
            }
        }
    }

    override suspend fun fetchRootCategory(locale: Locale, knowledgeBaseId: String): KusResult<KusKbCategory> {
        return withContext(ioDispatcher) {
            try {
                val rootCategory = service.getRootCategory(knowledgeBaseId, locale.formattedLanguage())
                // This runs inside the same dispatcher. fetchCategoryById catches its own errors,
                // so its Error result is returned unchanged. Only a failure of getRootCategory
                // reaches the catch below.
                val result = fetchCategoryById(rootCategory.id, locale, knowledgeBaseId)
                if (result is KusResult.Success) {
                    categoriesMap[result.data.id] = result.data
                }
                result
            } catch (e: Exception) {
                KusLog.kusLogError(message = "Error while fetching Root KB Category from server", throwable = e)
                KusResult.Error(e)
            }
        }
    }

    override suspend fun getArticleById(
        articleId: String,
        locale: Locale,
        knowledgeBaseId: String
    ): KusResult<KusKbArticle> {
        return withContext(ioDispatcher) {
            when {
                // Empty or whitespace-only ids fail before either the cache or the network is
                // touched.
                articleId.isBlank() -> KusResult.Error(KusApplicationException("Cannot fetch article with blank id"))
                else -> {
                    try {
                        // This is a linear scan that matches on id alone, ignoring locale. An
                        // article cached in one language is returned for any locale asked.
                        val article = articles.find {
                            it.id == articleId
                        } ?: service.getArticle(knowledgeBaseId, articleId, locale.formattedLanguage())
                        KusResult.Success(article)
                    } catch (e: Exception) {
                        KusLog.kusLogError(message = "Error while getting KB Article with id", throwable = e)
                        // As with the configuration, every failure is reported as not found.
                        KusResult.Error(KusApplicationException("Article with id ${articleId} not found"))
                    }
                }
            }
        }
    }

    override suspend fun getKnowledgeBaseConfig(knowledgeBaseId: String): KusResult<KusKnowledgeBaseConfig> {
        // A stored kbSettings is returned as is. Otherwise the config is fetched without being
        // stored, so each such call makes a new request.
        return kbSettings ?: fetchKnowledgeBaseConfig(knowledgeBaseId)
    }

    override suspend fun searchArticles(
        term: String,
        locale: Locale,
        knowledgeBaseId: String,
        page: Int?,
        pageSize: Int?
    ): KusResult<List<KusKbArticle>> {
        return withContext(ioDispatcher) {
            try {
                val fetchedArticles =
                    service.searchArticles(knowledgeBaseId, term, locale.formattedLanguage(), page, pageSize)
                // Search results join the shared set so later getArticleById calls can find them;
                // duplicates collapse according to KusKbArticle equality.
                articles.addAll(fetchedArticles)
                KusResult.Success(fetchedArticles)
            } catch (e: Exception) {
                KusLog.kusLogError(message = "Error while searching KB Articles from server", throwable = e)
                KusResult.Error(e)
            }
        }
    }
}
