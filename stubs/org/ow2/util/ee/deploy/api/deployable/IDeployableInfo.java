// Stand-in for the deployment library's extension of a deployable.
package org.ow2.util.ee.deploy.api.deployable;

public interface IDeployableInfo {
}
