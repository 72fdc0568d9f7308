/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.dranebex.core.network.services;

public abstract class NetworkService {
}
