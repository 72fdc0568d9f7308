/*
 * Declares knowledge-base reads as suspend calls, each resuming with a KusResult: settings, the
 * root category or one category, paged article search, featured articles and one article by id.
 * The category and article reads are localized by a Locale.
 */
package com.dranebex.core.providers;

import com.dranebex.core.models.KusResult;
import com.dranebex.core.models.kb.KusKbArticle;
import com.dranebex.core.models.kb.KusKbCategory;
import com.dranebex.core.models.kb.KusKnowledgeBaseConfig;

import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Locale;

public interface KusKbProvider {
   Object getKnowledgeBaseSettings(Continuation<? super KusResult<KusKnowledgeBaseConfig>> continuation);

   Object fetchRootCategory(Locale locale, Continuation<? super KusResult<KusKbCategory>> continuation);

   Object fetchCategoryById(String categoryId, Locale locale, Continuation<? super KusResult<KusKbCategory>> continuation);

   /**
    * page and pageSize are plain ints here, so callers must always supply paging values.
    */
   Object searchArticles(String term, int page, int pageSize, Locale locale,
         Continuation<? super KusResult<? extends List<KusKbArticle>>> continuation);

   Object fetchFeaturedArticles(Locale locale, Continuation<? super KusResult<? extends List<KusKbArticle>>> continuation);

   Object getArticleById(String articleId, Locale locale, String knowledgeBaseId,
         Continuation<? super KusResult<KusKbArticle>> continuation);
}
