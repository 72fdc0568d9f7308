package com.dranebex.core.utils

import com.dranebex.core.models.chat.KusAssistantRule
import com.dranebex.core.models.chat.KusCurrentCustomer

/**
 * Picks the assistant rule that applies to a customer.
 */
internal class ChatAssistantRulesEngine {
    /**
     * The first rule whose conditions the customer's attributes all hold; a rule without conditions
     * matches anyone, an unknown (null) customer only such a rule.
     */
    fun getFirstMatchingAssistantRule(customer: KusCurrentCustomer?, rules: List<KusAssistantRule>): KusAssistantRule? =
        rules.firstOrNull { rule ->
            rule.conditions.orEmpty().all { (name, value) -> customer?.attributes?.get(name) == value }
        }
}
