/*
 * Registers and unregisters MBeans by object name, and loads MBean descriptors from a package
 * through a class loader.
 */
package org.ow2.jonas.jmx;

import javax.management.ObjectName;

/**
 * The server's JMX service.
 */
public interface JmxService {

    void loadDescriptors(String packageName, ClassLoader classLoader);

    void registerModelMBean(Object bean, ObjectName name) throws Exception;

    void unregisterMBean(ObjectName name);
}
