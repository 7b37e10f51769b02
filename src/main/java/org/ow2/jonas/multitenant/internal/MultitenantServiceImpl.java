/*
 * Serves as the multitenant service: it tags deployables with a tenant id, reads that id back,
 * creates virtual JNDI binding MBeans per application and tenant, and pushes tenant settings into
 * persistence unit managers. On start, driven by the AbsServiceImpl lifecycle, it initializes
 * MultitenantVirtualJNDIBinding with the JMX and registry services and registers itself as a model
 * MBean; on stop it unregisters that MBean. Both services sit in static fields, so setJmxService
 * and setRegistryService must run before start, and their values are shared by every instance.
 */
package org.ow2.jonas.multitenant.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.Filter;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.ow2.easybeans.persistence.api.EZBPersistenceUnitManager;
import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.lib.service.AbsServiceImpl;
import org.ow2.jonas.lib.tenant.TenantIdInfo;
import org.ow2.jonas.lib.tenant.filter.HttpTenantIdFilter;
import org.ow2.jonas.lib.util.JonasObjectName;
import org.ow2.jonas.multitenant.MultitenantService;
import org.ow2.jonas.registry.RegistryService;
import org.ow2.jonas.service.ServiceException;
import org.ow2.util.ee.deploy.api.deployable.IDeployable;
import org.ow2.util.ee.deploy.api.deployable.IDeployableInfo;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;

public class MultitenantServiceImpl extends AbsServiceImpl implements MultitenantService, Pojo {

    private static Log logger = LogFactory.getLog(MultitenantServiceImpl.class);

    /**
     * Service Management Bean interface.
     */
    private static JmxService jmxService = null;

    /**
     * Registry service interface.
     */
    private static RegistryService registryService = null;

    /**
     * iPOJO instance manager of this component, if any.
     */
    private InstanceManager instanceManager;

    /**
     * No setter is shown, so this stays true and isMultitenantEnabled then depends only on whether
     * the service is started.
     */
    private boolean multitenantEnabled = true;

    /**
     * Returned unchanged by getDefaultDeploymentPolicy.
     */
    private String defaultPolicy = "Reserved";

    /**
     * Passes null, so getComponentInstance returns null unless the private constructor received an
     * iPOJO manager.
     */
    public MultitenantServiceImpl() {
        this(null);
    }

    /**
     * The manager stored here is what getComponentInstance exposes.
     */
    private MultitenantServiceImpl(final InstanceManager manager) {
        this.instanceManager = manager;
    }

    @Override
    public String getDefaultDeploymentPolicy() {
        return defaultPolicy;
    }

    /**
     * @return true if the multitenant service is enabled and started.
     */
    @Override
    public boolean isMultitenantEnabled() {
       // Gives false before doStart completes and after stop, even when the flag is true.
       return isStarted() && multitenantEnabled;
    }

    /* (non-Javadoc)
     * @see org.apache.felix.ipojo.Pojo#getComponentInstance()
     */
    public ComponentInstance getComponentInstance() {
        return instanceManager;
    }

    /**
     * Writes a static field, so the last call wins for all instances; doStart dereferences it
     * directly.
     */
    public void setJmxService(final JmxService service) {
        jmxService = service;
    }

    public void setRegistryService(final RegistryService service) {
        registryService = service;
    }

    @Override
    protected void doStart() throws ServiceException {
        // Runs before the MBean registration, so the binding helper is set up even if registration
        // below throws.
        MultitenantVirtualJNDIBinding.initialize(jmxService, registryService, this);
        // Register service management bean
        jmxService.loadDescriptors(getClass().getPackage().getName(), getClass().getClassLoader());
        try {
            jmxService.registerModelMBean(this, JonasObjectName.multitenant(getDomainName()));
        } catch (Exception e) {
            // Any registration failure becomes a ServiceException, so the start itself fails.
            throw new ServiceException("Cannot register 'multitenant' service MBean", e);
        }
        logger.info("Multitenant service management bean has been registered successfully");
    }

    @Override
    protected void doStop() throws ServiceException {
        // unregister service management bean
        jmxService.unregisterMBean(JonasObjectName.multitenant(getDomainName()));
        logger.info("Multitenant service management bean has been unregistered successfully");
    }

    /**
     * Create a new HTTP servlet filter.
     *
     * @param tenantId The default tenant identifier.
     */
    @Override
    public Filter getTenantIdFilter(final String tenantId) {
        // A fresh filter per call; tenantId is the tenant it defaults to.
        return new HttpTenantIdFilter(tenantId);
    }

    @Override
    public String getDefaultTenantID() {
        // Constant compared against in createJNDIBindingMBeans to detect a deployable with no
        // tenant of its own.
        return "T0";
    }

    /**
     * Create the multitenant virtual JNDI base for a given deployable.
     * @param tenantId The tenant id.
     */
    @Override
    public void createJNDIBindingMBeans(final IDeployable<?> deployable, final String tenantId) {
        // tenantId must be non-null, since equals is called on it; the default id only logs a
        // warning and binding continues.
        if (tenantId.equals(this.getDefaultTenantID())) {
            logger.warn("This application has not a specific tenant identifier. Default tenant identifier is used");
        }
        // For a module inside an EAR, the chain leads to the EAR, so bindings use the archive's
        // module name.
        IDeployable<?> originalDeployable = this.getOriginalDeployable(deployable);
        String applicationName = originalDeployable.getModuleName();
        MultitenantVirtualJNDIBinding.createJNDIBindingMBeans(applicationName, tenantId);
    }

    /**
     * This method is used to providing effective application's name.
     * For example, in case of EAR deployment, the ObjectName must be based on the archive name (simplified name).
     * @param deployable the deployable to start from.
     * @return original deployable
     */
    private IDeployable<?> getOriginalDeployable(final IDeployable<?> deployable) {
        IDeployable<?> originalDeployable = deployable;
        // Follows the chain until getOriginalDeployable is null; for A -> B -> C with C having
        // none, C is returned.
        while (originalDeployable.getOriginalDeployable() != null) {
            originalDeployable = originalDeployable.getOriginalDeployable();
        }
        return originalDeployable;
    }

    @Override
    public void garbageCollectJNDIBindingMBeans() {
        // Cleanup is left wholly to the binding helper.
        MultitenantVirtualJNDIBinding.garbageCollectJNDIBindingMBeans();
    }

    @Override
    public void updatePersistenceUnitManager(EZBPersistenceUnitManager persistenceUnitManager, String tenantId) {
        // Update persistence unit manager to set the multitenant session customizer
        String property = "eclipselink.session.customizer";
        String value = "org.ow2.easybeans.persistence.eclipselink.MultitenantEntitiesSessionCustomizer";
        // Sets the session customizer that EclipseLink uses for multitenant entities.
        persistenceUnitManager.addProperty(property, value);
        // Store the tenant id in the persistence unit manager
        String propertyName = "eclipselink.tenant-id";
        // Stores the tenant id under EclipseLink's tenant-id property.
        persistenceUnitManager.addProperty(propertyName, tenantId);
        logger.debug("Tenant id ''{0}'' was propagate to eclipselink", tenantId);
    }

    @Override
    public void addTenantIdDeployableInfo(IDeployable deployable, String tenantId) {
        TenantIdInfo tenantIdInfo = new TenantIdInfo();
        // The tenant id is stored in a TenantIdInfo that is attached to the deployable as an
        // extension, where getTenantIdDeployableInfo finds it.
        tenantIdInfo.setTenantIdInfo(tenantId);
        deployable.addExtension(tenantIdInfo);
    }

    @Override
    public String getTenantIdDeployableInfo(IDeployable deployable) {
        if (deployable == null) {
            logger.debug("Deployable is null");
            // A null deployable yields null rather than an exception.
            return null;
        }
        // Lookup is by the TenantIdInfo class, matching the type added in
        // addTenantIdDeployableInfo.
        IDeployableInfo tenantIdInfo = deployable.getExtension(TenantIdInfo.class);
        String tenantId = null;
        try {
            if (tenantIdInfo != null) {
                // getDeclaredMethod only sees methods declared on the runtime class itself, so the
                // getter must be declared there, not inherited.
                Method getTenantIdMethod = tenantIdInfo.getClass().getDeclaredMethod("getTenantIdInfo");
                tenantId = (String) getTenantIdMethod.invoke(tenantIdInfo);
            } else {
                logger.debug("TenantIdInfo was not found in ''{0}''", deployable);
            }
        } catch (NoSuchMethodException e) {
            // Each checked reflection failure is wrapped in a ServiceException with its cause.
            throw new ServiceException("Method was not found", e);
        } catch (InvocationTargetException e) {
            throw new ServiceException("Invocation method fail ", e);
        } catch (IllegalAccessException e) {
            throw new ServiceException("Method access fail", e);
        }
        // Null when no TenantIdInfo extension was attached.
        return tenantId;
    }

}
