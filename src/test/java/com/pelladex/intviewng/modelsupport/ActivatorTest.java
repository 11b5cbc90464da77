/*
 * Checks the Activator in a host started for each test. Start takes the IDBManager that the host
 * registered and exposes it through the static default instance. Stop clears that default and
 * releases the service. A restart with nothing registered leaves the manager null.
 */
package com.pelladex.intviewng.modelsupport;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.pelladex.intviewng.modelsupport.example.HostTest;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

class ActivatorTest extends HostTest {

	@Test
	void startTakesTheRegisteredDbManagerAndStopDropsIt() throws Exception {
		assertSame(host.dbManager, Activator.getDefault().getDbManager());
		host.stop();
		assertNull(Activator.getDefault());
	}

	@Test
	void stopReleasesTheDbManagerAndStartNeedsNoneRegistered() throws Exception {
		BundleContext context = host.framework.getBundleContext();
		ServiceReference<?> reference = host.registration.getReference();
		host.activator.stop(context);
		// getUsingBundles is null once no bundle still holds the service, so this shows stop
		// released its reference.
		assertNull(reference.getUsingBundles());
		host.registration.unregister();
		host.activator.start(context);
		assertNull(Activator.getDefault().getDbManager());
	}
}
