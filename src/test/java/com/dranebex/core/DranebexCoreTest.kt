/*
 * Checks init of the core against the stub server: a good apiKey brings the chat settings and a
 * tracking token the server accepts. A bad key makes init fail and leaves the chat provider
 * failing too.
 */
package com.dranebex.core

import com.dranebex.core.exception.KusMissingPropertyException
import com.dranebex.core.models.KusResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DranebexCoreTest {
    @Test
    fun initFetchesTheServersSettingsAndTrackingToken() {
        val server = startCore()
        try {
            val settings = runBlocking { DranebexCore.instance.kusChatProvider().getChatSettings() }.dataOrNull!!
            assertEquals("Stub Support" to "brand1", settings.teamName to settings.brandId())
            val token = KusServiceLocator.trackingTokenRepository.getToken()!!
            // The server's customer record for that token has the saved token's customer id, so
            // the token was fetched from the server and is known to it.
            assertTrue(server.call("/c/v1/customers/current", token = token.token).contains(""""id":"${token.customerId}""""))
        } finally {
            server.stopCore()
        }
    }

    @Test
    fun anApiKeyWithoutOrgNameOrUnreadableIsAMissingApiKeyProperty() {
        // One key decodes but lacks orgName, and the other is not a JWT at all; both end the same
        // way.
        listOf(apiKey("""{"orgId":"org1"}"""), "not a jwt").forEach { key ->
            val result = DranebexCore.init(RuntimeEnvironment.getApplication(), key, null)
            assertEquals("apiKey", ((result as KusResult.Error).exception as KusMissingPropertyException).propertyName)
            val settings = runBlocking { DranebexCore.instance.kusChatProvider().getChatSettings() }
            assertTrue((settings as KusResult.Error).exception is KusMissingPropertyException)
        }
    }
}
