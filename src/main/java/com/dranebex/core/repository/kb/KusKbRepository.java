/*
 * Declares knowledge-base reads as suspend calls that resume with a KusResult: config, the root
 * category or one category, paged search, featured articles and one article. Unlike the provider
 * interface, each call also names its knowledge base by knowledgeBaseId.
 */
package com.dranebex.core.repository.kb;

import com.dranebex.core.models.KusResult;
import com.dranebex.core.models.kb.KusKbArticle;
import com.dranebex.core.models.kb.KusKbCategory;
import com.dranebex.core.models.kb.KusKnowledgeBaseConfig;

import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Locale;

public interface KusKbRepository {
   Object getKnowledgeBaseConfig(String knowledgeBaseId, Continuation<? super KusResult<KusKnowledgeBaseConfig>> continuation);

   Object fetchRootCategory(Locale locale, String knowledgeBaseId, Continuation<? super KusResult<KusKbCategory>> continuation);

   Object fetchCategoryById(String categoryId, Locale locale, String knowledgeBaseId,
         Continuation<? super KusResult<KusKbCategory>> continuation);

   /**
    * page and pageSize are boxed Integers, unlike the provider's ints, so callers may pass null
    * for them.
    */
   Object searchArticles(String term, Locale locale, String knowledgeBaseId, Integer page, Integer pageSize,
         Continuation<? super KusResult<? extends List<KusKbArticle>>> continuation);

   Object fetchFeaturedArticles(Locale locale, String knowledgeBaseId,
         Continuation<? super KusResult<? extends List<KusKbArticle>>> continuation);

   Object getArticleById(String articleId, Locale locale, String knowledgeBaseId,
         Continuation<? super KusResult<KusKbArticle>> continuation);
}
