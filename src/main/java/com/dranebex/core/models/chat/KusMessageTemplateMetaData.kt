package com.dranebex.core.models.chat

/**
 * The "meta" object of a message template; the SDK reads none of its keys.
 */
class KusMessageTemplateMetaData
