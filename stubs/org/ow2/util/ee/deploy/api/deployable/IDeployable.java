// Stand-in for the deployment library's deployable.
package org.ow2.util.ee.deploy.api.deployable;

public interface IDeployable<T> {

    String getModuleName();

    IDeployable<?> getOriginalDeployable();

    void addExtension(IDeployableInfo extension);

    <E extends IDeployableInfo> E getExtension(Class<E> type);
}
