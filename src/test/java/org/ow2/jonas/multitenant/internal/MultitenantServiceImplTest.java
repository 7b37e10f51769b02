/*
 * Drives the multitenant service against Host, which is both its JMX service and its naming
 * registry. The tests check that the service MBean exists only while started, and that binding
 * MBeans appear and vanish with registry names. They also check the tenant id on a filtered
 * request, on persistence properties and on a deployable. JUnit builds a new instance for each
 * test, so every test starts with a freshly started service under domain test.
 */
package org.ow2.jonas.multitenant.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletRequest;

import host.Deployable;
import host.Host;
import org.apache.catalina.connector.Request;
import org.apache.commons.modeler.Registry;
import org.junit.Test;

public class MultitenantServiceImplTest {

    /**
     * This is the default Modeler registry's MBean server, the same one Host registers into, so
     * queries here see the service's MBeans.
     */
    private final MBeanServer server = Registry.getRegistry(null, null).getMBeanServer();

    private final Host host = new Host();

    private final MultitenantServiceImpl service = new MultitenantServiceImpl();

    public MultitenantServiceImplTest() {
        service.setJmxService(host);
        service.setRegistryService(host);
        service.setDomainName("test");
        service.start();
    }

    @Test
    public void serviceMBeanLivesWhileStarted() throws Exception {
        ObjectName name = new ObjectName("test:type=service,name=multitenant");
        // While started, the service MBean reports multitenantEnabled as true; stop must
        // unregister it and turn that flag off.
        assertEquals(true, server.getAttribute(name, "multitenantEnabled"));
        service.stop();
        assertFalse(server.isRegistered(name));
        assertFalse(service.isMultitenantEnabled());
    }

    @Test
    public void bindingMBeansFollowTheRegistry() throws Exception {
        // This gives tenant T1 one name, T1/jdbc, for the binding pass to find.
        host.getRegistryContext().createSubcontext("T1").bind("jdbc", "db");
        // The wrapper web has original deployable shop, and the expected application key is shop,
        // the original's module name. T2 has no subcontext, so cart gets no MBeans.
        service.createJNDIBindingMBeans(new Deployable("web", new Deployable("shop", null)), "T1");
        service.createJNDIBindingMBeans(new Deployable("cart", null), "T2");
        ObjectName name = new ObjectName("test:type=JNDIBinding,application=shop,name=T1/jdbc");
        assertEquals("T1/jdbc", server.getAttribute(name, "name"));
        assertTrue(server.queryNames(new ObjectName("test:application=cart,*"), null).isEmpty());
        host.getRegistryContext().unbind("T1/jdbc");
        // With T1/jdbc unbound, the lookup fails and the sweep must unregister its MBean.
        service.garbageCollectJNDIBindingMBeans();
        assertFalse(server.isRegistered(name));
    }

    @Test
    public void filterCarriesTheTenantId() throws Exception {
        ServletRequest[] passed = new ServletRequest[1];
        // The lambda acting as the chain captures the request handed on, so its attribute can be
        // checked afterwards.
        service.getTenantIdFilter("T1").doFilter(new Request(null), null, (request, response) -> passed[0] = request);
        assertEquals("T1", passed[0].getAttribute("tenantId"));
    }

    @Test
    public void persistenceUnitGetsTheTenantId() {
        Map<String, String> properties = new HashMap<>();
        // properties::put serves as the persistence unit manager, since addProperty is its only
        // method; the map records what the service adds.
        service.updatePersistenceUnitManager(properties::put, "T1");
        assertEquals("T1", properties.get("eclipselink.tenant-id"));
        assertTrue(properties.containsKey("eclipselink.session.customizer"));
    }

    @Test
    public void deployableCarriesItsTenantId() {
        Deployable deployable = new Deployable("shop", null);
        // Before any id is added, the deployable has no tenant extension and the getter gives
        // null.
        assertNull(service.getTenantIdDeployableInfo(deployable));
        service.addTenantIdDeployableInfo(deployable, "T1");
        assertEquals("T1", service.getTenantIdDeployableInfo(deployable));
    }
}
