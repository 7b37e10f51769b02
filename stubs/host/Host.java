// Stand-in for the application server: Commons Modeler for JMX, Tomcat's NamingContext for naming.
package host;

import java.util.Hashtable;

import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.commons.modeler.Registry;
import org.apache.naming.NamingContext;
import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.multitenant.internal.MultitenantServiceImpl;
import org.ow2.jonas.registry.RegistryService;

/**
 * Serves JMX through a Commons Modeler registry and naming through one in-memory context; main
 * starts the multitenant service, binds each argument's JNDI names under a tenant subcontext,
 * creates its MBeans, then prints every MBean name.
 */
public class Host implements JmxService, RegistryService {

    private final Registry registry = Registry.getRegistry(null, null);

    private final Context context = new NamingContext(new Hashtable<>(), "host");

    public void loadDescriptors(final String packageName, final ClassLoader classLoader) {
        registry.loadDescriptors(packageName, classLoader);
    }

    public void registerModelMBean(final Object bean, final ObjectName name) throws Exception {
        registry.registerComponent(bean, name, null);
    }

    public void unregisterMBean(final ObjectName name) {
        registry.unregisterComponent(name);
    }

    public Context getRegistryContext() {
        return context;
    }

    /**
     * Deploys each application given as name=tenant:jndiName,...
     */
    public static void main(final String[] args) throws NamingException {
        Host host = new Host();
        MultitenantServiceImpl service = new MultitenantServiceImpl();
        service.setJmxService(host);
        service.setRegistryService(host);
        service.setDomainName("host");
        service.start();
        for (String arg : args) {
            String[] application = arg.split("[=:]");
            Deployable deployable = new Deployable(application[0], null);
            service.addTenantIdDeployableInfo(deployable, application[1]);
            String tenantId = service.getTenantIdDeployableInfo(deployable);
            Context tenant = host.context.createSubcontext(tenantId);
            for (String jndiName : application[2].split(",")) {
                tenant.bind(jndiName, application[0]);
            }
            service.createJNDIBindingMBeans(deployable, tenantId);
        }
        for (ObjectName name : host.registry.getMBeanServer().queryNames(null, null)) {
            System.out.println(name);
        }
    }
}
