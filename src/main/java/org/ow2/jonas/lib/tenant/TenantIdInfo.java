/*
 * Carries one tenant id as an extension of a deployable; the id is null until setTenantIdInfo is
 * called.
 */
package org.ow2.jonas.lib.tenant;

import org.ow2.util.ee.deploy.api.deployable.IDeployableInfo;

/**
 * Extension that tags a deployable with its tenant id.
 */
public class TenantIdInfo implements IDeployableInfo {

    private String tenantIdInfo;

    public String getTenantIdInfo() {
        return tenantIdInfo;
    }

    public void setTenantIdInfo(final String tenantIdInfo) {
        this.tenantIdInfo = tenantIdInfo;
    }
}
