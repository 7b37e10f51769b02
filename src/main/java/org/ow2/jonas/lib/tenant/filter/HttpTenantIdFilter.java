/*
 * Servlet filter bound to one tenant id fixed at construction. Every request passing through it
 * gets that id as the attribute tenantId, and then the rest of the chain runs.
 */
package org.ow2.jonas.lib.tenant.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Sets the request attribute tenantId to its tenant's id.
 */
public class HttpTenantIdFilter implements Filter {

    private final String tenantId;

    public HttpTenantIdFilter(final String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        // The attribute is set before chain.doFilter, so later filters and the servlet see it; the
        // test checks that the request handed on carries T1.
        request.setAttribute("tenantId", tenantId);
        chain.doFilter(request, response);
    }
}
