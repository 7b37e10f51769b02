// Stand-in for the EJB container's persistence unit manager.
package org.ow2.easybeans.persistence.api;

public interface EZBPersistenceUnitManager {

    void addProperty(String name, String value);
}
