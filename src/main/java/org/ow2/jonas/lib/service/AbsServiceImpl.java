/*
 * Tracks whether a service is started and which JMX domain it names its MBeans in. Subclasses
 * supply the work in doStart and doStop.
 */
package org.ow2.jonas.lib.service;

import org.ow2.jonas.service.ServiceException;

/**
 * Base of a service: its start, stop and JMX domain.
 */
public abstract class AbsServiceImpl {

    private boolean started;

    private String domainName;

    public void start() throws ServiceException {
        doStart();
        // The flag is set only after doStart returns, so a doStart that throws leaves the service
        // not started; likewise a failing doStop leaves it started.
        started = true;
    }

    public void stop() throws ServiceException {
        doStop();
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(final String domainName) {
        this.domainName = domainName;
    }

    protected abstract void doStart() throws ServiceException;

    protected abstract void doStop() throws ServiceException;
}
