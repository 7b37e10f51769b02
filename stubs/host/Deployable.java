// Stand-in for the server's deployable.
package host;

import java.util.HashMap;
import java.util.Map;

import org.ow2.util.ee.deploy.api.deployable.IDeployable;
import org.ow2.util.ee.deploy.api.deployable.IDeployableInfo;

/**
 * Holds one extension per exact runtime class; getExtension finds it only by that exact class.
 */
public class Deployable implements IDeployable<Deployable> {

    private final String moduleName;

    private final IDeployable<?> originalDeployable;

    private final Map<Class<?>, IDeployableInfo> extensions = new HashMap<>();

    public Deployable(final String moduleName, final IDeployable<?> originalDeployable) {
        this.moduleName = moduleName;
        this.originalDeployable = originalDeployable;
    }

    public String getModuleName() {
        return moduleName;
    }

    public IDeployable<?> getOriginalDeployable() {
        return originalDeployable;
    }

    public void addExtension(final IDeployableInfo extension) {
        extensions.put(extension.getClass(), extension);
    }

    public <E extends IDeployableInfo> E getExtension(final Class<E> type) {
        return type.cast(extensions.get(type));
    }
}
