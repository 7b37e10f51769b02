/*
 * Shows a tenant's registry names as MBeans, one per name, each holding the full name. initialize
 * must run first, because both static passes use the services it stores in static fields.
 * createJNDIBindingMBeans lists the names under a tenant prefix and registers the new ones.
 * garbageCollectJNDIBindingMBeans looks each recorded name up again and drops the MBeans whose
 * names are gone. The static map shownNames links the two passes.
 */
package org.ow2.jonas.multitenant.internal;

import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.registry.RegistryService;
import org.ow2.jonas.service.ServiceException;

/**
 * MBean that shows a name that a tenant binds in the registry.
 */
public class MultitenantVirtualJNDIBinding {

    private static JmxService jmxService;

    private static RegistryService registryService;

    private static MultitenantServiceImpl multitenantService;

    /**
     * Maps each object name registered here to its full registry name, such as T1/jdbc. An entry
     * is put only after registration succeeds.
     */
    private static Map<ObjectName, String> shownNames = new HashMap<>();

    private final String name;

    private MultitenantVirtualJNDIBinding(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    static void initialize(final JmxService jmx, final RegistryService registry, final MultitenantServiceImpl service) {
        jmxService = jmx;
        registryService = registry;
        multitenantService = service;
    }

    static void createJNDIBindingMBeans(final String applicationName, final String tenantPrefix) {
        try {
            NamingEnumeration<NameClassPair> names = registryService.getRegistryContext().list(tenantPrefix);
            while (names.hasMore()) {
                // list gives names relative to the prefix, so the prefix is added back: jdbc under
                // T1 becomes T1/jdbc. A name containing a comma or an equals sign makes the
                // ObjectName malformed, and that ends as ServiceException.
                String name = tenantPrefix + "/" + names.next().getName();
                ObjectName objectName = new ObjectName(multitenantService.getDomainName()
                        + ":type=JNDIBinding,application=" + applicationName + ",name=" + name);
                // Already-shown names are skipped, so listing the same tenant twice registers
                // nothing twice.
                if (!shownNames.containsKey(objectName)) {
                    jmxService.registerModelMBean(new MultitenantVirtualJNDIBinding(name), objectName);
                    shownNames.put(objectName, name);
                }
            }
        } catch (NameNotFoundException e) {
            // A tenant with no subcontext has nothing to show, like T2 in the test. Other failures
            // leave MBeans registered earlier in the loop in place.
            return;
        } catch (Exception e) {
            throw new ServiceException("Cannot list " + tenantPrefix, e);
        }
    }

    static void garbageCollectJNDIBindingMBeans() {
        // The loop runs over a copy of the keys because entries are removed inside it. Removing
        // them while iterating the live key set would throw ConcurrentModificationException.
        for (ObjectName objectName : shownNames.keySet().toArray(new ObjectName[0])) {
            try {
                registryService.getRegistryContext().lookup(shownNames.get(objectName));
            } catch (NameNotFoundException e) {
                jmxService.unregisterMBean(objectName);
                shownNames.remove(objectName);
            } catch (NamingException e) {
                throw new ServiceException("Cannot look up " + objectName, e);
            }
        }
    }
}
