/*
 * Walks the stub's kb1 knowledge base from its root folders to an article, checks the embedded
 * article URL and the open in browser link, and checks a search. Each test opens the KB_ONLY view
 * first.
 */
package com.dranebex.ui.screens

import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.dranebex.core.models.KusPreferredView
import com.dranebex.core.waitFor
import com.dranebex.ui.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The knowledge base screens on the stub's kb1. */
class KusKbScreenTest : ScreenTest() {

    @Test
    fun browsesFromTheRootToAnArticle() {
        open { open(KusPreferredView.KB_ONLY) }
        shown("Orders")
        shown("Contacting support")
        click("Orders")
        shown("Returning an item")
        click("How do I track my order?")
        val page = view<WebView>(R.id.web_view)
        // The web view loads the article's embed URL on the stub.
        assertEquals("${server.baseUrl}/en_us/embed/articles/track-my-order-a1b2c3", waitFor { shadowOf(page).lastLoadedUrl })

        view<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.open_in_browser, 0)
        val browser = waitFor { shadowOf(app).nextStartedActivity }
        // Open in browser opens the same article's URL without /embed.
        assertEquals(Intent.ACTION_VIEW to "${server.baseUrl}/en_us/track-my-order-a1b2c3", browser.action to browser.dataString)

        // A second visit shows the same pages whole.
        open { open(KusPreferredView.KB_ONLY) }
        click("Orders")
        shown("Returning an item")
    }

    @Test
    fun searchFindsArticles() {
        open { open(KusPreferredView.KB_ONLY) }
        view<android.view.View>(R.id.search_button).performClick()
        // Passing true submits the query, which starts the search.
        view<SearchView>(R.id.search_articles_view).setQuery("return", true)
        shown("Returning an item")
    }
}
