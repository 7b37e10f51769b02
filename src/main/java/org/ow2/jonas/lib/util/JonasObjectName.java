/*
 * Builds the object name domain:type=service,name=multitenant, so domain test gives the name the
 * test checks; a malformed result, such as from a domain containing a colon, becomes
 * IllegalArgumentException.
 */
package org.ow2.jonas.lib.util;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Object names of the server's MBeans.
 */
public final class JonasObjectName {

    public static ObjectName multitenant(final String domain) {
        try {
            return new ObjectName(domain + ":type=service,name=multitenant");
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
