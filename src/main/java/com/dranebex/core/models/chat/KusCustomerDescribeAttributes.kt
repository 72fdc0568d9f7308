package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

/**
 * The customer's attributes. emails, phones and socials are deprecated for their shared forms.
 */
@JsonClass(generateAdapter = true)
data class KusCustomerDescribeAttributes(
    val emails: List<KusEmail>? = null,
    val sharedEmails: List<KusEmail>? = null,
    val phones: List<KusPhone>? = null,
    val sharedPhones: List<KusPhone>? = null,
    val socials: List<KusSocial>? = null,
    val sharedSocials: List<KusSocial>? = null,
    val custom: Map<String, Any>? = null
)
