package com.dranebex.core.models.chat

/**
 * A chip that selects a custom object; no member of it is read.
 */
class KusKObjectAction
