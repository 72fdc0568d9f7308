package com.dranebex.core.providers

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.models.kb.KusKnowledgeBaseConfig
import com.dranebex.core.repository.KusChatSettingRepository
import com.dranebex.core.repository.kb.KusKbRepository
import java.util.Locale

/**
 * The knowledge base of the chat settings (their knowledgeBaseId).
 */
internal class KusKbProviderImpl(
    private val kbRepository: KusKbRepository,
    private val chatSettingRepository: KusChatSettingRepository
) : KusKbProvider {

    private suspend fun <T> withKbId(call: suspend (String) -> KusResult<T>): KusResult<T> =
        chatSettingRepository.getChatSettings().dataOrNull?.knowledgeBaseId?.let { call(it) }
            ?: KusResult.Error(KusApplicationException("Knowledge base id not present in the chat settings"))

    override suspend fun getKnowledgeBaseSettings(): KusResult<KusKnowledgeBaseConfig> =
        withKbId { kbRepository.getKnowledgeBaseConfig(it) }

    override suspend fun fetchRootCategory(locale: Locale): KusResult<KusKbCategory> =
        withKbId { kbRepository.fetchRootCategory(locale, it) }

    override suspend fun fetchCategoryById(categoryId: String, locale: Locale): KusResult<KusKbCategory> =
        withKbId { kbRepository.fetchCategoryById(categoryId, locale, it) }

    override suspend fun searchArticles(term: String, page: Int, pageSize: Int, locale: Locale): KusResult<List<KusKbArticle>> =
        withKbId { kbRepository.searchArticles(term, locale, it, page, pageSize) }

    override suspend fun fetchFeaturedArticles(locale: Locale): KusResult<List<KusKbArticle>> =
        withKbId { kbRepository.fetchFeaturedArticles(locale, it) }

    override suspend fun getArticleById(articleId: String, locale: Locale, knowledgeBaseId: String?): KusResult<KusKbArticle> =
        knowledgeBaseId?.let { kbRepository.getArticleById(articleId, locale, it) }
            ?: withKbId { kbRepository.getArticleById(articleId, locale, it) }
}
