/*
 * Hands out the naming context in which tenant names are listed and looked up.
 */
package org.ow2.jonas.registry;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * The server's naming registry.
 */
public interface RegistryService {

    Context getRegistryContext() throws NamingException;
}
