/*
 * Holds the four navigation arguments of the article screen and converts them to and from a Bundle
 * or a SavedStateHandle under the same four string keys. Each reader treats a missing key as that
 * field's default. For articleId the default is "invalid_page"; for the other three it is null. An
 * articleId key that is present but holds null is rejected.
 */
package com.dranebex.ui.ui.kb.articles

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle

import androidx.navigation.NavArgs

/**
 * articleId is the only non-null field, so a bare constructor call yields articleId "invalid_page"
 * with no knowledge base id or urls.
 */
data class KusArticleFragmentArgs(
    val articleId: String = "invalid_page",
    val knowledgeBaseId: String? = null,
    val articleUrl: String? = null,
    val articleEmbeddedUrl: String? = null
) : NavArgs {
  /**
   * Every key is written, null values included, so fromBundle later finds each key present and
   * reads null optionals back as null.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("articleId", this.articleId)
    result.putString("knowledgeBaseId", this.knowledgeBaseId)
    result.putString("articleUrl", this.articleUrl)
    result.putString("articleEmbeddedUrl", this.articleEmbeddedUrl)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("articleId", this.articleId)
    result.set("knowledgeBaseId", this.knowledgeBaseId)
    result.set("articleUrl", this.articleUrl)
    result.set("articleEmbeddedUrl", this.articleEmbeddedUrl)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): KusArticleFragmentArgs {
      // The class loader is set before any read, so the bundle's contents are read with this
      // class's loader.
      bundle.classLoader = KusArticleFragmentArgs::class.java.classLoader
      val __articleId : String?
      if (bundle.containsKey("articleId")) {
        __articleId = bundle.getString("articleId")
        // A present key holding null throws, while an absent key falls back to "invalid_page"
        // below.
        if (__articleId == null) {
          throw IllegalArgumentException("Argument \"articleId\" is marked as non-null but was passed a null value.")
        }
      } else {
        __articleId = "invalid_page"
      }
      val __knowledgeBaseId : String?
      if (bundle.containsKey("knowledgeBaseId")) {
        // For optional keys, a present null and an absent key both end as null.
        __knowledgeBaseId = bundle.getString("knowledgeBaseId")
      } else {
        __knowledgeBaseId = null
      }
      val __articleUrl : String?
      if (bundle.containsKey("articleUrl")) {
        __articleUrl = bundle.getString("articleUrl")
      } else {
        __articleUrl = null
      }
      val __articleEmbeddedUrl : String?
      if (bundle.containsKey("articleEmbeddedUrl")) {
        __articleEmbeddedUrl = bundle.getString("articleEmbeddedUrl")
      } else {
        __articleEmbeddedUrl = null
      }
      return KusArticleFragmentArgs(__articleId, __knowledgeBaseId, __articleUrl, __articleEmbeddedUrl)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): KusArticleFragmentArgs {
      val __articleId : String?
      if (savedStateHandle.contains("articleId")) {
        __articleId = savedStateHandle["articleId"]
        if (__articleId == null) {
          throw IllegalArgumentException("Argument \"articleId\" is marked as non-null but was passed a null value")
        }
      } else {
        __articleId = "invalid_page"
      }
      val __knowledgeBaseId : String?
      if (savedStateHandle.contains("knowledgeBaseId")) {
        __knowledgeBaseId = savedStateHandle["knowledgeBaseId"]
      } else {
        __knowledgeBaseId = null
      }
      val __articleUrl : String?
      if (savedStateHandle.contains("articleUrl")) {
        __articleUrl = savedStateHandle["articleUrl"]
      } else {
        __articleUrl = null
      }
      val __articleEmbeddedUrl : String?
      if (savedStateHandle.contains("articleEmbeddedUrl")) {
        __articleEmbeddedUrl = savedStateHandle["articleEmbeddedUrl"]
      } else {
        __articleEmbeddedUrl = null
      }
      return KusArticleFragmentArgs(__articleId, __knowledgeBaseId, __articleUrl, __articleEmbeddedUrl)
    }
  }
}
