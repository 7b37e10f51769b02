/*
 * Multitenancy contract, per tenant id: a servlet filter tagging requests, MBeans mirroring the
 * names bound under the tenant, properties pushed into a persistence unit manager, and the id
 * stored on a deployable and read back.
 */
package org.ow2.jonas.multitenant;

import javax.servlet.Filter;

import org.ow2.easybeans.persistence.api.EZBPersistenceUnitManager;
import org.ow2.util.ee.deploy.api.deployable.IDeployable;

public interface MultitenantService {

    String getDefaultDeploymentPolicy();

    boolean isMultitenantEnabled();

    Filter getTenantIdFilter(String tenantId);

    String getDefaultTenantID();

    void createJNDIBindingMBeans(IDeployable<?> deployable, String tenantId);

    /**
     * The test unbinds T1/jdbc and then expects this call to remove that name's MBean.
     */
    void garbageCollectJNDIBindingMBeans();

    void updatePersistenceUnitManager(EZBPersistenceUnitManager persistenceUnitManager, String tenantId);

    void addTenantIdDeployableInfo(IDeployable deployable, String tenantId);

    String getTenantIdDeployableInfo(IDeployable deployable);
}
