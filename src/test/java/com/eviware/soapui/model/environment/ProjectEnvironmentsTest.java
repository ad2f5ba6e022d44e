/*
 * Checks two things on a project with added Dev and Prod environments. The first is how the
 * project's environment spec controller picks the active environment. The second is how an XML-RPC
 * service's auth profile holder keeps one profile per environment. The first test moves the active
 * environment from the default, through a project setting and an override, and back by reset. The
 * second sets profiles while switching environments, then feeds the holder rename and remove
 * events as a repository listener.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.XmlRpcServiceConfig;
import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.AuthRepository.AuthRepositoryListener;
import com.eviware.soapui.impl.rpc.XmlRpcService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProjectEnvironmentsTest {
    /**
     * Built with a null first argument and the name Environments. JUnit creates a new test
     * instance for each test method, so each test gets its own project and environments.
     */
    private final WsdlProjectPro project = new WsdlProjectPro(null, "Environments");
    /**
     * Adding an environment does not activate it: the first test still expects the default
     * environment before any setActiveEnvironment call.
     */
    private final Environment dev = project.addEnvironment("Dev");
    private final Environment prod = project.addEnvironment("Prod");

    @Test
    void activeEnvironmentFollowsTheOverrideUntilReset() {
        EnvironmentSpecController controller = project.getEnvironmentSpecController();
        // Before any choice is made, the controller reports the shared default environment
        // instance, compared by identity.
        assertSame(DefaultEnvironment.getInstance(), controller.getActiveEnvironment());

        project.setActiveEnvironment(dev);
        assertEquals("Dev", controller.getActiveEnvironmentName());

        // The override is by id and wins over the project's active environment Dev. Reset then
        // falls back to Dev, not to the default.
        controller.overrideActiveEnvironment(prod.getId());
        assertSame(prod, controller.getActiveEnvironment());
        assertTrue(controller.isActiveEnvironmentOverriden());
        controller.reset();
        assertSame(dev, controller.getActiveEnvironment());

        // Overriding with the active id stores nothing.
        controller.overrideActiveEnvironment(dev.getId());
        assertFalse(controller.isActiveEnvironmentOverriden());

        // The default environment can be made active again like any other, and the controller then
        // returns the singleton again.
        project.setActiveEnvironment(DefaultEnvironment.getInstance());
        assertSame(DefaultEnvironment.getInstance(), controller.getActiveEnvironment());
    }

    @Test
    void authProfileIsKeptPerEnvironmentAndFollowsRenames() {
        XmlRpcServiceConfig config = XmlRpcServiceConfig.Factory.newInstance();
        config.setName("Calculator");
        // The holder comes from a service built on a fresh config that has only a name. The
        // service is tied to the test's project, so the holder follows that project's active
        // environment.
        AuthProfileHolder holder = new XmlRpcService(project, config).getAuthProfileHolder();

        // Set while the default environment is active, so Basic A becomes the default
        // environment's entry that other environments fall back to.
        holder.setAuthProfile("Basic A");
        project.setActiveEnvironment(dev);
        // An environment without an entry of its own reads the default environment's profile.
        assertEquals("Basic A", holder.getAuthProfile());
        // Written while Dev is active, so Dev gets its own entry and the default's Basic A is left
        // in place; that is why Prod still reads Basic A.
        holder.setAuthProfile("Token B");
        project.setActiveEnvironment(prod);
        assertEquals("Basic A", holder.getAuthProfile());

        project.setActiveEnvironment(dev);
        assertEquals("Token B", holder.getAuthProfile());
        ((AuthRepositoryListener) holder).entryRenamed("Token B", "Token C");
        assertEquals("Token C", holder.getAuthProfile());
        ((AuthRepositoryListener) holder).entryRemoved("Token C");
        // After its profile is removed, Dev reads No Authorization rather than falling back to the
        // default's Basic A.
        assertEquals("No Authorization", holder.getAuthProfile());

        project.setActiveEnvironment(DefaultEnvironment.getInstance());
        // The default environment's entry is untouched by the rename and the removal done while
        // Dev was active.
        assertEquals("Basic A", holder.getAuthProfile());
    }
}
