package com.dranebex.ui.ui.kb.articles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKnowledgeBaseConfig
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.model.asUIModel
import com.dranebex.ui.utils.extensions.combine
import com.dranebex.ui.utils.helpers.KusLocalization

import kotlinx.coroutines.launch

/**
 * Loads one article plus the kb config and exposes them as UI state and one-shot events.
 */
class KusArticleViewModel internal constructor(
    private val kbProvider: KusKbProvider,
    private val knowledgeBaseId: String?,
    private val articleUrl: String?= null,
    private val articleEmbeddedUrl: String?= null
) : ViewModel() {

  private val _kbConfig = MutableLiveData<KusResult<KusKnowledgeBaseConfig>>()
  private val _article = MutableLiveData<KusResult<KusKbArticle>>()

  /**
   * emits the article once both the article and the kb config are loaded successfully, else Loading.
   * if the article was built from articleUrl and articleEmbeddedUrl only; only those urls will be present in article object
   * */
  val article = combine(_article, _kbConfig) { article, kbConfig ->
    if (article is KusResult.Success && kbConfig is KusResult.Success) {
      val articleValue = article.data
      var embeddedUrl = articleValue.articleEmbeddedUrl
      if (embeddedUrl.isNullOrBlank()) { // if articleEmbeddedUrl is null or blank
        // The trailing slash is dropped before joining, e.g. base "<base>/" with lang "en", slug
        // "intro", hash "a1" gives "<base>/en/embed/articles/intro-a1".
        val baseUrl = _kbConfig.value?.dataOrNull?.baseUrl?.removeSuffix("/") // remove '/'
        embeddedUrl = "$baseUrl/${articleValue.lang}/embed/articles/${articleValue.slug}-${articleValue.hash}"
      }
      KusResult.Success(articleValue.asUIModel(embeddedUrl))
    } else {
      // Error results also map to Loading here; failures show only through loadingError.
      KusResult.Loading
    }
  }
  /**
   * True only when the article load failed. A failed config load does not set it.
   */
  val loadingError = _article.map { it is KusResult.Error }

  private val _openInBrowserEvent = MutableLiveData<KusEvent<String>>()
  /**
   * in case getKnowledgeBaseSettings() returns an external domain, it is used for the article url.
   * if not, then the url is built from the kb subdomain.
   *    e.g., https://<kb-external-domain>/<language>/<slug>-<hash>
   * */
  val openInBrowserEvent: LiveData<KusEvent<String>> = _openInBrowserEvent

  private val _closeEvent = MutableLiveData<KusEvent<Unit?>>()
  val closeEvent: LiveData<KusEvent<Unit?>> = _closeEvent

  /**
   * builds a [KusKbArticle] that only carries the given urls, other attributes are empty
   *
   * @param articleUrl url of the article
   * @param articleEmbeddedUrl embedded url of the article
   *
   * @return a [KusKbArticle] object with articleUrl and articleEmbeddedUrl set from params
   * */
  private fun constructArticleWithOnlyUrls(articleUrl: String?, articleEmbeddedUrl: String?) =
      KusKbArticle(
          viewsCount = null,
          articleEmbeddedUrl = articleEmbeddedUrl,
          lastPublished = 0L,
          feedback = "",
          articleUrl = articleUrl,
          linkedArticles = null,
          relatedArticlesByPublicReviews = false,
          relatedArticles = null,
          createdAt = 0L,
          title = "",
          slug = "",
          id = "",
          lang = "",
          kbId = "",
          hash = ""
      )

  fun openArticleById(id: String) {
    // Both urls must be non-blank to skip loading; with just one, the article is fetched by id.
    if (!articleUrl.isNullOrBlank() && !articleEmbeddedUrl.isNullOrBlank()) {
      _article.postValue(KusResult.Success(constructArticleWithOnlyUrls(articleUrl, articleEmbeddedUrl)))
      // send empty config so that [article] can emit
      _kbConfig.postValue(KusResult.Success(KusKnowledgeBaseConfig(null, "", "")))
    } else {
      // Settings and article load in parallel; article emits once both have arrived, in either
      // order.
      viewModelScope.launch {
        val settings = kbProvider.getKnowledgeBaseSettings()
        // A failed settings result is not posted, so _kbConfig stays unset and article keeps
        // emitting Loading.
        if (settings is KusResult.Success)
          _kbConfig.postValue(settings)
      }
      viewModelScope.launch {
        val result = kbProvider.getArticleById(id, KusLocalization.getKbLocale(), knowledgeBaseId)
        _article.postValue(result)
      }

    }
  }

  internal fun openInBrowser() {
    viewModelScope.launch {
      // A given articleUrl wins over any url built from settings.
      if (!articleUrl.isNullOrBlank()) {
        _openInBrowserEvent.postValue(KusEvent(articleUrl))
      } else {
        val settings = kbProvider.getKnowledgeBaseSettings()
        val domain = settings?.dataOrNull?.domain
        // An external domain takes precedence over the kb subdomain.
        val baseUrl = domain?.let { "https://${it.domainName}" }
            ?: DranebexCore.kbBaseUrl(_kbConfig.value?.dataOrNull?.subdomain)
        // Reads the last emitted article, so lang, slug and hash come from the loaded article.
        val item = article.value?.dataOrNull
        _openInBrowserEvent.postValue(
            KusEvent("$baseUrl/${item?.lang}/${item?.slug}-${item?.hash}")
        )
      }
    }
  }
}
